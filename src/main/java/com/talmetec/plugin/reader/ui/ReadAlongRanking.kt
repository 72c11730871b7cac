package com.talmetec.plugin.reader.ui

/**
 * Ranks the read-along candidates against [query].
 */
internal fun rankReadAlong(all: List<Audiobookshelf.Item>, query: String): List<Audiobookshelf.Item> =
    ReadAlong.rank(all, query, "")
