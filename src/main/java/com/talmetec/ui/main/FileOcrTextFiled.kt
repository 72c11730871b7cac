package com.talmetec.ui.main

import com.talmetec.plugin.calendar.da.v2.LedgerItem
import com.talmetec.plugin.calendar.ot.DayLocks
import com.talmetec.plugin.textnotes.TextNotesStore
import java.time.LocalDate
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * The OCR re-file write step: file recognized [text] onto [date] — when [asTask], a
 * `photo-<uuid>` `status:"todo"` ledger item of kind task (or event when [asEvent]), with the
 * day lock held across load→add→save; otherwise a "📷 Photo · [date]" note in the free-text
 * day notes store.
 *
 * @return whether the item was filed — the caller lights its surface only on success.
 */
internal suspend fun MainActivity.fileOcrTextFiled(
    asTask: Boolean,
    date: LocalDate,
    text: String,
    asEvent: Boolean,
): Boolean = runCatching {
    val dir = documentsRoot()
    if (asTask) {
        // One lock object per ISO date string, created on first use. Holding it across load, add
        // and save stops concurrent writers to the same day from overwriting each other's items.
        synchronized(DayLocks.locks.getOrPut(date.toString()) { Any() }) {
            val day = calendarDayService.load(dir, date, null, Locale.getDefault())
            day.ledgerItems.add(
                LedgerItem(
                    id = "photo-${UUID.randomUUID().toString().lowercase(Locale.ROOT)}",
                    kind = if (asEvent) LedgerItem.Kind.EVENT else LedgerItem.Kind.TASK,
                    text = text,
                    date = Date(),
                    stage = "todo",
                ),
            )
            calendarDayService.save(dir, date, day)
        }
    } else {
        // The note path takes no day lock. Any exception on either path makes the result false.
        TextNotesStore.addNote(
            this, date, "📷 Photo · $date", text,
        )
    }
}.isSuccess
