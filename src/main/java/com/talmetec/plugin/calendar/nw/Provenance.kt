package com.talmetec.plugin.calendar.nw

/**
 * Where a calendar entry comes from.
 *
 * @property label Text describing the origin.
 * @property url Optional link to the origin, or `null`.
 */
data class Provenance(
    val label: String,
    val url: String?,
)
