package com.talmetec.plugin.calendar.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import android.util.Base64
import com.talmetec.da.ImageElement
import com.talmetec.ot.LedgerUri
import com.talmetec.plugin.calendar.ot.ConnectionStore
import com.talmetec.plugin.calendar.ot.QuoteCardRenderer
import com.talmetec.plugin.calendar.ot.StickyCardRenderer
import com.talmetec.plugin.calendar.ot.SynthCorrespondence
import com.talmetec.plugin.calendar.ot.SynthPageStore
import com.talmetec.ui.plugin.SurfaceFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import java.io.ByteArrayOutputStream
import java.time.LocalDate

/**
 * Drive-by synth: asks for a reply to the circled material and, once one comes
 * back, turns it into a new synth page titled by the material. A ledger
 * connection wires the new page back to the page it was circled on, the new
 * page holds a card of the material and the reply as stickies, and a sticky on
 * the origin page leads to it.
 */
internal suspend fun CalendarDayFragment.driveBySynthJob(
    material: String, appCtx: Context?, originDate: LocalDate, originPage: String,
    sourceLine: String, near: RectF?, creds: Triple<String, String, String>,
) {
    // A reply that fails or times out says so plainly and makes nothing.
    val answer = withTimeoutOrNull(120_000L) {
        CoroutineScope(Dispatchers.IO).async { DriveBySynthAnswer(creds, material).run() }.await()
    }
    if (answer == null || answer.isBlank()) {
        runCatching { if (isAdded) showMessage("❖ No reply came back — nothing was made; try again.", binding.root) }
        return
    }
    // First line, first five words, at most 48 characters, or "Synth" if blank: "  Why do tides
    // lag the moon? later" becomes "Why do tides lag the moon?".
    val header = material.lineSequence().first().trim().split(Regex("\\s+")).take(5)
        .joinToString(" ").take(48).ifBlank { "Synth" }
    // A null context throws here, after the reply arrived but before any page or connection is
    // stored.
    val page = SynthPageStore.add(appCtx!!, header, originDate)
    val sourceUri = LedgerUri.page(originDate.toString(), originPage)
    val targetUri = LedgerUri.page(page.date.toString(), page.key)
    ConnectionStore.connect(
        appCtx, sourceUri, targetUri, "about",
        reason = "the page it was circled on", label = page.name,
    )
    // The new sheet starts with a card of its origin material, followed by the
    // correspondent's answer split into stickies.
    val minted = mutableListOf<ImageElement>()
    val originCard = QuoteCardRenderer.render(
        material.take(620), sourceLine, null, SYNTH_CARD_RENDER_W, 0
    )
    // The placed height keeps the rendered aspect ratio; a card rendered twice as wide as tall is
    // placed half as tall as SYNTH_CARD_PLACE_W.
    val originH = SYNTH_CARD_PLACE_W * originCard.height / originCard.width
    minted += ImageElement(
        page = page.key, x = 90f, y = 140f, width = SYNTH_CARD_PLACE_W, height = originH,
        data = bitmapToBase64(originCard),
        sourceLink = "ledger://$originDate/${originPage}", sourceLabel = sourceLine,
        cardText = material.take(1200),
    )
    // Reply stickies stack down the page, 40 below the origin card and 24 apart.
    var y = 140f + originH + 40f
    for (chunk in synthReplyChunks(answer)) {
        val card = StickyCardRenderer.render("❖ $chunk", "The Correspondent", SYNTH_CARD_RENDER_W)
        val w = SYNTH_CARD_PLACE_W
        val h = card.height * w / card.width
        minted += ImageElement(
            page = page.key, x = 90f, y = y, width = w, height = h,
            data = bitmapToBase64(card),
            sourceLink = "ledger://${page.date}/${page.key}", sourceLabel = "❖ The Correspondent",
            cardText = chunk,
        )
        y += h + 24f
    }
    // Record the exchange in the shared correspondence.
    SynthCorrespondence.record(
        appCtx, originDate, page.key, emptyList(), "[$sourceLine] ${material.take(280)}", answer
    )
    // A sticky on the origin page, placed under the handwriting that summoned
    // it, leads to the new page.
    val sticky = StickyCardRenderer.render("❖ ${answer.take(520)}", page.name, SYNTH_CARD_RENDER_W)
    val stickyW = SYNTH_CARD_PLACE_W
    val stickyH = stickyW * sticky.height / sticky.width
    // The left edge stays within 60..784 (1404 − 560 − 60), so the 560-wide sticky keeps a 60
    // margin on both sides.
    val stickyX = (near?.left ?: 90f).coerceIn(60f, SurfaceFragment.PAGE_W - stickyW - 60f)
    // Sits 24 below the circled area, kept at least 120 from the top and 40 from the bottom.
    val stickyY = ((near?.bottom ?: 100f) + 24f).coerceIn(120f, SurfaceFragment.PAGE_H - stickyH - 40f)
    minted += ImageElement(
        page = originPage, x = stickyX, y = stickyY, width = stickyW, height = stickyH,
        data = bitmapToBase64(sticky),
        sourceLink = "ledger://${page.date}/${page.key}", sourceLabel = "❖ ${page.name}",
        cardText = answer,
    )
    // If the origin day is still open, fold the cards into the live day and
    // save it; otherwise attach them to the stored day.
    // calendarDay is lateinit and may not be loaded yet.
    if (isAdded && view != null &&
        currentDate == originDate && runCatching { calendarDay }.isSuccess
    ) {
        // Safe to read: the check above proved calendarDay is loaded.
        val day = calendarDay
        day.imageElements.addAll(minted)
        val plugin = calendarPattern
        plugin.updateDay(day)
        presenter.save(this@driveBySynthJob, binding, day, plugin, originDate, false)
        // The surface is redrawn only when the origin page is the one on screen.
        if (notePage == originPage) {
            setImageElements(day.imageElements.filter { it.page == notePage }.toMutableList())
            redrawSurface()
        }
        showMessage(
            "❖ “${page.name}” — the reply is on your page; tap the sticky to continue.",
            binding.root
        )
    } else {
        withContext(Dispatchers.IO) { DriveBySynthLanding(appCtx, originDate, minted).run() }
        // The fragment may be gone by now, so a failing bubble must not fail
        // the hand-off.
        runCatching {
            if (isAdded) showMessage(
                "❖ “${page.name}” — the sticky is on $originDate.", binding.root
            )
        }
    }
}

private fun bitmapToBase64(bmp: Bitmap): String {
    val baos = ByteArrayOutputStream()
    bmp.compress(Bitmap.CompressFormat.PNG, 100, baos)
    // Recycling frees the pixels, so the bitmap can't be drawn again; each card here is encoded
    // once, right after it is rendered.
    bmp.recycle()
    return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP)
}
