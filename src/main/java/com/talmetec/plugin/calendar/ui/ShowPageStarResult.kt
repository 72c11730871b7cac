package com.talmetec.plugin.calendar.ui

/** Shows the outcome of starring a page card, if the fragment is still attached. */
internal fun showPageStarResult(fragment: SiteWebFragment, ok: Boolean) {
    // A detached fragment has no context, so the message is dropped.
    if (fragment.context != null)
        fragment.showMessage(if (ok) "⭐ On All Stars" else "Couldn't star it", fragment.binding.root)
}
