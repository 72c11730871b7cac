package com.talmetec.plugin.reader.ui

/** Adapts the fragment to the read-along reader contract; JS entry points are null-guarded. */
class ReadAlongSink(private val fragment: ReaderFragment) : ReadAlong.Reader {

    /**
     * Stays null until attached and ready, so nothing is keyed to a half-loaded book.
     */
    override val bookKey: String?
        get() = if (!fragment.isAdded || !fragment.bookReady) null else fragment.readAlongKey()

    override val sectionIndex: Int get() = fragment.currentSectionIndex

    override fun goToHref(href: String) {
        if (fragment.isAdded) fragment.goToHref(href)
    }

    override fun goToSectionFraction(index: Int, fraction: Double) {
        // When detached, the request is dropped without any error.
        if (!fragment.isAdded) return
        // Runs on the view's thread; any failure is swallowed.
        fragment.binding.readerWeb.post {
            try {
                // The JS guard skips the call when the page lacks goToSectionFraction.
                fragment.binding.readerWeb.evaluateJavascript("window.goToSectionFraction && window.goToSectionFraction($index, $fraction)", null)
            } catch (t: Throwable) {
            }
        }
    }

}
