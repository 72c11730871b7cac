package com.talmetec.ot

/**
 * The personas the ledger map can ask about what it shows: each reads the graph's nodes and links
 * (the material) through its own prompt.
 */
object MapPersona {

    data class Persona(val name: String, val prompt: String)

    private const val RULES = " The material is a map of the user's ledger: its nodes (days, tags, pages, posts) and " +
        "the links between them. Answer from the map alone, in plain text, 60–150 words, no markdown."

    val PERSONAS = listOf(
        Persona("Cartographer", "Describe the shape of this map: its clusters, its hubs and what stands alone." + RULES),
        Persona("Gardener", "Say which threads on this map are growing, which have gone quiet, and which one to tend next." + RULES),
        Persona("Skeptic", "Point out what this map leaves unconnected that plainly belongs together, and which link looks weakest." + RULES),
    )
}
