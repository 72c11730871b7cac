package com.talmetec.plugin.chat.da

/** The parts of the ledger a question to Ask can be scoped to. */
enum class Section { ARTICLES, BOOKS, FEED, MEDIA, PLANNER, ANNOTATIONS }
