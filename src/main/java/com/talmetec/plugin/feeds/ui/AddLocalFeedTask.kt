package com.talmetec.plugin.feeds.ui

/**
 * The coroutine body launched from FeedsFragment.showAddLocalFeed: adds the feed with the
 * stored url through the fragment's [FeedsFragment.addFeedByUrl].
 */
class AddLocalFeedTask(
    private val fragment: FeedsFragment,
    private val url: String,
) {
    /**
     * Exceptions from addFeedByUrl are not caught here and reach the launching coroutine.
     */
    suspend operator fun invoke() {
        fragment.addFeedByUrl(url)
    }
}
