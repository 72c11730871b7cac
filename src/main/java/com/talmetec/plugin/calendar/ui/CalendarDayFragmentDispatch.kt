package com.talmetec.plugin.calendar.ui

import com.talmetec.da.ImageElement
import com.talmetec.ot.LedgerMedia
import com.talmetec.plugin.calendar.da.v2.LedgerItem
import com.talmetec.plugin.calendar.nw.VisionOcr
import com.talmetec.plugin.calendar.ot.DayLocks
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * The source material of a gram card: the text the vision model reads off its picture on
 * [creds] (without them, the link alone), with the link it came from. Throws when the picture can't be read.
 */
internal fun CalendarDayFragment.resolveCardMaterial(element: ImageElement, creds: Triple<String, String, String>?): String {
    val bmp = LedgerMedia.resolveBitmap(requireContext(), element.data, element.dataRef) ?: error("the card's picture is missing")
    val read = creds?.let { VisionOcr.recognize(bmp, it.first, it.second, it.third) }.orEmpty()
    return listOf(read, element.sourceLink).filter { it.isNotBlank() }.joinToString("\n\n")
}

/**
 * Makes a task of [pack] on the page's day: its text, its picture (when it has one) kept with
 * it; then pushes it to the paired site.
 */
internal suspend fun CalendarDayFragment.dispatchTask(pack: CalendarDayFragment.DispatchPack) {
    val date = currentDate
    val root = documentsRoot()
    val ctx = requireContext().applicationContext
    val item = withContext(Dispatchers.IO) {
        val ref = if (pack.png.isEmpty()) null else "media/" + LedgerMedia.storeBlob(LedgerMedia.mediaDir(ctx), pack.png, "png")
        val task = LedgerItem(id = UUID.randomUUID().toString(), kind = LedgerItem.Kind.TASK, text = pack.text.lines().first().take(200),
            date = Date(), cropRef = ref, source = "dispatch")
        DayLocks.withDay(date) {
            val day = calendarDayService.load(root, date, null, Locale.getDefault())
            day.ledgerItems.add(task)
            calendarDayService.save(root, date, day)
        }
        runCatching { pushLedgerItem(this@dispatchTask, task) }
        task
    }
    if (!isAdded) return
    if (date == currentDate) calendarDay.ledgerItems.add(item)
    showMessage("Task: ${item.text}", binding.root)
}

/** Pins the gram to the board: a task of its card text (or caption) with its picture. */
internal suspend fun CalendarDayFragment.pinGramToBoard(element: ImageElement) {
    val item = LedgerItem(id = UUID.randomUUID().toString(), kind = LedgerItem.Kind.TASK,
        text = element.cardText.ifBlank { element.sourceLabel }.ifBlank { "Pinned picture" }, date = Date(),
        cropRef = element.dataRef, source = "pin")
    val ctx = requireContext()
    withContext(Dispatchers.IO) { pinImageToBoard(currentDate, ctx, item) }
}
