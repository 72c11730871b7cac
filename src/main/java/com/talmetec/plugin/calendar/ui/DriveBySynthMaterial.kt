/*
 * Joins each element's resolved material with a dashed separator. If resolving an element throws,
 * its card text is used instead. An empty list gives an empty string.
 */
package com.talmetec.plugin.calendar.ui

import com.talmetec.da.ImageElement

internal class DriveBySynthMaterial(
    private val elements: List<ImageElement>,
    private val fragment: CalendarDayFragment,
    private val creds: Triple<String, String, String>?,
) {
    fun run(): String =
        elements.joinToString("\n\n---\n\n") { el -> material(el) }.trim()

    private fun material(el: ImageElement): String =
        try {
            fragment.resolveCardMaterial(el, creds)
        } catch (e: Throwable) {
            el.cardText
        }
}
