package com.talmetec.plugin.calendar.ot

import android.graphics.Bitmap
import com.talmetec.da.ImageElement
import com.talmetec.ot.LedgerMedia
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.ui.plugin.ScreenFragment
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.LocalDate
import java.util.Locale
import java.util.UUID

/**
 * Puts a rendered gram (a card, a photo, a letter page) on a page of a day: the picture is kept
 * as a media blob and an [ImageElement] placed below what the page already holds.
 *
 * [place] is one declaration for every way it is called: the same thing goes by several names
 * (the page by `pageKey`, `cornerKey`, `key`, `folder`, `source`, `pagePath`; the source link by
 * `sourceLink`, `sourceNodeId`, `paperSource`, `payloadUri`; ...), and the first given wins.
 */
object PickingsPlacement {

    /** The page's width and the room a gram takes on it. */
    const val PAGE_W = 1404f
    const val PAGE_H = 1872f
    private const val MARGIN = 60f
    private const val GAP = 24f
    private const val MAX_W = 640f

    fun place(
        service: CalendarDayService? = null,
        root: File? = null,
        bitmap: Bitmap? = null,
        date: LocalDate? = null,
        pageKey: String? = null,
        sourceLink: String? = null,
        sourceLabel: String? = null,
        replaceExisting: Boolean = true,
        /** Accepted from callers that loosen a card's context; the placement is the same. */
        contextLoosened: Boolean = false,
        cardText: String? = null,
        sourceFeed: String? = null,
        contentType: String? = null,
        kind: String = "",
        title: String? = null,
        intakeKind: String? = null,
        cornerKey: String? = null,
        key: String? = null,
        dayService: CalendarDayService? = null,
        documents: File? = null,
        day: LocalDate? = null,
        sourceId: String? = null,
        paperSource: String? = null,
        paperTitle: String? = null,
        subject: String? = null,
        heading: String? = null,
        siteName: String? = null,
        shadow: String? = null,
        folder: String? = null,
        sourceNodeId: String? = null,
        domain: String? = null,
        source: String? = null,
        caption: String? = null,
        seat: String? = null,
        pagePath: String? = null,
        payloadUri: String? = null,
        addedBy: String? = null,
        label: String? = null,
        gramId: String? = null,
    ): ImageElement {
        val svc = requireNotNull(service ?: dayService) { "no day service" }
        val docs = requireNotNull(root ?: documents) { "no documents root" }
        val bmp = requireNotNull(bitmap) { "no picture" }
        val onDate = date ?: day ?: LocalDate.now()
        // A source id is a link when it reads as one, else the page it names.
        val idIsLink = sourceId?.contains("://") == true
        val page = pageKey ?: cornerKey ?: key ?: folder ?: source ?: pagePath
            ?: sourceId?.takeIf { !idIsLink } ?: GramDestinations.NOTES_PAGE
        val link = sourceLink ?: sourceNodeId ?: paperSource ?: payloadUri ?: sourceId?.takeIf { idIsLink } ?: ""
        val labelText = sourceLabel ?: label ?: paperTitle ?: addedBy ?: title ?: ""
        val intake = intakeKind ?: contentType ?: seat ?: kind.takeIf { page == CalendarDayPageIntake.PAGE } ?: ""

        val png = ByteArrayOutputStream().also { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        val ref = LedgerMedia.storeBlob(File(docs, "media"), png, "png")
        val w = minOf(MAX_W, bmp.width.toFloat().coerceAtLeast(1f))
        val h = w * bmp.height / bmp.width.coerceAtLeast(1)

        return DayLocks.withDay(onDate) {
            val d = svc.load(docs, onDate, null, Locale.getDefault())
            val old = if (replaceExisting && link.isNotBlank())
                d.imageElements.firstOrNull { it.page == page && it.sourceLink == link } else null
            val onPage = d.imageElements.filter { it.page == page && it !== old }
            val element = ImageElement(
                x = old?.x ?: MARGIN,
                y = old?.y ?: nextTop(onPage, h),
                width = w,
                height = h,
                data = "",
                dataRef = "media/$ref",
                page = page,
                sourceLink = link,
                sourceLabel = labelText,
                z = (onPage.maxOfOrNull { it.z } ?: 0) + 1,
                gramId = old?.gramId ?: gramId ?: UUID.randomUUID().toString(),
                mediaTitle = title ?: heading ?: subject ?: label.takeIf { sourceLabel != null } ?: "",
                cardText = cardText ?: caption ?: shadow ?: "",
                sourceFeed = sourceFeed ?: siteName ?: domain ?: "",
                intakeKind = intake,
            )
            if (old != null) d.imageElements[d.imageElements.indexOf(old)] = element
            else d.imageElements.add(element)
            svc.save(docs, onDate, d)
            element
        }
    }

    /** Below the lowest gram on the page; back at the top when the page is full. */
    private fun nextTop(onPage: List<ImageElement>, h: Float): Float {
        val bottom = onPage.maxOfOrNull { it.y + it.height } ?: return MARGIN
        return if (bottom + GAP + h <= PAGE_H) bottom + GAP else MARGIN + GAP * (onPage.size % 8)
    }

    /**
     * Asks where the gram goes ([GramDestinations.choose]) and places it there, on the
     * destination's own day, else [date], else today. A copy of a gram keeps its [gramId].
     */
    fun chooseAndPlace(
        fragment: ScreenFragment,
        service: CalendarDayService,
        root: File,
        bitmap: Bitmap,
        date: LocalDate?,
        sourceLink: String,
        sourceLabel: String,
        onPlaced: (ImageElement?) -> Unit = {},
        gramId: String? = null,
    ) {
        val ctx = fragment.requireContext()
        GramDestinations.choose(ctx, date ?: LocalDate.now(), fragment = fragment) { dest ->
            val placed = runCatching {
                place(service, root, bitmap, dest.date ?: date ?: LocalDate.now(), dest.key,
                    sourceLink, sourceLabel, kind = dest.kind, gramId = gramId)
            }.getOrNull()
            LedgerSendExport.toast(ctx, if (placed != null) "Placed on ${dest.name}" else "Couldn't place it")
            onPlaced(placed)
        }
    }
}
