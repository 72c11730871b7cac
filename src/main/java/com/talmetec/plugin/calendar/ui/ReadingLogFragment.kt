/*
 * Lists what was read, heard and picked across the day files, narrowed by a date range, an origin
 * and a search, and acts on single rows. load reads the rows for the chosen Range on the IO
 * dispatcher into items. It then shows them, or repaints the search if a query is set. search
 * raises searchSeq and hands the query to runSearch, and paintSearch merges text and related hits.
 * A tap opens a row, and a long press or a tap on the mark opens its action menu. The basket
 * collects rows across visits for synthesis. Export and ask work on the rows shown, and the gram
 * picker adds a file to today's page.
 */
package com.talmetec.plugin.calendar.ui

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ScrollView
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.talmetec.R
import com.talmetec.da.Attachment
import com.talmetec.databinding.FragmentReadingLogBinding
import com.talmetec.databinding.ItemReadingEventBinding
import com.talmetec.ot.SemanticCards
import com.talmetec.plugin.calendar.da.v2.LedgerItem
import com.talmetec.plugin.calendar.da.v2.ReadingEvent
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.calendar.fi.CalendarPatternService
import com.talmetec.plugin.calendar.ot.LedgerDays
import com.talmetec.plugin.calendar.ot.LedgerSearch
import com.talmetec.plugin.chat.fi.LedgerCorpusService
import com.talmetec.plugin.chat.nw.LedgerChatService
import com.talmetec.plugin.feeds.nw.MinifluxClient
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import java.text.DateFormat
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@AndroidEntryPoint
class ReadingLogFragment @Inject constructor() : Hilt_ReadingLogFragment() {

    @Inject
    lateinit var calendarDayService: CalendarDayService

    @Inject
    lateinit var chatService: LedgerChatService

    @Inject
    lateinit var miniflux: MinifluxClient

    @Inject
    lateinit var corpusService: LedgerCorpusService

    @Inject
    lateinit var calendarPatternService: CalendarPatternService

    override val view: Int = R.layout.fragment_reading_log

    companion object {
        /** The items gathered for synthesis; it outlives the screen. */
        val basket: MutableCollection<LogItem> = LinkedHashSet()

        /**
         * Request code for the picker started in pickGram and matched in onActivityResult.
         */
        private const val PICK_GRAM = 41
    }

    /** The range the log shows: the days back from today, or null for all of them. */
    enum class Range(val label: String, val days: Long?) { ALL("All", null), WEEK("Week", 7), MONTH("Month", 31), YEAR("Year", 366) }

    lateinit var binding: FragmentReadingLogBinding
    /**
     * Starts at ALL. Each scope chip sets it and reloads.
     */
    var range = Range.ALL
    /**
     * The last day of a bounded range, fixed to the day the fragment was made.
     */
    var anchor: LocalDate = LocalDate.now()
    /**
     * The rows of the last load. show paints them when no query is set.
     */
    var items: List<LogItem> = emptyList()
    /**
     * Raised by every search, an empty one too. runSearch gets the value current when it was
     * launched.
     */
    var searchSeq = 0
    /**
     * semanticRelated never offers an item that is in this list.
     */
    var allItems: List<LogItem> = emptyList()
    /**
     * textHits and semanticHits are what paintSearch merges, text hits first.
     */
    var textHits: List<LogItem> = emptyList()
    var semanticHits: List<LogItem> = emptyList()
    /**
     * Set to true each time a non-empty search is launched.
     */
    var semanticPending = false
    /**
     * Holds the trimmed search text. load checks it to choose between the plain list and the
     * search view.
     */
    private var query = ""
    private val adapter = Rows()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentReadingLogBinding.bind(view)
        SemanticNavBar(this, binding.navigatorImageView, calendarDayService, calendarPatternService, { documentsRoot() })
        binding.readingRecycler.adapter = adapter
        binding.originButton.setOnClickListener { nextOrigin() }
        binding.exportButton.setOnClickListener { export() }
        binding.askButton.setOnClickListener { ask() }
        binding.gramButton.setOnClickListener { pickGram() }
        binding.readingPageUp.setOnClickListener { binding.readingRecycler.pageScroll(ScrollView.FOCUS_UP) }
        binding.readingPageDown.setOnClickListener { binding.readingRecycler.pageScroll(ScrollView.FOCUS_DOWN) }
        // Only the search and done keys start a search. Other actions return false and are left to
        // the default handling.
        binding.searchField.setOnEditorActionListener { v, action, _ ->
            if (action != EditorInfo.IME_ACTION_SEARCH && action != EditorInfo.IME_ACTION_DONE) return@setOnEditorActionListener false
            search(v.text.toString())
            true
        }
        // The seeded query and the focus request are each used once and then cleared, so coming
        // back to the screen doesn't apply them again.
        ReadingLogSelection.seedQuery?.let { binding.searchField.setText(it); ReadingLogSelection.seedQuery = null }
        if (ReadingLogSelection.focusSearch) { binding.searchField.requestFocus(); ReadingLogSelection.focusSearch = false }
        // Adds one chip per Range, in declaration order. ALL takes its label from the string
        // resources, the others use their own label.
        Range.values().forEach { r ->
            binding.scopeRow.addView(SemanticCards.actionChip(requireContext(), if (r == Range.ALL) getString(R.string.reading_log_range_all) else r.label) {
                range = r
                load()
            })
        }
        load()
        // A seeded query runs at once. search sets query before the load above finishes, so that
        // load then calls paintSearch instead of showing the plain list.
        binding.searchField.text.toString().takeIf { it.isNotBlank() }?.let { search(it) }
    }

    /** Reads the log for the range and shows it, newest first, narrowed to the chosen origin. */
    fun load() {
        // Example: WEEK has days 7, so start is the anchor minus 6 and end is the anchor. ALL
        // gives null for both, which are passed on as LocalDate.MIN and LocalDate.MAX.
        val start = range.days?.let { anchor.minusDays(it - 1) }
        val end = if (range.days == null) null else anchor
        binding.progress.visibility = View.VISIBLE
        viewLifecycleOwner.lifecycleScope.launch {
            val loaded = withContext(Dispatchers.IO) { loadLogItems(this@ReadingLogFragment, start ?: LocalDate.MIN, end ?: LocalDate.MAX) }
            // If the view went away during the read, nothing is painted.
            if (!isAdded) return@launch
            items = loaded
            binding.progress.visibility = View.GONE
            // With a query set, the fresh items are not shown raw. The search view is repainted
            // instead.
            if (query.isBlank()) show(items) else paintSearch()
        }
    }

    /**
     * The log rows of the day pages from [start] to [end] (null: open end): the reading events, the
     * A/V grams and the texts on the Pickings page, newest first, of the chosen origin only.
     */
    suspend fun gather(start: LocalDate?, end: LocalDate?): List<LogItem> = withContext(Dispatchers.IO) {
        val root = documentsRoot()
        val zone = ZoneId.systemDefault()
        val captures = File(root, "captures")
        // These are the keys left out of the corpus. A row whose corpusKey is among them is
        // dropped at the end.
        val excluded = corpusService.excluded()
        // Each day yields rows from its reading events, its A/V grams and its non-blank texts on
        // the "pickings" page. A picking's first line is its title, and the rest after the first
        // newline is its body, which is empty for a one-line text. After the flatMap, rows are
        // kept only for the chosen origin (null keeps all). Excluded keys are removed and the rest
        // sorted newest first.
        LedgerDays.load(calendarDayService, root, start, end).flatMap { (date, day) ->
            val dayMillis = date.atStartOfDay(zone).toInstant().toEpochMilli()
            day.readingEvents.map { e ->
                val origin = when {
                    // This case is checked first. A published event, or one whose id ends in
                    // "-pub", counts as a reply even when it is a book.
                    e.published != null || e.id.endsWith("-pub") -> LogOrigin.REPLY
                    e.kind == ReadingEvent.Kind.BOOK -> LogOrigin.BOOK
                    else -> LogOrigin.ARTICLE
                }
                // Starred events get a "⭐ " prefix, which corpusKey and dedupe strip again. The
                // body joins excerpt and note, and meta joins source and location, skipping nulls.
                // A relative image name is resolved under the captures folder.
                LogItem(e.date.time, (if (e.starred) "⭐ " else "") + e.title.ifBlank { getString(R.string.reading_log_untitled) },
                    listOfNotNull(e.excerpt, e.note).joinToString("\n"),
                    listOfNotNull(e.source, e.location).joinToString(" · "), e.url, origin,
                    imagePath = e.image?.let { if (File(it).isAbsolute) it else File(captures, it).path })
            } + day.avGrams.map { a ->
                val path = File(captures, a.filename).path
                // Grams get a fixed title by kind. A photo's file becomes imagePath and an audio
                // or video file becomes audioPath, so only photos get a thumbnail.
                LogItem(a.date?.time ?: dayMillis, getString(when (a.kind) {
                    Attachment.Kind.PHOTO -> R.string.reading_log_av_photo
                    Attachment.Kind.AUDIO -> R.string.reading_log_av_audio
                    Attachment.Kind.VIDEO -> R.string.reading_log_av_video
                }), "", a.filename, null, LogOrigin.AV,
                    imagePath = path.takeIf { a.kind == Attachment.Kind.PHOTO },
                    audioPath = path.takeIf { a.kind != Attachment.Kind.PHOTO })
            } + day.textElements.filter { it.pageKey == "pickings" && it.text.isNotBlank() }.map { t ->
                LogItem(t.timestamp, t.text.lineSequence().first(), t.text.substringAfter('\n', ""), date.toString(), null, LogOrigin.PICKING)
            }
        }.filter { ReadingLogSelection.origin == null || it.origin == ReadingLogSelection.origin }
            .filter { corpusKey(it) !in excluded }
            .sortedByDescending { it.millis }
    }

    /** The key [item] is left out of the corpus by: its address, else its title. */
    fun corpusKey(item: LogItem): String = item.url?.takeIf { it.isNotBlank() } ?: item.title.removePrefix("⭐ ")

    /**
     * Setting rows makes the adapter repaint. The origin button shows the chosen origin's label or
     * the all label.
     */
    private fun show(list: List<LogItem>) {
        adapter.rows = list
        binding.emptyText.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        binding.originButton.text = ReadingLogSelection.origin?.label ?: getString(R.string.reading_log_origin_all)
    }

    private fun nextOrigin() {
        // null comes first and stands for all origins. From null, index 0 steps to 1, the first
        // origin. From the last origin, the modulo wraps back to null.
        val all = listOf(null) + LogOrigin.values()
        ReadingLogSelection.origin = all[(all.indexOf(ReadingLogSelection.origin) + 1) % all.size]
        load()
    }

    private fun search(q: String) {
        query = q.trim()
        // Raised even for an empty query, which then just shows the loaded items.
        searchSeq++
        if (query.isEmpty()) { show(items); return }
        semanticPending = true
        binding.progress.visibility = View.VISIBLE
        // The counter's value at launch goes to runSearch along with the query and the application
        // context.
        val seq = searchSeq
        val app = requireContext().applicationContext
        viewLifecycleOwner.lifecycleScope.launch { runSearch(query, seq, app) }
    }

    /** The text hits, then the related items not among them. */
    fun paintSearch() = show(textHits + dedupe(semanticHits).filter { it !in textHits })

    /** [list] with each item once; an item seen twice (title and time alike) keeps its first place. */
    fun dedupe(list: List<LogItem>): List<LogItem> = list.distinctBy { it.title.removePrefix("⭐ ") to it.millis }

    /** The corpus's text hits: the ledger's tasks and events that hold every token. */
    fun corpusTextHits(toks: List<String>): List<LogItem> {
        val zone = ZoneId.systemDefault()
        // Reads every day file with no range. Each task or event holding all tokens becomes a row
        // stamped with the start of its day, with the date as meta and the PICKING origin.
        return LedgerDays.load(calendarDayService, documentsRoot()).flatMap { (date, day) ->
            day.ledgerItems.filter { LedgerSearch.matches(toks, it.text) }.map {
                LogItem(date.atStartOfDay(zone).toInstant().toEpochMilli(), it.text, "", date.toString(), null, LogOrigin.PICKING)
            }
        }
    }

    /** The items that share some of the query's words without holding them all. */
    fun semanticRelated(appCtx: Context, q: String, toks: List<String>): List<LogItem> =
        items.filter { it !in allItems && toks.any { t -> "${it.title} ${it.meta} ${it.body}".contains(t, ignoreCase = true) } }

    /** Opens the item's address, or its picture or recording, in the app that shows it. */
    fun openItem(item: LogItem) {
        viewLifecycleOwner.lifecycleScope.launch {
            // A row without an address takes the one of the cached feed entry of its title.
            val url = item.url?.takeIf { it.isNotBlank() }
                ?: withContext(Dispatchers.IO) { findFeedEntry(item) }?.url?.takeIf { it.isNotBlank() }
            // A picture or recording goes to the other app through the app's FileProvider, with leave to read it.
            val uri = url?.let { Uri.parse(it) } ?: (item.imagePath ?: item.audioPath)?.let {
                // getUriForFile throws for a path outside the provider's configured folders.
                // runCatching turns that into null, which leads to the hint below.
                runCatching { FileProvider.getUriForFile(requireContext(), requireContext().packageName + ".fileprovider", File(it)) }.getOrNull()
            }
            // The row has neither an address nor a shareable file.
            if (uri == null) { showMessage(getString(R.string.reading_log_open_hint)); return@launch }
            // If no app can handle the uri, the launch fails and shows the same hint instead of
            // crashing.
            runCatching { startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)) }
                .onFailure { showMessage(getString(R.string.reading_log_open_hint)) }
        }
    }

    /** What can be done with a row: the connections it has, a task, Pickings, the basket. */
    fun showRhizome(item: LogItem) {
        val ctx = requireContext()
        // The labels are fixed when the dialog is built, so the basket label reflects membership
        // at that moment.
        val actions = listOf<Pair<String, suspend () -> Unit>>(
            // A picture rides along into the task; other items make a text task.
            "Make a task on today" to { if (item.imagePath != null) makeTaskFromLogItem(item, ctx) else makeTask(item) },
            "Put on today's Pickings" to { withContext(Dispatchers.IO) { showRhizomePickings(item, ctx) } },
            (if (item in basket) "Take out of the basket" else "Add to the basket") to {
                // remove returns false when the item wasn't there, so this one line toggles
                // membership. The repaint updates the row's basket mark.
                if (!basket.remove(item)) basket.add(item)
                adapter.notifyDataSetChanged()
            },
            "Leave out of the corpus" to { reloadAfterExclude(corpusKey(item)) },
            // A card of the item (an A/V gram's card carries its transcript) on a page chosen next.
            "Card on Pickings…" to {
                // A failure shows its message, or a plain one if it has none.
                runCatching { placeLogItemInPickings(this, item) }.onFailure { showMessage(it.message ?: "Couldn't make the card") }
            },
        ) + (if (basket.isEmpty()) emptyList() else listOf<Pair<String, suspend () -> Unit>>(
            "Synthesize the basket (${basket.size})…" to { chooseBasketEngine() }))
        // The tapped index picks the action. It runs in the view's scope, and actions that need IO
        // switch to it themselves.
        showModal(AlertDialog.Builder(ctx).setTitle(item.title)
            .setItems(actions.map { it.first }.toTypedArray()) { _, which ->
                viewLifecycleOwner.lifecycleScope.launch { actions[which].second() }
            }.create())
    }

    /** Asks which engine to run on the basket, then writes its answer on today's Synthesize page. */
    private fun chooseBasketEngine() {
        val ctx = requireContext()
        // The saved credentials are a triple passed on as three arguments. With none saved, the
        // method stops after the message.
        val creds = com.talmetec.plugin.chat.nw.AiCreds.get(ctx) ?: return showMessage("Save an AI key in Ask's settings first")
        val engines = com.talmetec.plugin.calendar.ot.SynthEngines.ENGINES
        showModal(AlertDialog.Builder(ctx).setTitle("Synthesize the basket")
            .setItems(engines.map { it.name }.toTypedArray()) { _, which ->
                val items = basket.toList()
                // The basket is copied when the engine is picked, so later changes to it don't
                // reach this run. The whole synthesis runs on the IO dispatcher.
                viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                    synthesizeBasketPage(items, creds.first, creds.second, creds.third, engines[which], ctx)
                }
            }.create())
    }

    /** Makes a task of [item] on today, once: a second time it says the task is already there. */
    suspend fun makeTask(item: LogItem) {
        val today = LocalDate.now()
        // The prose is the first non-blank of the title (star stripped) and the body, trimmed.
        // Past 140 characters it keeps 139 plus "…": a 200-character title becomes 140 characters.
        // If both are blank, it is "From the log".
        val prose = listOf(item.title.removePrefix("⭐ "), item.body).firstOrNull { it.isNotBlank() }?.trim()
            ?.let { if (it.length > 140) it.take(139).trimEnd() + "…" else it } ?: "From the log"
        // The task gets a fresh "log-" id and the current time. isTaskAlreadyOnDay gets today, the
        // prose and this task, and its answer picks the message.
        val task = LedgerItem("log-" + UUID.randomUUID().toString(), LedgerItem.Kind.TASK, prose, Date())
        val already = withContext(Dispatchers.IO) { isTaskAlreadyOnDay(this@ReadingLogFragment, today, prose, task) }
        showMessage(if (already) "🗒 Already on today" else "🗒 Task made on today")
    }

    /** Hands the search (or, without one, the rows shown) to the ledger chat as the question to ask. */
    private fun ask() {
        // Without search text, the question lists the titles of at most the first 20 rows shown,
        // each on a "- " line.
        val q = binding.searchField.text.toString().trim().ifEmpty { "What do these have in common?\n" + adapter.rows.take(20).joinToString("\n") { "- " + it.title } }
        androidx.navigation.fragment.NavHostFragment.findNavController(this)
            .navigate(R.id.action_to_ledger_chat, Bundle().apply { putString("question", q) })
    }

    /** Writes the rows shown as a Markdown list under exports/, and offers it to other apps. */
    private fun export() {
        // The rows are taken at the tap, before the coroutine starts.
        val rows = adapter.rows
        val ctx = requireContext()
        viewLifecycleOwner.lifecycleScope.launch {
            val file = withContext(Dispatchers.IO) {
                val fmt = DateFormat.getDateInstance(DateFormat.MEDIUM)
                // There is one file per day, so a second export on the same day replaces the
                // first.
                File(documentsRoot(), "exports/reading-log-${LocalDate.now()}.md").apply {
                    parentFile?.mkdirs()
                    // Each row becomes "- date · [origin] title". The title is linked if the row
                    // has an address, followed by " — meta" if meta is set. Each body line is
                    // quoted on an indented "  > " line.
                    writeText("# " + getString(R.string.reading_log_title) + "\n\n" + rows.joinToString("\n") {
                        "- ${fmt.format(Date(it.millis))} · [${it.origin.label}] " +
                            (if (it.url.isNullOrBlank()) it.title else "[${it.title}](${it.url})") +
                            (if (it.meta.isNotBlank()) " — ${it.meta}" else "") +
                            (if (it.body.isNotBlank()) "\n  > " + it.body.replace("\n", "\n  > ") else "")
                    } + "\n")
                }
            }
            showMessage("Exported ${rows.size} to ${file.name}")
            runCatching {
                // The chooser gets the file's text as extra text, not the file itself. A failure
                // to start it is ignored after the export message.
                startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/markdown")
                    .putExtra(Intent.EXTRA_TEXT, file.readText()).putExtra(Intent.EXTRA_SUBJECT, file.name), null))
            }
        }
    }

    /** An A/V gram: a photo, recording or film picked from the device goes onto today's page. */
    private fun pickGram() {
        // The type stays open while EXTRA_MIME_TYPES narrows the picker to images, audio and
        // video.
        val pick = Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE)
            .putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "audio/*", "video/*"))
        // If no picker can start, its message is shown.
        runCatching { startActivityForResult(pick, PICK_GRAM) }.onFailure { showMessage(it.message ?: "No picker") }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // Nothing happens for another request, a cancelled pick or a result without a uri.
        if (requestCode != PICK_GRAM || resultCode != android.app.Activity.RESULT_OK || uri == null) return
        // The application context is taken now. The IO block uses it, so the copy does not need
        // the fragment's own context.
        val ctx = requireContext().applicationContext
        viewLifecycleOwner.lifecycleScope.launch {
            // Every step of the copy sits in runCatching. mapCatching with getOrThrow folds
            // saveGram's failed Result into the same Result, so one message covers copying and
            // saving.
            val saved = withContext(Dispatchers.IO) {
                runCatching {
                    val type = ctx.contentResolver.getType(uri).orEmpty()
                    // Any type that is not audio or video, an unknown empty one included, is filed
                    // as a photo.
                    val kind = when {
                        type.startsWith("audio") -> Attachment.Kind.AUDIO
                        type.startsWith("video") -> Attachment.Kind.VIDEO
                        else -> Attachment.Kind.PHOTO
                    }
                    // Example: "audio/mpeg" gives "mp3" from MimeTypeMap. With no mapping, a last
                    // segment "clip.m4a" gives "m4a", and a segment without a dot falls back to
                    // "bin".
                    val ext = android.webkit.MimeTypeMap.getSingleton().getExtensionFromMimeType(type)
                        ?: uri.lastPathSegment?.substringAfterLast('.', "")?.ifBlank { null } ?: "bin"
                    val id = UUID.randomUUID().toString()
                    // error throws here, which runCatching turns into a failure whose message is
                    // shown.
                    val dir = calendarDayService.ensureCaptureDir(documentsRoot()) ?: error("no captures folder")
                    // !! throws when the resolver gives no stream, which also ends as the failed
                    // Result.
                    ctx.contentResolver.openInputStream(uri)!!.use { input -> File(dir, "$id.$ext").outputStream().use { input.copyTo(it) } }
                    Attachment(id, kind, "$id.$ext", date = Date())
                }.mapCatching { saveGram(it).getOrThrow() }
            }
            showMessage(if (saved.isSuccess) "Gram on today's page" else "⚠ ${saved.exceptionOrNull()?.message}")
            // Runs whether or not the gram was saved.
            LoadRunnable(this@ReadingLogFragment).run()
        }
    }

    inner class Rows : RecyclerView.Adapter<Rows.Holder>() {
        /**
         * Each new list repaints every row.
         */
        var rows: List<LogItem> = emptyList()
            set(value) { field = value; notifyDataSetChanged() }

        inner class Holder(val b: ItemReadingEventBinding) : RecyclerView.ViewHolder(b.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(ItemReadingEventBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount() = rows.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = rows[position]
            val b = holder.b
            // The header is the medium date of the row's time, then its origin label.
            b.eventHeader.text = DateFormat.getDateInstance(DateFormat.MEDIUM).format(Date(item.millis)) + " · " + item.origin.label
            b.eventTitle.text = item.title
            b.eventExcerpt.text = item.body
            // A blank body hides the excerpt line.
            b.eventExcerpt.visibility = if (item.body.isBlank()) View.GONE else View.VISIBLE
            b.eventMeta.text = item.meta
            // The mark is read at bind time, so basket changes show after the adapter repaints.
            b.eventMark.text = if (item in basket) "🧺" else "•"
            // The image is decoded on the main thread at bind time. decodeFile returns null for a
            // file it can't read, and runCatching catches throws, so both cases hide the
            // thumbnail.
            val thumb = item.imagePath?.let { runCatching { BitmapFactory.decodeFile(it) }.getOrNull() }
            b.eventThumb.setImageBitmap(thumb)
            b.eventThumb.visibility = if (thumb == null) View.GONE else View.VISIBLE
            b.root.setOnClickListener { OpenItemAction(this@ReadingLogFragment).invoke(item) }
            // Returning true consumes the long press, so no click follows.
            b.root.setOnLongClickListener { ShowRhizomeAction(this@ReadingLogFragment).invoke(item); true }
            // Tapping the mark opens the action menu directly.
            b.eventMark.setOnClickListener { showRhizome(item) }
        }
    }
}
