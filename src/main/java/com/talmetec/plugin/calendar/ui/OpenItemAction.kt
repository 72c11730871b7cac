/*
 * Wraps the fragment's openItem as a function value taking a log item.
 */
package com.talmetec.plugin.calendar.ui

internal class OpenItemAction(private val fragment: ReadingLogFragment) : (LogItem) -> Unit {
  override fun invoke(item: LogItem) = fragment.openItem(item)
}
