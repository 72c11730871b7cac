/*
 * Plain page identity: key, editable name, date and optional folder.
 */
package com.talmetec.plugin.calendar.ot

import java.time.LocalDate

data class SynthPage(val key: String, var name: String, val date: LocalDate, var folder: String = "")
