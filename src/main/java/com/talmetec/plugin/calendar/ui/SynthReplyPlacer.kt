package com.talmetec.plugin.calendar.ui

import android.content.Context

import java.time.LocalDate

/** Lay the correspondent's answer onto the page that summoned it. */
internal fun placeSynthReply(
    f: CalendarDayFragment,
    appCtx: Context?,
    summonDate: LocalDate,
    pageKey: String,
    answer: String,
) {
    // A null appCtx throws here, so callers must pass a context.
    f.placeSynthReplyDetached(appCtx!!, summonDate, pageKey, answer)
}
