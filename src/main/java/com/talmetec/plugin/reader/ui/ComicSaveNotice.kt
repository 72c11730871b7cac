package com.talmetec.plugin.reader.ui

/**
 * Reports whether saving the comic page image succeeded.
 */
internal fun ReaderFragment.notifyComicSaved(ok: Boolean) {
    // A result that arrives after the fragment is detached is dropped silently.
    if (isAdded) showMessage(if (ok) "Saved to Pictures/Ledger" else "Couldn't save the image.")
}
