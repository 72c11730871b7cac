package com.talmetec.plugin.calendar.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.time.format.DateTimeFormatter
import java.util.Locale
import androidx.appcompat.app.AlertDialog
import com.talmetec.R
import com.talmetec.da.ImageElement
import com.talmetec.ot.LedgerMedia
import com.talmetec.ot.ModalScale
import com.talmetec.plugin.calendar.ot.CalendarDayPage
import com.talmetec.plugin.calendar.ot.CalendarPdfRenderer
import com.talmetec.plugin.calendar.ot.CustomTemplates
import com.talmetec.plugin.calendar.ot.LedgerSendExport
import com.talmetec.plugin.calendar.ot.askAboutThis
import com.talmetec.plugin.calendar.ot.NotePageTemplates
import com.talmetec.plugin.calendar.ot.PickingsPlacement
import com.talmetec.ui.plugin.SurfaceFragment
import java.io.File
import java.time.LocalDate

/**
 * What stands on the day page besides its ink: its background template, its grams, and its send
 * menu. [setupDayPage] joins them to the page's controls when the view is made.
 */
internal fun CalendarDayFragment.setupDayPage() {
    binding.root.findViewById<View>(R.id.export_button)?.setOnClickListener {
        LedgerSendExport.show(this, sendPayload(), listOf(
            "PDF of the day's pages" to { exportDayPdf() },
            "Share on Bluesky" to { sharePageToBluesky() },
            "Ask about this page" to { askAboutThis(this, requireContext(), sendPayload()) },
            "Text of all the day's pages" to { com.talmetec.plugin.calendar.ot.sharePlainText(requireContext(), dayTextPayload()) },
            "Essay prompts from this page" to { offerPagePrompts() },
            "Link to a note…" to { askNoteLink() },
            "The day's ideas as cards" to { placeDayIdeas() },
            "Capture the page's sections" to { captureSections() },
            "Group the page's picks into sections" to { groupPageSections() },
            "Reply to a mail…" to { replyToMailFromPage() },
            "Post to WordPress…" to { postPageToWordPress() },
            "Post the note to a community space…" to { postPackToSpace() },
        ))
    }
    binding.toolbarDrawing.toolbarLasso.setOnLongClickListener { showInkActions() }
    binding.notePagerTab.setOnClickListener { chooseNoteTemplate() }
    binding.notePagerPrev.setOnClickListener { ritualStepBack() }
    binding.notePagerNext.setOnClickListener { ritualStepForward() }
    // The drawing toolbar's swipe buttons do what a fling up or down over the page does.
    binding.toolbarDrawing.toolbarSwipeUp.setOnClickListener { ritualStepForward() }
    binding.toolbarDrawing.toolbarSwipeDown.setOnClickListener { ritualStepBack() }
    binding.notePagerSynth.setOnClickListener { showSynthMenu() }
    binding.goAppsButton.setOnClickListener { showPageApps() }
    binding.templateImageView.setOnTouchListener(daySwipes())
    redrawNoteTemplate()
    viewLifecycleOwner.lifecycleScope.launch { showOpenTasks() }
    val ctx = requireContext().applicationContext
    val date = currentDate
    viewLifecycleOwner.lifecycleScope.launch {
        if (withContext(Dispatchers.IO) { com.talmetec.plugin.calendar.ot.WeatherMoon.refresh(ctx, date) } && isAdded) redrawNoteTemplate()
    }
}

/**
 * A finger's fling over the page (the pen writes, the finger turns): sideways steps a day (to the
 * right, the day before), up and down step through the day's pages.
 */
internal fun CalendarDayFragment.daySwipes(): View.OnTouchListener {
    val detector = android.view.GestureDetector(requireContext(), object : android.view.GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: android.view.MotionEvent) = true
        override fun onFling(e1: android.view.MotionEvent?, e2: android.view.MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            val dx = e2.x - (e1 ?: return false).x
            val dy = e2.y - e1.y
            val gesture = if (kotlin.math.abs(dx) > kotlin.math.abs(dy)) (if (dx > 0) 0 else 1) else (if (dy > 0) 2 else 3)
            return isPageLoaded() && CalendarDayPage.onTouchEvent(binding.templateImageView, e2, gesture, this@daySwipes, calendarDay)
        }
    })
    return View.OnTouchListener { _, e -> detector.onTouchEvent(e) }
}

// --- open tasks carried over ---

/**
 * The tasks left open on earlier days, in the band over the page, each with the day it stands
 * on; a tap ticks it done on that day.
 */
internal suspend fun CalendarDayFragment.showOpenTasks() {
    val root = documentsRoot()
    val date = currentDate
    val open = withContext(Dispatchers.IO) {
        openTasks(root, date, calendarDayService.loadOrNull(root, date, Locale.getDefault())?.ledgerItems.orEmpty())
    } ?: return
    if (!isAdded || date != currentDate) return
    val row = binding.notesBandRow
    row.removeAllViews()
    for (task in open) {
        row.addView(TextView(requireContext()).apply {
            text = "☐ ${task.item.text} · since ${task.sourceDay.format(DateTimeFormatter.ofPattern("d MMM"))}"
            setPadding(16, 8, 16, 8)
            setOnClickListener { v ->
                viewLifecycleOwner.lifecycleScope.launch {
                    val appCtx = requireContext().applicationContext
                    val done = withContext(Dispatchers.IO) { ghostDoneJob(task, this@showOpenTasks, root, appCtx) }
                    if (done) row.removeView(v)
                    showMessage(if (done) "Done: ${task.item.text}" else "Couldn't tick it done", v)
                }
            }
        })
    }
}

/** The page key the surface shows. */
internal val CalendarDayFragment.pageKey: String get() = notePage ?: "default"

/** The open page for the send menu: its typed text and the grams' card text, and its picture. */
internal fun CalendarDayFragment.sendPayload(): LedgerSendExport.Payload {
    val key = pageKey
    return LedgerSendExport.Payload(
        title = pageTitle(),
        date = currentDate,
        pageKey = key,
        surface = "day",
        textOf = {
            (calendarDay.textElements.filter { it.pageKey == key }.sortedBy { it.y }.map { it.text } +
                calendarDay.imageElements.filter { it.page == key }.map { it.cardText })
                .filter { it.isNotBlank() }.joinToString("\n\n")
        },
        bitmapOf = { pageBitmap() },
    )
}

/** The ideas synthesis gave today (outlines, writing prompts) placed on the page as quote cards. */
internal suspend fun CalendarDayFragment.placeDayIdeas() {
    val ideas = withContext(Dispatchers.IO) { com.talmetec.plugin.calendar.ot.SynthesisIdeaStore.list(requireContext(), currentDate) }
    if (ideas.isEmpty()) return showMessage("No ideas kept for this day")
    addIdeaCards(ideas, pageKey)
    calendarDayService.save(documentsRoot(), currentDate, calendarDay)
    redrawSurface()
    showMessage("${ideas.size} idea card(s) placed")
}

/** The page's picks grouped by the chat model into titled sections ([groupPicksSections]), laid out again: each head, then its picks in rows. */
internal fun CalendarDayFragment.groupPageSections() {
    val creds = aiCreds() ?: return showMessage("Set up Ask's AI first", binding.root)
    val key = pageKey
    val picks = calendarDay.imageElements.filter { it.page == key }
    if (picks.isEmpty()) return showMessage("No picks on this page")
    viewLifecycleOwner.lifecycleScope.launch {
        val sections = withContext(Dispatchers.IO) { groupPicksSections(picks, this@groupPageSections, creds) }
        if (!isAdded) return@launch
        if (sections == null) return@launch showMessage("The model's sections didn't parse")
        // Each pick goes in the first section that names it; those no section names go last, under "More".
        val used = HashSet<Int>()
        val walk = PageWalk(key, 0, 3)
        (sections + ("More" to picks.indices.toList())).forEach { (title, items) ->
            val grams = items.filter { it in picks.indices && used.add(it) }.map { picks[it] }
            if (grams.isEmpty()) return@forEach
            walk.section(calendarDay, title, "")
            walk.grid(grams)
        }
        calendarDayService.save(documentsRoot(), currentDate, calendarDay)
        redrawSurface()
        showMessage("${sections.size} sections")
    }
}

/** Asks for a note's name and places a card linking to it on the page, with its [[wikilink]]. */
internal fun CalendarDayFragment.askNoteLink() {
    val field = android.widget.EditText(requireContext()).apply { hint = "Note name" }
    showModal(AlertDialog.Builder(ModalScale.wrap(requireContext()))
        .setTitle("Link to a note")
        .setView(field)
        .setPositiveButton(android.R.string.ok) { _, _ ->
            val name = field.text.toString().trim()
            if (name.isEmpty()) return@setPositiveButton
            val ctx = requireContext().applicationContext
            viewLifecycleOwner.lifecycleScope.launch {
                val uri = com.talmetec.ot.LedgerUri.page(currentDate.toString(), name)
                val day = withContext(Dispatchers.IO) {
                    placeNoteLinkFresh(uri, name, this@askNoteLink, pageTitle(), ctx, com.talmetec.plugin.calendar.ot.LedgerLinks.Link(name))
                }
                if (!isAdded) return@launch
                if (day == null) return@launch showMessage("Couldn't place the link")
                calendarDay = day
                gramPictures.clear()
                redrawSurface()
            }
        }
        .setNegativeButton(android.R.string.cancel, null)
        .create())
}

/** Up to three essay prompts grown from the page's ink; the one tapped is written at the top of the page. */
internal suspend fun CalendarDayFragment.offerPagePrompts() {
    val creds = aiCreds() ?: return showMessage("Essay prompts need the AI key that Ask keeps")
    val prompts = pagePrompts(creds)
    if (!isAdded) return
    if (prompts.isEmpty()) return showMessage("Nothing on this page to grow prompts from")
    val key = pageKey
    showModal(AlertDialog.Builder(ModalScale.wrap(requireContext()))
        .setTitle("Essay prompts")
        .setItems(prompts.toTypedArray()) { _, which ->
            calendarDay.textElements += com.talmetec.da.TextElement(x = 60f, y = 20f, text = prompts[which], pageKey = key)
            calendarDayService.save(documentsRoot(), currentDate, calendarDay)
            redrawSurface()
        }
        .setNegativeButton(android.R.string.cancel, null)
        .create())
}

/** The day's pages (the calendar page, then its notes) with their text: typed, the grams' and the ink's. */
internal fun CalendarDayFragment.dayTextPayload(): LedgerSendExport.Payload = LedgerSendExport.Payload(
    title = pageTitle(), date = currentDate, pageKey = pageKey, surface = "day",
    textOf = {
        val day = calendarDay
        val keys = listOf("default") + (day.noteStrokes.keys + day.textElements.map { it.pageKey } +
            day.imageElements.map { it.page }).filter { it != "default" }.distinct()
        DispatchPagesText(this, keys.map { key ->
            Triple(day.textElements.filter { it.pageKey == key }.sortedBy { it.y }.joinToString("\n") { it.text },
                day.imageElements.filter { it.page == key }.map { it.cardText }.filter { it.isNotBlank() }.joinToString("\n"),
                if (key == "default") day.calendarStrokes.values.flatten() else day.noteStrokes[key].orEmpty())
        }).run()
    },
    bitmapOf = { pageBitmap() },
)

/** The day's pages (the calendar page, then its notes), one PDF page each, sent on as a file. */
internal suspend fun CalendarDayFragment.exportDayPdf() {
    val ctx = requireContext()
    val day = calendarDay
    val keys = listOf("default") + (day.noteStrokes.keys + day.textElements.map { it.pageKey } +
        day.imageElements.map { it.page }).filter { it != "default" }.distinct()
    val pages = keys.map { key ->
        val ink = if (key == "default") day.calendarStrokes.values.flatten() else day.noteStrokes[key].orEmpty()
        (if (key == "default") pageTitle() else key) to CalendarPdfRenderer.PageContent(
            ink, day.imageElements.filter { it.page == key }, day.textElements.filter { it.pageKey == key })
    }
    val file = withContext(Dispatchers.IO) { ExportPagesFile(ctx, this@exportDayPdf, pages).run() }
    if (file == null) showMessage("Couldn't write the PDF") else LedgerSendExport.shareFile(ctx, file, "application/pdf", "Send PDF")
}

/** The page's ink as text, read on the device ([creds] would have it read by a vision model). */
internal suspend fun CalendarDayFragment.pageInkText(creds: Triple<String, String, String>?): String? =
    pageStrokes.takeIf { it.isNotEmpty() }?.let { com.talmetec.plugin.calendar.ot.PanelOcr.recognize(it) }

/** Posts the page's picture to Bluesky, captioned by its typed text, crediting its grams' sources. */
internal suspend fun CalendarDayFragment.sharePageToBluesky() {
    val bmp = pageBitmap() ?: return showMessage("This page is empty")
    val key = pageKey
    val typed = calendarDay.textElements.filter { it.pageKey == key }.sortedBy { it.y }.joinToString("\n") { it.text }
    val sources = calendarDay.imageElements.filter { it.page == key && it.sourceLink.isNotBlank() }
        .map { it.sourceLabel to it.sourceLink }
    val action = SharePageToBlueskyAction(bmp, typed, null, sources, requireContext(), java.util.UUID.randomUUID().toString(), this)
    val result = withContext(Dispatchers.IO) { action.run() }
    showMessage(result.message)
}

// --- the background template ---

/** The template the page wears: the one chosen for it, else its family's default, else Settings' note template. */
internal fun CalendarDayFragment.noteTemplate(): String =
    NotePageTemplates.resolve(NotePageTemplates.templateFor(requireContext(), currentDate, pageKey), pageKey, 0,
        sharedPreferences.getString(CalendarSettingsFragment.KEY_NOTE_TEMPLATE, null) ?: NotePageTemplates.LINES)

/** Draws the page's template behind the surface. */
fun CalendarDayFragment.redrawNoteTemplate() {
    val bmp = Bitmap.createBitmap(SurfaceFragment.PAGE_W.toInt(), SurfaceFragment.PAGE_H.toInt(), Bitmap.Config.ARGB_8888)
    val c = Canvas(bmp)
    val id = noteTemplate()
    // The calendar page without a template of its own wears the day page: hours and dashboard.
    val dayPage = pageKey == "default" && isPageLoaded() && NotePageTemplates.templateFor(requireContext(), currentDate, pageKey) == null
    if (dayPage) CalendarDayPage.drawPage(requireContext(), c, calendarDay, calendarDay.events, noteThumbs())
    else if (!(id.startsWith(CustomTemplates.PREFIX) && CustomTemplates.draw(requireContext(), c, id))) drawBuiltInTemplate(c, id)
    binding.templateImageView.setImageBitmap(bmp)
    binding.templateImageView.tag = if (dayPage) DAY_PAGE else id
}

private const val RULE = 64f

/** Lines, grid, dots, the Pickings sheet (a heading band over lines) or the gratitude list. */
private fun drawBuiltInTemplate(c: Canvas, id: String) {
    c.drawColor(Color.WHITE)
    val w = c.width.toFloat()
    val h = c.height.toFloat()
    val ink = Paint().apply { color = Color.rgb(190, 190, 190); strokeWidth = 2f; isAntiAlias = true }
    when (id) {
        NotePageTemplates.GRID -> {
            var x = RULE
            while (x < w) { c.drawLine(x, 0f, x, h, ink); x += RULE }
            var y = RULE
            while (y < h) { c.drawLine(0f, y, w, y, ink); y += RULE }
        }
        NotePageTemplates.DOTS -> {
            var y = RULE
            while (y < h) {
                var x = RULE
                while (x < w) { c.drawCircle(x, y, 3f, ink); x += RULE }
                y += RULE
            }
        }
        NotePageTemplates.GRATITUDE -> {
            val text = Paint(ink).apply { textSize = 40f; color = Color.GRAY }
            c.drawText("Today I am grateful for", RULE, RULE * 2, text)
            for (i in 1..5) {
                val y = RULE * (2 + 3 * i)
                c.drawText("$i.", RULE, y, text)
                c.drawLine(RULE * 2, y, w - RULE, y, ink)
            }
        }
        else -> {
            val top = if (id == NotePageTemplates.PICKINGS) {
                c.drawRect(0f, 0f, w, RULE * 2, Paint().apply { color = Color.rgb(235, 235, 235) })
                RULE * 3
            } else RULE * 2
            var y = top
            while (y < h) { c.drawLine(RULE, y, w - RULE, y, ink); y += RULE }
        }
    }
}

/** The background tag of the calendar page when it wears the day page. */
internal const val DAY_PAGE = "day"

/** The day's note pages that hold ink, small, for the day page's Notes row. */
internal fun CalendarDayFragment.noteThumbs(): List<CalendarDayPage.DashThumb> =
    calendarDay.noteStrokes.filter { it.key != "default" && it.value.isNotEmpty() }.toSortedMap().map { (key, ink) ->
        CalendarDayPage.DashThumb(key, CalendarPdfRenderer.renderInk(ink, RectF(0f, 0f, SurfaceFragment.PAGE_W, SurfaceFragment.PAGE_H), 200), key)
    }

/**
 * A tap on the day page's dashboard: a note's thumbnail opens the note, a book opens in the reader,
 * the Tasks zone's → makes a task of the ink written in the zone.
 */
internal fun CalendarDayFragment.dayPageTapped(x: Float, y: Float): Boolean {
    if (binding.templateImageView.tag != DAY_PAGE) return false
    val hit = CalendarDayPage.dashHitAt(x, y) ?: return false
    when (hit.kind) {
        CalendarDayPage.DashHit.Kind.NOTE -> com.talmetec.plugin.calendar.CalendarNavigator.toDayNote(this, currentDate, hit.pageKey)
        CalendarDayPage.DashHit.Kind.BOOK -> androidx.navigation.fragment.NavHostFragment.findNavController(this).navigate(R.id.action_to_reader,
            androidx.core.os.bundleOf(com.talmetec.plugin.reader.ui.ReaderFragment.ARG_PATH to (com.talmetec.plugin.reader.ui.BookshelfSource.list(requireContext()).firstOrNull { it.name == hit.pageKey }?.file ?: return false).absolutePath, "ref" to hit.pageKey))
        CalendarDayPage.DashHit.Kind.TASK_PROMOTE -> {
            val zone = CalendarDayPage.tasksWriteRect ?: return false
            val ink = pageStrokes.filter { s -> s.strokePoints.any { zone.contains(it.x, it.y) } }.ifEmpty { return false }
            viewLifecycleOwner.lifecycleScope.launch { addLedgerItemFromStrokes(this@dayPageTapped, ink, com.talmetec.plugin.calendar.da.v2.LedgerItem.Kind.TASK, "ink", "vision") }
        }
        else -> return false
    }
    return true
}

/** The template list: the built-ins and the imported pictures; the chosen one is the page's. */
internal fun CalendarDayFragment.chooseNoteTemplate() {
    val ctx = requireContext()
    val choices = NotePageTemplates.IDS.map { it to "${NotePageTemplates.glyph(it)}  ${NotePageTemplates.label(it)}" } +
        CustomTemplates.list(ctx).map { it.id to "▣  ${it.name}" } + ("" to "＋  Import a picture…")
    showModal(AlertDialog.Builder(ModalScale.wrap(ctx))
        .setTitle("Page template")
        .setItems(choices.map { it.second }.toTypedArray()) { _, which ->
            if (choices[which].first.isEmpty()) {
                @Suppress("DEPRECATION")
                startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE), CalendarDayFragment.PICK_TEMPLATE)
                return@setItems
            }
            NotePageTemplates.set(ctx, currentDate, pageKey, choices[which].first)
            redrawNoteTemplate()
        }
        .setNegativeButton(android.R.string.cancel, null)
        .create())
}

/** A picture picked for a template becomes one, named by its file, and the page wears it. */
internal fun CalendarDayFragment.importTemplate(uri: Uri) {
    val ctx = requireContext()
    val name = runCatching {
        ctx.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        }
    }.getOrNull().let { it ?: uri.lastPathSegment }?.substringBeforeLast('.')?.ifBlank { null } ?: "Template"
    viewLifecycleOwner.lifecycleScope.launch { importTemplateJob(this@importTemplate, ctx, pageKey, uri, name) }
}

// --- grams ---

/** The grams of the page shown, lowest first. */
internal fun CalendarDayFragment.pageGrams(): List<ImageElement> =
    if (!isPageLoaded()) emptyList() else calendarDay.imageElements.filter { it.page == pageKey }.sortedBy { it.z }

internal fun CalendarDayFragment.drawGrams(c: Canvas) {
    val filter = Paint(Paint.FILTER_BITMAP_FLAG)
    for (el in pageGrams()) {
        val bmp = gramPictures.getOrPut(el.elementId) {
            LedgerMedia.resolveThumb(requireContext(), el.data, el.dataRef, maxOf(el.width, el.height).toInt().coerceAtLeast(1))
        } ?: continue
        c.save()
        c.rotate(el.rotation, el.x + el.width / 2, el.y + el.height / 2)
        c.drawBitmap(bmp, null, RectF(el.x, el.y, el.x + el.width, el.y + el.height), filter)
        c.restore()
    }
}

/** The topmost gram at page point (x, y). */
internal fun CalendarDayFragment.gramAt(x: Float, y: Float): ImageElement? =
    pageGrams().lastOrNull { x >= it.x && x <= it.x + it.width && y >= it.y && y <= it.y + it.height }

/** The day page's own rows of a gram's actions: where else it stands. */
internal fun CalendarDayFragment.gramRows(element: ImageElement): List<Pair<String, suspend () -> Unit>> =
    listOf<Pair<String, suspend () -> Unit>>(
        "Place on…" to { placeGramElsewhere(element) },
        "Where it's placed" to { showGramPlaces(element) },
        "Make a task of it" to { imageTaskRow(this, element) },
        "Pin to the board" to { pinGramToBoard(element) },
        "Ask about this card" to { imageAskRow(this, element) },
    ) + stickyRows(element)

/** Asks where the gram goes (All Picks, a note, a Pickings page) and places a copy there. */
internal fun CalendarDayFragment.placeGramElsewhere(element: ImageElement) {
    val bmp = LedgerMedia.resolveBitmap(requireContext(), element.data, element.dataRef)
        ?: return showMessage("Couldn't read the gram")
    PickingsPlacement.chooseAndPlace(this, calendarDayService, documentsRoot(), bmp, currentDate,
        element.sourceLink, element.sourceLabel, { if (it != null) reloadPage() }, element.gramId)
}

/**
 * Every placement of the gram keyed [key] (its gram id), newest first: the day files are read
 * for elements carrying it.
 */
fun CalendarDayFragment.gramPlacements(key: String): List<CalendarDayFragment.GramPlace> {
    val cal = File(documentsRoot(), "calendar")
    if (!cal.exists()) return emptyList()
    return cal.walkTopDown()
        .filter { it.isFile && it.name.startsWith("day-") && it.name.endsWith("-v2.json") }
        .flatMap { file ->
            val date = Regex("""\d{4}-\d{2}-\d{2}""").find(file.name)?.value
                ?.let { runCatching { LocalDate.parse(it) }.getOrNull() }
            val day = if (date == null) null else runCatching { calendarDayService.load(file) }.getOrNull()
            day?.imageElements.orEmpty().filter { it.gramId == key }
                .map { CalendarDayFragment.GramPlace(date!!, it.page, it.timestamp) }
        }
        .sortedWith(GramPlacementsComparator<Any>())
        .toList()
}

/** Lists where [element]'s gram stands. */
internal suspend fun CalendarDayFragment.showGramPlaces(element: ImageElement) {
    val key = element.gramId ?: return showMessage("This gram stands only here")
    val places = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) { loadGramPlaces(key) }
    val rows = places.map { "${it.date} · ${it.pageKey}" }.toTypedArray()
    showModal(AlertDialog.Builder(ModalScale.wrap(requireContext()))
        .setTitle("Where it's placed")
        .setItems(rows) { _, _ -> }
        .setNegativeButton(android.R.string.cancel, null)
        .create())
}
