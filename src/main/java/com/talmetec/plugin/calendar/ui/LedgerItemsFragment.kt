/*
 * Shows the ledger's tasks and events for a day, week, month, year or all time, either as a list
 * grouped under day headings or as a board of four stage columns. load reads the period's items
 * off the main thread, sorts them into items and calls render, which fills either the Rows adapter
 * or the column views. itemSourceDay, filled while gathering, ties each item id to the day file it
 * came from; persist, showRhizome and the list headings all look days up there and fall back to
 * anchor. Edits made from the card's dialogs go through persist, which rewrites that day file, and
 * then render or load redraws. Selection mode keeps ids in selected until cancel or a delete
 * clears them.
 */
package com.talmetec.plugin.calendar.ui

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.talmetec.R
import com.talmetec.da.Stroke
import com.talmetec.databinding.FragmentLedgerItemsBinding
import com.talmetec.databinding.ItemLedgerItemBinding
import com.talmetec.plugin.calendar.da.v2.LedgerItem
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.calendar.fi.CalendarPatternService
import com.talmetec.plugin.calendar.nw.DueCard
import com.talmetec.plugin.calendar.nw.LedgerWebBridge
import com.talmetec.plugin.calendar.ot.BoardsStore
import com.talmetec.plugin.calendar.ot.TagSuggest
import com.talmetec.plugin.chat.nw.AiCreds
import com.talmetec.plugin.calendar.nw.SiteBooking
import com.talmetec.plugin.calendar.ot.DayLocks
import com.talmetec.plugin.calendar.ot.LedgerDays
import com.talmetec.plugin.chat.fi.LedgerCorpusService
import com.talmetec.plugin.feeds.da.FeedEntry
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import java.text.DateFormat
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.temporal.TemporalAdjusters
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private const val BOOKING_PREFIX = "booking-"

@AndroidEntryPoint
class LedgerItemsFragment @Inject constructor() : Hilt_LedgerItemsFragment() {

    /**
     * Reads and writes the day documents; persist loads and saves through it directly, and the
     * gather methods pass it to LedgerDays.
     */
    @Inject
    lateinit var calendarDayService: CalendarDayService

    /**
     * Not used directly here; it is handed to the navigation bar built in onViewCreated.
     */
    @Inject
    lateinit var calendarPatternService: CalendarPatternService

    /**
     * Handed to SchedulePrepProposals, which uses it to assemble the prep proposals.
     */
    @Inject
    lateinit var corpusService: LedgerCorpusService

    /**
     * The layout resource the fragment inflates; onViewCreated binds the same layout.
     */
    override val view: Int = R.layout.fragment_ledger_items

    companion object {
        /** The periods the list shows, in the order the ledger button steps through them. */
        val PERIODS = listOf("day", "week", "month", "year", "all")

        /** The board's columns, by the stage each holds. */
        val STAGES = listOf("todo", "doing", "waiting", "done")

        /** The column [item] stands in: a done item is done, an unknown stage is to do. */
        fun stageOf(item: LedgerItem): String = if (item.done) "done" else item.stage.takeIf { it in STAGES } ?: "todo"
    }

    lateinit var binding: FragmentLedgerItemsBinding
    /**
     * The day the shown period is built around; it starts at today and changes only through the
     * go-to date picker.
     */
    var anchor: LocalDate = LocalDate.now()
    /**
     * One of PERIODS; "all" switches load to every task and removes the day-range label.
     */
    var period = "day"
    /**
     * True for the board of columns, false for the day-grouped list; it also chooses the day an
     * added item is filed under.
     */
    var columnsMode = false
    /** The day file each shown item was read from. */
    val itemSourceDay = HashMap<String, LocalDate>()
    /**
     * The shown, non-proposed items, already sorted by load; render, select-all and the selection
     * actions all read this list.
     */
    var items: List<LedgerItem> = emptyList()
    /** The links kept to read later, listed under the day's items. */
    var later: List<FeedEntry> = emptyList()
    /**
     * Ids of the chosen items, kept in the order they were picked; it stays filled until cancel,
     * delete or a completed action clears it.
     */
    val selected = LinkedHashSet<String>()
    /**
     * While true, row taps toggle membership in selected instead of opening the card, and rows
     * show check boxes.
     */
    var selecting = false
    /**
     * Created once with the fragment, so the same adapter is set on the recycler each time the
     * view is made.
     */
    private val rows = Rows()
    /** The list's adapter; the site's due cards and bookings are merged into it. */
    val adapter get() = rows

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentLedgerItemsBinding.bind(view)
        // The documents root is passed as a lambda, so the navigation bar reads it when it needs
        // it rather than once at creation.
        SemanticNavBar(this, binding.navigatorImageView, calendarDayService, calendarPatternService, { documentsRoot() })
        binding.itemsRecycler.adapter = rows
        binding.itemsBoard.setOnClickListener { columnsMode = !columnsMode; render() }
        // Steps round PERIODS: from "day" (index 0) to "week"; from "all" (index 4), (4 + 1) % 5 =
        // 0 goes back to "day". Changing the period reloads the data rather than only redrawing
        // it.
        binding.ledgerButton.setOnClickListener { period = PERIODS[(PERIODS.indexOf(period) + 1) % PERIODS.size]; load() }
        binding.selectButton.setOnClickListener { EnterSelectionAction(this).invoke() }
        // Only the items of the current period can be selected this way; the site's read-only rows
        // are in items only if something merged them there.
        binding.selectAllButton.setOnClickListener { items.forEach { selected.add(it.id) }; render() }
        binding.cancelSelectionButton.setOnClickListener { selecting = false; selected.clear(); render() }
        binding.deleteSelectedButton.setOnClickListener { deleteSelected() }
        // Inserted at child index 3, so the button sits among the bar's existing children rather
        // than at the end.
        binding.selectionBar.addView(android.widget.Button(requireContext()).apply { text = "Web board"; setOnClickListener { pushSelectedToWebBoard() } }, 3)
        binding.proposedBar.setOnClickListener { showProposed() }
        binding.addTaskButton.setOnClickListener { addByHand(LedgerItem.Kind.TASK) }
        binding.addEventButton.setOnClickListener { addByHand(LedgerItem.Kind.EVENT) }
        binding.itemsGoto.setOnClickListener {
            // DatePickerDialog counts months from 0, hence m + 1 on the way in and monthValue - 1
            // on the way out.
            showModal(DatePickerDialog(requireContext(), { _, y, m, d -> anchor = LocalDate.of(y, m + 1, d); load() },
                anchor.year, anchor.monthValue - 1, anchor.dayOfMonth))
        }
        binding.itemsPageUp.setOnClickListener { binding.itemsRecycler.pageScroll(ScrollView.FOCUS_UP) }
        binding.itemsPageDown.setOnClickListener { binding.itemsRecycler.pageScroll(ScrollView.FOCUS_DOWN) }
        load()
    }

    /** The first and last day of the [period] holding [anchor]: its week from Monday, its month, its year. */
    fun periodRange(period: String, anchor: LocalDate): Pair<LocalDate, LocalDate> = when (period) {
        "week" -> anchor.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).let { it to it.plusDays(6) }
        "month" -> anchor.withDayOfMonth(1) to anchor.with(TemporalAdjusters.lastDayOfMonth())
        "year" -> anchor.withDayOfYear(1) to anchor.with(TemporalAdjusters.lastDayOfYear())
        else -> anchor to anchor
    }

    /**
     * The items of the days from [start] to [end], oldest day first; each item's day is noted in
     * [itemSourceDay] and the days' strokes are indexed by id in [strokeMap].
     */
    fun gatherRange(root: File, start: LocalDate?, end: LocalDate?, strokeMap: HashMap<String, Stroke>): List<LedgerItem> =
        LedgerDays.load(calendarDayService, root, start, end).flatMap { (date, day) ->
            (day.calendarStrokes.values + day.noteStrokes.values).forEach { g -> g.forEach { strokeMap[it.strokeId.toString()] = it } }
            // onEach returns the same list, so flatMap still gets the items while each id's day is
            // recorded. An id met on two days keeps the day loaded later.
            day.ledgerItems.onEach { itemSourceDay[it.id] = date }
        }

    /** Every task in the ledger, each with its day noted. */
    fun gatherAllTasks(root: File): List<LedgerItem> =
        gatherRange(root, null, null, HashMap()).filter { it.kind == LedgerItem.Kind.TASK }

    /** The items waiting to be accepted, with their days. */
    fun gatherProposed(root: File): List<Pair<LedgerItem, LocalDate>> =
        LedgerDays.load(calendarDayService, root).flatMap { (date, day) -> day.ledgerItems.filter { it.proposed }.map { it to date } }

    /** Reads the period's items and shows them. */
    fun load() {
        // Read on the main thread before the coroutine starts, so the IO block does not touch the
        // fragment for it.
        val root = documentsRoot()
        viewLifecycleOwner.lifecycleScope.launch {
            // Returns a pair: the items without proposals, and one count that adds the proposed
            // items to the prep proposals for the anchor day.
            val (loaded, proposed) = withContext(Dispatchers.IO) {
                // "all" takes the path that loads every task; other periods take the items of the
                // snapshot for the period, or none when the snapshot has no day.
                val list = if (period == "all") loadAllItems(root) else loadListSnapshot(this@LedgerItemsFragment, period, root).first?.ledgerItems.orEmpty()
                list.filter { !it.proposed } to ProposedLoader(this@LedgerItemsFragment, root).run().size +
                    SchedulePrepProposals(context?.applicationContext, this@LedgerItemsFragment, root, anchor).run().size
            }
            // Read-later links are listed only in the day view; other periods clear them, so stale
            // links never follow a period change.
            later = if (period == "day") withContext(Dispatchers.IO) { loadLaterRows(requireContext().applicationContext) } else emptyList()
            // The view may have been torn down while reading; without this check the binding below
            // would be touched after the fragment left.
            if (!isAdded) return@launch
            // Sorts by the item's day (anchor when unknown), then by time, where a missing time
            // counts as "" and sorts first, then by the item's date in milliseconds. On the same
            // day, an untimed task comes before one at "09:00", and that one before one at
            // "14:30".
            items = loaded.sortedWith(compareBy<LedgerItem>({ itemSourceDay[it.id] ?: anchor }, { it.time ?: "" }, { it.date.time }))
            binding.proposedBar.text = "Proposed items ($proposed)"
            binding.proposedBar.visibility = if (proposed > 0) View.VISIBLE else View.GONE
            rows.setReadOnlyIds(emptySet())
            render()
            // The site is asked for due cards in the shown period. For "all", which has no range,
            // it is asked for today through 30 days on.
            val (start, end) = if (period == "all") LocalDate.now() to LocalDate.now().plusDays(30) else periodRange(period, anchor)
            // Only the list takes the site's due cards; the board merges its own in render.
            // Failures are swallowed, so the local list still shows.
            if (!columnsMode) runCatching { loadAndMergeSiteDueCards(requireContext().applicationContext, items, start, end) }
        }
    }

    /** The list grouped under a heading a day, or the board's columns. */
    fun render() {
        // Only used for the button's label; for "day" or "all", periodRange gives anchor to
        // anchor.
        val (start, end) = periodRange(period, anchor)
        // For "week" the label reads the Monday on or before anchor through the Sunday six days
        // later.
        binding.ledgerButton.contentDescription = if (period == "all") "All tasks" else "$period $start – $end"
        binding.emptyText.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        binding.itemsRecycler.visibility = if (columnsMode) View.GONE else View.VISIBLE
        binding.itemsColumns.visibility = if (columnsMode) View.VISIBLE else View.GONE
        binding.itemsBoard.text = if (columnsMode) "List" else "Board"
        if (columnsMode) {
            val columns = mapOf("todo" to binding.colTodoCards, "doing" to binding.colDoingCards,
                "waiting" to binding.colWaitingCards, "done" to binding.colDoneCards)
            // Views are rebuilt from scratch on each render; without clearing, every redraw would
            // stack a second copy of each card.
            columns.values.forEach { it.removeAllViews() }
            val heads = mapOf("todo" to (binding.colTodoHead to "TO DO"), "doing" to (binding.colDoingHead to "DOING"),
                "waiting" to (binding.colWaitingHead to "WAITING"), "done" to (binding.colDoneHead to "DONE"))
            val byStage = items.groupBy { stageOf(it) }
            STAGES.forEach { stage ->
                val column = columns.getValue(stage)
                byStage[stage].orEmpty().forEach { column.addView(itemView(column, it)) }
                // The heading shows the title and the count of local items, for example "TO DO ·
                // 3". Cards merged from the site afterwards are not counted.
                heads.getValue(stage).let { (head, title) -> head.text = "$title \u00b7 ${byStage[stage].orEmpty().size}" }
            }
            // The site's cards and bookings join the columns they stand in.
            val app = requireContext().applicationContext
            // Runs after the local cards are placed, so the columns show first and the site's
            // cards join later; each merge is caught on its own so one failing does not stop the
            // other.
            viewLifecycleOwner.lifecycleScope.launch {
                runCatching { SiteColumnCardsMerge(app, this@LedgerItemsFragment).run() }
                runCatching { SiteColumnBookingsMerge(app, this@LedgerItemsFragment).run() }
            }
        } else {
            // The list rebuilds its headings from items, itemSourceDay and later on each submit.
            rows.submit(items)
        }
        // Called in both modes so the bar's visibility and count follow selecting and selected
        // after any redraw.
        updateSelectionBar()
    }

    private fun itemView(parent: ViewGroup, item: LedgerItem): View {
        val b = ItemLedgerItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        b.liText.text = item.text
        // The first matching case wins: in selection mode the check box is shown even for events
        // or done items; otherwise an event shows its time, then a done item shows a tick.
        b.liLead.text = when {
            selecting -> if (item.id in selected) "☑" else "☐"
            item.kind == LedgerItem.Kind.EVENT -> "◷ " + (item.time ?: "")
            item.done -> "✓"
            else -> "•"
        }
        // An image is shown only when the item's display is INK and its crop decodes as Base64
        // into a bitmap. A bad string or undecodable bytes give null, and the image view is
        // hidden.
        val ink = item.crop?.takeIf { item.display == LedgerItem.Display.INK }
            ?.let { runCatching { Base64.decode(it, Base64.DEFAULT) }.getOrNull() }
            ?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        b.liInk.setImageBitmap(ink)
        b.liInk.visibility = if (ink == null) View.GONE else View.VISIBLE
        b.liToggle.contentDescription = if (item.done) "Not done" else "Done"
        // Returns before any listener is set, so a read-only row can't be toggled, selected or
        // opened.
        if (item.id in rows.readOnly) {
            // A row of the site (a due card or a booking) is shown, not kept here.
            b.liToggle.visibility = View.INVISIBLE
            b.liAssignee.visibility = View.GONE
            return b.root
        }
        b.liToggle.setOnClickListener {
            item.done = !item.done
            item.stage = if (item.done) "done" else "todo"
            PersistItemAction(this).invoke(item)
            render()
        }
        b.liAssignee.setOnClickListener { AssignReference(this).invoke(item) }
        b.root.setOnClickListener {
            if (selecting) {
                // remove returns false when the id was absent, and then the id is added, so one
                // tap toggles the item in or out.
                if (!selected.remove(item.id)) selected.add(item.id)
                render()
            } else OpenCardAction(this).invoke(item)
        }
        // Returns true to consume the long press, so the ordinary click doesn't also fire and
        // toggle the item straight back out.
        b.root.setOnLongClickListener { selected.add(item.id); OnEnterSelectionReference(this).invoke(); true }
        return b.root
    }

    fun onEnterSelection() {
        selecting = true
        render()
    }

    fun updateSelectionBar() {
        binding.selectionBar.visibility = if (selecting) View.VISIBLE else View.GONE
        // The count is of ids, which may include items no longer in the shown list after a reload.
        binding.selectionCount.text = "${selected.size} selected"
        binding.deleteSelectedButton.isEnabled = selected.isNotEmpty()
    }

    private fun deleteSelected() {
        // Snapshots the items before the coroutine starts, so selection changes during the save
        // don't alter what is deleted.
        val toDelete = items.filter { it.id in selected }
        viewLifecycleOwner.lifecycleScope.launch {
            // The local files are changed first, on IO; the site sync runs after them, on the
            // calling dispatcher.
            withContext(Dispatchers.IO) { deleteLedgerItemsSave(toDelete) }
            // The site forgets them too; a site that can't be reached keeps them.
            deleteItemsSync(toDelete, context?.applicationContext)
            selected.clear()
            selecting = false
            showMessage("Deleted ${toDelete.size}")
            // Reloads from disk instead of filtering items, so the list reflects what the save
            // actually left.
            load()
        }
    }

    /** The card of [item]: edit its text, move it on the board, its connections, ask about it, assign it. */
    fun openCard(item: LedgerItem) {
        val ctx = requireContext()
        val next = STAGES[(STAGES.indexOf(stageOf(item)) + 1) % STAGES.size]
        val actions = listOf<Pair<String, () -> Unit>>(
            "Edit" to { editCard(item) },
            "Move to $next" to {
                item.stage = next
                // Keeps done consistent with the stage, so stageOf puts the item in the column
                // just chosen.
                item.done = next == "done"
                persist(item)
                render()
            },
            "Connections" to { ShowRhizomeAction(this).invoke(item) },
            "Ask about it" to { AskAboutItemAction(this).invoke(item) },
            "Learn from it" to { EducateFromItemAction(this).invoke(item) },
            "Assign" to { AssignReference(this).invoke(item) },
            "Push to the site" to { push { pushLedgerTask(ctx.applicationContext, item).fold({ "Pushed to the site" }, { "⚠ ${it.message}" }) } },
            "Put on the web board" to { push { PushCardStatus(this, item).run() } },
            "Board…" to { chooseBoard(item) },
            "Site tags…" to { chooseSiteTag(item) },
            "Suggest tags…" to { suggestTagsFor(item) },
        )
        // The tapped index points into actions, so the labels and their handlers must stay in the
        // same order in that list.
        showModal(AlertDialog.Builder(ctx).setTitle(item.text)
            .setItems(actions.map { it.first }.toTypedArray()) { _, which -> actions[which].second() }.create())
    }

    /** Puts [item] on one of the boards, or on a new one. */
    private fun chooseBoard(item: LedgerItem) {
        viewLifecycleOwner.lifecycleScope.launch {
            val boards = withContext(Dispatchers.IO) { loadBoards() }
            showModal(AlertDialog.Builder(requireContext()).setTitle("Board")
                .setItems((boards.map { it.name } + "New board…").toTypedArray()) { _, which ->
                    if (which == boards.size) return@setItems newBoard(item)
                    item.board = boards[which].id
                    persist(item)
                    render()
                }.create())
        }
    }

    /** Asks a name, keeps a board of that name and puts [item] on it. */
    private fun newBoard(item: LedgerItem) {
        // The text field is created before the dialog so the button handler can read it when the
        // dialog closes.
        val name = EditText(requireContext()).apply { hint = "Board name" }
        showGuardedModal(AlertDialog.Builder(requireContext()).setTitle("New board").setView(name)
            .setPositiveButton("Add") { _, _ ->
                val n = name.text.toString().trim()
                // A blank or all-space name closes the dialog without creating a board or changing
                // the item.
                if (n.isEmpty()) return@setPositiveButton
                // The item takes the id that BoardsStore.add returns for the new board.
                item.board = BoardsStore.add(requireContext().applicationContext, n).id
                persist(item)
                render()
            }
            .setNegativeButton(R.string.cancel, null).create())
    }

    /** Tags [item] with one of the paired site's tags (written into its text as #slug). */
    private fun chooseSiteTag(item: LedgerItem) {
        val app = requireContext().applicationContext
        viewLifecycleOwner.lifecycleScope.launch {
            // Errors from loading are kept in a Result and shown as a warning below, instead of
            // ending the coroutine.
            val tags = withContext(Dispatchers.IO) { runCatching { loadTags(app, LedgerWebBridge.config(app)) } }
            val list = tags.getOrElse { showMessage("⚠ ${it.message}"); return@launch }
            if (list.isEmpty()) { showMessage("The site has no tags"); return@launch }
            showModal(AlertDialog.Builder(requireContext()).setTitle("Site tags")
                .setItems(list.map { it.name }.toTypedArray()) { _, which ->
                    val tag = "#" + list[which].slug
                    // The tag is added only when it isn't already a space-separated word of the
                    // text. The item is saved and redrawn either way.
                    if (tag !in item.text.split(' ')) item.text = "${item.text} $tag"
                    persist(item)
                    render()
                }.create())
        }
    }

    /** Tags the model suggests for [item], from the user's own where they fit; a tap writes one into its text. */
    private fun suggestTagsFor(item: LedgerItem) {
        val app = requireContext().applicationContext
        // Without saved credentials, a message is shown and no request is made.
        val creds = AiCreds.get(app) ?: return showMessage("Save an AI key in Ask's settings first")
        val subject = if (item.kind == LedgerItem.Kind.EVENT) TagSuggest.Subject.EVENT else TagSuggest.Subject.TASK
        viewLifecycleOwner.lifecycleScope.launch {
            val list = withContext(Dispatchers.IO) { suggestTags(app, item.text, subject, creds) }
            if (list.isEmpty()) { showMessage("No tags to suggest"); return@launch }
            showModal(AlertDialog.Builder(requireContext()).setTitle("Suggested tags")
                .setItems(list.map { "#${it.tag}" + if (it.known) "" else " (new)" }.toTypedArray()) { _, which ->
                    item.text = "${item.text} #${list[which].tag}"
                    persist(item)
                    render()
                }.create())
        }
    }

    /** Puts each selected card on the web board and says how that went. */
    private fun pushSelectedToWebBoard() {
        val toSend = items.filter { it.id in selected }
        // Does nothing when no shown item is selected. The selection is kept after the push.
        if (toSend.isNotEmpty()) push { WebBoardPush(toSend, requireContext().applicationContext).run() }
    }

    private fun push(status: suspend () -> String) {
        // The status text is computed inside the coroutine, so slow network work in it runs there
        // and not on the tap.
        viewLifecycleOwner.lifecycleScope.launch { showMessage(status()) }
    }

    /** A task or event typed by hand onto the day shown (on the board: today), saved and pushed to the site. */
    private fun addByHand(kind: LedgerItem.Kind) {
        val ctx = requireContext()
        val text = EditText(ctx).apply { hint = if (kind == LedgerItem.Kind.TASK) "Task" else "Event" }
        // Hidden for tasks, but its value is still read below; for a task it stays empty and
        // becomes a null time.
        val time = EditText(ctx).apply { hint = "Time (HH:mm)"; visibility = if (kind == LedgerItem.Kind.EVENT) View.VISIBLE else View.GONE }
        val form = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL; addView(text); addView(time) }
        showGuardedModal(AlertDialog.Builder(ctx).setTitle(if (kind == LedgerItem.Kind.TASK) "Add task" else "Add event").setView(form)
            .setPositiveButton("Add") { _, _ ->
                val t = text.text.toString().trim()
                // A blank title closes the dialog and adds nothing.
                if (t.isEmpty()) return@setPositiveButton
                // On the board, which has no single shown day, the item goes on today; in the list
                // it goes on anchor.
                val due = if (columnsMode) LocalDate.now() else anchor
                // Gets a new random id prefixed "li-", dated at noon local time on its due day.
                val item = LedgerItem("li-" + java.util.UUID.randomUUID(), kind, t,
                    java.util.Date(due.atTime(12, 0).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli()),
                    time = time.text.toString().trim().ifEmpty { null })
                val app = ctx.applicationContext
                viewLifecycleOwner.lifecycleScope.launch {
                    // A failure is kept in a Result, so the message below is shown and the list
                    // still reloads.
                    val pushed = withContext(Dispatchers.IO) { runCatching { createManualSave(app, item, this@LedgerItemsFragment, due, kind, t) } }
                    pushed.exceptionOrNull()?.let { showMessage("Saved; the site: ${it.message}") }
                    load()
                }
            }
            .setNegativeButton(R.string.cancel, null).create())
    }

    /** A card of the site's board in a column: its title, board and due day; shown, not kept here. */
    fun siteCardView(card: DueCard): View = siteRow("📌 ${card.title}  ·  ${card.board}" + (card.dueAt?.take(10)?.let { "  ·  📅 $it" } ?: ""))

    /** A booking taken on the site in a column: its title, person and start. */
    fun siteBookingView(booking: SiteBooking): View =
        siteRow("🗓 ${booking.title}  ·  ${booking.person}" + (bookingLocalTime(booking.startTime)?.let { (d, t) -> "  ·  $d $t" } ?: ""))

    private fun siteRow(text: String) = TextView(requireContext()).apply {
        this.text = text
        setTextColor(0xFF333333.toInt())
        setPadding(16, 12, 16, 12)
    }

    /** A booking's start as its local day and time ("HH:mm"), or null when it doesn't parse. */
    fun bookingLocalTime(startTime: String): Pair<LocalDate, String>? = runCatching {
        // First tries a string with an offset and turns it into the device's local time:
        // "…T09:30+02:00" on a device at UTC+1 gives 08:30. Without an offset it falls back to a
        // plain local date-time, taking a space in place of 'T'. If both fail, the outer
        // runCatching returns null.
        val at = runCatching { java.time.OffsetDateTime.parse(startTime).atZoneSameInstant(java.time.ZoneId.systemDefault()).toLocalDateTime() }
            .getOrElse { java.time.LocalDateTime.parse(startTime.replace(' ', 'T')) }
        at.toLocalDate() to at.format(DateTimeFormatter.ofPattern("HH:mm"))
    }.getOrNull()

    private fun editCard(item: LedgerItem) {
        val text = EditText(requireContext()).apply { setText(item.text) }
        // The dialog's title is the item's date in the default locale's date format.
        showGuardedModal(AlertDialog.Builder(requireContext()).setTitle(DateFormat.getDateInstance().format(item.date)).setView(text)
            .setPositiveButton("Save") { _, _ ->
                item.text = text.text.toString().trim().ifEmpty { item.text }
                persist(item)
                render()
            }
            .setNegativeButton(R.string.cancel, null).create())
    }

    /** Hands [item] to the ledger chat as a question. */
    fun askAboutItem(item: LedgerItem) = toChat("What do I know about: ${item.text}")

    /** Hands [item] to the ledger chat to learn from. */
    fun educateFromItem(item: LedgerItem) = toChat("Teach me what I need for: ${item.text}")

    private fun toChat(question: String) {
        // The question goes to the chat screen as the "question" argument.
        NavHostFragment.findNavController(this).navigate(R.id.action_to_ledger_chat, Bundle().apply { putString("question", question) })
    }

    /** Picks the contact [item] is for. */
    fun assign(item: LedgerItem) {
        viewLifecycleOwner.lifecycleScope.launch {
            // Contacts are read on IO and sorted by name, so the dialog's index maps straight into
            // this list.
            val contacts = withContext(Dispatchers.IO) { loadContacts(this@LedgerItemsFragment).values.sortedBy { it.name } }
            if (contacts.isEmpty()) { showMessage("No contacts yet"); return@launch }
            showModal(AlertDialog.Builder(requireContext()).setTitle("Assign")
                .setItems(contacts.map { it.name }.toTypedArray()) { _, which ->
                    item.contactId = contacts[which].id
                    persist(item)
                    render()
                }.create())
        }
    }

    /** Saves [item] into the day file it came from, in place of its older copy. */
    fun persist(item: LedgerItem) {
        // Both the root and the target day are read on the calling thread, before the IO work
        // starts.
        val root = documentsRoot()
        // The item goes back into the day file it was read from; an item with no known day is
        // written under anchor.
        val day = itemSourceDay[item.id] ?: anchor
        // Uses the fragment's lifecycle scope, not the view's, so a save started just before the
        // view is destroyed can still finish.
        lifecycleScope.launch(Dispatchers.IO) {
            runCatching {
                // One lock object per day, keyed by the day's text, so writers that use DayLocks
                // for the same day file take turns instead of overwriting each other's
                // load-then-save.
                synchronized(DayLocks.locks.getOrPut(day.toString()) { Any() }) {
                    // Reloads the day fresh inside the lock, so items other writers saved are kept
                    // and only this item is replaced.
                    val doc = calendarDayService.load(root, day, null, Locale.getDefault())
                    val at = doc.ledgerItems.indexOfFirst { it.id == item.id }
                    // Replaces the item at its old position by id; an item not yet in that day's
                    // file is appended.
                    if (at >= 0) doc.ledgerItems[at] = item else doc.ledgerItems.add(item)
                    calendarDayService.save(root, day, doc)
                }
            }.onFailure { timber.log.Timber.w(it, "ledger items: persist failed") }
        }
    }

    /** The connections of [item]'s day, on the rhizome screen. */
    fun showRhizome(item: LedgerItem) {
        // The screen opens on the item's day, taken from itemSourceDay or else anchor.
        val day = itemSourceDay[item.id] ?: anchor
        NavHostFragment.findNavController(this).navigate(R.id.action_to_ledger_rhizome,
            Bundle().apply { putString(LedgerRhizomeFragment.ARG_URI, "ledger://$day/default"); putString(LedgerRhizomeFragment.ARG_LABEL, item.text) })
    }

    /**
     * The proposed items, newest day first, then the prep tasks proposed for the day's appointments;
     * a tap accepts one into its day's list.
     */
    private fun showProposed() {
        val root = documentsRoot()
        val app = requireContext().applicationContext
        // Captures anchor now, so the prep items are listed and accepted for this day even if
        // anchor changes while the dialog is open.
        val day = anchor
        viewLifecycleOwner.lifecycleScope.launch {
            val (proposed, prep) = withContext(Dispatchers.IO) {
                ProposedLoader(this@LedgerItemsFragment, root).run().sortedWith(ProposedDateDescending()) to
                    SchedulePrepProposals(app, this@LedgerItemsFragment, root, day).run()
            }
            // The proposed items come first and the prep proposals after them; the tap handler
            // depends on this order to tell them apart.
            val labels = proposed.map { (it, d) -> "$d · ${it.text}" } + prep.map { "$day · ${it.cardText}" }
            showModal(AlertDialog.Builder(requireContext()).setTitle("Proposed items")
                .setItems(labels.toTypedArray()) { _, which ->
                    if (which < proposed.size) {
                        val (item, d) = proposed[which]
                        // Records the proposal's own day, so persist writes it back into that
                        // day's file and not under anchor.
                        itemSourceDay[item.id] = d
                        item.proposed = false
                        persist(item)
                        load()
                    } else viewLifecycleOwner.lifecycleScope.launch {
                        val saved = withContext(Dispatchers.IO) { acceptPrepSave(day, this@LedgerItemsFragment, root, listOf(prep[which - proposed.size]), "", app) }
                        saved.exceptionOrNull()?.let { showMessage("⚠ ${it.message}") }
                        load()
                    }
                }.create())
        }
    }

    /**
     * Adapter for the list mode; its rows mix four kinds of value, and binding picks the view by
     * the kind of each one.
     */
    inner class Rows : RecyclerView.Adapter<Rows.Holder>() {
        /** Day headings (LocalDate) and the items under each. */
        var rows: List<Any> = emptyList()
            set(value) { field = value; notifyDataSetChanged() }

        /** The ids of the rows that are the site's, shown but not kept or changed here. */
        var readOnly: Set<String> = emptySet()

        fun setReadOnlyIds(ids: Set<String>) { readOnly = ids }

        /** Shows [list] under a heading a day; the site's rows (no day of their own) under the anchor's. */
        fun submit(list: List<LedgerItem>) {
            // groupBy keeps the order in which days first appear, and items arrive sorted by day,
            // so the headings come out in day order. Read-later links follow under their own
            // heading, only when there are any.
            rows = list.groupBy { itemSourceDay[it.id] ?: anchor }.flatMap { (day, l) -> listOf<Any>(day) + l } +
                (if (later.isEmpty()) emptyList() else listOf<Any>("Read later") + later)
        }

        inner class Holder(val frame: LinearLayout) : RecyclerView.ViewHolder(frame)

        /**
         * Each holder is an empty vertical frame; bind fills it with the view that fits the row.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LinearLayout(parent.context).apply { orientation = LinearLayout.VERTICAL })

        override fun getItemCount() = rows.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            // Holders are reused, so the previous row's view is removed before the new one is
            // added.
            holder.frame.removeAllViews()
            when (val row = rows[position]) {
                is LocalDate -> holder.frame.addView(TextView(holder.frame.context).apply {
                    text = row.format(DateTimeFormatter.ofPattern("EEE d MMM yyyy"))
                    setTextColor(0xFF555555.toInt())
                    setPadding(16, 24, 16, 4)
                })
                is LedgerItem -> holder.frame.addView(itemView(holder.frame, row))
                is String -> holder.frame.addView(TextView(holder.frame.context).apply {
                    text = row
                    setTextColor(0xFF555555.toInt())
                    setPadding(16, 24, 16, 4)
                })
                is FeedEntry -> holder.frame.addView(TextView(holder.frame.context).apply {
                    text = "🔖 ${row.title}" + (if (row.feedTitle.isNotBlank()) "  ·  ${row.feedTitle}" else "")
                    setTextColor(0xFF000000.toInt())
                    setPadding(16, 12, 16, 12)
                    // Opens the link in whatever app handles it; a failure, such as no app being
                    // able to handle it, is swallowed.
                    setOnClickListener { runCatching { startActivity(android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(row.url))) } }
                })
            }
        }
    }
}
