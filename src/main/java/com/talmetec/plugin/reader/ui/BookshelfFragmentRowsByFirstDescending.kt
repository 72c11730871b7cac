/*
 * Builds a comparator that orders triples by their Long first value, largest first.
 */
package com.talmetec.plugin.reader.ui

private fun compareByFirstDescending(): Comparator<Triple<Long, *, *>> =
    compareByDescending { it.first }
