package com.talmetec.plugin.feeds.da

/** A chapter of an episode or a book: where it starts, in seconds, and its title. */
data class Chapter(val startSec: Int, val title: String)
