package com.talmetec.ui.plugin

import android.content.Context
import com.talmetec.da.ImageElement
import com.talmetec.ot.LedgerPaths
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.calendar.ot.GramTopicHarvest
import com.talmetec.plugin.calendar.ot.PickHarvest

// Runs the topic harvest for a gram, then opens the gathered note through offerGatheredNote, or shows
// the failure reason as a message on the UI thread.
internal suspend fun harvestTopicFromGram(
    fragment: SurfaceFragment,
    appCtx: Context?,
    topic: String,
    element: ImageElement,
) {
    val outcome = runCatching {
        // A null appCtx throws here inside runCatching, so it ends up as a Failed outcome rather
        // than a crash.
        GramTopicHarvest.run(appCtx!!, CalendarDayService.create(appCtx), LedgerPaths.documentsRoot(appCtx), topic, element)
    }.getOrElse {
        PickHarvest.Outcome.Failed("The harvest failed: ${it.message ?: it::class.simpleName}")
    }
    when (outcome) {
        is PickHarvest.Outcome.Ok -> fragment.offerGatheredNote(
            outcome.note.date, outcome.note.key, outcome.note.name,
        )
        is PickHarvest.Outcome.Failed -> runCatching {
            // If the fragment is detached, requireActivity throws and the failure message is
            // silently dropped.
            fragment.requireActivity().runOnUiThread {
                fragment.getView()?.let { fragment.showMessage(outcome.reason, it) }
            }
        }
    }
}
