package com.talmetec.ui.plugin

import android.content.Context
import com.talmetec.da.ImageElement
import com.talmetec.ot.LedgerMedia
import com.talmetec.ot.LedgerPaths
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.calendar.ot.PanelOcr
import com.talmetec.plugin.calendar.ot.PickHarvest

// Turns a pick into a picking note through PickHarvest. A link pick harvests the link; anything else
// harvests its TEXT (typed card text, else OCR of the stored image). The note opens via offerGatheredNote;
// a failure is shown as a message on the UI thread.
internal suspend fun harvestGramToPickings(
    fragment: SurfaceFragment,
    element: ImageElement,
    ctx: Context,
    link: String?,
    title: String,
) {
    // Any exception from PickHarvest.run becomes Failed carrying its message, or its class name
    // when the message is null.
    val outcome = if (link != null) runCatching {
        PickHarvest.run(
            ctx, CalendarDayService.create(ctx), LedgerPaths.documentsRoot(ctx), link, title,
        )
    }.getOrElse {
        PickHarvest.Outcome.Failed("The harvest failed: ${it.message ?: it::class.simpleName}")
    } else {
        // Typed card text wins. OCR only runs when it is blank, and a missing bitmap gives "",
        // which the blank check below rejects.
        val body = element.cardText.trim().ifBlank {
            LedgerMedia.resolveBitmap(ctx, element.data, element.dataRef)
                ?.let { PanelOcr.recognizeImage(it).trim() } ?: ""
        }
        if (body.isBlank()) PickHarvest.Outcome.Failed("This pick carries no text or link to harvest.")
        else runCatching {
            PickHarvest.runText(
                ctx, CalendarDayService.create(ctx), LedgerPaths.documentsRoot(ctx), body, element.sourceLink, title,
            )
        }.getOrElse {
            PickHarvest.Outcome.Failed("The harvest failed: ${it.message ?: it::class.simpleName}")
        }
    }
    when (outcome) {
        is PickHarvest.Outcome.Ok -> fragment.offerGatheredNote(
            outcome.note.date, outcome.note.key, outcome.note.name,
        )
        is PickHarvest.Outcome.Failed -> runCatching {
            // requireActivity and requireView throw once the fragment is detached; runCatching
            // then drops the message instead of crashing.
            fragment.requireActivity().runOnUiThread {
                runCatching { fragment.showMessage(outcome.reason, fragment.requireView()) }
            }
        }
    }
}
