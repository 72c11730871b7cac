/*
 * The whole screen hangs on one mode string: refresh switches on it to load rows from the server,
 * the device's feeds, mail, Later, Pickings, the notebook or Bluesky. Each load shows the cached
 * list first and then the fresh one, and saves it under a key built from mode, lens and local
 * feed. A result for a mode left meanwhile is dropped. Rows open in the article pane through
 * openEntry and renderArticle, or full screen through FeedSelection, which also carries what other
 * screens hand over on arrival. Read marks apply locally at once and reach the server in batches
 * sent on pause, and Bluesky seen markers batch the same way. Rows not from the server get
 * negative ids in separate bands, which keeps them apart from server ids and out of server calls.
 */
package com.talmetec.plugin.feeds.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.talmetec.R
import com.talmetec.databinding.FragmentFeedsBinding
import com.talmetec.databinding.ItemFeedEntryBinding
import com.talmetec.di.MainSharedPreferencesModule
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.calendar.fi.CalendarPatternService
import com.talmetec.plugin.calendar.nw.BlueskyFeed
import com.talmetec.plugin.calendar.ot.ListenStateStore
import com.talmetec.plugin.calendar.ot.PickingsStore
import com.talmetec.plugin.feeds.da.FeedEntry
import com.talmetec.plugin.feeds.nw.FeedCache
import com.talmetec.plugin.feeds.nw.FeedChapters
import com.talmetec.plugin.feeds.nw.LaterFeed
import com.talmetec.plugin.feeds.nw.LaterMedia
import com.talmetec.plugin.feeds.nw.LocalFeedStore
import com.talmetec.plugin.feeds.nw.MinifluxClient
import com.talmetec.plugin.feeds.nw.PodcastDirectory
import com.talmetec.plugin.feeds.ot.TtsFollowJs
import com.talmetec.plugin.mail.InboxAttachment
import com.talmetec.plugin.mail.InboxMessage
import com.talmetec.plugin.mail.InboxStore
import com.talmetec.plugin.mail.MailSync
import com.talmetec.ui.plugin.LedgerPlayer
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import java.net.URL
import java.time.Instant
import java.time.LocalDate
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The feeds screen: the Miniflux server's articles (or, without a server, the feeds kept on the
 * device) in a list beside a directory of views, categories and local feeds, an article pane, podcasts
 * and the Bluesky lane.
 */
@AndroidEntryPoint
class FeedsFragment @Inject constructor() : Hilt_FeedsFragment() {

    @Inject
    lateinit var miniflux: MinifluxClient

    @Inject
    lateinit var calendarDayService: CalendarDayService

    @Inject
    lateinit var calendarPatternService: CalendarPatternService

    override val view: Int = R.layout.fragment_feeds

    lateinit var binding: FragmentFeedsBinding

    /** unread, read, stars, edition, both, local or bluesky. */
    var viewMode = "unread"

    /** Category titles (comma-separated) whose entries join the list, or null. */
    var lens: String? = null

    /** The local feed listed in the local view (its address), or null for every local feed. */
    var localSub: String? = null

    /** The day the edition view shows. */
    var editionDay: LocalDate = LocalDate.now()

    /**
     * The rows currently shown. step moves through them, markFolderRead filters them, and the
     * full-screen reader gets them as its list.
     */
    var entries: List<FeedEntry> = emptyList()
    /**
     * Null while the article pane is closed.
     */
    var currentArticle: FeedEntry? = null
    /**
     * Maps a Bluesky row's id to its post uri. It is filled as the rows are built, and its
     * presence marks a row as a post that can be replied to.
     */
    val bskyUriById = HashMap<Long, String>()
    /**
     * A set in insertion order, so each post is queued once and sent in the order seen.
     */
    val pendingBskySeen: MutableSet<String> = LinkedHashSet()
    var lastLaterBackfillMs = 0L

    /** Entries read here whose read state the server has not been told yet. */
    private val pendingServerReads: MutableSet<Long> = LinkedHashSet()

    /** Sends the pending reads in one call; [flushServerReads] schedules it. */
    val serverReadFlush = Runnable {
        // Takes and clears the reads under the lock, so an id added meanwhile lands in the next
        // batch.
        val batch = synchronized(pendingServerReads) { pendingServerReads.toList().also { pendingServerReads.clear() } }
        // Without a server, the cleared batch is dropped.
        if (batch.isEmpty() || !hasServer()) return@Runnable
        val (url, token) = creds()
        lifecycleScope.launch(Dispatchers.IO) {
            // A failed call puts the ids back, so the next flush retries them.
            if (miniflux.setStatus(url, token, batch, "read") is MinifluxClient.Result.Err) {
                synchronized(pendingServerReads) { pendingServerReads.addAll(batch) }
            }
        }
    }

    /** The mail lane's messages, by the row id they are listed under. */
    val mailById = HashMap<Long, InboxMessage>()

    /** The notebook lane's items, by the row id they are listed under. */
    val nbById = HashMap<Long, NotebookItem>()

    /** date, subject or sender: how the mail lane is sorted. */
    var mailSort = "date"

    /**
     * This is also the order the toggle button cycles through. From "notebook" (index 10), (10 +
     * 1) % 11 gives 0, which is "unread".
     */
    private val modes = listOf("unread", "read", "stars", "edition", "both", "local", "bluesky", "mail", "later", "pickings", "notebook")
    /**
     * renderDirectory uses getValue, so every mode needs a name here.
     */
    private val modeNames = mapOf("unread" to "Unread", "read" to "Read", "stars" to "Starred", "edition" to "Edition",
        "both" to "All", "local" to "Local Feeds", "bluesky" to "Bluesky", "mail" to "Mail", "later" to "Later", "pickings" to "Pickings", "notebook" to "Notebook")

    private fun prefs() = requireContext().getSharedPreferences(MainSharedPreferencesModule.PREFERENCES_NAME, Context.MODE_PRIVATE)

    /**
     * Unset settings come back as empty strings.
     */
    fun creds(): Pair<String, String> = prefs().let { it.getString(KEY_URL, "").orEmpty() to it.getString(KEY_TOKEN, "").orEmpty() }

    /**
     * A server counts as set only when both the address and the token are non-blank.
     */
    fun hasServer() = creds().let { it.first.isNotBlank() && it.second.isNotBlank() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentFeedsBinding.bind(view)
        // The podcast directory setting is read each time the screen opens.
        PodcastDirectory.load(requireContext())
        val (url, token) = creds()
        binding.urlEdit.setText(url)
        binding.tokenEdit.setText(token)
        binding.settingsButton.setOnClickListener { toggleVisible(binding.settingsPanel) }
        binding.saveSettingsButton.setOnClickListener { saveSettings() }
        binding.refreshButton.setOnClickListener { refresh() }
        // Cycling views also leaves any single local feed.
        binding.viewToggleButton.setOnClickListener { localSub = null; setMode(modes[(modes.indexOf(viewMode) + 1) % modes.size]) }
        binding.articleBack.setOnClickListener { closeArticle() }
        binding.articleBrowser.setOnClickListener { currentArticle?.let { openExternal(it.url) } }
        binding.feedsStar.setOnClickListener { currentArticle?.let(::toggleStar) }
        binding.feedsDwNext.setOnClickListener { step(1) }
        binding.feedsDwPrev.setOnClickListener { step(-1) }
        binding.feedsPageDown.setOnClickListener { page(1) }
        binding.feedsPageUp.setOnClickListener { page(-1) }
        binding.articleTapRight.setOnClickListener { page(1) }
        binding.articleTapLeft.setOnClickListener { page(-1) }
        binding.feedsNote.setOnClickListener { currentArticle?.let(::askNote) }
        binding.feedsParsed.setOnClickListener { currentArticle?.let(::openFullScreen) }
        binding.feedsTts.setOnClickListener { currentArticle?.let { if (it.audioUrl.isBlank()) readEntryAloud(it) else playEntryAudio(it) } }
        binding.feedsLater.setOnClickListener { setMode("later") }
        binding.laterSelectDelete.setOnClickListener { deleteLaterSelected() }
        binding.laterSelectCancel.setOnClickListener { laterSelected.clear(); showLaterSelection() }
        binding.feedsGoto.setOnClickListener { toggleVisible(binding.directoryScroll) }
        binding.articleWeb.settings.javaScriptEnabled = true
        // Without a server, the screen opens in the local view.
        if (!hasServer()) viewMode = "local"
        // What another screen handed over for this arrival.
        if (FeedSelection.resetLensOnArrival) { lens = null; FeedSelection.resetLensOnArrival = false }
        // Each hand-over is consumed, so it applies to one arrival only.
        FeedSelection.consumeLaterLane()?.let { viewMode = "later" }
        FeedSelection.consumeMailMailbox()?.let { viewMode = "mail" }
        if (FeedSelection.openDirectoryOnArrival || FeedSelection.openDirectory) binding.directoryScroll.visibility = View.VISIBLE
        FeedSelection.openDirectoryOnArrival = false
        // Both directory flags are cleared whichever one opened it.
        FeedSelection.openDirectory = false
        renderDirectory()
        refresh()
        // The handed-back entry opens after refresh has started; show only swaps the list, so the
        // pane stays open.
        FeedSelection.pendingInPaneEntry?.let { FeedSelection.pendingInPaneEntry = null; openEntry(it) }
    }

    override fun onPause() {
        // Reads waiting for the debounce are sent now, so leaving the screen loses none.
        if (this::binding.isInitialized) binding.feedsRecycler.removeCallbacks(serverReadFlush)
        serverReadFlush.run()
        // all = true also sends a short last batch of Bluesky markers.
        flushBskySeen(all = true)
        super.onPause()
    }

    private fun toggleVisible(v: View) {
        v.visibility = if (v.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    /** Keeps the server address and token, then checks them with the server; its refusal stays on the panel. */
    private fun saveSettings() {
        val url = binding.urlEdit.text.toString().trim()
        val token = binding.tokenEdit.text.toString().trim()
        // The values are saved before the check, so a refused token stays saved with its error
        // shown.
        prefs().edit().putString(KEY_URL, url).putString(KEY_TOKEN, token).apply()
        binding.tokenEdit.error = null
        if (url.isBlank() || token.isBlank()) { showMessage(R.string.feeds_need_creds); return }
        lifecycleScope.launch {
            // Listing categories doubles as the credential check.
            val res = withContext(Dispatchers.IO) { miniflux.categories(url, token) }
            if (!isAdded) return@launch
            if (res is MinifluxClient.Result.Err) {
                // The server's refusal is shown on the token field, and the panel stays open.
                binding.tokenEdit.error = res.message
                binding.settingsPanel.visibility = View.VISIBLE
                return@launch
            }
            binding.settingsPanel.visibility = View.GONE
            showMessage(R.string.feeds_saved)
            // Once a server answers, the local view gives way to unread.
            if (viewMode == "local") viewMode = "unread"
            renderDirectory()
            refresh()
        }
    }

    fun showMessage(res: Int) = showMessage(getString(res), binding.root)

    fun setMode(mode: String) {
        // Any mode change drops the Later selection.
        laterSelected.clear()
        showLaterSelection()
        // Leaving Bluesky sends every queued seen marker.
        if (viewMode == "bluesky" && mode != "bluesky") flushBskySeen(all = true)
        viewMode = mode
        refresh()
    }

    /**
     * The edition view's window is the edition day and the day after it.
     */
    fun navWindow(): Pair<LocalDate, LocalDate> = editionDay to editionDay.plusDays(1)

    /** The base list joined with the entries of the lens's categories (by title), each entry once. */
    fun unionLensCategories(url: String, token: String, viewMode: String, lens: String, base: MinifluxClient.Result<List<FeedEntry>>): MinifluxClient.Result<List<FeedEntry>> {
        // An error from the base fetch passes through unchanged.
        if (base !is MinifluxClient.Result.Ok) return base
        // Names are compared lowercased, so the lens "Tech, News" matches the categories "tech"
        // and "news".
        val names = lens.split(',').map { it.trim().lowercase() }.filter { it.isNotEmpty() }
        // A failed category list adds nothing.
        val cats = (miniflux.categories(url, token) as? MinifluxClient.Result.Ok)?.value.orEmpty().filter { it.second.lowercase() in names }
        // Only the read and unread views filter category entries by status; other views take every
        // status.
        val status = when (viewMode) { "read" -> "read"; "unread" -> "unread"; else -> null }
        val extra = cats.flatMap { (miniflux.fetchCategory(url, token, it.first, status) as? MinifluxClient.Result.Ok)?.value.orEmpty() }
        // distinctBy keeps the first copy, base entries first. publishedAt strings sort newest
        // first when they share the same ISO form.
        return MinifluxClient.Result.Ok((base.value + extra).distinctBy { it.id }.sortedByDescending { it.publishedAt })
    }

    /** Lists the view: the cached list at once, then the fresh one. */
    fun refresh() {
        // Captures the mode so results can be checked against viewMode after each suspension.
        val mode = viewMode
        binding.viewToggleButton.text = modeNames[mode]
        binding.feedsWindowLabel.text = if (mode == "edition") editionDay.toString() else getString(R.string.feeds_title)
        val appCtx = requireContext().applicationContext
        // The key is the mode plus the lens, plus the local feed's hash in the local view. For
        // example, unread with lens "Tech" gives "unread-Tech".
        val key = mode + (lens?.let { "-$it" } ?: "") + (if (mode == "local") localSub?.let { "-" + it.hashCode() } ?: "" else "")
        lifecycleScope.launch {
            showLoading()
            val cached = withContext(Dispatchers.IO) { WarmCacheTask(this@FeedsFragment, key).run() }
            // The cached list is shown only if the view has not changed while it loaded.
            if (cached.isNotEmpty() && mode == viewMode) show(cached)
            val (url, token) = creds()
            val loaded: List<FeedEntry>? = when (mode) {
                "local" -> withContext(Dispatchers.IO) { runCatching { loadLocalEntries() }.getOrNull() }
                "pickings" -> withContext(Dispatchers.IO) { loadPickingsEntries() }
                "notebook" -> withContext(Dispatchers.IO) { gatherNotebook(nbById) }.also { binding.feedsWindowLabel.text = notebookFolders(nbById.values) }
                "later" -> {
                    // Later shows its device rows at once; the backfill's failure is swallowed
                    // before the merged list loads.
                    show(withContext(Dispatchers.IO) { gatherLaterLocal() })
                    withContext(Dispatchers.IO) { runCatching { backfillLaterList() } }
                    withContext(Dispatchers.IO) { gatherLaterMerged() }
                }
                "mail" -> {
                    // A failed mail fetch is swallowed, so the kept mail is still listed.
                    withContext(Dispatchers.IO) { warmMailInbox(appCtx); runCatching { MailSync.fetch(appCtx) } }
                    // The state refresh runs alongside and is not awaited.
                    launch(Dispatchers.IO) { CrmStatesRefresh(appCtx, this@FeedsFragment).run() }
                    mailRows()
                }
                "bluesky" -> withContext(Dispatchers.IO) { runCatching { loadBlueskyPosts(appCtx) }.getOrNull() }?.map { item ->
                    FeedEntry(bskyId(item.uri), item.author + " @" + item.handle, "Bluesky", item.link.orEmpty(), item.image,
                        Html.escapeHtml(item.text), item.createdAt, false).also { bskyUriById[it.id] = item.uri }
                }
                else -> if (!hasServer()) {
                    // Without a server, the server views open the settings panel and keep the list
                    // as it is.
                    binding.settingsPanel.visibility = View.VISIBLE
                    showMessage(R.string.feeds_need_creds)
                    null
                } else when (val res = withContext(Dispatchers.IO) { FetchResultTask(mode, this@FeedsFragment, url, token, lens).run() }) {
                    is MinifluxClient.Result.Ok -> res.value
                    is MinifluxClient.Result.Err -> { showMessage("⚠ Miniflux — ${res.message}", binding.root); null }
                }
            }
            if (!isAdded) return@launch
            hideLoading()
            // A null result, or one for a view left meanwhile, changes nothing shown.
            if (loaded == null || mode != viewMode) return@launch
            show(loaded)
            withContext(Dispatchers.IO) {
                // Only the fresh list is cached, under the same key the warm cache read.
                FeedCache.saveEntries(appCtx, key, loaded)
                RefreshPruneTask(appCtx, loaded).run()
            }
            // Prefetching runs in the background only for server views, and its failures are
            // swallowed.
            if (mode in SERVER_MODES) launch(Dispatchers.IO) { runCatching { PrefetchParsedJob(loaded, appCtx, this@FeedsFragment, url, token).run() } }
        }
    }

    /** The kept mail as rows, in the lane's order. */
    private fun mailRows(): List<FeedEntry> {
        // The subject sort strips any run of reply and forward prefixes, so "Re: Fwd: Hello" sorts
        // as "hello".
        val order = when (mailSort) {
            "subject" -> gatherMailRowsBySubject { it.subject.replace(Regex("^((re|fwd?|aw):\\s*)+", RegexOption.IGNORE_CASE), "").lowercase() }
            "sender" -> gatherMailRowsByWho { it.fromName.ifBlank { it.fromEmail }.lowercase() }
            else -> gatherMailRowsByDate()
        }
        // Mail ids fall in the band below -2^41: a hash h from 0 to 2^31-1 gives -h - 2^41.
        return InboxStore.messages(requireContext().applicationContext).sortedWith(order).map { m ->
            val id = -(m.id.hashCode().toLong() and 0x7fffffffL) - (2L shl 40)
            // The row id maps back to its message, for the pane and the hold menu.
            mailById[id] = m
            // Rows have no address; the snippet is escaped, since the blurb and the pane read
            // content as HTML.
            FeedEntry(id, m.subject.ifBlank { "(no subject)" }, m.fromName.ifBlank { m.fromEmail }, "", null, Html.escapeHtml(m.snippet),
                Instant.ofEpochMilli(m.date).toString(), m.starred, "Mail")
        }
    }

    /** The Later list as the intake pages on the device hold it. */
    fun gatherLaterList(): List<FeedEntry> = LaterFeed.rows(requireContext().applicationContext, null)

    /** Later rows picked for deleting, by url. */
    private val laterSelected = LinkedHashSet<String>()

    private fun toggleLaterSelected(e: FeedEntry) {
        // remove returns false when the url was not picked, in which case it is added.
        if (!laterSelected.remove(e.url)) laterSelected.add(e.url)
        showLaterSelection()
    }

    private fun showLaterSelection() {
        // The bar shows only in the Later view with something picked.
        val on = laterSelected.isNotEmpty() && viewMode == "later"
        binding.laterSelectBar.visibility = if (on) View.VISIBLE else View.GONE
        binding.laterSelectCount.text = "${laterSelected.size} selected"
        // The list is redrawn so picked rows change their background.
        binding.feedsRecycler.adapter?.notifyDataSetChanged()
    }

    private fun deleteLaterSelected() {
        // The urls are copied before the set is cleared.
        val urls = laterSelected.toList()
        laterSelected.clear()
        LaterFeed.hide(requireContext().applicationContext, urls)
        // The shown list drops the hidden rows without reloading.
        show(entries.filter { it.url !in urls })
        showLaterSelection()
    }

    /** Files [e] into today's intake page, to read later. */
    private fun readLater(e: FeedEntry) {
        val ctx = requireContext().applicationContext
        lifecycleScope.launch {
            // The filing runs on the main dispatcher, and any failure gives the message naming the
            // address.
            val ok = runCatching { fileIntakeLink(ctx, "read", e.url) }.isSuccess
            if (isAdded) showMessage(if (ok) getString(R.string.feeds_added_later) else "Couldn't file ${e.url}", binding.root)
        }
    }

    /** Every saved Pickings page, newest day first, with the texts placed on it. */
    fun gatherPickingsBoards(): List<FeedEntry> {
        val ctx = requireContext().applicationContext
        val root = documentsRoot()
        // Dates run newest first; a day with no page loaded gives each board no texts.
        return PickingsStore.dates(ctx).sortedDescending().flatMap { date ->
            val day = calendarDayService.loadOrNull(root, date, Locale.getDefault())
            PickingsStore.listSaved(ctx, date).map { page ->
                val texts = day?.textElements.orEmpty().filter { it.pageKey == page.key }.map { it.text }
                // Pickings ids fall in the band below -3·2^40, clear of the Bluesky and mail
                // bands. Texts are escaped, and their line breaks become <br>.
                FeedEntry(-("pick:$date/${page.key}".hashCode().toLong() and 0x7fffffffL) - (3L shl 40), page.name.ifBlank { "Pickings" },
                    date.toString(), "", null, texts.joinToString("") { "<p>" + Html.escapeHtml(it).replace("\n", "<br>") + "</p>" },
                    date.toString(), false, "Pickings")
            }
        }
    }

    /** Shows the mail lane again, as the kept mail now stands. */
    fun submitMailRows() {
        // Does nothing outside the mail view.
        if (viewMode == "mail") show(mailRows())
    }

    /** Saves the attachment where it can be shared and opens it in an app that shows its type. */
    private fun viewMailAttachment(m: InboxMessage, att: InboxAttachment) {
        // '/' in the name becomes '_', so the file stays directly inside mail-att.
        val cached = File(File(requireContext().cacheDir, "mail-att").apply { mkdirs() }, att.name.replace('/', '_'))
        lifecycleScope.launch {
            val mime = runCatching { withContext(Dispatchers.IO) { readMailAttachment(m, att, cached) } }
                .getOrElse { showMessage("Couldn't read ${att.name} — ${it.message}", binding.root); return@launch }
            // The authority must match the FileProvider the app declares.
            val uri = FileProvider.getUriForFile(requireContext(), requireContext().packageName + ".fileprovider", cached)
            // The grant lets the viewing app read the shared file.
            runCatching { startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(uri, mime).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)) }
                .onFailure { showMessage(R.string.feeds_open_external_failed) }
        }
    }

    /**
     * Bluesky ids fall in the band below -2^40. A uri hash of 5 gives -5 - 1099511627776 =
     * -1099511627781.
     */
    private fun bskyId(uri: String) = -(uri.hashCode().toLong() and 0x7fffffffL) - (1L shl 40)

    fun show(list: List<FeedEntry>) {
        // entries always follows the shown list, so navigation and folder marking act on what is
        // on screen.
        entries = list
        binding.emptyText.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        binding.feedsRecycler.adapter = EntryAdapter(list)
    }

    private inner class Holder(val row: ItemFeedEntryBinding) : RecyclerView.ViewHolder(row.root)

    private inner class EntryAdapter(val rows: List<FeedEntry>) : RecyclerView.Adapter<Holder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(ItemFeedEntryBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        override fun getItemCount() = rows.size
        override fun onBindViewHolder(holder: Holder, position: Int) {
            val e = rows[position]
            val r = holder.row
            r.entryTitle.text = e.title
            // The blurb is the content with tags dropped and whitespace collapsed, cut to 240
            // characters.
            r.entryBlurb.text = Html.fromHtml(e.content, Html.FROM_HTML_MODE_LEGACY).toString().replace(Regex("\\s+"), " ").trim().take(240)
            r.entryMeta.text = listOf(e.feedTitle, e.publishedAt.take(10)).filter { it.isNotBlank() }.joinToString(" · ")
            r.entryStar.text = if (e.starred) "★" else "☆"
            // Rows read here or in the full-screen reader are dimmed.
            r.root.alpha = if (FeedReadState.isRead(e.id)) 0.5f else 1f
            r.root.setBackgroundColor(if (e.url in laterSelected && viewMode == "later") Color.LTGRAY else Color.TRANSPARENT)
            // Only images already cached as files are shown; anything else hides the image.
            val img = e.imageUrl?.let { FeedCache.imageFile(requireContext(), it) }?.takeIf { it.isFile }
            if (img != null) { r.entryImage.visibility = View.VISIBLE; r.entryImage.setImageBitmap(BitmapFactory.decodeFile(img.path)) } else r.entryImage.visibility = View.GONE
            // Notebook rows run their own open action, and every other row opens through the
            // handler.
            r.root.setOnClickListener { nbById[e.id]?.open?.invoke() ?: OpenEntryHandler(this@FeedsFragment)(e) }
            r.root.setOnLongClickListener { ShowEntryHoldMenuHandler(this@FeedsFragment)(e); true }
            // The star tap has its own handler, separate from the row tap.
            r.entryStar.setOnClickListener { ToggleStarHandler(this@FeedsFragment)(e) }
        }
    }

    /** Opens [e] in the article pane and marks it read, here at once and on the server after the debounce. */
    fun openEntry(e: FeedEntry) {
        currentArticle = e
        FeedReadState.mark(e.id)
        // Only positive ids, the server's entries, are queued for the server.
        if (e.id > 0) synchronized(pendingServerReads) { pendingServerReads.add(e.id) }
        // A Bluesky post's marker is queued, but it is sent only once a full batch of BSKY_BATCH
        // waits.
        bskyUriById[e.id]?.let { uri -> synchronized(pendingBskySeen) { pendingBskySeen.add(uri) }; flushBskySeen(all = false) }
        flushServerReads()
        binding.articlePane.visibility = View.VISIBLE
        binding.articleTitle.text = e.title
        binding.feedsStar.alpha = if (e.starred) 1f else 0.4f
        lifecycleScope.launch { renderArticle() }
        val appCtx = requireContext().applicationContext
        // Chapters are looked up on IO only for entries with audio.
        if (e.audioUrl.isNotBlank()) lifecycleScope.launch(Dispatchers.IO) { resolveChapters(FeedChapters.quick(e), appCtx, e) }
    }

    fun closeArticle() {
        currentArticle = null
        binding.articlePane.visibility = View.GONE
        // The list is redrawn so the article just read shows as dimmed.
        binding.feedsRecycler.adapter?.notifyDataSetChanged()
    }

    /** Shows the open article: its parsed content when cached, else the feed's, with its actions. */
    suspend fun renderArticle() {
        val e = currentArticle ?: return
        val ctx = requireContext().applicationContext
        // A mail row loads its full message on IO; other rows leave this null.
        val mail = mailById[e.id]?.let { m -> withContext(Dispatchers.IO) { loadFullMessage(m) } }
        // Mail becomes a sender line, the body lines each escaped and joined by <br>, and one line
        // per attachment name.
        val body = if (mail != null) "<p>" + Html.escapeHtml(mail.fromName + " <" + mail.fromEmail + ">") + "</p>" +
            mail.body.lines().joinToString("<br>") { Html.escapeHtml(it) } + mail.attachments.joinToString("") { "<p>📎 " + Html.escapeHtml(it.name) + "</p>" }
        else withContext(Dispatchers.IO) { FeedCache.loadContent(ctx, e.id) } ?: e.content
        val actions = buildList {
            if (e.audioUrl.isNotBlank()) {
                add("<a href=\"ledger://listen-play\">▶ Play</a>")
                add("<a href=\"ledger://listen-save\">" + (if (LaterMedia.file(ctx, e).isFile) "Remove offline copy" else "Keep offline") + "</a>")
                // Chapter labels are minutes:seconds, so startSec 125 gives "2:05".
                FeedChapters.forEntry(ctx, e).forEach { add("${it.startSec / 60}:" + "%02d".format(it.startSec % 60) + " ${Html.escapeHtml(it.title)}") }
            }
            if (bskyUriById.containsKey(e.id)) add("<a href=\"ledger://bsky-reply\">Reply</a>")
        }
        val html = ARTICLE_HEAD +
            "<h2>${Html.escapeHtml(e.title)}</h2><p><i>${Html.escapeHtml(e.feedTitle)} · ${e.publishedAt.take(10)}</i></p>" +
            actions.joinToString(" · ", "<p>", "</p>") + body + "</body></html>"
        // A client for this entry is set before each load, so link taps act on the article shown.
        binding.articleWeb.webViewClient = EntryWebViewClient(e, this)
        binding.articleWeb.loadDataWithBaseURL(e.url.ifBlank { null }, html, "text/html", "utf-8", null)
    }

    private fun step(by: Int) {
        val i = entries.indexOfFirst { it.id == currentArticle?.id }
        // With no open article, i is -1, so next opens the first row.
        val next = entries.getOrNull(i + by)
        if (next == null) showMessage(if (by > 0) R.string.feeds_no_next else R.string.feeds_no_prev) else openEntry(next)
    }

    private fun page(by: Int) {
        if (binding.articlePane.visibility == View.VISIBLE) {
            if (by > 0) binding.articleWeb.pageDown(false) else binding.articleWeb.pageUp(false)
        } else {
            // The list scrolls 90% of its height; at 1000 px that is 900 px.
            binding.feedsRecycler.smoothScrollBy(0, by * binding.feedsRecycler.height * 9 / 10)
        }
    }

    fun toggleStar(e: FeedEntry) {
        // Only server entries with a server set can be starred.
        if (e.id <= 0 || !hasServer()) { showMessage(R.string.feeds_need_creds); return }
        val (url, token) = creds()
        // runToggleStar gets the star as it stands now.
        lifecycleScope.launch { runToggleStar(e.starred, e, url, token) }
    }

    /** Shows the new star on the row and the open article. */
    fun reflectStar(e: FeedEntry, starred: Boolean) {
        val changed = e.copy(starred = starred)
        // The row is replaced and the list shown again.
        show(entries.map { if (it.id == e.id) changed else it })
        if (currentArticle?.id == e.id) {
            currentArticle = changed
            binding.feedsStar.alpha = if (starred) 1f else 0.4f
        }
    }

    /** A newly starred article goes into today's reading log, starred. */
    fun logStar(e: FeedEntry) = addReadingEvent(e, null, null, starred = true)

    /** Today's reading log gets the article with the passage and the note about it. */
    fun logArticleEvent(e: FeedEntry, excerpt: String, note: String) = addReadingEvent(e, excerpt, note, starred = false)

    private fun addReadingEvent(e: FeedEntry, excerpt: String?, note: String?, starred: Boolean) =
        logReadingEvent(calendarDayService, documentsRoot(), e, excerpt, note, starred)

    private fun askNote(e: FeedEntry) {
        val field = EditText(requireContext()).apply { setHint(R.string.feeds_article_note_hint) }
        showGuardedModal(AlertDialog.Builder(requireContext()).setTitle(e.title).setView(field)
            .setPositiveButton(R.string.feeds_save) { _, _ ->
                val note = field.text.toString()
                lifecycleScope.launch {
                    // The note is filed with an empty passage.
                    withContext(Dispatchers.IO) { logNoteArticle(e, "", note) }
                    if (isAdded) showMessage(R.string.feeds_note_saved)
                }
            }.setNegativeButton(R.string.cancel, null).create())
    }

    fun showEntryHoldMenu(e: FeedEntry) {
        // A mail row's hold menu offers the three sorts and one item per attachment instead of the
        // article menu.
        mailById[e.id]?.let { m ->
            val items = listOf("Sort by date" to { mailSort = "date"; submitMailRows() }, "Sort by subject" to { mailSort = "subject"; submitMailRows() },
                "Sort by sender" to { mailSort = "sender"; submitMailRows() }) + m.attachments.map { a -> "Open ${a.name}" to { viewMailAttachment(m, a) } }
            showModal(AlertDialog.Builder(requireContext()).setTitle(e.title)
                .setItems(items.map { it.first }.toTypedArray()) { _, which -> items[which].second() }.create())
            return
        }
        // In the Later view, a hold toggles the row's selection.
        if (viewMode == "later") { toggleLaterSelected(e); return }
        nbById[e.id]?.let { nb ->
            val pinned = NotebookPins.toggle(requireContext().applicationContext, nb.id)
            showMessage(if (pinned) "Pinned ${nb.title}" else "Unpinned ${nb.title}", binding.root)
            refresh()
            return
        }
        // The folder is the category, or the feed title when there is none; markFolderRead matches
        // rows by the same rule.
        val folder = e.category.ifBlank { e.feedTitle }
        val items = listOf(
            (if (e.starred) "Unstar" else "Star") to { toggleStar(e) },
            "Mark “$folder” read" to { markFolderRead(folder) },
            "Note about it…" to { askNote(e) },
            getString(R.string.feeds_add_later) to { readLater(e) },
            "Read full screen" to { openFullScreen(e) },
            "Open in browser" to { openExternal(e.url) },
            "Synthesize…" to { synthesizeEntry(e) },
        )
        showModal(AlertDialog.Builder(requireContext()).setTitle(e.title)
            .setItems(items.map { it.first }.toTypedArray()) { _, which -> items[which].second() }.create())
    }

    /** Marks every listed entry of [folder] (its category, or its feed) read, with Undo. */
    fun markFolderRead(folder: String) {
        // Only rows currently listed are marked, not the whole folder on the server.
        val picked = entries.filter { it.category.ifBlank { it.feedTitle } == folder }
        if (picked.isEmpty()) { showMessage(R.string.feeds_nothing_to_mark); return }
        val ids = picked.map { it.id }
        // Rows are marked read here at once, before any server call.
        ids.forEach(FeedReadState::mark)
        val serverIds = ids.filter { it > 0 }
        val (url, token) = creds()
        // The server is involved only when some ids are server ids and a server is set.
        lifecycleScope.launch { markFolderReadSteps(serverIds.isNotEmpty() && hasServer(), ids, folder, url, token, serverIds) }
    }

    suspend fun markFolderReadUndo(onServer: Boolean, url: String, token: String, serverIds: List<Long>) {
        if (onServer) {
            // Undo sets the server ids back to unread, and the refresh shows the result.
            val res = withContext(Dispatchers.IO) { miniflux.setStatus(url, token, serverIds, "unread") }
            if (res is MinifluxClient.Result.Err) showMessage("⚠ Undo didn't reach Miniflux — ${res.message}", binding.root)
        }
        if (isAdded) refresh()
    }

    private fun openFullScreen(e: FeedEntry) {
        // FeedArticleFragment reads these two values when its view is created.
        FeedSelection.list = entries
        FeedSelection.entry = e
        NavHostFragment.findNavController(this).navigate(R.id.FeedArticleFragment)
    }

    private fun openExternal(url: String) {
        // Blank addresses are ignored; a missing app gives a message.
        if (url.isBlank()) return
        runCatching { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
            .onFailure { showMessage(R.string.feeds_open_external_failed) }
    }

    fun showPaneLinkMenu(url: String) {
        // Offered for links tapped in the pane, so a feed link can be subscribed to directly.
        val items = listOf("Open in browser" to { openExternal(url) }, "Subscribe to this feed" to { addFeedByUrlLaunch(url) })
        showModal(AlertDialog.Builder(requireContext()).setTitle(url)
            .setItems(items.map { it.first }.toTypedArray()) { _, which -> items[which].second() }.create())
    }

    // ── The directory: actions, views, categories and local feeds ────────────────
    fun renderDirectory() {
        val dir = binding.feedsDirectory
        dir.removeAllViews()
        // Appends a text row to the directory in call order; only rows given onHold react to a
        // long press.
        fun row(text: String, bold: Boolean = false, onHold: (() -> Unit)? = null, onTap: () -> Unit) = dir.addView(TextView(requireContext()).apply {
            this.text = text
            setTextColor(Color.BLACK)
            textSize = if (bold) 15f else 14f
            if (bold) setTypeface(typeface, android.graphics.Typeface.BOLD)
            setPadding(8, 12, 8, 12)
            setOnClickListener { onTap() }
            onHold?.let { h -> setOnLongClickListener { h(); true } }
        })
        // The fixed actions and views come first, before the categories and local feeds load.
        row("＋ Add feed…") { askFeedUrl() }
        row("Import OPML…") { pickOpml() }
        row("Find a show…") { askShow() }
        row("Top podcasts") { askGenre() }
        row("Listening") { showListenShelf() }
        row("Sidecar") {
            lifecycleScope.launch {
                // A failed probe counts as no answer.
                val up = withContext(Dispatchers.IO) { runCatching { probeLedgerSidecar() }.getOrDefault(false) }
                if (isAdded) showMessage(if (up) "The ledger sidecar answers" else "The ledger sidecar doesn't answer", binding.root)
            }
        }
        row("Views", bold = true) {}
        // Choosing a view leaves any single local feed.
        modes.forEach { m -> row(modeNames.getValue(m)) { localSub = null; setMode(m) } }
        val ctx = requireContext().applicationContext
        // Categories and local feeds are appended after their loads, below the fixed rows.
        lifecycleScope.launch {
            val (url, token) = creds()
            // Without a server there are no categories, and no call is made.
            val cats = if (hasServer()) withContext(Dispatchers.IO) { (miniflux.categories(url, token) as? MinifluxClient.Result.Ok)?.value.orEmpty() } else emptyList()
            val locals = withContext(Dispatchers.IO) { LocalFeedStore.subs(ctx) }
            if (!isAdded) return@launch
            if (cats.isNotEmpty()) row("Categories", bold = true) {}
            cats.map { it.second }.sortedWith(CategoryNameComparator()).forEach { name ->
                row((if (lens?.split(',')?.contains(name) == true) "◉ " else "○ ") + name, onHold = { markFolderRead(name) }) { toggleLens(name) }
            }
            if (locals.isNotEmpty()) row("Local Feeds", bold = true) {}
            // Local feeds are sorted by title; a tap lists just that feed in the local view.
            locals.sortedWith(compareBy(CategoryNameComparator()) { it.title }).forEach { s ->
                row(s.title, onHold = { confirmRemoveLocal(s) }) { localSub = s.url; setMode("local") }
            }
        }
    }

    private fun toggleLens(name: String) {
        // The lens is rebuilt as a set, so tapping toggles one name: "A,B" with A tapped becomes
        // "B", and then tapping B gives null.
        val set = lens?.split(',')?.filter { it.isNotBlank() }?.toMutableSet() ?: mutableSetOf()
        if (!set.remove(name)) set.add(name)
        lens = set.joinToString(",").ifBlank { null }
        // The directory is rebuilt so the lens marks follow.
        renderDirectory()
        refresh()
    }

    private fun confirmRemoveLocal(s: LocalFeedStore.Sub) {
        showModal(AlertDialog.Builder(requireContext()).setTitle("Remove “${s.title}”?")
            .setPositiveButton(R.string.feeds_select_delete) { _, _ -> LocalFeedStore.remove(requireContext(), s.url); renderDirectory() }
            .setNegativeButton(R.string.cancel, null).create())
    }

    private fun askFeedUrl() {
        // The URI input type brings up the keyboard for addresses.
        val field = EditText(requireContext()).apply { hint = "https://…/feed.xml"; inputType = android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_VARIATION_URI }
        showGuardedModal(AlertDialog.Builder(requireContext()).setTitle("Add feed").setView(field)
            .setPositiveButton("Add") { _, _ -> addFeedByUrlLaunch(field.text.toString().trim()) }
            .setNegativeButton(R.string.cancel, null).create())
    }

    private fun addFeedByUrlLaunch(url: String) {
        // A blank address is ignored; any failure in adding shows its message.
        if (url.isBlank()) return
        lifecycleScope.launch { runCatching { AddLocalFeedTask(this@FeedsFragment, url)() }.onFailure { showMessage("Couldn't add $url — ${it.message}", binding.root) } }
    }

    /** Subscribes to [url]: a YouTube channel through its video feed, else the address itself. */
    suspend fun addFeedByUrl(url: String) {
        val feedUrl = if (Regex("https?://(www\\.|m\\.)?youtube\\.com/").containsMatchIn(url) && "/feeds/" !in url)
            withContext(Dispatchers.IO) { resolveYouTubeChannel(url) }.feedUrl else url
        subscribe(feedUrl)
    }

    /** Subscribes on the server when one is set, else on this device, and says where. */
    suspend fun subscribe(feedUrl: String) {
        val (base, token) = creds()
        // Returns where the feed was subscribed, or null when that failed.
        val where = withContext(Dispatchers.IO) { SubscribeTargetResolver(base, token, requireContext(), feedUrl)() }
        if (!isAdded) return
        showMessage(if (where != null) "Subscribed in $where" else "Couldn't subscribe to $feedUrl", binding.root)
        // Only a successful subscription reloads the directory and the list.
        if (where != null) { renderDirectory(); refresh() }
    }

    private fun pickOpml() {
        // The request code is what onActivityResult checks for.
        @Suppress("DEPRECATION")
        startActivityForResult(Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*"), PICK_OPML)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // Only a successful pick that carries a document starts the import.
        if (requestCode == PICK_OPML && resultCode == Activity.RESULT_OK && uri != null) lifecycleScope.launch { OpmlImportJob(this@FeedsFragment, uri).run() }
    }

    suspend fun importOpml(uri: Uri): Int = importOpmlFromUri(uri)

    // ── Podcasts ─────────────────────────────────────────────────────────────
    data class PodHit(val name: String, val author: String, val art: String, val feed: String)

    private fun askShow() {
        val field = EditText(requireContext()).apply { hint = "Show name" }
        showGuardedModal(AlertDialog.Builder(requireContext()).setTitle("Find a show").setView(field)
            .setPositiveButton("Search") { _, _ -> lifecycleScope.launch { FindShowSearchTask(this@FeedsFragment, field.text.toString().trim())() } }
            .setNegativeButton(R.string.cancel, null).create())
    }

    private fun askGenre() {
        // Each label is paired with the number fetchTopPodcasts receives for that chart.
        val genres = listOf("News" to 1489, "Technology" to 1318, "Science" to 1533, "Society & Culture" to 1324,
            "History" to 1487, "Business" to 1321, "Arts" to 1301, "Comedy" to 1303)
        showModal(AlertDialog.Builder(requireContext()).setTitle("Top podcasts")
            .setItems(genres.map { it.first }.toTypedArray()) { _, which ->
                lifecycleScope.launch {
                    val hits = fetchTopPodcasts(genres[which].second)
                    if (!isAdded) return@launch
                    if (hits.isEmpty()) showMessage("No shows in ${genres[which].first}", binding.root)
                    else showPodcastResults("Top · ${genres[which].first}", hits)
                }
            }.create())
    }

    /** The shows found, each with its cover as it arrives; a tap subscribes to it. */
    fun showPodcastResults(title: String, hits: List<PodHit>) {
        val list = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        // The rows' taps use the dialog, which is created after the loop; taps can only come once
        // it is shown, and by then it is set.
        lateinit var dialog: AlertDialog
        hits.forEach { hit ->
            val row = LinearLayout(requireContext()).apply { orientation = LinearLayout.HORIZONTAL; setPadding(16, 12, 16, 12) }
            val cover = ImageView(requireContext()).apply { setBackgroundColor(Color.LTGRAY) }
            row.addView(cover, LinearLayout.LayoutParams(96, 96))
            row.addView(TextView(requireContext()).apply { text = "${hit.name}\n${hit.author}"; setTextColor(Color.BLACK); setPadding(16, 0, 0, 0) })
            // A tap closes the results and subscribes to the show.
            row.setOnClickListener { dialog.dismiss(); subscribeToShow(hit) }
            list.addView(row)
            // Each cover loads on its own. A null bitmap leaves the grey square, and a blank art
            // address starts no load.
            if (hit.art.isNotBlank()) lifecycleScope.launch {
                val bmp = withContext(Dispatchers.IO) { PodHitArtLoader(hit).load() }
                if (bmp != null) cover.setImageBitmap(bmp)
            }
        }
        dialog = AlertDialog.Builder(requireContext()).setTitle(title).setView(android.widget.ScrollView(requireContext()).apply { addView(list) })
            .setNegativeButton(R.string.cancel, null).create()
        showModal(dialog)
    }

    /** Subscribes to a show; a chart hit's feed address is looked up first. */
    fun subscribeToShow(hit: PodHit) {
        lifecycleScope.launch {
            // A "lookup:" hit resolves its feed address from the rest of the string; a blank
            // result shows the message.
            val feed = if (hit.feed.startsWith("lookup:")) withContext(Dispatchers.IO) { FeedLookup().lookupFeedUrl(hit.feed.removePrefix("lookup:")) } else hit.feed
            if (feed.isBlank()) { showMessage("No feed for “${hit.name}”", binding.root); return@launch }
            subscribe(feed)
        }
    }

    /** Episodes listened to, most recent first; a tap plays on from where it was left. */
    private fun showListenShelf() {
        // Episodes come first in the list, then each show with its count of episodes.
        val rows = ListenStateStore.all(requireContext()).sortedWith(ListenStateUpdatedComparator())
        val shows = rows.groupBy { it.show }.map { it.key to it.value.size }.filter { it.first.isNotBlank() }.sortedWith(PodcastInterestComparator())
        val labels = rows.map { s -> (if (s.done) "✓ " else "") + s.title + (if (s.wantOffline) " ⤓" else "") + " · " + s.show } +
            shows.map { "${it.first} (${it.second})" }
        showModal(AlertDialog.Builder(requireContext()).setTitle(if (rows.isEmpty()) "Nothing listened to yet" else "Listening")
            .setItems(labels.toTypedArray()) { _, which ->
                val s = rows.getOrNull(which) ?: return@setItems
                // The id comes from "feed:<n>"; a non-numeric id gives 0.
                val e = FeedEntry(s.id.removePrefix("feed:").toLongOrNull() ?: 0L, s.title, s.show, "", s.artworkUrl, "", "", false, audioUrl = s.audioUrl)
                // Plays from where the episode was left.
                playEntryAudio(e, s.positionMs.toInt())
            }.create())
    }

    /**
     * Resumes from the stored position, or 0 when none is kept.
     */
    fun playEntryAudio(e: FeedEntry) = playEntryAudio(e, ListenStateStore.get(requireContext(), "feed:${e.id}")?.positionMs?.toInt() ?: 0)

    private fun playEntryAudio(e: FeedEntry, startMs: Int) {
        if (e.audioUrl.isBlank()) { showMessage("Nothing to play", binding.root); return }
        val ctx = requireContext().applicationContext
        // A kept offline copy is played instead of the remote address.
        val local = LaterMedia.file(ctx, e)
        val id = "feed:${e.id}"
        val ok = LedgerPlayer.startAudio(ctx, e.title, e.feedTitle, e.imageUrl, if (local.isFile) local.path else e.audioUrl,
            LedgerPlayer.Capture(e.title, e.feedTitle, e.url, e.imageUrl, e.id, e.audioUrl), startMs)
        if (!ok) { showMessage("Couldn't play “${e.title}”", binding.root); return }
        // The start is recorded first, then the hook records each progress update and the end.
        ListenStateStore.record(ctx, id, startMs.toLong(), 0, false, e.audioUrl, e.title, e.feedTitle, e.imageUrl.orEmpty())
        LedgerPlayer.setProgressHook { pos, dur, ended -> ListenStateStore.record(ctx, id, pos, dur, ended) }
    }

    /** Reads [e]'s article aloud as its capture; the page, shown again, marks each sentence as it is spoken. */
    private fun readEntryAloud(e: FeedEntry) = lifecycleScope.launch {
        val html = withContext(Dispatchers.IO) { FeedCache.loadContent(requireContext().applicationContext, e.id) } ?: e.content
        // Splits after ., ! or ? followed by whitespace, and at line breaks, so "Hi. Bye!" gives
        // "Hi." and "Bye!".
        val sentences = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString().split(Regex("(?<=[.!?])\\s+|\n")).map { it.trim() }.filter { it.isNotEmpty() }
        if (sentences.isEmpty()) { showMessage("Nothing to play", binding.root); return@launch }
        LedgerPlayer.readAloud(requireContext(), e.title, e.feedTitle, sentences, LedgerPlayer.Capture(e.title, e.feedTitle, e.url, e.imageUrl, e.id, ""))
        // The article is rendered again once reading starts.
        renderArticle()
    }

    /** Downloads the episode's audio for listening offline, or drops the copy kept. */
    fun toggleListenOffline(e: FeedEntry) {
        val ctx = requireContext().applicationContext
        val f = LaterMedia.file(ctx, e)
        lifecycleScope.launch {
            val kept = withContext(Dispatchers.IO) {
                // An existing copy is deleted, giving false; otherwise the file is downloaded, and
                // any failure deletes the partial file and also gives false.
                if (f.isFile) { f.delete(); false } else runCatching { URL(e.audioUrl).openStream().use { i -> f.outputStream().use { i.copyTo(it) } }; true }
                    .getOrElse { f.delete(); false }
            }
            // The wish to keep the episode offline is recorded whichever way it went.
            ListenStateStore.setWantOffline(ctx, "feed:${e.id}", kept, e.audioUrl, e.title, e.feedTitle)
            if (!isAdded) return@launch
            showMessage(if (kept) "Kept offline" else "Offline copy removed", binding.root)
            // The pane re-renders so its link reads Keep or Remove as now fits.
            if (currentArticle?.id == e.id) renderArticle()
        }
    }

    /** Highlights the sentence being spoken in the open article. */
    fun wireTtsFollow() {
        // The script is injected first, and then every spoken sentence calls the function it
        // defines.
        binding.articleWeb.evaluateJavascript(TtsFollowJs.SCRIPT, null)
        // quote turns the sentence into a JavaScript string literal; post runs the call on the
        // WebView's thread.
        LedgerPlayer.onFollowSentence = { s -> if (isAdded) binding.articleWeb.post { binding.articleWeb.evaluateJavascript("window.__ledgerFollow(${JSONObject.quote(s)})", null) } }
    }

    // ── Bluesky ──────────────────────────────────────────────────────────────
    /** Sends the seen markers in batches of [BSKY_BATCH]; [all] sends a short last batch too. */
    private fun flushBskySeen(all: Boolean) {
        // take reads up to BSKY_BATCH markers without removing them from the set.
        val batch = synchronized(pendingBskySeen) { pendingBskySeen.take(BSKY_BATCH) }
        // With 7 waiting, all = false sends nothing and all = true sends all 7.
        if (batch.isEmpty() || (!all && batch.size < BSKY_BATCH)) return
        // Nothing is sent once the fragment has no context.
        val appCtx = context?.applicationContext ?: return
        lifecycleScope.launch(Dispatchers.IO) { flushBlueskySeen(appCtx, batch) }
    }

    fun openBlueskyComposer(uri: String) {
        if (uri.isBlank()) return
        val field = EditText(requireContext()).apply { hint = "Your reply" }
        showGuardedModal(AlertDialog.Builder(requireContext()).setTitle("Reply on Bluesky").setView(field)
            .setPositiveButton("Send") { _, _ ->
                val ctx = requireContext().applicationContext
                val text = field.text.toString()
                lifecycleScope.launch {
                    // Any failure in the reply shows as "didn't reach".
                    val ok = withContext(Dispatchers.IO) { runCatching { BlueskyFeed.reply(ctx, uri, text) }.isSuccess }
                    if (isAdded) showMessage(if (ok) "Reply sent" else "Reply didn't reach Bluesky", binding.root)
                }
            }.setNegativeButton(R.string.cancel, null).create())
    }

    companion object {
        const val KEY_URL = "miniflux_url"
        const val KEY_TOKEN = "miniflux_token"
        /**
         * The request code for the OPML pick.
         */
        const val PICK_OPML = 4711
        /**
         * The number of seen markers sent in one call.
         */
        const val BSKY_BATCH = 10
        /**
         * The views whose lists come from the server; only these are prefetched after a refresh.
         */
        val SERVER_MODES = setOf("unread", "read", "stars", "edition", "both")
        /** The head of an article's page: feed HTML runs no scripts or plug-ins in it. */
        const val ARTICLE_HEAD = "<html><head><meta http-equiv=\"Content-Security-Policy\" content=\"script-src 'none'; object-src 'none'\"><meta name=\"viewport\" content=\"width=device-width\"><style>body{font-family:serif;color:#000;background:#fff}img{max-width:100%}</style></head><body>"
    }
}
