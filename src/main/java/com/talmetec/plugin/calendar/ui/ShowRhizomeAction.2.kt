package com.talmetec.plugin.calendar.ui

internal class ShowRhizomeAction(private val fragment: ReadingLogFragment) : (LogItem) -> Unit {
  /**
   * Lets the fragment's showRhizome be passed as a (LogItem) -> Unit callback.
   */
  override fun invoke(item: LogItem) = fragment.showRhizome(item)
}
