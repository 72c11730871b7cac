package com.talmetec.ot

/**
 * The personas an outline is written with: each turns the kept items and the page's ink into
 * outline lines in its own way.
 */
object WritePersona {

    data class Persona(val name: String, val prompt: String)

    private const val RULES = " Output ONLY the outline, one line per point, no numbering, no preamble, no markdown."

    val PERSONAS = listOf(
        Persona("Essayist", "Outline an essay from the notes below: a one-line thesis, three body points with a line of " +
            "support each, and a closing line." + RULES),
        Persona("Teacher", "Outline a short lesson from the notes below: what to know first, the steps in order, " +
            "and one check of understanding." + RULES),
        Persona("Editor", "Outline the notes below as a piece to publish: a title, the lede, the sections in order " +
            "and what each must show." + RULES),
    )
}
