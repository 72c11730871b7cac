/*
 * Renders each synthesis idea to a PNG quote card, stores it base64-encoded as an image element on
 * the given page, and places it in a three-column grid after the page's existing images. Each card
 * is added before the next is placed, so later ideas take later grid slots.
 */
package com.talmetec.plugin.calendar.ui

import android.graphics.Bitmap
import android.util.Base64
import com.talmetec.da.ImageElement
import com.talmetec.plugin.calendar.ot.QuoteCardRenderer
import com.talmetec.plugin.calendar.ot.SynthesisIdea
import com.talmetec.ui.plugin.SurfaceFragment
import java.io.ByteArrayOutputStream

/**
 * Place each synthesis idea on the page as a rendered quote card.
 */
internal suspend fun CalendarDayFragment.addIdeaCards(ideas: List<SynthesisIdea>, pageKey: String) {
    for (idea in ideas) {
        val bmp = QuoteCardRenderer.render(
            text = idea.text,
            attribution = "— ${idea.from}",
            decorImage = null,
            widthPx = 1080,
            0,
        )
        val baos = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos)
        // NO_WRAP keeps the base64 string on a single line.
        val b64 = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP)
        var x = 60f
        var y = 120f
        var w = 589.68f
        // Height keeps the bitmap's aspect ratio at the fixed width; for example, a 1080×540
        // bitmap gives 294.84.
        var h = bmp.height * w / bmp.width
        var n = 0
        calendarDay.imageElements.forEach { if (it.page == pageKey) n++ }
        // Lay the cards out three per row, below those already on this page.
        x += (n % 3) * (w + 30f)
        // Slot n goes to column n%3 and row n/3. With n=4, x is 679.68 and y is 120+h+30.
        y += (n / 3) * (h + 30f)
        // Clamping keeps the card on the page; a card wider than the page is pinned to 0.
        x = x.coerceIn(0f, (SurfaceFragment.PAGE_W - w).coerceAtLeast(0f))
        y = y.coerceIn(0f, (SurfaceFragment.PAGE_H - h).coerceAtLeast(0f))
        calendarDay.imageElements.add(
            ImageElement(
                page = pageKey,
                x = x,
                y = y,
                width = w,
                height = h,
                data = b64,
                cardText = idea.text,
                sourceLink = "— ${idea.from}",
            )
        )
    }
}
