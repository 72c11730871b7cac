package com.talmetec.plugin.feeds.ui

import com.talmetec.plugin.feeds.da.FeedEntry

/**
 * In-memory selection and handoff state for the feeds UI, kept for the process lifetime.
 */
object FeedSelection {
    /** The entry list the current selection belongs to. */
    var list: List<FeedEntry> = emptyList()

    /** The selected entry. */
    var entry: FeedEntry? = null

    /** Entry waiting to be opened in-pane. */
    var pendingInPaneEntry: FeedEntry? = null

    /** Flags checked when the feeds screen is reached. */
    var openDirectoryOnArrival: Boolean = false

    var openTodayHubOnArrival: Boolean = false

    var resetLensOnArrival: Boolean = false

    /**
     * Read and cleared together by consume(). A null mode comes back as "feed", so a second
     * consume() with nothing new set yields ("feed", null).
     */
    var mode: String? = null
    var kind: String? = null

    /** Pending "later" lane, consumed once by [consumeLaterLane]. */
    var laterLane: String? = null

    /** Pending mailbox, consumed once by [consumeMailMailbox]. */
    var mailMailbox: String? = null

    /** Id of the mail item waiting to be opened. */
    var pendingMailOpenId: String? = null

    /** Id of the listen session waiting to be resumed. */
    var pendingResumeListenId: String? = null

    var openDirectory: Boolean = false

    /** Returns the pending value and clears it. */
    fun consumeLaterLane(): String? = laterLane.also { laterLane = null }
    /**
     * Same one-shot rule as consumeLaterLane: any later call returns null until a new mailbox is
     * set.
     */
    fun consumeMailMailbox(): String? = mailMailbox.also { mailMailbox = null }

    /**
     * Returns the pending [mode] (defaulting to "feed") and [kind], then clears both.
     */
    fun consume(): Pair<String, String?> = (mode ?: "feed") to kind.also { mode = null; kind = null }
}
