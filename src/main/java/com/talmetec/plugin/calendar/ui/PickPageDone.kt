package com.talmetec.plugin.calendar.ui

/** Reports the outcome of picking the page, if the fragment is still attached. */
fun pickPageDone(f: SiteWebFragment, ok: Boolean) {
    // A detached fragment has no context, so nothing is shown.
    if (f.context == null) return
    f.showMessage(if (ok) "◈ In All Picks" else "Couldn't pick it", f.binding.root)
}
