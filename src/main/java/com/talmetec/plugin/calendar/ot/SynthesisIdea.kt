package com.talmetec.plugin.calendar.ot

/** One idea a synthesis gave: its [text] and where it came [from] (a book, a page, an engine). */
data class SynthesisIdea(val text: String, val from: String)
