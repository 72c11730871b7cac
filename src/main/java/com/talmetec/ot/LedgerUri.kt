package com.talmetec.ot

/**
 * The addresses the ledger gives its things, as the connections and the annotation corpus keep
 * them: a page of a day (`ledger://<date>/<page>`) and a journal post (`journal://<id>`).
 */
object LedgerUri {

    fun page(date: String, page: String): String = "ledger://$date/$page"

    fun journal(id: Any): String = "journal://$id"

    /** A short label for [uri]: "Page <page> · <date>", "Journal post <id>", else the address itself. */
    fun describe(uri: String): String? = when {
        uri.startsWith("ledger://") -> uri.removePrefix("ledger://").split('/', limit = 2)
            .let { if (it.size == 2) "Page ${it[1]} · ${it[0]}" else "Day ${it[0]}" }
        uri.startsWith("journal://") -> "Journal post " + uri.removePrefix("journal://")
        uri.isBlank() -> null
        else -> uri
    }
}
