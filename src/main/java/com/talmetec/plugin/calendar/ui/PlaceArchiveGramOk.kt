package com.talmetec.plugin.calendar.ui

import android.content.Context

import com.talmetec.ot.LedgerPaths
import com.talmetec.plugin.calendar.ot.JournalItem
import com.talmetec.plugin.calendar.ot.PickingsPlacement

/**
 * Places the archive card face of [it] on the current day under [boardKey].
 *
 * Returns true when the gram was placed, false when anything on the way failed.
 */
internal suspend fun CalendarDayFragment.placeArchiveGramOk(it: JournalItem, ctx: Context?, boardKey: String, intakeKind: String): Boolean =
    try { val face = archiveCardFace(it); PickingsPlacement.place(calendarDayService, LedgerPaths.documentsRoot(ctx!!), face, currentDate, boardKey, it.permalink, it.dateString, replaceExisting = false, title = it.title, intakeKind = intakeKind); true } catch (e: Throwable) { false }
