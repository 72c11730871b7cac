/*
 * Runs the fragment's load only while the fragment is still added.
 */
package com.talmetec.plugin.calendar.ui

internal class LoadRunnable(private val fragment: ReadingLogFragment) : Runnable {
  override fun run() { if (fragment.isAdded) fragment.load() }
}
