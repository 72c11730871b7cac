package com.talmetec.plugin.calendar.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.RectF
import androidx.lifecycle.lifecycleScope
import com.talmetec.da.Stroke
import com.talmetec.da.TextElement
import com.talmetec.di.MainSharedPreferencesModule
import com.talmetec.plugin.calendar.ot.LedgerTags
import com.talmetec.plugin.calendar.ot.NotePageTemplates
import com.talmetec.plugin.calendar.ot.PageZone
import com.talmetec.ui.plugin.SurfaceFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.security.MessageDigest
import java.time.LocalDate

/** The zones of the page on show, as its template lays them out; the day page itself has none. */
internal fun CalendarDayFragment.pageZones(): List<PageZone> =
    if (pageKey == "default" && NotePageTemplates.templateFor(requireContext(), currentDate, pageKey) == null) emptyList()
    else PageZone.of(noteTemplate(), SurfaceFragment.PAGE_W, SurfaceFragment.PAGE_H)

/** The send menu's "Capture the page's sections": reads each text zone now and tells how many are kept. */
internal fun CalendarDayFragment.captureSections() {
    val creds = aiCreds() ?: return showMessage("Set up Ask's AI first", binding.root)
    val ctx = requireContext().applicationContext
    lifecycleScope.launch { runCaptureSectionsTask(this@captureSections, false, ctx, pageKey, currentDate, pageZones(), pageStrokes, creds) }
}

/** After the page is saved, with Settings' auto capture on, re-reads the zones whose ink changed (one run at a time). */
internal fun CalendarDayFragment.autoCaptureAfterSave() {
    if (!isAdded || captureJob?.isActive == true) return
    val ctx = requireContext().applicationContext
    if (!ctx.getSharedPreferences(MainSharedPreferencesModule.PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean(CalendarSettingsFragment.KEY_AUTO_CAPTURE, false)) return
    val creds = aiCreds() ?: return
    val zones = pageZones()
    if (zones.isEmpty()) return
    val key = pageKey
    val date = currentDate
    val ink = pageStrokes
    captureJob = lifecycleScope.launch(Dispatchers.IO) { runCatching { autoCaptureSections(ctx, key, date, zones, ink, creds) } }
}

/** A digest of [strokes]' points, colours and widths: the same while the ink stays the same. */
internal fun strokesSignature(strokes: List<Stroke>): String {
    val md = MessageDigest.getInstance("SHA-256")
    for (s in strokes) {
        md.update("${s.color}/${s.strokeWidth}:".toByteArray())
        for (p in s.strokePoints) md.update("${p.x},${p.y};".toByteArray())
    }
    return md.digest().joinToString("") { "%02x".format(it) }
}

/**
 * The #tags read in a zone's [text] stand on the page as one grey line under the zone's ink
 * ([bounds]), where the ledger's tag views find them; a later read of the zone replaces the line.
 */
@Suppress("UNUSED_PARAMETER")
internal fun CalendarDayFragment.harvestTags(
    ctx: Context, date: LocalDate, pageKey: String, text: String, crop: Bitmap, bounds: RectF, zone: RectF,
    creds: Triple<String, String, String>,
) {
    val tags = LedgerTags.tagsIn(text)
    binding.root.post {
        if (!isAdded || !isPageLoaded() || date != currentDate) return@post
        val els = calendarDay.textElements
        val old = els.filter { it.pageKey == pageKey && zone.contains(it.x, it.y) && it.text.split(' ').all { w -> w.startsWith("#") } }
        if (tags.isEmpty() && old.isEmpty()) return@post
        els.removeAll(old)
        if (tags.isNotEmpty()) els += TextElement(x = bounds.left, y = minOf(bounds.bottom + 8f, zone.bottom - 30f),
            text = tags.joinToString(" ") { "#$it" }, fontSize = 20f, color = Color.GRAY, pageKey = pageKey)
        calendarDayService.save(documentsRoot(), currentDate, calendarDay)
        redrawSurface()
    }
}
