package com.talmetec.plugin.calendar.ot

/**
 * The base of a surface's page store: the index [folder] under the documents root that lists the
 * surface's pages, the [prefix] of their page keys, and the [label] the surface is shown by.
 */
abstract class LedgerDocumentStore(
    val folder: String,
    val prefix: String,
    val label: String,
)
