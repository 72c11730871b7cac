package com.talmetec.plugin.feeds.ui

/** Debounced server read flush: each call reschedules the flush to run
 *  five seconds after the latest call. */
internal fun FeedsFragment.flushServerReads() {
    if (!isAdded) return
    // binding is lateinit: nothing to schedule until the view exists
    val binding = try {
        binding
    } catch (e: UninitializedPropertyAccessException) {
        return
    }
    // Removing the pending run first makes rapid calls restart the five-second wait rather than
    // stacking flushes.
    binding.feedsRecycler.removeCallbacks(serverReadFlush)
    binding.feedsRecycler.postDelayed(serverReadFlush, 5_000L)
}
