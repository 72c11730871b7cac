/*
 * Orders pairs with the latest date first by comparing epoch days of second with the arguments
 * swapped; first is never read.
 */
package com.talmetec.plugin.calendar.ui

import java.time.LocalDate

internal class ProposedDateDescending : Comparator<Pair<Any, LocalDate>> {

  override fun compare(a: Pair<Any, LocalDate>, b: Pair<Any, LocalDate>): Int {
    return compareValues(b.second.toEpochDay(), a.second.toEpochDay())
  }

}
