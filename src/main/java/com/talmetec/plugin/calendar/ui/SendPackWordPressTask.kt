/*
 * Builds one status message from a WordPress save result and shows it on the day fragment, noting
 * a failed picture upload.
 */
package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.nw.WPPublish

internal fun showPackWordPressResult(
    fragment: CalendarDayFragment,
    media: Int?,
    result: WPPublish.SaveResult,
    wantsSyndication: Boolean,
    tagIds: List<Int>,
    publish: Boolean,
) {
    // Nothing to show once the fragment is no longer attached.
    if (!fragment.isAdded) return
    val mediaNote = if (media == null) " — the picture didn't upload" else ""
    // First match wins: syndication with no tag ids reports the lost tag even if publish is set,
    // and a failed save shows the error text.
    val status = when {
        result.ok && wantsSyndication && tagIds.isNotEmpty() ->
            "Published · syndicating to Bluesky within 30 min" + mediaNote
        result.ok && wantsSyndication ->
            "Published — but the “essay” tag didn't stick, so it won't syndicate" + mediaNote
        result.ok && publish -> "Published (no syndication)" + mediaNote
        result.ok -> "Draft created" + mediaNote
        else -> result.error ?: "WordPress refused it"
    }
    fragment.showMessage(status, fragment.binding.root)
}
