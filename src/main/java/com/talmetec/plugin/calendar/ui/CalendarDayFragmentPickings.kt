package com.talmetec.plugin.calendar.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.Base64
import android.view.Gravity
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.talmetec.da.ImageElement
import com.talmetec.da.TextElement
import com.talmetec.ot.LedgerMedia
import com.talmetec.ot.LedgerPaths
import com.talmetec.ot.ModalScale
import com.talmetec.plugin.calendar.da.v2.CalendarDay
import com.talmetec.plugin.calendar.nw.SiteLinker
import com.talmetec.plugin.calendar.nw.SiteStore
import com.talmetec.plugin.calendar.ot.CalendarDayPageIntake
import com.talmetec.plugin.calendar.ot.DayLocks
import com.talmetec.plugin.calendar.ot.LinkCardRenderer
import com.talmetec.plugin.calendar.ot.PickingsPlacement
import com.talmetec.plugin.calendar.ot.PickingsStore
import com.talmetec.ui.plugin.SurfaceFragment
import java.io.ByteArrayOutputStream
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The day page's Apps menu: gather recent pickings onto the page, site grams for a topic, a poster
 * from a topic, the page's named items linked to the sites, and the page posted into a space.
 */
internal fun CalendarDayFragment.showPageApps() {
    val rows = listOf<Pair<String, () -> Unit>>(
        "Gather pickings…" to { showPickingGather() },
        "Site grams for a topic…" to { askSiteTopic(poster = false) },
        "Poster from a topic…" to { askSiteTopic(poster = true) },
        "Link the page's named items" to { linkPageItems() },
        "Lassoed ink onto a Pickings page…" to { selectionOntoPickings() },
        "Gram studio: the lassoed words as a card" to { viewLifecycleOwner.lifecycleScope.launch { gramStudio() } },
        "Card of a recording…" to { chooseRecording() },
        "The day's journal posts into the intake" to { fileArchivePosts() },
        "Stars in the intake…" to { chooseStarScope() },
        "Post this page to a space…" to {
            viewLifecycleOwner.lifecycleScope.launch { postEssayToSpace(requireContext(), this@showPageApps, pageTitle()) }
        },
    )
    showModal(AlertDialog.Builder(ModalScale.wrap(requireContext()))
        .setTitle("Apps")
        .setItems(rows.map { it.first }.toTypedArray()) { _, which -> rows[which].second() }
        .setNegativeButton(android.R.string.cancel, null)
        .create())
}

// --- gathering pickings ---

/**
 * The recent picks as thumbnails: a tap brings one onto the middle of the page, a long press
 * files it into the intake.
 */
internal fun CalendarDayFragment.showPickingGather() {
    val ctx = requireContext()
    val appCtx = ctx.applicationContext
    val thumbPx = 180
    val grid = GridLayout(ctx).apply { columnCount = 3 }
    val status = TextView(ctx).apply { text = "Gathering…"; setPadding(24, 12, 24, 12) }
    val box = android.widget.LinearLayout(ctx).apply {
        orientation = android.widget.LinearLayout.VERTICAL
        addView(status)
        addView(grid)
    }
    val dialog = AlertDialog.Builder(ModalScale.wrap(ctx))
        .setTitle("Gather pickings")
        .setView(ScrollView(ctx).apply { addView(box) })
        .setNegativeButton(android.R.string.cancel, null)
        .create()
    val render = Ref.ObjectRef<((CalendarDayFragment.PickingHarvest) -> Unit)?>()
    render.element = { harvest ->
        status.text = if (harvest.picks.isEmpty()) "No picks in the last ${harvest.days} days" else "${harvest.picks.size} picks"
        val slots = harvest.picks.map { p ->
            val image = ImageView(ctx).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
            val cell = FrameLayout(ctx).apply {
                addView(TextView(ctx).apply { text = p.label; gravity = Gravity.CENTER; setBackgroundColor(Color.rgb(230, 230, 230)) },
                    FrameLayout.LayoutParams(thumbPx, thumbPx))
                addView(image, FrameLayout.LayoutParams(thumbPx, thumbPx))
                setPadding(6, 6, 6, 6)
                setOnClickListener {
                    dialog.dismiss()
                    viewLifecycleOwner.lifecycleScope.launch {
                        bringPickingOntoPage(SurfaceFragment.PAGE_W / 2, SurfaceFragment.PAGE_H / 2, p, appCtx)
                    }
                }
                setOnLongClickListener {
                    dialog.dismiss()
                    viewLifecycleOwner.lifecycleScope.launch {
                        val ok = withContext(Dispatchers.IO) { FileIntoIntakeOk(this@showPickingGather, appCtx, p, CalendarDayPageIntake.kinds.first().kindKey).run() }
                        if (ok) reloadPage()
                        showMessage(if (ok) "Filed ${p.label} into the intake" else "Couldn't file that picking")
                    }
                    true
                }
            }
            grid.addView(cell)
            p to image
        }
        viewLifecycleOwner.lifecycleScope.launch { showPickingThumbs(slots, dialog, appCtx, thumbPx) }
    }
    showModal(dialog)
    viewLifecycleOwner.lifecycleScope.launch { runPickingGatherJob(dialog, render, appCtx) }
}

/** The gram [p] names, read from its day's file; null when it is gone. */
internal fun CalendarDayFragment.fetchPicking(appCtx: Context, p: CalendarDayFragment.PickingGram): ImageElement? =
    runCatching { calendarDayService.loadOrNull(LedgerPaths.documentsRoot(appCtx), p.date, Locale.getDefault()) }.getOrNull()
        ?.imageElements?.firstOrNull { it.elementId.toString() == p.id }

/** The picture [data] or [dataRef] holds, its longer side at most [maxPx]. */
internal fun CalendarDayFragment.decodeGramThumb(data: String, dataRef: String, maxPx: Int, config: Bitmap.Config = Bitmap.Config.ARGB_8888): Bitmap? =
    LedgerMedia.resolveThumb(requireContext(), data, dataRef, maxPx)?.let { if (it.config == config) it else it.copy(config, false) }

/** Puts the picture [b64] on the page shown, centred on ([cx], [cy]), with its source; false when it is no picture. */
internal fun CalendarDayFragment.placeGramAt(b64: String, cx: Float, cy: Float, sourceLink: String, label: String, cardText: String, sourceFeed: String): Boolean {
    val bytes = runCatching { Base64.decode(b64, Base64.DEFAULT) }.getOrNull() ?: return false
    val bounds = android.graphics.BitmapFactory.Options().apply { inJustDecodeBounds = true }
    android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
    if (bounds.outWidth <= 0) return false
    val ref = LedgerMedia.storeBlob(LedgerMedia.mediaDir(requireContext()), bytes, "png")
    val w = minOf(bounds.outWidth.toFloat(), SurfaceFragment.PAGE_W / 2)
    val h = w * bounds.outHeight / bounds.outWidth
    val key = pageKey
    calendarDay.imageElements += ImageElement(x = cx - w / 2, y = cy - h / 2, width = w, height = h, data = "", dataRef = "media/$ref",
        page = key, sourceLink = sourceLink, sourceLabel = label, cardText = cardText, sourceFeed = sourceFeed,
        z = (calendarDay.imageElements.filter { it.page == key }.maxOfOrNull { it.z } ?: 0) + 1)
    calendarDayService.save(documentsRoot(), currentDate, calendarDay)
    redrawSurface()
    return true
}

/** Takes a moved pick off All Picks when it stands on the day shown; false when it must be done on disk. */
internal fun CalendarDayFragment.removeInboxOriginalInMemory(p: CalendarDayFragment.PickingGram): Boolean {
    if (p.date != currentDate || !isPageLoaded()) return false
    if (!calendarDay.imageElements.removeAll { it.elementId.toString() == p.id }) return false
    calendarDayService.save(documentsRoot(), currentDate, calendarDay)
    redrawSurface()
    return true
}

/** Takes a moved pick off All Picks in its day's file. */
internal fun CalendarDayFragment.removeInboxOriginalOnDisk(appCtx: Context, p: CalendarDayFragment.PickingGram) {
    val root = LedgerPaths.documentsRoot(appCtx)
    DayLocks.withDay(p.date) {
        val day = calendarDayService.loadOrNull(root, p.date, Locale.getDefault()) ?: return
        if (day.imageElements.removeAll { it.elementId.toString() == p.id }) calendarDayService.save(root, p.date, day)
    }
}

// --- site grams and posters ---

/** Site grams go onto a new note (the `siteGramsToNewPage` setting, on unless turned off), else onto the page shown. */
internal val CalendarDayFragment.siteGramsToNewPage: Boolean
    get() = sharedPreferences.getBoolean("siteGramsToNewPage", true)

/** Asks for a topic, then places the sites' pages on it as grams, or composes a poster of them. */
internal fun CalendarDayFragment.askSiteTopic(poster: Boolean) {
    val ctx = requireContext()
    val field = EditText(ctx).apply { hint = "Topic"; setSingleLine() }
    showGuardedModal(AlertDialog.Builder(ModalScale.wrap(ctx))
        .setTitle(if (poster) "Poster from a topic" else "Site grams for a topic")
        .setView(field)
        .setPositiveButton(android.R.string.ok) { _, _ ->
            val topic = field.text.toString().trim()
            if (topic.isNotBlank()) viewLifecycleOwner.lifecycleScope.launch { siteTopicJob(topic, poster) }
        }
        .setNegativeButton(android.R.string.cancel, null)
        .create())
}

internal suspend fun CalendarDayFragment.siteTopicJob(topic: String, poster: Boolean) {
    val appCtx = requireContext().applicationContext
    val sites = SiteStore.all(appCtx)
    if (sites.isEmpty()) return showMessage("Pair a site first (Settings → Manage sites)")
    val creds = aiCreds()
    if (poster && creds == null) return showMessage("Save an AI key in Ask's settings first")
    showMessage("Looking on your sites…")
    val report = withContext(Dispatchers.IO) {
        if (poster) PosterFromTopicOutcome(topic, this@siteTopicJob, creds!!, appCtx, sites).outcome().first
        else gramsFromTopicReport(this@siteTopicJob, topic, appCtx, sites, topic)
    }
    if (isAdded) showMessage(report)
}

/** Links the page's named items to the sites' pages, a gram per item found. */
internal fun CalendarDayFragment.linkPageItems() {
    val creds = aiCreds() ?: return showMessage("Save an AI key in Ask's settings first")
    val appCtx = requireContext().applicationContext
    val sites = SiteStore.all(appCtx)
    if (sites.isEmpty()) return showMessage("Pair a site first (Settings → Manage sites)")
    viewLifecycleOwner.lifecycleScope.launch {
        val (report, _) = withContext(Dispatchers.IO) { gramsFromPageItemsOutcome(this@linkPageItems, creds, appCtx, sites) }
        if (isAdded) showMessage(report)
    }
}

/** A new Pickings note on the day shown, named [title], for site grams; null when it can't be made. */
internal fun CalendarDayFragment.startSiteGramNote(title: String): CalendarDayFragment.SiteGramTarget? = runCatching {
    val page = PickingsStore.add(requireContext(), currentDate, title.take(48).ifBlank { "Site grams" })
    CalendarDayFragment.SiteGramTarget(page.name, currentDate, page.key)
}.getOrNull()

/** Shows the note [target] on the surface. */
internal fun CalendarDayFragment.openSiteGramNote(target: CalendarDayFragment.SiteGramTarget) {
    activity?.runOnUiThread {
        if (!isAdded) return@runOnUiThread
        currentDate = target.date
        notePage = target.key
        movePage(0)
    }
}

/** Places each hit as a link card on [target] (else the page shown), titled by its pair's first; says how many. */
internal fun CalendarDayFragment.placeSiteGrams(pairs: List<Pair<String, SiteLinker.Hit>>, target: CalendarDayFragment.SiteGramTarget? = null): String {
    val date = target?.date ?: currentDate
    val key = target?.key ?: pageKey
    val placed = pairs.count { (title, hit) ->
        runCatching {
            val card = LinkCardRenderer.render(url = hit.url, title = title, thumb = hit.image?.let { SiteLinker.bitmap(it) },
                site = hit.siteName, excerpt = hit.excerpt)
            PickingsPlacement.place(calendarDayService, documentsRoot(), card, date, key, hit.url, hit.siteName,
                replaceExisting = true, title = title, cardText = hit.excerpt.ifBlank { title }, sourceFeed = hit.siteName)
        }.isSuccess
    }
    if (target == null) activity?.runOnUiThread { if (isAdded) reloadPage() }
    return "$placed of ${pairs.size} grams placed" + (target?.let { " on “${it.name}”" } ?: "")
}

/** A short progress line. */
internal fun CalendarDayFragment.sayPosterProgress(text: String) {
    activity?.runOnUiThread { context?.let { Toast.makeText(it, text, Toast.LENGTH_SHORT).show() } }
}

internal fun CalendarDayFragment.toast(text: String) = sayPosterProgress(text)

/** The page shown as lines: its typed text, then each gram's title and card text. */
internal fun CalendarDayFragment.thisPageMaterial(): String {
    val key = pageKey
    val typed = calendarDay.textElements.filter { it.pageKey == key && it.text.isNotBlank() }.sortedBy { it.y }.map { "• ${it.text}" }
    val grams = calendarDay.imageElements.filter { it.page == key }
        .map { listOf(it.mediaTitle.ifBlank { it.sourceLabel }, it.cardText).filter { s -> s.isNotBlank() }.joinToString(" — ") }
        .filter { it.isNotBlank() }.map { "• [pick] $it" }
    return (typed + grams).joinToString("\n")
}

/** Reads the page's file again, so what is written next goes onto what was saved. */
internal fun CalendarDayFragment.readPageOnMain() = reloadPage()

/** Writes [text] on the page shown: at its top under the title, or below its lowest text. */
internal fun CalendarDayFragment.writePageOnMain(text: String, afterTitle: Boolean = false) {
    val key = pageKey
    val below = calendarDay.textElements.filter { it.pageKey == key }.maxOfOrNull { it.y + it.height } ?: 80f
    val lines = text.lines().size
    calendarDay.textElements += TextElement(x = 80f, y = if (afterTitle) 160f else below + 24f, width = SurfaceFragment.PAGE_W - 160f,
        height = lines * 34f, text = text, pageKey = key)
    calendarDayService.save(documentsRoot(), currentDate, calendarDay)
    redrawSurface()
}

/** The page as PNG (white when it holds nothing). */
internal fun CalendarDayFragment.pagePng(): ByteArray {
    val bmp = pageBitmap() ?: Bitmap.createBitmap(SurfaceFragment.PAGE_W.toInt(), SurfaceFragment.PAGE_H.toInt(), Bitmap.Config.ARGB_8888)
        .apply { eraseColor(Color.WHITE) }
    return ByteArrayOutputStream().also { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
}

/**
 * A poster's walk down a note: text lines, section heads and rows of grams, each below the last;
 * past the page's foot it goes on to the note's next page ("key#2", "key#3"...).
 */
open class PosterWalk(private val key: String, private var page: Int, private val cols: Int) {
    private var y = 80f
    private var pages = page + 1
    private val pageKey get() = if (page == 0) key else "$key#${page + 1}"

    private fun room(h: Float) {
        if (y + h <= SurfaceFragment.PAGE_H - 60f) return
        page++
        pages = maxOf(pages, page + 1)
        y = 80f
    }

    /** A line of [text] at [size] taking [advance] of the page. */
    fun text(day: CalendarDay, text: String, advance: Float, size: Float) {
        room(advance)
        day.textElements += TextElement(x = 80f, y = y, width = SurfaceFragment.PAGE_W - 160f, height = advance,
            text = text, fontSize = size, pageKey = pageKey)
        y += advance
    }

    /** A section's head and its lead line. */
    fun section(day: CalendarDay, title: String, lead: String) {
        if (title.isNotBlank()) text(day, title, 64f, 36f)
        if (lead.isNotBlank()) text(day, lead, 48f, 24f)
    }

    /** [grams] moved into rows of [cols], each scaled to the column's width. */
    fun grid(grams: List<ImageElement>) {
        val colW = (SurfaceFragment.PAGE_W - 160f - (cols - 1) * 20f) / cols
        grams.chunked(cols).forEach { row ->
            val rowH = row.maxOf { colW * it.height / it.width.coerceAtLeast(1f) }
            room(rowH)
            row.forEachIndexed { i, el ->
                el.height = colW * el.height / el.width.coerceAtLeast(1f)
                el.width = colW
                el.x = 80f + i * (colW + 20f)
                el.y = y
                el.page = pageKey
            }
            y += rowH + 20f
        }
    }

    fun pageCount(): Int = pages
}

// --- A/V grams ---

/** The day's recordings (its A/V grams that are not photos); the one tapped is transcribed and its card put on Pickings. */
internal fun CalendarDayFragment.chooseRecording() {
    val ctx = requireContext()
    val recordings = calendarDay.avGrams.filter { it.kind != com.talmetec.da.Attachment.Kind.PHOTO }
    if (recordings.isEmpty()) return showMessage("No recordings on this day")
    showModal(AlertDialog.Builder(ModalScale.wrap(ctx))
        .setTitle("Card of a recording")
        .setItems(recordings.map { "${it.kind.name.lowercase()} · ${it.filename}" }.toTypedArray()) { _, which ->
            val att = recordings[which]
            val file = java.io.File(documentsRoot(), "captures/${att.filename}").takeIf { it.exists() }
                ?: java.io.File(LedgerMedia.mediaDir(ctx), att.filename)
            viewLifecycleOwner.lifecycleScope.launch {
                showMessage("Transcribing…")
                val text = runCatching { avGramTranscription(this@chooseRecording, file) }
                    .getOrElse { return@launch showMessage(it.message ?: "Couldn't transcribe that") }.orEmpty()
                val placed = withContext(Dispatchers.IO) { avGramPlacement(this@chooseRecording, att, file, text) }
                if (isAdded) showMessage(if (placed) "On today's Pickings" else "Couldn't place the card")
            }
        }
        .setNegativeButton(android.R.string.cancel, null)
        .create())
}

/** A card of the recording [att] saying [text] on the day's own Pickings page. */
internal suspend fun CalendarDayFragment.placeAvGramOnPickings(att: com.talmetec.da.Attachment, file: java.io.File, text: String): Boolean = runCatching {
    val date = currentDate
    val card = com.talmetec.plugin.calendar.ot.QuoteCardRenderer.render(text.ifBlank { "(nothing heard)" },
        "\uD83C\uDF99 ${file.name}", null, com.talmetec.plugin.calendar.ot.QuoteCardRenderer.Format.SQUARE.w,
        com.talmetec.plugin.calendar.ot.QuoteCardRenderer.Format.SQUARE.h)
    PickingsPlacement.place(calendarDayService, documentsRoot(), card, date, PickingsStore.BASE, "ledger://$date/day",
        att.kind.name.lowercase(), replaceExisting = false, title = "A/V pick", cardText = text)
}.isSuccess

// --- lassoed ink ---

/** The lassoed ink as a picture onto one of the day's Pickings pages, chosen next. */
internal fun CalendarDayFragment.selectionOntoPickings() {
    val ink = selection
    if (ink.isEmpty()) return showMessage("Lasso some ink first")
    val b = com.talmetec.plugin.calendar.ot.LedgerExtractor.boundsOf(ink)
    val bmp = com.talmetec.plugin.calendar.ot.CalendarPdfRenderer.renderInk(ink, android.graphics.RectF(b.left - 16f, b.top - 16f, b.right + 16f, b.bottom + 16f), 800)
    val pages = PickingsStore.list(requireContext(), currentDate)
    showModal(AlertDialog.Builder(ModalScale.wrap(requireContext()))
        .setTitle("Onto a Pickings page")
        .setItems(pages.map { it.name.ifBlank { "Pickings" } }.toTypedArray()) { _, which ->
            runCatching { placePickingFromSelection(this, bmp, pages[which]) }
                .onSuccess { showMessage("On ${pages[which].name.ifBlank { "Pickings" }}") }
                .onFailure { showMessage("Couldn't place it") }
        }
        .setNegativeButton(android.R.string.cancel, null)
        .create())
}

/** The lassoed ink read by the vision model, its words made a card and sent where it is chosen. */
internal suspend fun CalendarDayFragment.gramStudio() {
    val ink = selection
    if (ink.isEmpty()) return showMessage("Lasso some ink first")
    val creds = aiCreds() ?: return showMessage("Save an AI key in Ask's settings first")
    val text = runCatching { withContext(Dispatchers.IO) { gramStudioText(ink, creds) } }.getOrNull()
    if (!isAdded) return
    if (text.isNullOrBlank()) return showMessage("No words were read in the ink")
    val card = com.talmetec.plugin.calendar.ot.QuoteCardRenderer.render(text, pageTitle(), null,
        com.talmetec.plugin.calendar.ot.QuoteCardRenderer.Format.SQUARE.w, com.talmetec.plugin.calendar.ot.QuoteCardRenderer.Format.SQUARE.h)
    PickingsPlacement.chooseAndPlace(this, calendarDayService, documentsRoot(), card, currentDate, "ledger://$currentDate/day", text.lines().first().take(60))
}

// --- the intake's stars ---

/** Asks which intake kind (Read, Watch…) to list, then lists the day's stars of that kind. */
internal fun CalendarDayFragment.chooseStarScope() {
    val kinds = CalendarDayPageIntake.kinds
    showModal(AlertDialog.Builder(ModalScale.wrap(requireContext()))
        .setTitle("Stars in the intake")
        .setItems(kinds.map { "★  ${it.title}" }.toTypedArray()) { _, which -> showScopedStars(kinds[which]) }
        .setNegativeButton(android.R.string.cancel, null)
        .create())
}

/** The grams starred into the intake under [kind] on the day shown, newest first. */
internal fun CalendarDayFragment.showScopedStars(kind: CalendarDayPageIntake.Kind) {
    val stars = loadGrams(this, kind.kindKey)
    if (stars.isEmpty()) return showMessage("No stars under ${kind.title} on this day")
    showModal(AlertDialog.Builder(ModalScale.wrap(requireContext()))
        .setTitle("All Stars · ${kind.title}")
        .setItems(stars.map { it.mediaTitle.ifBlank { it.sourceLabel }.ifBlank { it.cardText.take(40) }.ifBlank { "Star" } }.toTypedArray()) { _, which -> graduateStar(stars[which]) }
        .setNegativeButton(android.R.string.cancel, null)
        .create())
}

/** Asks a name, then files [star] away onto a Pickings page of that name, which opens. */
internal fun CalendarDayFragment.graduateStar(star: ImageElement) {
    val ctx = requireContext()
    val field = EditText(ctx).apply { setText(star.mediaTitle.ifBlank { star.sourceLabel }); setSingleLine() }
    showGuardedModal(AlertDialog.Builder(ModalScale.wrap(ctx))
        .setTitle("Its own Pickings page")
        .setView(field)
        .setPositiveButton(android.R.string.ok) { _, _ ->
            val name = field.text.toString().trim()
            if (name.isNotBlank()) viewLifecycleOwner.lifecycleScope.launch {
                val key = withContext(Dispatchers.IO) { graduateIntakeBoardKey(this@graduateStar, name, ctx.applicationContext, star) }
                if (!isAdded) return@launch
                if (key == null) showMessage("Couldn't make that page") else openSiteGramNote(CalendarDayFragment.SiteGramTarget(name, currentDate, key))
            }
        }
        .setNegativeButton(android.R.string.cancel, null)
        .create())
}

// --- the day's journal posts ---

/** The journal posts dated on the day shown, each filed into the intake as a gram of its card. */
internal fun CalendarDayFragment.fileArchivePosts() {
    val ctx = requireContext().applicationContext
    val kind = CalendarDayPageIntake.kinds.first().kindKey
    viewLifecycleOwner.lifecycleScope.launch {
        val (found, placed) = withContext(Dispatchers.IO) {
            val items = runCatching { loadArchiveItems(ctx, this@fileArchivePosts) }.getOrNull() ?: return@withContext -1 to 0
            items.size to items.count { placeArchiveGramOk(it, ctx, CalendarDayPageIntake.PAGE, kind) }
        }
        if (!isAdded) return@launch
        if (placed > 0) reloadPage()
        showMessage(if (found < 0) "Couldn't load the journal posts" else if (found == 0) "No journal posts on this day" else "$placed of $found journal posts filed into the intake")
    }
}

/** A journal post's card: its title, date and link, with its picture when it has one. */
internal fun archiveCardFace(item: com.talmetec.plugin.calendar.ot.JournalItem): Bitmap =
    LinkCardRenderer.render(url = item.permalink, title = item.title, verdict = item.dateString,
        thumb = item.imageUrl.takeIf { it.startsWith("http") }?.let { runCatching { SiteLinker.bitmap(it) }.getOrNull() })
