package com.talmetec.plugin.calendar.ui

import com.google.firebase.analytics.FirebaseAnalytics
import com.talmetec.R
import com.talmetec.da.Stroke
import com.talmetec.plugin.calendar.da.v1.CalendarPattern
import com.talmetec.plugin.calendar.da.v2.CalendarDay
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.calendar.ot.CalendarUtils
import com.talmetec.plugin.chat.fi.LedgerCorpusService
import com.talmetec.plugin.chat.nw.AiCreds
import com.talmetec.plugin.chat.nw.LedgerChatService
import com.talmetec.ui.plugin.showGramActions
import dagger.hilt.android.AndroidEntryPoint
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Locale
import javax.inject.Inject

/**
 * Both constants are private to this file, so the other CalendarDayFragment files can't read them.
 */
private const val PICK_ROWS_PAGE = 40

private const val PICK_DAY_BUDGET = 40

@AndroidEntryPoint
class CalendarDayFragment @Inject constructor() : Hilt_CalendarDayFragment() {

    @Inject
    lateinit var firebaseAnalytics: FirebaseAnalytics

    @Inject
    lateinit var presenter: CalendarDayPresenter

    @Inject
    lateinit var syncPresenter: CalendarGoogleDriveSyncPresenter

    @Inject
    lateinit var utils: CalendarUtils

    @Inject
    lateinit var calendarDayService: CalendarDayService

    @Inject
    lateinit var chatService: LedgerChatService

    @Inject
    lateinit var corpusService: LedgerCorpusService

    override val view: Int = R.layout.fragment_calendar

    /** The day's page, from its file. */
    lateinit var calendarDay: CalendarDay

    /** The year's page pattern, kept with the day when the page is saved. */
    lateinit var calendarPattern: CalendarPattern

    override val page get() = if (::calendarDay.isInitialized) calendarDay else null

    fun isPageLoaded() = ::calendarDay.isInitialized

    /** The (provider, key, model) that Ask saved, for the page's AI jobs; null while no key is saved. */
    fun aiCreds() = AiCreds.get(requireContext())

    @Deprecated("The platform fragment's result")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        if (requestCode == PICK_TEMPLATE && resultCode == android.app.Activity.RESULT_OK) data?.data?.let(::importTemplate)
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        /** The request for a picture to make a page template of. */
        const val PICK_TEMPLATE = 7302
        /** All Picks, the inbox page that shared and picked grams land on. */
        const val GRAM_PICKS = "grampicks"
    }

    /** Reads the page's file again and shows it. */
    fun reloadPage() {
        loadPage()
        gramPictures.clear()
        redrawSurface()
    }

    override fun loadPage() {
        calendarDay = calendarDayService.load(documentsRoot(), currentDate, null, Locale.getDefault())
        calendarPattern = presenter.calendarPatternService.load(documentsRoot(), currentDate, Locale.getDefault())
        presenter.loadEvents(requireContext(), calendarDay, currentDate)
        dayPageKeys().let { binding.notePagerLabel.text = "${it.indexOf(notePage ?: "default") + 1} / ${it.size}" }
        redrawNoteTemplate()
    }

    /** The day's pages in turn (the calendar page, then its notes): the next one. */
    fun ritualStepForward() = ritualStep(1)

    /** The day's pages in turn: the one before. */
    fun ritualStepBack() = ritualStep(-1)

    /** The day's pages in turn: the calendar page, then its notes. */
    private fun dayPageKeys() = listOf("default") + com.talmetec.plugin.calendar.ot.LedgerDocuments.noteKeys(calendarDay, currentDate)

    private fun ritualStep(step: Int) {
        val keys = dayPageKeys()
        keys.getOrNull(keys.indexOf(notePage ?: "default") + step)?.let { com.talmetec.plugin.calendar.CalendarNavigator.toDayNote(this, currentDate, it) }
    }

    /** The day an item made on this page is due: the page's own. */
    fun dueDate(): LocalDate = currentDate

    /** The page's ink read by the vision model on [creds]; null when nothing is read. */
    suspend fun pageOcrText(creds: Triple<String, String, String>): String? =
        runCatching { recognizePageText(pageStrokes, creds) }.getOrNull()?.trim()?.ifBlank { null }

    /** The model's answer on [creds] to [system] over [material], one line per item; empty when it fails. */
    suspend fun runLlm(creds: Triple<String, String, String>, system: String, material: String): List<String> =
        kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
            (chatService.run(creds.first, creds.second, creds.third, system, material) as? LedgerChatService.Result.Ok)?.answer
                ?.lines()?.map { it.trim().trimStart('-', '*', '•').trim() }?.filter { it.isNotEmpty() }.orEmpty()
        }

    /** The lasso's ink read by the vision model when Ask has a key, else as the surface reads it. */
    override suspend fun selectionText(strokes: List<Stroke>?): String {
        val creds = aiCreds()
        val read = if (strokes.isNullOrEmpty() || creds == null) null
            else kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) { runCatching { recognizeSelectionText(strokes, creds) }.getOrNull() }
        return read?.trim()?.ifBlank { null } ?: super.selectionText(strokes)
    }

    override fun savePage() = calendarDayService.save(documentsRoot(), currentDate, calendarDay).also { autoCaptureAfterSave() }

    /** The automatic zone capture running after a save, if any. */
    internal var captureJob: kotlinx.coroutines.Job? = null

    /** An erased stroke stays erased when another copy of the day is merged in. */
    override fun strokesRemoved(strokes: List<Stroke>) {
        strokes.map { it.strokeId.toString() }.filterNot { it in calendarDay.deletedStrokeIds }.forEach { calendarDay.deletedStrokeIds += it }
    }

    override val pageImages get() = calendarDay.imageElements

    override fun stepDate(date: LocalDate, step: Int): LocalDate = date.plusDays(step.toLong())

    override fun pageTitle(): String = currentDate.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM))

    /** What a page's job hands on as a task or a post: its text, its picture (PNG, may be empty) and the links it cites. */
    class DispatchPack(val text: String, val png: ByteArray, val links: List<String>)

    /** Pins [item] to the board: into this day's file, and to the site when one is paired. */
    suspend fun showPinnedImageOnBoard(today: LocalDate, f: CalendarDayFragment, item: com.talmetec.plugin.calendar.da.v2.LedgerItem, ctx: android.content.Context) =
        imagePinToBoardJob(today, f, item, ctx)

    /** One placement of a gram: the day and page it stands on, and when it was put there. */
    data class GramPlace(val date: LocalDate, val pageKey: String, val millis: Long)

    /** A pick the gather dialog offers: gram [id] on page [pageKey] of [date]; All Picks' own are moved, not copied. */
    data class PickingGram(val id: String, val date: LocalDate, val pageKey: String, val label: String, val fromGramPicks: Boolean)

    /** What the gather dialog shows: the picks found, newest day first, and how many days were read. */
    data class PickingHarvest(val picks: List<PickingGram>, val days: Int)

    /** The note that site grams go onto: its name, day and page key. */
    data class SiteGramTarget(val name: String, val date: LocalDate, val key: String)

    /** Walks a poster's text and grams down note [key] and its continuation pages, [cols] grams a row. */
    inner class PageWalk(key: String, page: Int, cols: Int) : PosterWalk(key, page, cols)

    /** The grams on the Pickings pages and All Picks of the last [PICK_DAY_BUDGET] days, at most [PICK_ROWS_PAGE]. */
    fun gatherPickingGrams(ctx: android.content.Context): PickingHarvest {
        val root = com.talmetec.ot.LedgerPaths.documentsRoot(ctx)
        val picks = mutableListOf<PickingGram>()
        var days = 0
        for (back in 0 until PICK_DAY_BUDGET) {
            if (picks.size >= PICK_ROWS_PAGE) break
            val date = LocalDate.now().minusDays(back.toLong())
            days++
            val day = runCatching { calendarDayService.loadOrNull(root, date, Locale.getDefault()) }.getOrNull() ?: continue
            day.imageElements.filter { (it.page == GRAM_PICKS || com.talmetec.plugin.calendar.ot.PickingsStore.isPickings(it.page)) && !it.decorative }
                .sortedByDescending { it.timestamp }
                .forEach { el ->
                    picks += PickingGram(el.elementId.toString(), date, el.page,
                        el.mediaTitle.ifBlank { el.sourceLabel }.ifBlank { el.cardText.take(40) }.ifBlank { "Pick" }, el.page == GRAM_PICKS)
                }
        }
        return PickingHarvest(picks.take(PICK_ROWS_PAGE), days)
    }

    /** The grams starred into the day's intake under the kind [scope] ("read", "watch"…), newest first. */
    fun collectScopedStars(scope: String): List<com.talmetec.da.ImageElement> =
        calendarDay.imageElements.filter { it.page == com.talmetec.plugin.calendar.ot.CalendarDayPageIntake.PAGE && it.intakeKind == scope }
            .sortedByDescending { it.timestamp }

    /** The grams' pictures, decoded once per element. */
    internal val gramPictures = HashMap<java.util.UUID, android.graphics.Bitmap?>()

    override fun onViewCreated(view: android.view.View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupDayPage()
    }

    /** The page's grams under its ink. */
    override fun drawPage(c: android.graphics.Canvas) {
        drawGrams(c)
        super.drawPage(c)
    }

    override fun gramTapped(x: Float, y: Float): Boolean {
        val element = gramAt(x, y) ?: return dayPageTapped(x, y)
        showGramActions(element, gramRows(element))
        return true
    }

    /** The page as it stands (grams, ink, typed text) on white; null when it holds nothing. */
    fun pageBitmap(): android.graphics.Bitmap? {
        val key = notePage ?: "default"
        if (pageStrokes.isEmpty() && calendarDay.imageElements.none { it.page == key } &&
            calendarDay.textElements.none { it.pageKey == key && it.text.isNotBlank() }) return null
        val bmp = android.graphics.Bitmap.createBitmap(PAGE_W.toInt(), PAGE_H.toInt(), android.graphics.Bitmap.Config.ARGB_8888)
        val c = android.graphics.Canvas(bmp)
        c.drawColor(android.graphics.Color.WHITE)
        drawPage(c)
        return bmp
    }
}
