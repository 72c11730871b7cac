package com.talmetec.plugin.calendar.ui

import android.content.Context
import android.graphics.Bitmap
import android.util.Base64
import androidx.lifecycle.lifecycleScope
import com.talmetec.da.ImageElement
import com.talmetec.da.Stroke
import com.talmetec.ot.LedgerPaths
import com.talmetec.ot.LedgerUri
import com.talmetec.plugin.calendar.ot.AskBridge
import com.talmetec.plugin.calendar.ot.CalendarPdfRenderer
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.calendar.ot.DatedNote
import com.talmetec.plugin.calendar.ot.DayLocks
import com.talmetec.plugin.calendar.ot.LedgerExtractor
import com.talmetec.plugin.calendar.ot.StickyCardRenderer
import com.talmetec.plugin.calendar.ot.SynthCorrespondence
import com.talmetec.ui.plugin.SurfaceFragment
import java.io.ByteArrayOutputStream
import java.time.LocalDate
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The width a synth card is drawn at, in pixels. */
internal const val SYNTH_CARD_RENDER_W = 760

/** The width a synth card is placed at on the page. */
internal const val SYNTH_CARD_PLACE_W = 560f

private const val CORRESPONDENT = "❖ The Correspondent"

/** [answer] cut into sticky-sized pieces: its paragraphs, each long one cut at a sentence near 520 characters. */
internal fun synthReplyChunks(answer: String): List<String> =
    answer.split(Regex("\\n\\s*\\n")).map { it.trim() }.filter { it.isNotEmpty() }.flatMap { para ->
        val out = mutableListOf<String>()
        var rest = para
        while (rest.length > 520) {
            val cut = rest.lastIndexOf(". ", 520).takeIf { it > 200 }?.plus(1) ?: 520
            out += rest.take(cut).trim()
            rest = rest.drop(cut).trim()
        }
        if (rest.isNotEmpty()) out += rest
        out
    }

/** The correspondent's answer as a sticky for [pageKey], at its place under the page's lowest element. */
private fun replySticky(answer: String, pageKey: String, below: Float): ImageElement {
    val card = StickyCardRenderer.render("❖ ${answer.take(900)}", "The Correspondent", SYNTH_CARD_RENDER_W)
    val h = SYNTH_CARD_PLACE_W * card.height / card.width
    val bytes = ByteArrayOutputStream().also { card.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
    return ImageElement(page = pageKey, x = SurfaceFragment.PAGE_W - SYNTH_CARD_PLACE_W - 60f, y = below + 24f,
        width = SYNTH_CARD_PLACE_W, height = h, data = Base64.encodeToString(bytes, Base64.NO_WRAP),
        sourceLabel = CORRESPONDENT, cardText = answer)
}

/** The lowest point anything stands at on [pageKey] of [day]. */
private fun bottomOf(day: com.talmetec.plugin.calendar.da.v2.CalendarDay, pageKey: String): Float =
    (day.imageElements.filter { it.page == pageKey }.map { it.y + it.height } +
        day.textElements.filter { it.pageKey == pageKey }.map { it.y + it.height }).maxOrNull() ?: 100f

/** The page after [pageKey]: the next page of a dated note, else its second page. */
private fun nextPageKey(pageKey: String): String =
    DatedNote.split(pageKey)?.let { (base, n) -> "$base#${n + 1}" } ?: "$pageKey#2"

/** Lays [answer] as a sticky onto [pageKey] of [summonDate]'s stored day (the page need not be shown). */
internal fun CalendarDayFragment.placeSynthReplyDetached(ctx: Context, summonDate: LocalDate, pageKey: String, answer: String) {
    val svc = CalendarDayService.create(ctx)
    val root = LedgerPaths.documentsRoot(ctx)
    synchronized(DayLocks.locks.getOrPut(summonDate.toString()) { Any() }) {
        val day = svc.load(root, summonDate, null, Locale.getDefault())
        day.imageElements += replySticky(answer, pageKey, bottomOf(day, pageKey))
        svc.save(root, summonDate, day)
    }
}

/**
 * Lays [answer] as a sticky under what the shown day's [pageKey] holds; when it would run off the
 * page it goes on the next page. Returns the key of the page it went on.
 */
internal fun CalendarDayFragment.placeSynthReply(answer: String, pageKey: String): String {
    val below = bottomOf(calendarDay, pageKey)
    val sticky = replySticky(answer, pageKey, below)
    val key = if (sticky.y + sticky.height > SurfaceFragment.PAGE_H) nextPageKey(pageKey) else pageKey
    if (key != pageKey) { sticky.page = key; sticky.y = 124f }
    calendarDay.imageElements += sticky
    calendarDayService.save(documentsRoot(), currentDate, calendarDay)
    redrawSurface()
    return key
}

/** The decoded pictures kept for the page's grams follow [elements]: pictures of others are dropped. */
internal fun CalendarDayFragment.setImageElements(elements: MutableList<ImageElement>) {
    gramPictures.keys.retainAll(elements.map { it.elementId }.toSet())
}

/**
 * What is written on [element] (a correspondent's sticky): its face, the card with the ink laid over
 * it, is read ([threadedStickyImageTurn]); the lines that are not the card's own text are the reader's
 * turn, given with all the face's words.
 */
internal suspend fun CalendarDayFragment.readStickyFace(creds: Triple<String, String, String>, element: ImageElement): Pair<String, String>? =
    runCatching {
        val over = pageStrokes.filter { s ->
            s.strokePoints.isNotEmpty() && s.strokePoints.all { it.x >= element.x && it.x <= element.x + element.width && it.y >= element.y && it.y <= element.y + element.height }
        }
        val page = CalendarPdfRenderer.renderPageToBitmap(over, listOf(element), emptyList(), CalendarPdfRenderer.PAGE_W, requireContext())
        val left = element.x.toInt().coerceIn(0, page.width - 1)
        val top = element.y.toInt().coerceIn(0, page.height - 1)
        val face = Bitmap.createBitmap(page, left, top, element.width.toInt().coerceIn(1, page.width - left), element.height.toInt().coerceIn(1, page.height - top))
        val png = ByteArrayOutputStream().also { face.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        threadedStickyImageTurn(creds, element.copy(data = Base64.encodeToString(png, Base64.NO_WRAP), dataRef = ""))
    }.getOrNull()

/** The page's earlier turns with the correspondent. */
internal suspend fun CalendarDayFragment.readEarlierPage(ctx: Context?, pageKey: String): String =
    if (ctx == null) "" else threadedStickyTail(ctx, pageKey)

/** The correspondent's reply to [prompt]; null when none came. */
internal suspend fun CalendarDayFragment.askCardReply(creds: Triple<String, String, String>, prompt: String): String? =
    threadedStickyAnswer(creds, prompt)

/** A correspondent's sticky offers to write back on it. */
internal fun CalendarDayFragment.stickyRows(element: ImageElement): List<Pair<String, suspend () -> Unit>> =
    if (!element.sourceLabel.startsWith("❖")) emptyList() else listOf("Write back" to {
        val creds = aiCreds()
        if (creds == null) showMessage("Save an AI key in Ask's settings first")
        else threadedStickyTurn(requireContext().applicationContext, currentDate, pageKey, creds, element)
    })

/** Summons the correspondent: it answers the page's newest ink (and typed text), and its sticky lands on the page. */
internal fun CalendarDayFragment.summonCorrespondent() {
    val creds = aiCreds() ?: return showMessage("Save an AI key in Ask's settings first")
    val ctx = requireContext().applicationContext
    val date = currentDate
    val key = pageKey
    showMessage("❖ Writing back…")
    viewLifecycleOwner.lifecycleScope.launch {
        val ink = runCatching { recognizeInk(null, ctx, pageStrokes.toList(), this@summonCorrespondent, creds) }.getOrNull().orEmpty().trim()
        val typed = sendPayload().text().trim()
        val earlier = withContext(Dispatchers.IO) { threadedStickyTail(ctx, key) }
        val turn = listOf(ink, typed).filter { it.isNotEmpty() }.joinToString("\n")
        if (turn.isEmpty()) return@launch showMessage("❖ Nothing on the page yet — write first.")
        val content = (if (earlier.isBlank()) "" else "Earlier on this page:\n$earlier\n\n") +
            "THIS is the turn you are answering:\n$turn"
        val answer = answerSynth(creds, this@summonCorrespondent, content)
        if (answer.isNullOrBlank()) {
            runCatching { showMessage("❖ No reply came back — try the summon again.") }
            return@launch
        }
        withContext(Dispatchers.IO) {
            SynthCorrespondence.record(ctx, date, key, emptyList(), turn.take(280), answer)
            placeSynthReply(this@summonCorrespondent, ctx, date, key, answer)
        }
        if (isAdded && currentDate == date) {
            reloadPage()
            showMessage("❖ Written back.")
        }
    }
}

/** The lasso's ink sent to the correspondent: its reply becomes a new synth page, with a sticky here leading to it. */
internal fun CalendarDayFragment.driveBySynth(ink: List<Stroke>) {
    val creds = aiCreds() ?: return showMessage("Save an AI key in Ask's settings first")
    val ctx = requireContext().applicationContext
    val date = currentDate
    val key = pageKey
    val near = runCatching { LedgerExtractor.boundsOf(ink) }.getOrNull()
    viewLifecycleOwner.lifecycleScope.launch {
        val read = runCatching { DriveBySynthInkText(this@driveBySynth, ink, creds).run() }.getOrNull().orEmpty().trim()
        val cards = pageGrams().filter { g -> near != null && android.graphics.RectF.intersects(near, android.graphics.RectF(g.x, g.y, g.x + g.width, g.y + g.height)) }
        val circled = if (cards.isEmpty()) "" else withContext(Dispatchers.IO) { DriveBySynthMaterial(cards, this@driveBySynth, creds).run() }
        val material = listOf(read, circled).filter { it.isNotEmpty() }.joinToString("\n\n---\n\n")
        if (material.isEmpty()) return@launch showMessage("❖ Nothing read in the lasso.")
        driveBySynthJob(material, ctx, date, key, "${pageTitle()} · $key", near, creds)
    }
}

/** Asks the chat about the lassoed ink, read as text. */
internal fun CalendarDayFragment.askAboutSelection(ink: List<Stroke>) {
    viewLifecycleOwner.lifecycleScope.launch {
        val text = askAboutSelectionText(ink).trim()
        if (!isAdded) return@launch
        if (text.isEmpty()) return@launch showMessage("Nothing read in the lasso")
        AskBridge.askFrom(this@askAboutSelection, text, "Selection on ${pageTitle()}",
            LedgerUri.page(currentDate.toString(), pageKey), "day · $currentDate")
    }
}

/** The lassoed ink's synthesis rows. */
internal fun CalendarDayFragment.synthInkRows(ink: List<Stroke>): List<Pair<String, suspend () -> Unit>> = listOf(
    "Ask about the ink" to { askAboutSelection(ink) },
    "Drive-by synth" to { driveBySynth(ink) },
)
