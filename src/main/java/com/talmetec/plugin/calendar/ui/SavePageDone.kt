package com.talmetec.plugin.calendar.ui

/** Reports the outcome of saving the page as a book, if the fragment is still attached. */
fun savePageDone(f: SiteWebFragment, ok: Boolean, safe: String) {
    // A detached fragment has no context, so the result goes unreported.
    if (f.context == null) return
    f.showMessage(if (ok) "📕 On the shelf · Web/$safe" else "The binding failed.", f.binding.root)
}
