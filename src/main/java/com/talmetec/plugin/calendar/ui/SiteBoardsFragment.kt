/*
 * Browses and works on the boards of paired sites. It offers all boards, one site's boards, a
 * board's columns, and a card's detail dialog with reply, edit, move, attach and share actions.
 * Navigation state sits in openSite and openBoard, and every screen redraws
 * binding.siteBoardsContent. boardsCfg reads openSite to choose the login for each network call.
 * Loading runs in lifecycleScope coroutines with blocking work on Dispatchers.IO, and attachment
 * is checked before most drawing. Attaching an image spans two calls: promptMore stores the card
 * in pickFor, then onActivityResult reads it and uploads the picked image.
 */
package com.talmetec.plugin.calendar.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.talmetec.R
import com.talmetec.databinding.FragmentSiteBoardsBinding
import com.talmetec.nw.sameOrigin
import com.talmetec.ot.TuckPanel
import com.talmetec.plugin.calendar.nw.LedgerCommunityBridge
import com.talmetec.plugin.calendar.nw.LedgerSite
import com.talmetec.plugin.calendar.nw.LedgerWebBridge
import com.talmetec.plugin.calendar.nw.PairLink
import com.talmetec.plugin.calendar.nw.SiteBoard
import com.talmetec.plugin.calendar.nw.SiteStage
import com.talmetec.plugin.calendar.nw.SiteStore
import com.talmetec.plugin.calendar.nw.SiteTask
import com.talmetec.plugin.calendar.nw.SiteTaskDetail
import dagger.hilt.android.AndroidEntryPoint
import java.io.ByteArrayOutputStream
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * The boards of the user's sites ("Manage sites"): pair a site from a pairing link, list the
 * boards of every site, open a board's columns (with card covers), open a card in full with its
 * comments, images and related cards, and act on it: reply or comment, move it to a column, edit
 * its assignees, due date and priority, attach a picked image, share its cover into a community
 * space; sync a board's inbox into cards.
 */
@AndroidEntryPoint
class SiteBoardsFragment @Inject constructor() : Hilt_SiteBoardsFragment() {

    override val view: Int = R.layout.fragment_site_boards

    /**
     * Set in onViewCreated, and internal because the shared helpers that receive this fragment
     * work alongside it.
     */
    internal lateinit var binding: FragmentSiteBoardsBinding

    /** The site and board open now; null on the list of boards. */
    private var openSite: LedgerSite? = null
    /**
     * When set, refresh reloads this board instead of all boards, and Inbox syncs it.
     */
    private var openBoard: SiteBoard? = null
    /**
     * Cover images are off at first; toggling redraws only an open board.
     */
    private var covers = false

    /** The card a picked image goes to: (board id, card id). */
    private var pickFor: Pair<Int, Long>? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentSiteBoardsBinding.bind(view)
        // Refresh reloads the open board if there is one, otherwise the full list of boards.
        binding.siteBoardsRefresh.setOnClickListener { openBoard?.let { showBoard(it) } ?: showAllBoards() }
        // Up shows the open site's boards; showSiteBoards falls back to all boards when no site is
        // open.
        binding.siteBoardsUp.setOnClickListener { showSiteBoards() }
        binding.siteBoardsClose.setOnClickListener { requireActivity().onBackPressed() }
        binding.siteBoardsCovers.setOnClickListener { covers = !covers; openBoard?.let { showBoard(it) } }
        setupActionRail(binding.siteBoardsRail, "site_boards") {
            listOf(
                TuckPanel.Item(0, "Pair", "⚭") { promptPair() },
                TuckPanel.Item(0, "Inbox", "✉") { syncInbox() },
            )
        }
        // The first screen is the list of boards across all sites.
        showAllBoards()
    }

    internal fun toast(msg: String) {
        // Toasts are often raised from coroutines that finish after the fragment has left. The
        // isAdded check stops requireContext from throwing then.
        if (isAdded) Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
    }

    /** The login of the open board's site; the active site's when no board is open. */
    internal fun boardsCfg(): LedgerWebBridge.Config =
        openSite?.let { LedgerWebBridge.configOf(requireContext(), it) } ?: LedgerWebBridge.config(requireContext())

    /** A picture from the site, read with the site's login; null when it can't be read. */
    internal suspend fun loadRemoteBitmap(url: String): Bitmap? = withContext(Dispatchers.IO) {
        // The login is read inside the IO block, so it follows openSite as it stands when the load
        // starts.
        val cfg = boardsCfg()
        runCatching {
            val req = Request.Builder().url(url)
            // Basic credentials are added only when the config is ready, the URL shares the site's
            // origin and it starts with the site string. Any other URL is fetched without a login.
            if (cfg.ready && sameOrigin(cfg.site, url) && url.startsWith(cfg.site)) req.header("Authorization", okhttp3.Credentials.basic(cfg.user, cfg.pass))
            // The body is kept only on a successful status, and undecodable bytes decode to null.
            // Any thrown error also ends as null through getOrNull.
            http.newCall(req.build()).execute().use { r -> r.body?.bytes()?.takeIf { r.isSuccessful } }
                ?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        }.getOrNull()
    }

    /**
     * Passes this fragment on to commentOnTask and returns its status text.
     */
    internal suspend fun promptReplyStatus(board: SiteBoard, detail: SiteTaskDetail, text: String, png: ByteArray?, cfg: LedgerWebBridge.Config): String =
        commentOnTask(this, board, detail, text, png, cfg)

    /** The card as its list row knows it, to open it again. */
    internal fun taskStub(detail: SiteTaskDetail) = SiteTask(detail.id, detail.title, detail.stageId, detail.dueAt, null, detail.comments.size)

    /**
     * Each list screen starts here: the content is cleared and a fresh vertical list is put inside
     * a ScrollView.
     */
    private fun page(): LinearLayout {
        binding.siteBoardsContent.removeAllViews()
        val list = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL; setPadding(16, 16, 16, 16) }
        binding.siteBoardsContent.addView(ScrollView(requireContext()).apply { addView(list) })
        return list
    }

    /**
     * Adds the row to parent and returns it, so callers can make it bold or add a long-press
     * action.
     */
    private fun row(parent: LinearLayout, text: String, onClick: (() -> Unit)? = null) = TextView(requireContext()).apply {
        this.text = text
        textSize = 18f
        setPadding(8, 12, 8, 12)
        onClick?.let { f -> setOnClickListener { f() } }
        parent.addView(this)
    }

    /** Pairs a site from a `ledgable://pair?...` link pasted (or scanned) into the dialog. */
    private fun promptPair() {
        // The hint shows the link's form. PairLink.apply returns the paired site's name, or null
        // when the text is not a valid link.
        val field = EditText(requireContext()).apply { hint = "ledgable://pair?site=…&user=…&pass=…" }
        showGuardedModal(AlertDialog.Builder(requireContext()).setTitle("Pair a site").setView(field)
            .setPositiveButton("Pair") { _, _ ->
                val name = PairLink.apply(requireContext(), field.text.toString())
                toast(if (name == null) "Not a pairing link" else "Paired $name")
                if (name != null) showAllBoards()
            }
            .setNegativeButton(android.R.string.cancel, null).create())
    }

    /** The boards of every paired site. */
    private fun showAllBoards() {
        // Clearing both makes boardsCfg fall back to the active site, and makes refresh return to
        // this screen.
        openSite = null; openBoard = null
        binding.siteBoardsTitle.text = "Boards"
        val sites = SiteStore.all(requireContext())
        val list = page()
        // With no paired site, a hint is shown and no network call is made.
        if (sites.isEmpty()) { row(list, "No site paired yet — tap Pair and paste the site's pairing link"); return }
        lifecycleScope.launch {
            val rows = loadBoardRows(sites, this@SiteBoardsFragment)
            // Rows are not drawn if the fragment left while the boards were loading.
            if (!isAdded) return@launch
            if (rows.isEmpty()) row(list, "No boards on ${sites.joinToString { it.display }}")
            // openSite is set before showBoard, so the board's loads use that site's login.
            for (r in rows) row(list, "${r.board.title}  ·  ${r.site.display}") { openSite = r.site; showBoard(r.board) }
        }
    }

    /** The boards of the open board's site (one level up from a board). */
    private fun showSiteBoards() {
        // Without an open site there is no single site to list, so all boards show.
        val site = openSite ?: return showAllBoards()
        // openSite stays set, so boardsCfg keeps using this site's login.
        openBoard = null
        binding.siteBoardsTitle.text = site.display
        val list = page()
        lifecycleScope.launch {
            // A failed load shows a toast and leaves the page empty.
            val boards = runCatching { withContext(Dispatchers.IO) { loadBoardList(boardsCfg()) } }
                .getOrElse { toast(it.message ?: "Site not reachable"); return@launch }
            if (isAdded) for (b in boards) row(list, b.title) { showBoard(b) }
        }
    }

    /** The board's columns side by side, each with its cards. */
    private fun showBoard(board: SiteBoard) {
        // Set before loading, so refresh and Inbox target this board even when the load fails.
        openBoard = board
        binding.siteBoardsTitle.text = board.title
        binding.siteBoardsContent.removeAllViews()
        val columns = LinearLayout(requireContext()).apply { orientation = LinearLayout.HORIZONTAL }
        binding.siteBoardsContent.addView(HorizontalScrollView(requireContext()).apply { addView(columns) })
        lifecycleScope.launch {
            val stages = runCatching { withContext(Dispatchers.IO) { loadCompactBoard(board, boardsCfg()) } }
                .getOrElse { toast(it.message ?: "Site not reachable"); return@launch }
            if (!isAdded) return@launch
            for (stage in stages) {
                val col = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL; setPadding(12, 8, 12, 8) }
                // Each column is a fixed 360 px wide inside the horizontal scroller.
                columns.addView(col, LinearLayout.LayoutParams(360, LinearLayout.LayoutParams.WRAP_CONTENT))
                row(col, "${stage.title} · ${stage.tasks.size}").setTypeface(null, android.graphics.Typeface.BOLD)
                for (task in stage.tasks) {
                    // A cover is drawn only when covers are on and the card has a URL. Each loads
                    // in its own child coroutine, so card titles appear before their images.
                    if (covers && task.coverUrl != null) {
                        val img = ImageView(requireContext()).also { col.addView(it, LinearLayout.LayoutParams(320, 180)) }
                        launch { loadCardBitmap(task.coverUrl)?.let { img.setImageBitmap(it) } }
                    }
                    // A tap opens the card. A long press offers a move to any column of this
                    // board, and returning true consumes the long press.
                    row(col, task.title + if (task.commentCount > 0) "  💬${task.commentCount}" else "") { openDetail(board, task) }
                        .setOnLongClickListener { promptMove(board, task, stages); true }
                }
            }
        }
    }

    /** Moves [task] to the top of a chosen column. */
    private fun promptMove(board: SiteBoard, task: SiteTask, stages: List<SiteStage>) {
        // The dialog lists stages in their given order, so which indexes straight back into
        // stages.
        showModal(AlertDialog.Builder(requireContext()).setTitle("Move “${task.title}” to")
            .setItems(stages.map { it.title }.toTypedArray()) { _, which ->
                lifecycleScope.launch {
                    // Position 0 puts the card at the top of the chosen column.
                    val status = withContext(Dispatchers.IO) { moveTaskOnServer(this@SiteBoardsFragment, board, task, stages[which], 0, boardsCfg()) }
                    toast(status)
                    // The board is reloaded after a move attempt, whatever status came back.
                    if (isAdded) showBoard(board)
                }
            }.create())
    }

    /** The card in full: text, due date, priority, images, comments and related cards, with its actions. */
    internal fun openDetail(board: SiteBoard, task: SiteTask) {
        lifecycleScope.launch {
            // One config is read here and shared by the detail load and the related-cards load.
            val cfg = boardsCfg()
            // A thrown error and a null detail both end in the same toast.
            val detail = runCatching { withContext(Dispatchers.IO) { loadTaskDetail(this@SiteBoardsFragment, board, task, cfg) } }.getOrNull()
                ?: return@launch toast("Couldn't open the card")
            if (!isAdded) return@launch
            val body = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL; setPadding(24, 8, 24, 8) }
            row(body, detail.content)
            // A blank due date or priority shows as a dash.
            row(body, "Due ${detail.dueAt.ifBlank { "—" }} · priority ${detail.priority.ifBlank { "—" }}")
            for (url in detail.images) {
                val img = ImageView(requireContext()).also { body.addView(it, LinearLayout.LayoutParams(480, 320)) }
                // Images fill in after the dialog's text is laid out.
                launch { loadDetailBitmap(url)?.let { img.setImageBitmap(it) } }
            }
            for (c in detail.comments) row(body, "${c.author}: ${c.text}")
            // Each button gets a null listener here and its own listener after showModal, so a tap
            // runs that action instead of closing the dialog.
            val dialog = AlertDialog.Builder(requireContext()).setTitle(detail.title)
                .setView(ScrollView(requireContext()).apply { addView(body) })
                .setPositiveButton("Reply", null).setNeutralButton("Edit", null).setNegativeButton("More", null).create()
            showModal(dialog)
            dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).setOnClickListener { promptReply(dialog, board, detail) }
            dialog.getButton(android.content.DialogInterface.BUTTON_NEUTRAL).setOnClickListener { promptEdit(board, detail) }
            dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).setOnClickListener { promptMore(board, detail) }
            // Related cards load after the dialog is up and are appended to it. A failed load
            // gives an empty list, so no Related heading appears.
            launch {
                val related = runCatching { withContext(Dispatchers.IO) { loadRelated(board, detail, cfg) } }.getOrDefault(emptyList())
                if (related.isNotEmpty()) row(body, "Related:")
                // Opening a related card closes this dialog and repeats the same flow for that
                // card.
                for (r in related) row(body, "· ${r.title}") { dialog.dismiss(); openDetail(board, r) }
            }
        }
    }

    /**
     * postReply receives both this dialog and the card dialog, with no image attached.
     */
    private fun promptReply(parent: AlertDialog, board: SiteBoard, detail: SiteTaskDetail) {
        val field = EditText(requireContext()).apply { hint = "Reply" }
        val dialog = AlertDialog.Builder(requireContext()).setTitle("Reply to “${detail.title}”").setView(field)
            .setPositiveButton("Send", null).setNegativeButton(android.R.string.cancel, null).create()
        showGuardedModal(dialog)
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).setOnClickListener {
            // The text is read when Send is tapped.
            lifecycleScope.launch { postReply(dialog, parent, board, detail, field.text.toString(), null) }
        }
    }

    /** Assignees (ticked among the board's members), due date and priority. */
    private fun promptEdit(board: SiteBoard, detail: SiteTaskDetail) {
        lifecycleScope.launch {
            val cfg = boardsCfg()
            // A failed member load gives an empty list, so the dialog offers only due date and
            // priority.
            val members = runCatching { withContext(Dispatchers.IO) { loadMembers(this@SiteBoardsFragment, board, cfg) } }.getOrDefault(emptyList())
            val body = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL; setPadding(24, 8, 24, 8) }
            // The checkboxes follow members' order, so on Save index i pairs box i with member i.
            // A box starts ticked when that member is already assigned.
            val boxes = members.map { m ->
                android.widget.CheckBox(requireContext()).apply { text = m.name; isChecked = m.id in detail.assignees; body.addView(this) }
            }
            // The due date field starts with the card's current value; it is sent as typed.
            val due = EditText(requireContext()).apply { hint = "Due (YYYY-MM-DD)"; setText(detail.dueAt); body.addView(this) }
            val priority = EditText(requireContext()).apply { hint = "Priority"; setText(detail.priority); body.addView(this) }
            // Save has a real listener here, so the dialog closes when tapped.
            showGuardedModal(AlertDialog.Builder(requireContext()).setTitle("Edit “${detail.title}”").setView(body)
                .setPositiveButton("Save") { _, _ ->
                    val ids = members.filterIndexed { i, _ -> boxes[i].isChecked }.map { it.id }
                    // Assignees, due date and priority are all sent together, including unchanged
                    // ones, and the returned status is shown.
                    lifecycleScope.launch {
                        toast(withContext(Dispatchers.IO) { saveEditStatus(board, detail, ids, due.text.toString(), priority.text.toString(), cfg) })
                    }
                }.setNegativeButton(android.R.string.cancel, null).create())
        }
    }

    /** Attach an image to the card, or share its first image into a community space. */
    private fun promptMore(board: SiteBoard, detail: SiteTaskDetail) {
        // Item 0 attaches an image, and any other item shares.
        showModal(AlertDialog.Builder(requireContext()).setItems(arrayOf("Attach an image", "Share to a space")) { _, which ->
            if (which == 0) {
                // The target card is stored before the picker opens, because the result arrives
                // later in onActivityResult.
                pickFor = board.id to detail.id
                startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_IMAGE)
            } else shareToSpace(detail)
        }.create())
    }

    private fun shareToSpace(detail: SiteTaskDetail) {
        // Only the card's first image is shared.
        val url = detail.images.firstOrNull() ?: return toast("The card has no image to share")
        lifecycleScope.launch {
            // The community login reuses the board login's site, user and password.
            val cfg = boardsCfg().let { LedgerCommunityBridge.Config(it.site, it.user, it.pass) }
            val spaces = withContext(Dispatchers.IO) { communitySpaces(cfg) }
            if (spaces.isEmpty()) return@launch toast("No community spaces")
            // The image is re-encoded as PNG; PNG is lossless, so the quality value has no effect.
            // If the download fails, png stays null and the share still goes ahead.
            val png = loadRemoteBitmap(url)?.let { bmp -> ByteArrayOutputStream().also { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray() }
            showModal(AlertDialog.Builder(requireContext()).setTitle("Share to")
                .setItems(spaces.map { it.title }.toTypedArray()) { _, which ->
                    lifecycleScope.launch {
                        // Base64 NO_WRAP keeps the payload on one line, and each share gets a new
                        // random id.
                        shareGramAndToast(png?.let { Base64.encodeToString(it, Base64.NO_WRAP) }, UUID.randomUUID().toString(),
                            spaces[which].id, url, cfg)
                    }
                }.create())
        }
    }

    @Deprecated("The platform's fragment result")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val uri = data?.data
        val card = pickFor
        // Only a successful image pick with a stored target card is handled here; any other result
        // goes to super.
        if (requestCode == REQUEST_IMAGE && resultCode == Activity.RESULT_OK && uri != null && card != null) {
            lifecycleScope.launch { uploadPicked(uri, card) }
        } else super.onActivityResult(requestCode, resultCode, data)
    }

    /** Turns the open board's inbox into cards, then shows the board again. */
    private fun syncInbox() {
        // Inbox works on a single board, so one must be open.
        val board = openBoard ?: return toast("Open a board first")
        lifecycleScope.launch {
            // The result pairs the number of cards made with the number of inbox items read, and a
            // failed sync shows a toast.
            val (made, read) = runCatching { withContext(Dispatchers.IO) { syncInboxResult(board.id, boardsCfg()) } }
                .getOrElse { toast(it.message ?: "Site not reachable"); return@launch }
            // For example, 3 made from 5 read shows "3 cards from 5 inbox items".
            toast("$made cards from $read inbox items")
            if (isAdded) showBoard(board)
        }
    }

    companion object {
        /**
         * Request code that onActivityResult matches to recognise image picks.
         */
        private const val REQUEST_IMAGE = 4711
        /**
         * One client serves every instance of this fragment, which lets OkHttp reuse its
         * connections.
         */
        private val http = OkHttpClient()
    }
}
