package com.talmetec.plugin.calendar.ui

import android.content.Context
import java.time.LocalDate

/** Places the threaded answer on the summoning day's page, detached. */
internal suspend fun CalendarDayFragment.placeThreadedStickyReply(
    ctx: Context, summonDate: LocalDate, pageKey: String, answer: String,
) {
    // The reply goes on summonDate's page, which need not be the fragment's currentDate.
    placeSynthReplyDetached(ctx, summonDate, pageKey, answer)
}
