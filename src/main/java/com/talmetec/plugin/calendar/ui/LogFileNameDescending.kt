/*
 * Sorts files by name in reverse lexicographic order, so later names come first.
 */
package com.talmetec.plugin.calendar.ui

import java.io.File
import java.util.Comparator

private class LogFileNameDescending : Comparator<File> { override fun compare(a: File, b: File) = compareValues(b.name, a.name) }
