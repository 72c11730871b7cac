package com.talmetec.plugin.calendar.ui

/**
 * Files the picked gram into the intake: fetches it, decodes its image and places it with the
 * fetched fields, then removes its inbox original when it came from the gram picks. Files only
 * when the image decodes; returns false otherwise or on any failure.
 */
internal class FileIntoIntakeOk(private val fragment: CalendarDayFragment, private val appCtx: android.content.Context?, private val pick: CalendarDayFragment.PickingGram, private val kindKey: String) {
    suspend fun run(): Boolean {
        return try {
            // A null appCtx makes !! throw, which the catch below turns into false.
            val element = fragment.fetchPicking(appCtx!!, pick) ?: return false
            val rendered = fragment.decodeGramThumb(element.data, element.dataRef, 1200) ?: return false
            com.talmetec.plugin.calendar.ot.PickingsPlacement.place(fragment.calendarDayService, com.talmetec.ot.LedgerPaths.documentsRoot(appCtx), rendered, fragment.currentDate, "intake", element.sourceLink, pick.label, replaceExisting = false, cardText = element.cardText, sourceFeed = element.sourceFeed, contentType = kindKey)
            // Runs only after placement returns, so a failed placement leaves the inbox original
            // in place.
            if (pick.fromGramPicks) fragment.removeInboxOriginalOnDisk(appCtx, pick)
            true
        } catch (e: Throwable) { false }
    }
}
