package com.talmetec.plugin.calendar.ot

import android.content.Context
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.calendar.nw.LedgerSidecarSync
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.io.File
import java.time.LocalDate
import java.time.ZoneId

/**
 * Gathers what a span of the ledger holds for [LedgerYear.review]: every day page in the span
 * under the documents root, and the stores of listening, reading, book opens and kept mail. The last review of each span is kept for half a minute, so switching
 * spans back and forth doesn't read every page again.
 */
object YearInLedgerLoader {

    private const val KEEP_MILLIS = 30_000L

    private val cache = HashMap<LedgerYear.Span, Pair<Long, LedgerYear.Review>>()

    /** The review of [span] read in the last half minute, or null. */
    fun cached(span: LedgerYear.Span): LedgerYear.Review? = synchronized(cache) {
        cache[span]?.takeIf { System.currentTimeMillis() - it.first < KEEP_MILLIS }?.second
    }

    fun review(ctx: Context, service: CalendarDayService, root: File, span: LedgerYear.Span): LedgerYear.Review {
        val today = LocalDate.now()
        val zone = ZoneId.systemDefault()
        val (from, to) = span.bounds(today, zone)
        val days = dayFiles(root).mapNotNull { (date, file) ->
            val start = date.atStartOfDay(zone).toInstant().toEpochMilli()
            if (start >= to || start + DAY_MILLIS <= from) null
            else runCatching { service.load(file) }.getOrNull()
        }
        // With a hub set, the other devices' sessions and media log are merged in first.
        if (LedgerSidecarSync.transport(ctx) != null) {
            runCatching { ReadingSessionStore.sync(ctx) }
            val merged = CountDownLatch(1)
            MediaLogStore.sync(ctx) { merged.countDown() }
            merged.await(10, TimeUnit.SECONDS)
        }
        val input = LedgerYear.Input(days = days, listen = ListenStateStore.all(ctx), sessions = ReadingSessionStore.loadAll(ctx),
            mediaLog = MediaLogStore.loadAll(ctx), bookOpens = com.talmetec.plugin.reader.ui.BookOpens.all(ctx), letters = letters(ctx))
        val review = LedgerYear.review(input, span, today, zone)
        synchronized(cache) { cache[span] = System.currentTimeMillis() to review }
        return review
    }

    /** The kept mail as letters: a sent one goes by whom it went to, a received one by who wrote. */
    private fun letters(ctx: Context): List<LedgerYear.Letter> = com.talmetec.plugin.mail.InboxStore.messages(ctx).map { m ->
        val sent = com.talmetec.plugin.mail.InboxStore.isSent(m.id)
        LedgerYear.Letter(if (sent) m.toName else m.fromName, if (sent) m.toEmail else m.fromEmail, m.date, sent)
    }

    /** The day page files under [root], each with the date its name carries. */
    internal fun dayFiles(root: File): List<Pair<LocalDate, File>> =
        File(root, "calendar").walkTopDown()
            .filter { it.isFile && it.name.startsWith("day-") && it.name.endsWith(".json") }
            .mapNotNull { file ->
                DayLocks.DAY_IN_NAME.find(file.name)?.value
                    ?.let { runCatching { LocalDate.parse(it) }.getOrNull() }
                    ?.let { it to file }
            }
            .toList()

    private const val DAY_MILLIS = 24L * 60 * 60 * 1000
}
