/*
 * Keeps two contact lists: the app's own (all) and the fetched CRM rows (crmAll). shown holds the
 * one on screen, and applyFilter rebuilds it from the current source and search text on every
 * change. source decides which list applyFilter and row taps use, and load fills all only while
 * the local source is chosen. A tap on a local row opens an editor dialog. For a kept contact, the
 * dialog also lists its notes, ledger items and linked elements, loaded on the IO dispatcher. A
 * tap on a CRM row offers to copy it in. Import and push move contacts between the device and the
 * store, and a push is first counted and confirmed.
 */
package com.talmetec.plugin.calendar.ui

import android.app.AlertDialog
import android.content.Context
import android.widget.TextView
import com.talmetec.ot.LedgerPaths
import com.talmetec.plugin.calendar.da.v2.ContactNote
import com.talmetec.plugin.calendar.da.v2.LedgerItem
import com.talmetec.plugin.calendar.ot.ConnectionStore
import com.talmetec.plugin.calendar.ot.YearInLedgerLoader
import java.text.DateFormat
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date
import java.util.Locale
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.talmetec.R
import com.talmetec.databinding.FragmentRolodexBinding
import com.talmetec.databinding.ItemContactBinding
import com.talmetec.plugin.calendar.da.v2.Contact
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.calendar.nw.RosterBridge
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.inject.Inject

/** The contacts: search, add, edit and delete them, and move them to and from the device's contacts. */
@AndroidEntryPoint
class RolodexFragment @Inject constructor() : Hilt_RolodexFragment() {

    @Inject
    lateinit var calendarDayService: CalendarDayService

    override val view: Int = R.layout.fragment_rolodex

    private lateinit var binding: FragmentRolodexBinding

    /** The contacts as loaded, sorted by name; [shown] is the part the search keeps. */
    private var all: List<Contact> = emptyList()
    private var shown: List<Contact> = emptyList()

    /**
     * Each row's click invokes it with the tapped contact.
     */
    private val rowTap = ContactRowTapRef(this)

    /** Which contacts are shown: "local" (the app's own) or "crm" (the site's CRM). */
    var source = "local"
    /**
     * These are the CRM rows as fetched. applyFilter converts them to contacts on every run.
     */
    var crmAll: List<RosterBridge.CrmContact> = emptyList()
    /**
     * CRM rows by id. A tapped row found here is treated as a CRM row.
     */
    var crmById: Map<String, RosterBridge.CrmContact> = emptyMap()
    /**
     * True while a CRM fetch runs. It only changes the empty-list text.
     */
    var crmLoading = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentRolodexBinding.bind(view)
        binding.contactsRecycler.adapter = Rows()
        binding.searchField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            // Filters after each edit, so the list follows the typing.
            override fun afterTextChanged(s: Editable?) = applyFilter()
        })
        binding.addContactButton.setOnClickListener { openEditor(Contact()) }
        binding.sourceLocalButton.setOnClickListener {
            source = "local"
            // Reloads the local list. load refuses its result if the source changed again before
            // the read ends.
            lifecycleScope.launch { load() }
        }
        binding.sourceCrmButton.setOnClickListener {
            source = "crm"
            // Set before applyFilter so the empty list says it is loading. The failure path clears
            // it and repaints.
            crmLoading = true
            applyFilter()
            lifecycleScope.launch {
                // The current search text goes with the fetch.
                runCatching { loadCrmRows(requireContext(), binding.searchField.text.toString().trim()) }
                    .onFailure { crmLoading = false; applyFilter(); showMessage("CRM not reachable: ${it.message}") }
            }
        }
        binding.importButton.setOnClickListener {
            lifecycleScope.launch {
                // The import runs on the IO dispatcher and returns how many contacts came in. The
                // message adds "s" unless that is 1.
                val n = withContext(Dispatchers.IO) { runImportWork() }
                showMessage("Imported $n contact${if (n == 1) "" else "s"} from the device")
                load()
            }
        }
        binding.pushButton.setOnClickListener {
            lifecycleScope.launch {
                val (fresh, there) = withContext(Dispatchers.IO) { pushDeviceCounts() }
                // If nothing is new, the count already on the device is reported and no dialog
                // opens.
                if (fresh == 0) return@launch showMessage("The device has all $there contacts")
                AlertDialog.Builder(requireContext())
                    .setTitle("Push to the device")
                    .setMessage("Add $fresh contact${if (fresh == 1) "" else "s"} to the device ($there already there)?")
                    .setPositiveButton("Push") { _, _ ->
                        lifecycleScope.launch {
                            // Only runs after the user confirms in the dialog.
                            val n = withContext(Dispatchers.IO) { runPushWork() }
                            showMessage("Pushed $n contact${if (n == 1) "" else "s"} to the device")
                        }
                    }
                    .setNegativeButton(android.R.string.cancel, null)
                    .show()
            }
        }
        viewLifecycleOwner.lifecycleScope.launch { load() }
    }

    /** Reads the contacts again and shows those the search keeps. */
    suspend fun load() {
        val list = withContext(Dispatchers.IO) { listContacts() }
        // A result is dropped if the view went away or the CRM source was picked during the read,
        // so a late local list can't replace the CRM one.
        if (!isAdded || source != "local") return
        all = list.sortedWith(ContactNameComparator())
        applyFilter()
    }

    /** Keeps the contacts whose name, email, phone or organisation holds the search text. */
    fun applyFilter() {
        val q = binding.searchField.text.toString().trim()
        // Example: in CRM mode the base is crmAll converted. In local mode it is all, already
        // sorted by name.
        val base = if (source == "crm") crmAll.map { it.toContact() } else all
        // An empty query keeps everything. "ann" keeps any contact whose name, email, phone or
        // organisation contains it in any case, such as an organisation "Annex".
        shown = if (q.isEmpty()) base else base.filter { c ->
            listOf(c.name, c.email, c.phone, c.org).any { it.contains(q, ignoreCase = true) }
        }
        // The empty text only reads as loading while a CRM fetch runs in CRM mode.
        binding.emptyText.text = if (source == "crm" && crmLoading) "Loading the CRM…" else "No contacts"
        binding.emptyText.visibility = if (shown.isEmpty()) View.VISIBLE else View.GONE
        binding.contactsRecycler.adapter?.notifyDataSetChanged()
    }

    fun onContactRowTap(contact: Contact) {
        // In local mode, or for an id not among the CRM rows, the tap goes to the editor.
        val crm = if (source == "crm") crmById[contact.id] else null
        if (crm != null) return keepCrmContact(crm)
        // The stored copy is read so the editor gets the current notes. The row's contact is the
        // fallback for one not in the store.
        lifecycleScope.launch { openEditor(lookupContact(contact.id) ?: contact) }
    }

    /** Offers to keep a CRM contact among the app's own. */
    private fun keepCrmContact(crm: RosterBridge.CrmContact) {
        AlertDialog.Builder(requireContext())
            .setTitle(crm.name)
            .setMessage(listOf(crm.email, crm.phone, crm.org).filter { it.isNotBlank() }.joinToString("\n"))
            .setPositiveButton("Keep in my contacts") { _, _ ->
                lifecycleScope.launch {
                    // A fresh random id keeps the copy separate from the CRM row's own id.
                    withContext(Dispatchers.IO) { saveCrmContact(crm.toContact().copy(id = java.util.UUID.randomUUID().toString())) }
                    showMessage("${crm.name} is in your contacts")
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /** Writes the edited contact to the store. */
    suspend fun openEditorIoWork(contact: Contact) = upsertContact(contact)

    /** The editor of one contact: save it, or delete it when it is already kept. */
    private fun openEditor(contact: Contact) {
        val ctx = requireContext()
        // Each field is a single-line EditText with a hint, prefilled with the contact's value and
        // using the given input type.
        fun field(hint: String, value: String, type: Int) = EditText(ctx).apply {
            this.hint = hint; setText(value); inputType = type; setSingleLine()
        }
        val name = field("Name", contact.name, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME)
        val email = field("Email", contact.email, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
        val phone = field("Phone", contact.phone, InputType.TYPE_CLASS_PHONE)
        val org = field("Organisation", contact.org, InputType.TYPE_CLASS_TEXT)
        val box = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            listOf(name, email, phone, org).forEach { addView(it) }
        }
        // Kept means the id is among the local contacts. Only then are the detail, the contact's
        // name as title and Delete shown.
        val kept = all.any { it.id == contact.id }
        if (kept) showDetail(box, contact)
        AlertDialog.Builder(ctx)
            .setTitle(if (kept) contact.name else "New contact")
            .setView(android.widget.ScrollView(ctx).apply { addView(box) })
            .setPositiveButton("Save") { _, _ ->
                val edited = contact.copy(
                    name = name.text.toString().trim(), email = email.text.toString().trim(),
                    phone = phone.text.toString().trim(), org = org.text.toString().trim(),
                )
                // A blank name after trimming stops the save with a message. The dialog closes
                // either way.
                if (edited.name.isBlank()) return@setPositiveButton showMessage("A contact needs a name")
                // Notes added in the detail are kept already; the fields go over them.
                lifecycleScope.launch { openEditorSave(edited.copy(history = (lookupContact(contact.id) ?: contact).history)) }
            }
            .apply { if (kept) setNeutralButton("Delete") { _, _ -> deleteContactAndReload(contact) } }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /** An element linked to a contact in the connections: its other end, label and time. */
    data class LinkedElement(val uri: String, val label: String, val millis: Long)

    /** The ledger items filed for the contact [contactId], newest first. */
    fun gatherContactItems(contactId: String): List<LedgerItem> =
        YearInLedgerLoader.dayFiles(documentsRoot())
            .flatMap { (_, file) -> runCatching { calendarDayService.loadLedgerItems(file) }.getOrDefault(emptyList()) }
            .filter { it.contactId == contactId }
            .sortedWith(ContactItemByDateDesc<LedgerItem>())

    /** What the connections link to the contact [contactId] (`contact://<id>`), newest first. */
    fun gatherContactElements(contactId: String): List<LinkedElement> {
        // The contact's uri, which connections use as one of their two ends.
        val uri = "contact://$contactId"
        // Each connection is turned to face away from the contact. If it starts at the contact,
        // its target and target label are used, otherwise its source. A blank label falls back to
        // that end's uri.
        return ConnectionStore.touching(requireContext(), uri).map { c ->
            if (c.from == uri) LinkedElement(c.to, c.toLabel.ifBlank { c.to }, c.updated)
            else LinkedElement(c.from, c.fromLabel.ifBlank { c.from }, c.updated)
        }.sortedWith(LinkedElementByMillisDesc<LinkedElement>())
    }

    /** Marks [item] of [date] done, or not done again; returns its new state. */
    fun newState(date: LocalDate, item: LedgerItem, context: Context): Boolean {
        val root = LedgerPaths.documentsRoot(context)
        val day = calendarDayService.load(root, date, null, Locale.getDefault())
        // first throws if the item is no longer in that day's file. It has to still be there.
        val kept = day.ledgerItems.first { it.id == item.id }
        // Flips done and leaves the stage as it was.
        kept.done = !kept.done
        calendarDayService.save(root, date, day)
        return kept.done
    }

    /** The contact's notes, oldest first, into [notesBox]. */
    fun renderNotes(notesBox: LinearLayout, contact: Contact, ctx: Context, fragment: RolodexFragment, dp: Float) {
        // Clearing first means each call repaints the notes instead of adding to them.
        notesBox.removeAllViews()
        val fmt = DateFormat.getDateInstance(DateFormat.MEDIUM)
        // Notes are ordered by their at time, whatever order history holds them in.
        contact.history.sortedBy { it.at }.forEach { n ->
            notesBox.addView(TextView(ctx).apply {
                // Padding is in dp scaled to pixels. At density 2 that is 8 px on the left and 4
                // px above and below.
                text = "${fmt.format(Date(n.at))} · ${n.text}"; setPadding((4 * dp).toInt(), (2 * dp).toInt(), 0, (2 * dp).toInt())
            })
        }
    }

    /** Under the contact's fields: its notes with a line to add one, its ledger items (a tap ticks one) and what is linked to it. */
    private fun showDetail(box: LinearLayout, contact: Contact) {
        val ctx = requireContext()
        val dp = resources.displayMetrics.density
        val notesBox = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL }
        box.addView(TextView(ctx).apply { text = "Notes"; setTypeface(typeface, android.graphics.Typeface.BOLD) })
        box.addView(notesBox)
        renderNotes(notesBox, contact, ctx, this, dp)
        // current follows the notes added in this dialog, so each new note is appended to the ones
        // before it rather than to the contact as opened.
        var current = contact
        val noteIn = EditText(ctx).apply { hint = "Add a note…"; setSingleLine() }
        box.addView(noteIn)
        box.addView(TextView(ctx).apply {
            text = "＋ Note"; setPadding(0, (6 * dp).toInt(), 0, (6 * dp).toInt())
            setOnClickListener {
                val t = noteIn.text.toString().trim()
                // Blank input adds nothing.
                if (t.isEmpty()) return@setOnClickListener
                current = current.copy(history = current.history + ContactNote(text = t))
                noteIn.setText("")
                // The updated contact and the notes box go to showContactDetailNotes.
                lifecycleScope.launch { showContactDetailNotes(notesBox, current, ctx, dp) }
            }
        })
        lifecycleScope.launch {
            // The ledger items and linked elements are read together on the IO dispatcher.
            val (items, elements) = withContext(Dispatchers.IO) { gatherContactPair(contact) }
            // If the view went away during the read, nothing is added.
            if (!isAdded) return@launch
            if (items.isNotEmpty()) box.addView(TextView(ctx).apply { text = "Ledger"; setTypeface(typeface, android.graphics.Typeface.BOLD) })
            items.forEach { item ->
                val date = item.date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate()
                box.addView(TextView(ctx).apply {
                    // show redraws only this row's box and text. It is handed to the toggle so the
                    // row follows the new state.
                    fun show(done: Boolean) { text = (if (done) "☑ " else "☐ ") + item.text + " · " + date }
                    show(item.done)
                    // RolodexFragmentToggleDone gets the row's repaint, this fragment, the day,
                    // the item and the context, and runs in the fragment's scope.
                    setOnClickListener { lifecycleScope.launch { RolodexFragmentToggleDone({ show(it) }, this@RolodexFragment, date, item, ctx)() } }
                })
            }
            if (elements.isNotEmpty()) box.addView(TextView(ctx).apply { text = "Linked"; setTypeface(typeface, android.graphics.Typeface.BOLD) })
            // Linked elements are shown by their label only.
            elements.forEach { e -> box.addView(TextView(ctx).apply { text = e.label }) }
        }
    }

    private inner class Row(val b: ItemContactBinding) : RecyclerView.ViewHolder(b.root)

    private inner class Rows : RecyclerView.Adapter<Row>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Row(ItemContactBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: Row, position: Int) {
            // Binds from shown, so rows always match the last applyFilter.
            val c = shown[position]
            holder.b.contactName.text = c.name
            // The second line joins the non-blank email, phone and organisation with " · ".
            holder.b.contactSub.text = listOf(c.email, c.phone, c.org).filter { it.isNotBlank() }.joinToString(" · ")
            // Every tap, local or CRM, goes through rowTap with the bound contact.
            holder.b.root.setOnClickListener { rowTap(c) }
        }

        override fun getItemCount() = shown.size
    }
}
