package com.talmetec.plugin.calendar.ot

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.talmetec.ot.ModalScale

/**
 * Where a gram can be sent: All Picks, today's notes page, the day's
 * pickings notes, one row per intake kind, and Synthesize.
 */
object GramDestinations {

    /**
     * The key alone does not identify a row, because intake rows share "intake" and are told apart
     * by kind.
     */
    data class Destination(
        val glyph: String,
        val name: String,
        /** "grampicks", a page key, or [NOTES_PAGE] */
        val key: String,
        val kind: String = "",
        /** The day the destination belongs to, if any. */
        val date: java.time.LocalDate? = null,
    )

    /** Key of today's notes page. */
    const val NOTES_PAGE = "0"

    /**
     * The fixed rows plus [date]'s own pickings notes, the intake kinds
     * and Synthesize.
     */
    fun all(context: Context, date: java.time.LocalDate = java.time.LocalDate.now()): List<Destination> {
        val out = mutableListOf(
            Destination("◈", "All Picks", "grampicks"),
            Destination("📝", "Today's notes", NOTES_PAGE)
        )
        PickingsStore.list(context, date).forEach { p ->
            val label = when {
                // The page keyed "pickings" always shows a fixed label, and other unnamed pages
                // show "Pickings".
                p.key == "pickings" -> "Today's Pickings"
                p.name.isNotBlank() -> p.name
                else -> "Pickings"
            }
            out.add(Destination("❝", label, p.key))
        }
        // One row per intake kind.
        CalendarDayPageIntake.Companion.kinds.forEach { p ->
            out.add(Destination("★", "All Stars · ${p.title}", "intake", p.kindKey))
        }
        out.add(Destination("❖", "Synthesize", "synthesize"))
        return out
    }

    /** The All Picks destination, or a fresh one if it is missing. */
    fun inbox(context: Context, date: java.time.LocalDate = java.time.LocalDate.now()): Destination =
        all(context, date).firstOrNull { it.key == "grampicks" }
            ?: Destination("◈", "All Picks", "grampicks")

    /** Always the inbox; the stored choice is not read back. */
    fun last(context: Context, date: java.time.LocalDate = java.time.LocalDate.now()): Destination =
        inbox(context, date)

    /**
     * Both key and kind are stored, because the key alone cannot tell the intake rows apart.
     */
    fun remember(context: Context, d: Destination) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString(KEY_LAST, d.key).putString(KEY_LAST_KIND, d.kind).apply()
    }

    /**
     * Remembered target first, the rest in canonical order after it.
     */
    fun ordered(context: Context, date: java.time.LocalDate = java.time.LocalDate.now()): List<Destination> {
        val last = last(context, date)
        // last() always returns the inbox, so this drops the one All Picks row and keeps it at the
        // head. The match needs both key and kind because every intake row shares the key
        // "intake".
        return listOf(last) +
            all(context, date).filterNot { it.key == last.key && it.kind == last.kind }
    }

    /** Display name for a key and kind; falls back to the pickings name or today's notes. */
    fun name(
        context: Context,
        key: String,
        kind: String = "",
        date: java.time.LocalDate = java.time.LocalDate.now()
    ): String = all(
        context,
        date
    ).firstOrNull { it.key == key && it.kind == kind }?.name
        ?: if (PickingsStore.isPickings(key)) PickingsStore.nameOf(context, date, key) else "today's notes"

    /**
     * Asks where it goes ([title] names the thing being sent): All Picks
     * directly, or a note through the note picker.
     */
    fun choose(
        context: Context,
        date: java.time.LocalDate = java.time.LocalDate.now(),
        title: String = "Send this pick to",
        fragment: com.talmetec.ui.plugin.ScreenFragment? = null,
        onPick: (Destination) -> Unit
    ) {
        val rows = arrayOf("◈  All Picks", "✒  To a note…")
        val dialog = AlertDialog.Builder(ModalScale.wrap(context)).run {
            setTitle(title)
            // Row 0 is All Picks, and any other index opens the note picker.
            setItems(rows) { _, which ->
                when (which) {
                    0 -> {
                        // The choice is stored before the callback runs.
                        inbox(context, date).also { remember(context, it); onPick(it) }
                    }
                    else -> chooseNote(context, date, fragment, onPick)
                }
            }
            setNegativeButton(android.R.string.cancel, null)
            create()
        }
        // With a fragment the dialog goes through its modal handling, and otherwise it is shown
        // directly.
        if (fragment != null) fragment.showModal(dialog) else dialog.show()
    }

    /** The note picker: today's note and pickings, then up to 12 of the
     *  most recent named notes from any surface or day, each tagged with
     *  its own date, plus a row that creates a new pickings note. */
    private fun chooseNote(
        context: Context,
        date: java.time.LocalDate,
        fragment: com.talmetec.ui.plugin.ScreenFragment?,
        onPick: (Destination) -> Unit
    ) {
        val targets = mutableListOf(
            Destination("✒", "Today's note", NOTES_PAGE, date = date)
        )
        PickingsStore.list(context, date).forEach { p ->
            val label =
                when {
                    p.key == "pickings" -> "Today's Pickings"
                    p.name.isNotBlank() -> p.name
                    else -> "Pickings"
                }
            targets.add(Destination("❝", label, p.key, date = date))
        }
        // Gather named notes from every surface and recent days,
        // most recent first, capped so the picker stays usable.
        val named = mutableListOf<Destination>()
        listOf(
            "write",
            "grid",
            "sketch"
        ).forEach { s ->
            runCatching { LedgerDocuments.forSurface(context, s, date) }
                .getOrDefault(emptyList())
                .filter { it.named }
                .forEach { named.add(Destination("✒", it.title, it.key, date = it.date)) }
        }
        // A failure while reading saved dates is swallowed, so the picker still opens with
        // whatever was gathered before it.
        runCatching {
            PickingsStore.dates(context)
                .sortedDescending()
                .take(30)
                .filter { it != date }
                .forEach { d ->
                    PickingsStore.listSaved(context, d)
                        .filter { it.name.isNotBlank() }
                        .forEach { p -> named.add(Destination("❝", p.name, p.key, date = d)) }
                }
        }
        // Notes without a date sort after dated ones. Only the 12 newest named notes make the
        // list, counted after today's note and pickings are added.
        targets.addAll(named.sortedByDescending { it.date }.take(12))
        val labels: Array<String> = ((targets.map { "${it.glyph}  ${it.name}" }) +
            "＋  New pickings note…").toTypedArray()
        val picker = AlertDialog.Builder(ModalScale.wrap(context))
            .setTitle("To a note")
            .setItems(labels) { _, which ->
                if (which < targets.size) {
                    onPick(targets[which])
                } else {
                    // Create the note at [date] and target the returned page.
                    val input = android.widget.EditText(context).apply {
                        hint = "Name (blank = today's)"
                        setSingleLine()
                    }
                    // 16dp converted to pixels, so at density 2.0 this is 32px on the sides and
                    // 16px on top.
                    val pad = (16 * context.resources.displayMetrics.density).toInt()
                    val box = android.widget.LinearLayout(context).apply {
                        orientation = android.widget.LinearLayout.VERTICAL
                        setPadding(pad, pad / 2, pad, 0)
                        addView(input)
                    }
                    val dialog = AlertDialog.Builder(ModalScale.wrap(context))
                        .setTitle("New pickings note")
                        .setView(box)
                        .setPositiveButton("Create") { _, _ ->
                            val page = PickingsStore.add(context, date, input.text.toString().trim())
                            onPick(Destination("❝", page.name, page.key, date = date))
                        }
                        .setNegativeButton(android.R.string.cancel, null)
                        .create()
                    if (fragment != null) fragment.showGuardedModal(dialog) else dialog.show()
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
        if (fragment != null) fragment.showModal(picker) else picker.show()
    }

    /**
     * Renaming these leaves values stored under the old names unread.
     */
    private const val PREFS = "ledger_gram_prefs"
    private const val KEY_LAST = "last_gram_destination"
    private const val KEY_LAST_KIND = "last_gram_destination_kind"
}
