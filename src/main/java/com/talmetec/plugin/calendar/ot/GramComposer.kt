package com.talmetec.plugin.calendar.ot

import android.content.Context
import android.graphics.Bitmap
import com.talmetec.plugin.calendar.fi.CalendarDayService
import java.io.File
import java.time.LocalDate
import java.util.Locale

/**
 * Lays a set of grams out as a board: a new named page of a page family ("pickings") on a day,
 * one card per [Node] (its picture beside its title and link), placed in the [Layout]'s order.
 */
object GramComposer {

    /** One card: [band] is the glyph its card wears; [thumb] its picture, when it has one. */
    data class Node(
        val id: String,
        val title: String,
        val bodyLink: String,
        val linkLabel: String,
        val thumb: Bitmap?,
        val band: String,
    )

    enum class Layout { GRID }

    /** The board written: the day and page key it stands on, and its name. */
    data class Note(val date: LocalDate, val key: String, val name: String)

    private const val COLS = 2
    private const val MARGIN = 60f
    private const val GAP = 24f

    /**
     * Writes [nodes] as cards on a new page named [title] of [family] on [date]; each of [links]
     * (node id to node id) is named on the first card's text. Null when there is nothing to place.
     */
    fun compose(
        ctx: Context,
        service: CalendarDayService,
        root: File,
        family: String,
        title: String,
        nodes: List<Node>,
        links: List<Pair<String, String>>,
        layout: Layout,
        date: LocalDate,
    ): Note? {
        if (nodes.isEmpty()) return null
        val page = if (family == PickingsStore.BASE) PickingsStore.add(ctx, date, title).key else family
        val titles = nodes.associate { it.id to it.title }
        val placed = nodes.map { node ->
            val linked = links.filter { it.first == node.id }.mapNotNull { titles[it.second] }
            val card = LinkCardRenderer.render(
                url = node.bodyLink, title = "${node.band} ${node.title}".trim(), thumb = node.thumb,
                site = node.linkLabel.ifBlank { null }, excerpt = linked.joinToString(" · ") { "→ $it" },
            )
            PickingsPlacement.place(service, root, card, date, page, node.bodyLink, node.linkLabel,
                replaceExisting = false, title = node.title, cardText = node.title)
        }
        // Cards go in rows of [COLS], each row as tall as its tallest card.
        DayLocks.withDay(date) {
            val day = service.load(root, date, null, Locale.getDefault())
            var y = MARGIN
            placed.chunked(COLS).forEach { row ->
                var x = MARGIN
                row.forEach { p ->
                    day.imageElements.firstOrNull { it.elementId == p.elementId }?.let { it.x = x; it.y = y }
                    x += p.width + GAP
                }
                y += row.maxOf { it.height } + GAP
            }
            service.save(root, date, day)
        }
        return Note(date, page, title)
    }
}
