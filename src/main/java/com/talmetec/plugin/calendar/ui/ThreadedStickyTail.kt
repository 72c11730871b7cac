package com.talmetec.plugin.calendar.ui

import android.content.Context
import com.talmetec.plugin.calendar.ot.SynthCorrespondence

/** The tail of the page's correspondence transcript, used as context for the threaded answer. */
internal suspend fun CalendarDayFragment.threadedStickyTail(
    ctx: Context,
    pageKey: String,
): String = SynthCorrespondence.transcriptTail(ctx, currentDate, pageKey, 6)
