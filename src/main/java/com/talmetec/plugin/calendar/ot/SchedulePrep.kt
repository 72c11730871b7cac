package com.talmetec.plugin.calendar.ot

import android.content.Context
import com.talmetec.plugin.calendar.da.v2.LedgerItem
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.chat.fi.LedgerCorpusService
import java.io.File
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.util.Date
import java.util.Locale

/** Preparing for a day's schedule: a prep task proposed for each appointment of the day. */
object SchedulePrep {

    /** A prep task to accept: its card's text and the contact the appointment is with (if any). */
    data class Proposal(val cardText: String, val contactId: String? = null)

    /**
     * One proposal for each of [day]'s appointments (the device calendar's events and the ledger's
     * events), "Prep: <title> (<time>)", unless the day already holds that task.
     */
    fun assemble(ctx: Context, service: CalendarDayService, corpus: LedgerCorpusService, root: File, day: LocalDate): List<Proposal> {
        val page = service.load(root, day, null, Locale.getDefault())
        val clock = SimpleDateFormat("HH:mm", Locale.getDefault())
        val appointments = page.events.map { (if (it.allDay) it.title else "${it.title} (${clock.format(Date(it.startDate))})") to null } +
            page.ledgerItems.filter { it.kind == LedgerItem.Kind.EVENT && !it.proposed }
                .map { (if (it.time.isNullOrBlank()) it.text else "${it.text} (${it.time})") to it.contactId }
        return appointments.map { (title, contact) -> Proposal("Prep: $title", contact) }
            .filterNot { LedgerTaskDedupe.containsTask(page.ledgerItems, it.cardText) }
            .distinctBy { LedgerTaskDedupe.key(it.cardText) }
    }
}
