/*
 * Lists community posts and replies from the community site and from every paired site, and lets
 * the user read, like, reply to and post into them. load() picks what to show from spaceId. Each
 * network step runs on Dispatchers.IO inside lifecycleScope and checks isAdded before it touches
 * views, since the fragment may have gone away meanwhile. focus decides which site's config later
 * thread actions use: showReplies and showPost set it, and focusCfg reads it. openCompose builds
 * the reply dialog and hands the text, ink and attachments to ReplySendTask or ReplyBitmapTask. A
 * clip picked from the device comes back through freshClip and onActivityResult.
 */
package com.talmetec.plugin.calendar.ui

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import com.talmetec.R
import com.talmetec.da.Attachment
import com.talmetec.databinding.FragmentCorrespondenceBinding
import com.talmetec.ot.ModalScale
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.calendar.fi.CalendarPatternService
import com.talmetec.ot.InkPadView
import com.talmetec.ot.LedgerMedia
import com.talmetec.plugin.calendar.ot.LedgerDays
import com.talmetec.plugin.calendar.ot.PickingsStore
import com.talmetec.plugin.calendar.nw.LedgerCommunityBridge
import com.talmetec.plugin.calendar.nw.LedgerCorrespondence
import com.talmetec.plugin.calendar.nw.LedgerPost
import com.talmetec.plugin.calendar.nw.LedgerSite
import com.talmetec.plugin.calendar.nw.SiteStore
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import java.time.LocalDate
import java.util.Date
import java.util.UUID
import javax.inject.Inject
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The correspondence on the community site: the replies to the user's threads, newest first; a
 * thread opened with its comments, to reply on or to delete a comment of.
 */
@AndroidEntryPoint
class CorrespondenceFragment @Inject constructor() : Hilt_CorrespondenceFragment() {

    /**
     * Used by the navigator bar and by gatherLog to read day files.
     */
    @Inject
    lateinit var calendarDayService: CalendarDayService

    @Inject
    lateinit var calendarPatternService: CalendarPatternService

    override val view: Int = R.layout.fragment_correspondence

    /**
     * Set in onViewCreated. Any use before that throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentCorrespondenceBinding

    /** The site whose reply, thread or post is open, with its config; null: the community site. */
    private var focus: Pair<LedgerSite, LedgerCommunityBridge.Config>? = null

    /** The day the navigator shows. */
    var navAnchor: LocalDate = LocalDate.now()

    /** The community space whose posts are shown: 0 the replies, below 0 every space of every site. */
    var spaceId: Long = 0L

    /** The site the screen works on: the one in focus, else the community site. */
    fun focusCfg(): LedgerCommunityBridge.Config = focus?.second ?: LedgerCommunityBridge.config(requireContext())

    /** The paired site in focus; null for the community site. */
    fun siteInFocus(): LedgerSite? = focus?.first?.takeIf { s -> SiteStore.all(requireContext()).any { it.id == s.id } }

    /** [s] as plain text: tags dropped, entities read. */
    fun deHtml(s: String): String = android.text.Html.fromHtml(s, android.text.Html.FROM_HTML_MODE_LEGACY).toString().trim()

    /** Every paired site with its config, else the community site alone. */
    private fun plans(ctx: android.content.Context): List<Pair<LedgerSite, LedgerCommunityBridge.Config>> {
        // Used only when no site is paired. If its site is blank as well, the result is an empty
        // list and nothing is fetched.
        val community = LedgerCommunityBridge.config(ctx)
        // Each paired site's config takes its url with every trailing '/' trimmed (so "a//"
        // becomes "a"), its username and the password SiteStore keeps for its id.
        return SiteStore.all(ctx).map { it to LedgerCommunityBridge.Config(it.url.trimEnd('/'), it.username, SiteStore.password(ctx, it.id)) }
            .ifEmpty { if (community.site.isBlank()) emptyList() else listOf(LedgerSite(url = community.site) to community) }
    }

    /** Shows again what the screen shows: a space's posts, every space's, or the replies. */
    fun load() = when {
        // The sign of spaceId chooses the view: above 0 is one space, below 0 is every space, and
        // 0 is the replies.
        spaceId > 0 -> showSpace()
        spaceId < 0 -> showAllSpaces()
        else -> showReplies()
    }

    /** Notes that the user answered [kind] thread [feedId] on site [siteId]; its reply row says so. */
    fun markReplied(kind: String, feedId: Long, siteId: String?) {
        // The same name serves as both the preferences file and the key of the string set inside
        // it.
        val p = requireContext().getSharedPreferences(REPLIED, android.content.Context.MODE_PRIVATE)
        // Entries read "siteId/kind/feedId", and a null siteId becomes the text "null". The +
        // builds a new set, so the set that getStringSet returned is never changed in place.
        p.edit().putStringSet(REPLIED, p.getStringSet(REPLIED, emptySet()).orEmpty() + "$siteId/$kind/$feedId").apply()
    }

    /**
     * The key must be built exactly as in markReplied, or a thread that was answered shows no ✓.
     */
    private fun replied(siteId: String?, kind: String, feedId: Long) =
        "$siteId/$kind/$feedId" in requireContext().getSharedPreferences(REPLIED, android.content.Context.MODE_PRIVATE).getStringSet(REPLIED, emptySet()).orEmpty()

    /** Likes [post], or takes the like back (a tap on its likes); the site's (liked, count) after it. Null when the site doesn't answer. */
    fun loadCommunityLike(ctx: android.content.Context, post: LedgerPost, cfg: LedgerCommunityBridge.Config): Pair<Boolean, Long>? =
        LedgerCorrespondence.toggleLike(ctx, post.id, cfg)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The binding must exist before any listener or load below touches its views.
        binding = FragmentCorrespondenceBinding.bind(view)
        binding.correspondenceRefresh.setOnClickListener { load() }
        binding.correspondenceHubButton.setOnClickListener { showHub() }
        // The navigator gets the day and pattern services and a lambda, so the documents root is
        // looked up only when the bar needs it.
        SemanticNavBar(this, binding.correspondenceNavigator, calendarDayService, calendarPatternService, { documentsRoot() })
        showNavDay()
        binding.correspondenceClose.setOnClickListener { NavHostFragment.findNavController(this).popBackStack() }
        // showNavDay and load each start their own coroutine, so the tile and the list fill in
        // whatever order their work finishes.
        load()
    }

    private fun row(s: String) = TextView(requireContext()).apply {
        // Padding is in raw pixels, not dp.
        text = s; textSize = 15f; setTextColor(0xFF000000.toInt()); setPadding(24, 12, 24, 12)
    }

    /** The replies of every site the user has, and of the community site; newest first. */
    private fun showReplies() {
        binding.correspondenceTitle.text = "Correspondence"
        val ctx = requireContext()
        lifecycleScope.launch {
            // The plans are built on the main thread before the IO step, and the click handlers
            // below reuse this same list.
            val plans = plans(ctx)
            val rows = withContext(Dispatchers.IO) { loadReplyRows(plans, ctx) }.sortedWith(ReplyCreatedAtDescending())
            if (!isAdded) return@launch
            binding.correspondenceContainer.removeAllViews()
            // Even when the list is empty, the later forEach adds nothing, so this row is all that
            // shows.
            if (rows.isEmpty()) binding.correspondenceContainer.addView(row("No replies yet"))
            rows.forEach { (site, r) ->
                val mark = if (replied(site.id, r.source, r.threadId)) "✓ " else ""
                binding.correspondenceContainer.addView(row("$mark${r.author} · ${r.title}\n${r.text.take(120)}").apply {
                    // The plan is found by reference identity (===), so focus gets that site's own
                    // config. The thread then loads and is answered through it.
                    setOnClickListener { focus = plans.first { it.first === site }; showThread(r.source, r.threadId, r.title) }
                })
            }
        }
    }

    /** A picture of the thread, fetched from the site in focus by [show]; a tap opens it full screen. */
    private fun image(box: LinearLayout, url: String, show: suspend (ImageView) -> Unit) {
        // The view goes into the box at once, so the picture keeps its place among the rows
        // however late the fetch finishes.
        val view = ImageView(requireContext()).apply { adjustViewBounds = true; contentDescription = url }
        box.addView(view)
        lifecycleScope.launch { show(view) }
    }

    /** Shows the thread again, after a reply was posted or a comment deleted. */
    fun afterReplyPosted(source: String, threadId: Long, title: String) = showThread(source, threadId, title)

    internal fun showThread(source: String, threadId: Long, title: String) {
        val ctx = requireContext()
        // The config is captured now. A later change of focus does not redirect this thread's load
        // or its reply.
        val cfg = focusCfg()
        lifecycleScope.launch {
            val bundle = withContext(Dispatchers.IO) { loadThreadBundle(ctx, source, threadId, cfg) }
            if (!isAdded) return@launch
            // A null bundle means the thread could not be fetched. The toast shows and the old
            // content stays on screen.
            if (bundle == null) return@launch Toast.makeText(ctx, "Couldn't load the thread", Toast.LENGTH_SHORT).show()
            // A blank title falls back to the fetched post's own title.
            binding.correspondenceTitle.text = title.ifBlank { bundle.post.title }
            val box = binding.correspondenceContainer
            box.removeAllViews()
            box.addView(row("${bundle.post.author}: ${bundle.post.content}"))
            bundle.post.imageUrl?.let { url -> image(box, url) { showThreadImage(this@CorrespondenceFragment, it, ctx, url) } }
            bundle.comments.forEach { c ->
                box.addView(row("  ${c.author}: ${c.text}").apply {
                    // A long press asks before deleting. After deleteCommentAndReport runs, the
                    // thread is shown again with the same source, id and title.
                    setOnLongClickListener {
                        showModal(AlertDialog.Builder(ModalScale.wrap(ctx)).setTitle("Delete this comment?")
                            .setPositiveButton("Delete") { _, _ -> lifecycleScope.launch { deleteCommentAndReport(this@CorrespondenceFragment, ctx, source, threadId, title, c) } }
                            .setNegativeButton(android.R.string.cancel, null).create())
                        // Returning true consumes the long press, so no ordinary click fires as
                        // well.
                        true
                    }
                })
                c.imageUrl?.let { url -> image(box, url) { showCommentImage(this@CorrespondenceFragment, it, ctx, url) } }
            }
            val input = EditText(ctx).apply { hint = "Reply…" }
            box.addView(input)
            box.addView(row("Send reply").apply {
                setOnClickListener {
                    val text = input.text.toString().trim()
                    // Blank input sends nothing.
                    if (text.isEmpty()) return@setOnClickListener
                    lifecycleScope.launch {
                        val status = withContext(Dispatchers.IO) {
                            sendReply(false, ctx, text, null, input, null, cfg, null, threadId, 0L, null, null)
                        }
                        Toast.makeText(ctx, status, Toast.LENGTH_SHORT).show()
                        // The thread is reloaded after every attempt, whatever the status message
                        // said.
                        afterReplyPosted(source, threadId, title)
                    }
                }
            })
        }
    }

    /** The navigator's tile: [navAnchor]'s date and how many ledger items the day holds. */
    private fun showNavDay() {
        // The root is read on the main thread before the coroutine starts.
        val root = documentsRoot()
        lifecycleScope.launch {
            // Only the first value of the pair is used, for its count of ledger items.
            val (day, _) = withContext(Dispatchers.IO) { loadNavDay(root, java.util.Locale.getDefault()) }
            if (!isAdded) return@launch
            // A 128×128 tile with the text centred at x = 64. The day number sits at y = 60 in
            // size 44, the short month name at y = 100 in size 24, and the item count at y = 124
            // in size 16.
            val tile = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888)
            val c = android.graphics.Canvas(tile)
            c.drawColor(android.graphics.Color.WHITE)
            val p = android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG).apply { textSize = 44f; textAlign = android.graphics.Paint.Align.CENTER }
            c.drawText(navAnchor.dayOfMonth.toString(), 64f, 60f, p)
            // p.apply changes the same Paint in place, so each later line draws with the smaller
            // size set here.
            c.drawText(navAnchor.month.getDisplayName(java.time.format.TextStyle.SHORT, java.util.Locale.getDefault()), 64f, 100f, p.apply { textSize = 24f })
            c.drawText("${day.ledgerItems.size} items", 64f, 124f, p.apply { textSize = 16f })
            binding.correspondenceNavigator.setImageBitmap(tile)
            binding.correspondenceNavigator.contentDescription = "$navAnchor · ${day.ledgerItems.size} items"
        }
    }

    /** The screen's menu: the replies, every space's posts, one space's; in a space, a new post or a gram. */
    private fun showHub() {
        val ctx = requireContext()
        lifecycleScope.launch {
            // Spaces are listed from the community site only, not from paired sites.
            val spaces = withContext(Dispatchers.IO) { LedgerCommunityBridge.spaces(ctx, LedgerCommunityBridge.config(ctx)) }
            if (!isAdded) return@launch
            // Each entry pairs a label with its action. The dialog's index i selects both, so
            // labels and actions stay in the same order.
            val items = mutableListOf<Pair<String, () -> Unit>>(
                "Replies" to { spaceId = 0; load() },
                "All spaces" to { spaceId = -1; load() },
            )
            spaces.forEach { sp -> items += "Space: ${sp.title}" to { spaceId = sp.id; load() } }
            // The post and gram entries depend on spaceId as it was when the hub opened. They
            // appear only while a single space is shown.
            if (spaceId > 0) {
                items += "New post…" to { openCompose(true, 0L, "") }
                items += "Post a gram…" to { pickGramToPost() }
            }
            showModal(AlertDialog.Builder(ModalScale.wrap(ctx)).setTitle("Correspondence")
                .setItems(items.map { it.first }.toTypedArray()) { _, i -> items[i].second() }.create())
        }
    }

    /**
     * cfgOf turns each row's site into the config that the opened post will use.
     */
    private fun showPostRows(title: String, rows: List<Pair<LedgerSite?, LedgerPost>>, cfgOf: (LedgerSite?) -> LedgerCommunityBridge.Config) {
        binding.correspondenceTitle.text = title
        binding.correspondenceContainer.removeAllViews()
        if (rows.isEmpty()) binding.correspondenceContainer.addView(row("No posts yet"))
        rows.forEach { (site, p) ->
            binding.correspondenceContainer.addView(row("${p.author} · ${p.title}\n${deHtml(p.text).take(120)}").apply {
                setOnClickListener { showPost(site, cfgOf(site), p) }
            })
        }
    }

    /** The posts of space [spaceId] on the community site. */
    private fun showSpace() {
        val ctx = requireContext()
        val cfg = LedgerCommunityBridge.config(ctx)
        lifecycleScope.launch {
            // runCatching turns any failure, network or otherwise, into null, and null leads to
            // the toast.
            val posts = withContext(Dispatchers.IO) { runCatching { PostsLoader(ctx, this@CorrespondenceFragment, cfg).load() }.getOrNull() }
            if (!isAdded) return@launch
            if (posts == null) return@launch Toast.makeText(ctx, "Couldn't load the posts", Toast.LENGTH_SHORT).show()
            // Each row carries a null site, so showPost clears focus and focusCfg falls back to
            // the community site.
            showPostRows("Space", posts.map { null as LedgerSite? to it }.sortedWith(PostCreatedAtDescending())) { cfg }
        }
    }

    /** The posts of every space of every site, newest first. */
    private fun showAllSpaces() {
        val ctx = requireContext()
        lifecycleScope.launch {
            val plans = plans(ctx)
            val rows = withContext(Dispatchers.IO) {
                // A (site, space id, config) triple is made for every space of every plan. The
                // space listings are fetched one plan after another.
                loadPlanRows(plans.flatMap { (site, cfg) -> LedgerCommunityBridge.spaces(ctx, cfg).map { Triple(site, it.id, cfg) } }, ctx)
            }.sortedWith(PostCreatedAtDescending())
            if (!isAdded) return@launch
            // The config is found by identity with the row's site. If no plan matches, the
            // community config is used.
            showPostRows("All spaces", rows) { site -> plans.firstOrNull { it.first === site }?.second ?: LedgerCommunityBridge.config(ctx) }
        }
    }

    /** A post: its words and picture, its likes (a tap likes it or takes the like back), a reply, related posts. */
    private fun showPost(site: LedgerSite?, cfg: LedgerCommunityBridge.Config, post: LedgerPost) {
        val ctx = requireContext()
        // A null site clears focus, so later thread actions go to the community site.
        focus = site?.let { it to cfg }
        binding.correspondenceTitle.text = post.title
        val box = binding.correspondenceContainer
        box.removeAllViews()
        box.addView(row("${post.author}: ${deHtml(post.text)}"))
        post.imageUrl?.let { url -> image(box, url) { showThreadImage(this@CorrespondenceFragment, it, ctx, url) } }
        // Ref holders let the click lambda and updateCommunityLike share the current like state
        // and count.
        val liked = Ref.BooleanRef().apply { element = post.liked }
        val likes = Ref.IntRef().apply { element = post.likes.toInt() }
        val label = { l: Ref.BooleanRef, n: Ref.IntRef -> "${if (l.element) "♥" else "♡"} ${n.element}" }
        box.addView(row(label(liked, likes)).apply {
            setOnClickListener { v ->
                val was = liked.element
                val count0 = likes.element
                // The label changes before the site answers. For example, not liked with 5 likes
                // shows ♥ 6 at once. The values from before the tap go to updateCommunityLike next
                // to the new ones.
                liked.element = !was; likes.element = count0 + if (was) -1 else 1
                (v as TextView).text = label(liked, likes)
                lifecycleScope.launch { updateCommunityLike(liked, was, likes, count0, v, ctx, post, label) }
            }
        })
        box.addView(row("Reply…").apply { setOnClickListener { openCompose(false, post.id, post.title) } })
        lifecycleScope.launch {
            // Related posts load after the post and are added below the reply row. A null result,
            // or a detached fragment, adds nothing.
            val related = withContext(Dispatchers.IO) { loadPostRelated(ctx, post, cfg) }
            if (!isAdded || related == null) return@launch
            // A related post opens with the same site and config as this one.
            related.posts.forEach { rp -> box.addView(row("Related: ${rp.title}").apply { setOnClickListener { showPost(site, cfg, rp) } }) }
        }
    }

    /** The grams of recent days; a tap posts one into the space shown, with where it came from. */
    private fun pickGramToPost() {
        val ctx = requireContext()
        lifecycleScope.launch {
            val picks = withContext(Dispatchers.IO) { collectGramPicks() }
            if (!isAdded) return@launch
            showModal(AlertDialog.Builder(ModalScale.wrap(ctx)).setTitle("Post a gram")
                .setItems(picks.map { "${it.date} · ${it.label}" }.toTypedArray()) { _, i ->
                    val g = picks[i]
                    // nameUUIDFromBytes is deterministic. The same dataRef, or the same data when
                    // dataRef is blank, always gives the same uuid.
                    val uuid = java.util.UUID.nameUUIDFromBytes((g.dataRef.ifBlank { g.data }).toByteArray()).toString()
                    lifecycleScope.launch {
                        // The gram's bytes are resolved as Base64 on IO before it is submitted
                        // with its label and source link.
                        val b64 = withContext(Dispatchers.IO) { LedgerMedia.resolveBase64(ctx, g.data, g.dataRef) }
                        submitGramProvenance(ctx, b64, uuid, g.label, g.sourceLink)
                    }
                }.create())
        }
    }

    /** A day file's date, from its name `day-<date>-v2.json`; null for any other name. */
    fun dayFileDate(fileName: String): LocalDate? =
        runCatching { LocalDate.parse(fileName.removePrefix("day-").removeSuffix("-v2.json")) }.getOrNull()

    /** Where the A/V grams' files are kept. */
    fun attachmentsDir(): File = LedgerMedia.mediaDir(requireContext())

    /** A gram of an earlier day, to attach to a reply or post into a space. */
    data class GramPick(val date: LocalDate, val data: String, val dataRef: String, val label: String, val sourceLink: String)

    /** An A/V clip of an earlier day, to go with a reply. */
    data class AvPick(val date: LocalDate, val file: File, val kind: String, val title: String, val durationMs: Int)

    /** A Pickings page of a day, to go with a reply as its picture. */
    data class PickPage(val date: LocalDate, val key: String, val name: String)

    /** An entry of the reading log, to quote in a reply. */
    data class LogPick(val millis: Long, val title: String, val text: String)

    /** The reading log of the last [rangeDays] days: what was read, with its excerpt and note, and the Pickings texts. */
    fun gatherLog(rangeDays: Int): List<LogPick> {
        val today = LocalDate.now()
        // The range includes today: rangeDays = 7 covers today minus 6 through today, which is 7
        // days.
        return LedgerDays.load(calendarDayService, documentsRoot(), today.minusDays(rangeDays - 1L), today).flatMap { (_, day) ->
            day.readingEvents.map { e -> LogPick(e.date.time, e.title, listOfNotNull(e.excerpt, e.note, e.url).joinToString("\n")) } +
                day.textElements.filter { PickingsStore.isPickings(it.pageKey) && it.text.isNotBlank() }
                    .map { t -> LogPick(t.timestamp, t.text.lineSequence().first(), t.text.substringAfter('\n', "")) }
        }.sortedByDescending { it.millis }
    }

    private fun pickLogForReply(onPicked: (String, String) -> Unit) {
        val ctx = requireContext()
        val dp = resources.displayMetrics.density
        // rangeIdx starts at 0, so the first load covers 7 days.
        val ranges = intArrayOf(7, 30, 365)
        val rangeIdx = Ref.IntRef()
        // The watcher, the chips and each reload share this holder, so a search filters whatever
        // range was loaded last.
        val all = Ref.ObjectRef<List<LogPick>>().apply { element = emptyList() }
        val search = EditText(ctx).apply { hint = "Search the log" }
        val listCol = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL }
        val chips = LinearLayout(ctx)
        val box = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            addView(chips); addView(search); addView(android.widget.ScrollView(ctx).apply { addView(listCol) })
        }
        val dialog = AlertDialog.Builder(ModalScale.wrap(ctx)).setTitle("Quote the log").setView(box).setNegativeButton(android.R.string.cancel, null).create()
        search.addTextChangedListener(LogPickSearchWatcher(search, all, listCol, ctx, dp, onPicked, dialog))
        ranges.forEachIndexed { i, days ->
            chips.addView(TextView(ctx).apply {
                text = "$days days"; setPadding((8 * dp).toInt(), (6 * dp).toInt(), (8 * dp).toInt(), (6 * dp).toInt())
                // A chip sets the range index before reloading, so the reload reads the new range.
                setOnClickListener { rangeIdx.element = i; lifecycleScope.launch { pickLogForReplyReload(all, ranges, rangeIdx, search, listCol, ctx, dp, onPicked, dialog) } }
            })
        }
        // The dialog opens before the first load finishes, and its list fills when the reload
        // completes.
        showModal(dialog)
        lifecycleScope.launch { pickLogForReplyReload(all, ranges, rangeIdx, search, listCol, ctx, dp, onPicked, dialog) }
    }

    private fun <T> pickFrom(title: String, load: () -> List<T>, label: (T) -> String, onPick: (T) -> Unit) {
        val ctx = requireContext()
        lifecycleScope.launch {
            // load runs on IO, while label and onPick run on the main thread.
            val items = withContext(Dispatchers.IO) { load() }
            if (!isAdded) return@launch
            // An empty list shows a toast instead of a dialog.
            if (items.isEmpty()) return@launch Toast.makeText(ctx, "Nothing to attach", Toast.LENGTH_SHORT).show()
            showModal(AlertDialog.Builder(ModalScale.wrap(ctx)).setTitle(title)
                .setItems(items.map(label).toTypedArray()) { _, i -> onPick(items[i]) }.create())
        }
    }

    /** The Pickings pages of recent days, each with its thumbnail; a tap hands the page's picture on. */
    private fun pickPage(onPicked: (String, Bitmap?) -> Unit) {
        val ctx = requireContext()
        lifecycleScope.launch {
            val pages = withContext(Dispatchers.IO) { loadPickPages(ctx) }
            if (!isAdded) return@launch
            val col = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL }
            val dialog = AlertDialog.Builder(ModalScale.wrap(ctx)).setTitle("Attach a Pickings page")
                .setView(android.widget.ScrollView(ctx).apply { addView(col) }).setNegativeButton(android.R.string.cancel, null).create()
            pages.forEach { page ->
                val thumb = ImageView(ctx)
                col.addView(LinearLayout(ctx).apply {
                    // The thumbnail size is in raw pixels.
                    addView(thumb, LinearLayout.LayoutParams(160, 120)); addView(row("${page.date} · ${page.name}"))
                    setOnClickListener {
                        // The dialog closes before the full picture is fetched. The fetch then
                        // runs on IO and its result goes to onPicked.
                        dialog.dismiss()
                        lifecycleScope.launch { onPicked(page.name, withContext(Dispatchers.IO) { pickPickingThumb(page) }) }
                    }
                })
                // Each thumbnail loads in its own coroutine after its row is added, so rows appear
                // before their pictures.
                lifecycleScope.launch { loadPickingThumb(thumb, page) }
            }
            // With no pages the forEach added nothing, so this row is the list's only content.
            if (pages.isEmpty()) col.addView(row("No Pickings pages"))
            showModal(dialog)
        }
    }

    /**
     * Writes a reply to thread [feedId] (or, when [isPost], a new post in the space shown): words, ink
     * on a pad, and a clip, a gram, a Pickings page or a quote from the log to go with it.
     */
    internal fun openCompose(isPost: Boolean, feedId: Long, thread: String, parentId: Long = 0L) {
        val ctx = requireContext()
        // The title field shows only for a new post.
        val titleIn = EditText(ctx).apply { hint = "Title"; visibility = if (isPost) View.VISIBLE else View.GONE }
        val textIn = EditText(ctx).apply { hint = if (isPost) "Write a post…" else "Reply…" }
        val pad = InkPadView(ctx)
        // Ref holders hold the current attachment, so that tools, picks and the send tasks all see
        // the latest choice.
        val attachedBitmap = Ref.ObjectRef<Bitmap?>()
        val avFile = Ref.ObjectRef<File?>()
        val avKind = Ref.ObjectRef<String?>()
        val avTitle = Ref.ObjectRef<String?>()
        // The source link of an attached gram. Every other kind of attachment clears it.
        var provUrl: String? = null
        val attached = TextView(ctx)
        val preview = ImageView(ctx).apply { adjustViewBounds = true }
        fun attach(label: String, bmp: Bitmap?) {
            attachedBitmap.element = bmp; preview.setImageBitmap(bmp); attached.text = "Attached: $label"
        }
        val attachRow = LinearLayout(ctx)
        val box = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            addView(titleIn); addView(textIn)
            addView(pad, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (240 * resources.displayMetrics.density).toInt()))
            addView(InkPadView.penBar(ctx, pad)); addView(attachRow); addView(attached); addView(preview)
        }
        fun tool(label: String, act: () -> Unit) = attachRow.addView(row(label).apply { setOnClickListener { act() } })
        val takeClip = { label: String, poster: Bitmap?, file: File, kind: String, title: String ->
            avFile.element = file; avKind.element = kind; avTitle.element = title; provUrl = null; attach(label, poster)
        }
        tool("Clip") {
            pickFrom("Attach a clip", { collectAvPicks() }, { "${it.date} · ${it.title}" }) { pick ->
                lifecycleScope.launch { emitAvPick(pick, takeClip) }
            }
        }
        tool("New clip") {
            // The callback is kept in a field because the picked file comes back later, through
            // onActivityResult.
            freshClip = takeClip
            val pick = Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("audio/*", "video/*"))
            // If no app can handle the picker intent, the failure's message is shown instead.
            runCatching { startActivityForResult(pick, PICK_CLIP) }.onFailure { showMessage(it.message ?: "No picker") }
        }
        tool("Gram") {
            pickFrom("Attach a gram", { collectGramPicks() }, { "${it.date} · ${it.label}" }) { g ->
                avFile.element = null; provUrl = g.sourceLink.ifBlank { null }
                attach(g.label, LedgerMedia.resolveBitmap(ctx, g.data, g.dataRef))
            }
        }
        // A Pickings page drops both the clip and the provenance link.
        tool("Page") { pickPage { name, bmp -> avFile.element = null; provUrl = null; attach(name, bmp) } }
        // Quotes are cut to 280 characters. trimEnd removes the trailing space when the entry's
        // text is empty.
        tool("Log") { pickLogForReply { title, text -> textIn.append("\n“$title” ${text.take(280)}".trimEnd()) } }
        // A reply's title shows the thread as plain text, cut to 40 characters.
        val dialog = AlertDialog.Builder(ModalScale.wrap(ctx)).setTitle(if (isPost) "New post" else "Reply · ${deHtml(thread).take(40)}")
            .setView(android.widget.ScrollView(ctx).apply { addView(box) })
            .setPositiveButton("Send", null).setNegativeButton(android.R.string.cancel, null).create()
        // The builder gave Send a null listener. The one set just below, once the dialog is shown,
        // replaces it, so an empty send returns here and leaves the dialog open.
        showGuardedModal(dialog)
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).setOnClickListener {
            val text = textIn.text.toString().trim()
            val ink = pad.render()
            val picture = attachedBitmap.element
            // Nothing at all to send: no text, ink, picture or clip.
            if (text.isEmpty() && ink == null && picture == null && avFile.element == null) return@setOnClickListener
            // A post goes into the space shown, and only when that is a single space (id above 0).
            // A reply gets null.
            val newPostSpace = spaceId.takeIf { isPost && it > 0 }
            // This path is taken when there is no ink and either no picture or a clip. Examples
            // are text only, or a clip with its poster and no ink. No bitmap goes with the send.
            if (ink == null && (picture == null || avFile.element != null)) {
                lifecycleScope.launch {
                    ReplySendTask(this@CorrespondenceFragment, ctx, isPost, dialog, feedId, thread, text, null, titleIn, newPostSpace, avFile, parentId, avKind, avTitle)()
                }
                return@setOnClickListener
            }
            // With a clip, the ink goes as the picture and the clip's poster beside it; else the picture with the ink below.
            val combined = if (avFile.element != null || picture == null) ink else if (ink == null) picture else stack(picture, ink)
            // The PNG is made on the main thread before the task starts.
            val png = combined?.let { pngFromBitmap(it) }
            lifecycleScope.launch {
                // The clip's poster is sent as its own PNG only when a clip is attached, beside
                // the ink.
                ReplyBitmapTask(
                    this@CorrespondenceFragment, isPost, combined?.copy(Bitmap.Config.ARGB_8888, false), ink, combined, attachedBitmap, ctx, dialog,
                    feedId, thread, text, png, titleIn, newPostSpace, avFile.element, ink?.let { pngFromBitmap(it) }, parentId,
                    avKind.element, avTitle.element, picture?.takeIf { avFile.element != null }?.let { pngFromBitmap(it) }, provUrl,
                )()
            }
        }
    }

    /** Where a clip freshly picked from the device goes once it is kept on today: the reply being written. */
    private var freshClip: ((String, Bitmap?, File, String, String) -> Unit)? = null

    /** A clip picked from the device is kept among today's A/V grams and goes with the reply. */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        val onPicked = freshClip
        // The result is ignored unless it answers this fragment's clip request, succeeded, carries
        // a uri and a compose dialog is waiting for it.
        if (requestCode != PICK_CLIP || resultCode != android.app.Activity.RESULT_OK || uri == null || onPicked == null) return
        // The application context outlives the fragment, so it stays usable after the IO work.
        val ctx = requireContext().applicationContext
        lifecycleScope.launch {
            val kept = withContext(Dispatchers.IO) {
                runCatching {
                    val type = ctx.contentResolver.getType(uri).orEmpty()
                    // Any type that is not video is treated as audio, and that includes an
                    // unknown, empty type.
                    val kind = if (type.startsWith("video")) "video" else "audio"
                    // The extension comes from the MIME type first, then from the uri's last path
                    // segment after its final '.', and otherwise is "bin".
                    val ext = android.webkit.MimeTypeMap.getSingleton().getExtensionFromMimeType(type)
                        ?: uri.lastPathSegment?.substringAfterLast('.', "")?.ifBlank { null } ?: "bin"
                    val id = UUID.randomUUID().toString()
                    // A random UUID names the copy, so repeated picks never overwrite each other.
                    // The directory is created if it is missing.
                    val file = File(attachmentsDir().apply { mkdirs() }, "$id.$ext")
                    // A null stream throws here. runCatching catches it, and it is reported as a
                    // failure below.
                    ctx.contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
                    Triple(Attachment(id, if (kind == "video") Attachment.Kind.VIDEO else Attachment.Kind.AUDIO, file.name, date = Date()), kind, file)
                }
            }
            kept.onSuccess { (att, kind, file) -> AvGramPicker(att, kind, this@CorrespondenceFragment, onPicked, file).pick() }
                .onFailure { if (isAdded) showMessage("⚠ ${it.message}") }
        }
    }

    /** [top] with [below] under it, on white. */
    private fun stack(top: Bitmap, below: Bitmap): Bitmap =
        Bitmap.createBitmap(maxOf(top.width, below.width), top.height + below.height, Bitmap.Config.ARGB_8888).also {
            val c = android.graphics.Canvas(it)
            c.drawColor(android.graphics.Color.WHITE)
            // Both bitmaps are drawn at x = 0, so the narrower one leaves white space on its
            // right.
            c.drawBitmap(top, 0f, 0f, null); c.drawBitmap(below, 0f, top.height.toFloat(), null)
        }

    companion object {
        private const val REPLIED = "correspondence_replied"
        /**
         * The request code that onActivityResult matches against.
         */
        const val PICK_CLIP = 41
    }
}

/** The log entries that hold [search]'s words, as rows of [listCol]; a tap hands one to [onPicked]. */
internal fun pickLogForReplyRender(
    search: EditText, all: Ref.ObjectRef<List<CorrespondenceFragment.LogPick>>, listCol: LinearLayout, ctx: android.content.Context, dp: Float,
    onPicked: (String, String) -> Unit, dialog: AlertDialog,
) {
    // An empty query matches every entry. Matching is case-insensitive, against the title or the
    // text.
    val q = search.text.toString().trim()
    listCol.removeAllViews()
    // At most 100 matches are listed.
    all.element.filter { q.isEmpty() || it.title.contains(q, true) || it.text.contains(q, true) }.take(100).forEach { p ->
        listCol.addView(TextView(ctx).apply {
            text = "${p.title}\n${p.text.take(80)}"; setPadding((8 * dp).toInt(), (6 * dp).toInt(), (8 * dp).toInt(), (6 * dp).toInt())
            // Picking an entry hands on its full text and closes the log dialog. The compose
            // dialog stays open.
            setOnClickListener { onPicked(p.title, p.text); dialog.dismiss() }
        })
    }
    // This row shows both for an empty log and for a search with no matches.
    if (listCol.childCount == 0) listCol.addView(TextView(ctx).apply { text = "Nothing in the log" })
}
