package com.talmetec.plugin.calendar.ui

import java.io.File

/** Orders files newest first by their last-modified time. */
class RecentBookOrder : Comparator<File> { override fun compare(a: File, b: File) = b.lastModified().compareTo(a.lastModified()) }
