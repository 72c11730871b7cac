package com.talmetec.plugin.calendar.ui

/** One poster section. */
private data class Sec(val title: String, val lead: String, val items: List<Int>)
