/*
 * Takes its list and entry from FeedSelection when the view is created, and writes the current
 * entry back on every render. Each render marks the entry read, records it in the media log,
 * begins a reading session and loads the page on a coroutine. onPause ends the session, and
 * onResume begins it again only after such a pause. Star and log calls run on the IO dispatcher
 * and check isAdded before touching views, and the star's change is written back to
 * FeedSelection.list so the feeds screen sees it.
 */
package com.talmetec.plugin.feeds.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import com.talmetec.R
import com.talmetec.databinding.FragmentFeedArticleBinding
import com.talmetec.di.MainSharedPreferencesModule
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.calendar.ot.MediaLogStore
import com.talmetec.plugin.calendar.ot.ReadingSessionStore
import com.talmetec.plugin.feeds.da.FeedEntry
import com.talmetec.plugin.feeds.nw.FeedCache
import com.talmetec.plugin.feeds.nw.MinifluxClient
import com.talmetec.plugin.feeds.ot.WebSelectionBridge
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One article full screen, from the list the feeds screen handed over ([FeedSelection]): previous and
 * next, page up and down (also the tap zones), the page's own text, star, a note on the selected
 * passage, filing it to today's log, and a menu.
 */
@AndroidEntryPoint
class FeedArticleFragment @Inject constructor() : Hilt_FeedArticleFragment() {

    @Inject
    lateinit var miniflux: MinifluxClient

    @Inject
    lateinit var calendarDayService: CalendarDayService

    override val view: Int = R.layout.fragment_feed_article

    lateinit var binding: FragmentFeedArticleBinding

    /**
     * Holds its own copy of the handed-over list. step moves through it, and toggleStar replaces
     * the changed entry in it.
     */
    private var list: List<FeedEntry> = emptyList()
    /**
     * Public for reading and set only here; every render copies it into FeedSelection.entry.
     */
    var entry: FeedEntry? = null
        private set

    /** Shows the page's own text instead of the feed's. */
    private var parsed = false

    /** The reading session was ended by a pause and is begun again on resume. */
    private var sessionPaused = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentFeedArticleBinding.bind(view)
        // JavaScript is enabled for the view, while the article head's policy still forbids
        // scripts inside the page.
        binding.articleWeb.settings.javaScriptEnabled = true
        binding.artPrev.setOnClickListener { step(-1) }
        binding.artNext.setOnClickListener { step(1) }
        binding.artPageUp.setOnClickListener { binding.articleWeb.pageUp(false) }
        binding.artPageDown.setOnClickListener { binding.articleWeb.pageDown(false) }
        binding.tapLeft.setOnClickListener { binding.articleWeb.pageUp(false) }
        binding.tapRight.setOnClickListener { binding.articleWeb.pageDown(false) }
        // The toggle re-renders the same entry, so the same article loads with the other source.
        binding.artParse.setOnClickListener { parsed = !parsed; render() }
        binding.artStar.setOnClickListener { toggleStar() }
        binding.artAnnotate.setOnClickListener { annotate() }
        binding.artToday.setOnClickListener { fileToToday() }
        binding.artMenu.setOnClickListener { showMenu() }
        // FeedSelection is read once, when the view is created.
        list = FeedSelection.list
        entry = FeedSelection.entry
        // With no entry nothing renders, and the other buttons return early on a null entry.
        if (entry == null) { showMessage(getString(R.string.feeds_article_missing), binding.root); return }
        render()
    }

    override fun onPause() {
        ReadingSessionStore.end(requireContext())
        sessionPaused = true
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // The first resume after creation returns here, because render has already begun the
        // session.
        if (!sessionPaused) return
        sessionPaused = false
        entry?.let { e -> ReadingSessionStore.begin(requireContext(), "feed", e.url.ifBlank { e.title }) }
    }

    private fun creds(): Pair<String, String> = requireContext().getSharedPreferences(MainSharedPreferencesModule.PREFERENCES_NAME, Context.MODE_PRIVATE)
        .let { it.getString(FeedsFragment.KEY_URL, "").orEmpty() to it.getString(FeedsFragment.KEY_TOKEN, "").orEmpty() }

    private fun render() {
        // Render is a no-op without an entry.
        val e = entry ?: return
        FeedReadState.mark(e.id)
        // Writes the current entry back, so the feeds screen knows the last article read here.
        FeedSelection.entry = e
        // The article opened goes into the media log, and its reading time into the reading sessions.
        MediaLogStore.record(requireContext(), e.url.ifBlank { "feed-${e.id}" }, "read", e.title, e.feedTitle, e.url, e.id)
        // A session begins on each render, including re-renders of the same entry by the parse
        // toggle.
        ReadingSessionStore.begin(requireContext(), "feed", e.url.ifBlank { e.title })
        binding.artStar.alpha = if (e.starred) 1f else 0.4f
        val ctx = requireContext().applicationContext
        lifecycleScope.launch {
            // The page's readable text is used when parsed is on, otherwise the cached content.
            // Either one being null, or a failed fetch, falls back to the feed's own content.
            val body = withContext(Dispatchers.IO) {
                if (parsed) (miniflux.fetchPageReadable(e.url) as? MinifluxClient.Result.Ok)?.value else FeedCache.loadContent(ctx, e.id)
            } ?: e.content
            // Drops the result when the fragment was detached or the reader has stepped to another
            // entry while it loaded.
            if (!isAdded || entry?.id != e.id) return@launch
            // The title and feed name are escaped, but the body is inserted as HTML.
            val html = FeedsFragment.ARTICLE_HEAD +
                "<h2>${Html.escapeHtml(e.title)}</h2><p><i>${Html.escapeHtml(e.feedTitle)} · ${e.publishedAt.take(10)}</i></p>$body</body></html>"
            // The article's address is the base URL, so relative links and images resolve against
            // it; a blank address gives no base.
            binding.articleWeb.loadDataWithBaseURL(e.url.ifBlank { null }, html, "text/html", "utf-8", null)
            // The bridge is wired again after every load.
            WebSelectionBridge.wire(binding.articleWeb)
        }
        if (parsed) showMessage(getString(R.string.feeds_article_parsing), binding.root)
    }

    private fun step(by: Int) {
        // Gives -1 when the entry is not in the list.
        val i = list.indexOfFirst { it.id == entry?.id }
        val next = list.getOrNull(i + by)
        if (next == null) { showMessage(getString(if (by > 0) R.string.feeds_article_last else R.string.feeds_article_first), binding.root); return }
        entry = next
        // Every newly shown article starts with the feed's text.
        parsed = false
        render()
    }

    private fun toggleStar() {
        val e = entry ?: return
        val (url, token) = creds()
        // Entries with non-positive ids are refused along with missing credentials, because only
        // the server's entries can be starred.
        if (e.id <= 0 || url.isBlank() || token.isBlank()) { showMessage(getString(R.string.feeds_need_creds), binding.root); return }
        lifecycleScope.launch {
            val res = withContext(Dispatchers.IO) { miniflux.toggleStar(url, token, e.id) }
            if (!isAdded) return@launch
            if (res is MinifluxClient.Result.Err) { showMessage("⚠ Star didn't reach Miniflux — ${res.message}", binding.root); return@launch }
            // The copy is based on the entry as it was when the tap happened.
            val changed = e.copy(starred = !e.starred)
            // Only a newly starred article goes into today's reading log.
            if (changed.starred) withContext(Dispatchers.IO) { logReadingEvent(calendarDayService, documentsRoot(), changed, null, null, starred = true) }
            list = list.map { if (it.id == e.id) changed else it }
            // Publishes the changed list so the feeds screen sees the new star.
            FeedSelection.list = list
            // The entry is replaced only if the reader is still on it.
            if (entry?.id == e.id) entry = changed
            binding.artStar.alpha = if (changed.starred) 1f else 0.4f
            showMessage(getString(if (changed.starred) R.string.feeds_starred else R.string.feeds_unstarred), binding.root)
        }
    }

    /** A note on the passage selected (or the whole article), into today's reading log. */
    private fun annotate() {
        val e = entry ?: return
        // The callback receives the selected text; the dialog's title is its first line, up to 120
        // characters, or else the article's title.
        WebSelectionBridge.probe(binding.articleWeb) { selection ->
            if (!isAdded) return@probe
            val field = EditText(requireContext()).apply { setHint(R.string.feeds_article_note_hint) }
            showGuardedModal(AlertDialog.Builder(requireContext()).setTitle(selection.lineSequence().firstOrNull()?.take(120)?.ifBlank { null } ?: e.title)
                .setView(field)
                .setPositiveButton(R.string.feeds_save) { _, _ -> log(e, selection, field.text.toString(), R.string.feeds_article_highlight) }
                .setNegativeButton(R.string.cancel, null).create())
        }
    }

    /**
     * Files the article to today's log with neither passage nor note.
     */
    private fun fileToToday() = entry?.let { log(it, null, null, R.string.feeds_note_saved) }

    private fun log(e: FeedEntry, excerpt: String?, note: String?, done: Int) {
        lifecycleScope.launch {
            // The day page is written on IO, and the message is shown only while still attached.
            withContext(Dispatchers.IO) { logReadingEvent(calendarDayService, documentsRoot(), e, excerpt, note, starred = false) }
            if (isAdded) showMessage(getString(done), binding.root)
        }
    }

    private fun showMenu() {
        val e = entry ?: return
        // Each menu item pairs a label with its action, and the chosen index runs the action.
        val items = listOf(
            getString(R.string.feeds_article_browser) to {
                runCatching { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(e.url))) }
                    .onFailure { showMessage(getString(R.string.feeds_open_external_failed), binding.root) }
                // Makes this lambda return Unit like the other, so both share the type () -> Unit.
                Unit
            },
            getString(R.string.feeds_title) to { FeedSelection.pendingInPaneEntry = e; NavHostFragment.findNavController(this).popBackStack(); Unit },
        )
        showModal(AlertDialog.Builder(requireContext()).setTitle(e.title)
            .setItems(items.map { it.first }.toTypedArray()) { _, which -> items[which].second() }.create())
    }
}
