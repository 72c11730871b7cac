package com.talmetec.plugin.reader.ui

/** Case-insensitive folder order — a flat sort puts all Uppercase-first folders above lowercase ones. */
internal class CaseInsensitiveFolderOrder : Comparator<String> {
    /**
     * Folders differing only in case compare equal, e.g. "Sci" and "sci".
     */
    override fun compare(a: String, b: String) = compareValues(a.lowercase(), b.lowercase())
}
