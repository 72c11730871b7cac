/*
 * Shows ledger material as a ring of labelled nodes joined by lines, with a menu to switch between
 * the connection, seed-bed and weave views or to ask a persona about what is on screen. Each view
 * is a builder that returns a ConnGraph. show runs the builder on the IO dispatcher, keeps the
 * result in graph and hands it to draw, which places the nodes on a circle and sends node taps to
 * the rhizome screen. askPersona reads that same graph field, so it does nothing until a graph has
 * been shown.
 */
package com.talmetec.plugin.calendar.ui

import android.app.AlertDialog
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import com.talmetec.R
import com.talmetec.plugin.calendar.da.v2.Connection
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.calendar.fi.CalendarPatternService
import com.talmetec.plugin.calendar.ot.ConnectionStore
import com.talmetec.plugin.calendar.ot.LedgerDays
import com.talmetec.plugin.calendar.ot.LedgerMapWeave
import com.talmetec.plugin.calendar.ot.LedgerTags
import com.talmetec.ot.MapPersona
import com.talmetec.plugin.chat.fi.LedgerCorpusService
import com.talmetec.plugin.chat.nw.AiCreds
import com.talmetec.plugin.chat.nw.LedgerChatService
import dagger.hilt.android.AndroidEntryPoint
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import javax.inject.Inject
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin
import kotlinx.coroutines.launch

/**
 * Hilt fills the three services through the base class's onAttach, which comes before
 * onViewCreated, where they are first used.
 */
@AndroidEntryPoint
class LedgerMapFragment @Inject constructor() : Hilt_LedgerMapFragment() {

    @Inject
    lateinit var calendarDayService: CalendarDayService

    @Inject
    lateinit var calendarPatternService: CalendarPatternService

    @Inject
    lateinit var corpusService: LedgerCorpusService

    override val view: Int = R.layout.fragment_ledger_map

    /** A graph to draw: its nodes (URI to label) and the edges between them. */
    class ConnGraph(val title: String, val nodes: LinkedHashMap<String, String>, val edges: List<Connection>)

    var navBar: SemanticNavBar? = null
    /**
     * The graph last drawn, set only by show once its builder returns, and read by askPersona.
     */
    var graph: ConnGraph? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navBar = SemanticNavBar(this, view.findViewById<ImageView>(R.id.navigatorImageView), calendarDayService, calendarPatternService, { documentsRoot() })
        view.findViewById<TextView>(R.id.map_close).setOnClickListener { requireActivity().onBackPressed() }
        view.findViewById<TextView>(R.id.map_menu).setOnClickListener { menu() }
        show { openMapConnGraph(it) }
    }

    private fun menu() {
        // Without a nav bar the window spans LocalDate.MIN to MAX, and buildSeedBed turns those
        // ends into open bounds.
        val win = navBar?.window() ?: (LocalDate.MIN to LocalDate.MAX)
        // Each choice pairs a menu label with a builder for show. The Weave builder rereads the
        // nav bar's window when it runs, using wovenWeave over that window and freshWeave when
        // there is none.
        val choices = listOf<Pair<String, suspend (Context) -> ConnGraph>>(
            "Connections" to { showConnectionsGraph(it, win) },
            "Seed bed" to { showSeedsBed(it, win) },
            "Weave" to { weaveGraph(navBar?.window()?.let { w -> wovenWeave(documentsRoot(), w) } ?: freshWeave(documentsRoot())) },
        )
        val personas = MapPersona.PERSONAS.map { "Ask the ${it.name}" }
        // Graph choices come first and personas after, so an index past the choices picks a
        // persona: with three choices, which = 4 asks PERSONAS[1].
        showModal(AlertDialog.Builder(requireContext()).setTitle(R.string.map_menu)
            .setItems((choices.map { it.first } + personas).toTypedArray()) { _, which ->
                if (which < choices.size) show(choices[which].second) else askPersona(MapPersona.PERSONAS[which - choices.size])
            }.create())
    }

    /** Runs [persona] on the graph shown (its nodes and links) and shows what it says. */
    private fun askPersona(persona: MapPersona.Persona) {
        // Nothing happens until a graph has been drawn.
        val g = graph ?: return
        val creds = AiCreds.get(requireContext()) ?: return showMessage("Save an AI key in Ask's settings first")
        // Links name their ends by node label and fall back to the raw URI when an end has no
        // label.
        val material = "${g.title}\nNodes:\n" + g.nodes.values.joinToString("\n") { "- $it" } + "\nLinks:\n" +
            g.edges.joinToString("\n") { "- ${g.nodes[it.from] ?: it.from} → ${g.nodes[it.to] ?: it.to}" }
        viewLifecycleOwner.lifecycleScope.launch {
            // The persona call runs on the IO dispatcher, and its result is handled back in the
            // lifecycle scope.
            val res = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
                runPersonaResult(creds.first, creds.second, creds.third, persona, material)
            }
            // The fragment may have left its host while the call ran, and its context must not be
            // used then.
            if (!isAdded) return@launch
            when (res) {
                is LedgerChatService.Result.Ok -> showModal(AlertDialog.Builder(requireContext()).setTitle(persona.name)
                    .setMessage(res.answer.trim()).setPositiveButton(android.R.string.ok, null).create())
                is LedgerChatService.Result.Err -> showMessage("⚠ ${res.message}")
            }
        }
    }

    private fun show(build: suspend (Context) -> ConnGraph) {
        // The application context is taken before the coroutine starts, so the builder does not
        // need this fragment to stay attached.
        val ctx = requireContext().applicationContext
        viewLifecycleOwner.lifecycleScope.launch {
            val g = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) { build(ctx) }
            if (!isAdded) return@launch
            graph = g
            draw(g)
        }
    }

    /**
     * The connection graph: every live edge made in [win] (null: all), with the labels its ends were
     * stored with.
     */
    fun buildConnectionGraph(ctx: Context, win: Pair<LocalDate, LocalDate>?): ConnGraph {
        val zone = ZoneId.systemDefault()
        // Deleted edges are dropped. When there is a window, an edge stays only if the local date
        // of its creation time falls within it, both ends inclusive.
        val edges = ConnectionStore.loadAll(ctx).filter { !it.isDeleted }.filter { c ->
            win == null || Instant.ofEpochMilli(c.created).atZone(zone).toLocalDate().let { !it.isBefore(win.first) && !it.isAfter(win.second) }
        }
        val nodes = LinkedHashMap<String, String>()
        // A blank label never replaces a known one, though a later non-blank label does. If A is
        // first stored as "Alpha" and a later edge gives A a blank label, A keeps "Alpha"; a node
        // that never gets a label shows its URI.
        edges.forEach { c ->
            nodes[c.from] = c.fromLabel.ifBlank { nodes[c.from] ?: c.from }
            nodes[c.to] = c.toLabel.ifBlank { nodes[c.to] ?: c.to }
        }
        return ConnGraph("Connections", nodes, edges)
    }

    /** The seed bed: each #tag of the window's days, newest first, tied to the days it grows on. */
    fun buildSeedBed(ctx: Context, win: Pair<LocalDate, LocalDate>): ConnGraph {
        // MIN and MAX are passed as null rather than as dates, so an unbounded window loads
        // without those limits.
        val days = LedgerDays.load(calendarDayService, documentsRoot(), win.first.takeIf { it != LocalDate.MIN }, win.second.takeIf { it != LocalDate.MAX })
        val nodes = LinkedHashMap<String, String>()
        val edges = mutableListOf<Connection>()
        LedgerTags.collect(days).sortedWith(SeedBedCreatedComparator()).forEach { tag ->
            val uri = "tag://${tag.tag}"
            nodes[uri] = "#${tag.tag}"
            tag.occurrences.map { it.first }.distinct().forEach { d ->
                nodes["ledger://$d/default"] = d.toString()
                edges.add(Connection.of(uri, "ledger://$d/default", Connection.MENTIONS, fromLabel = "#${tag.tag}", toLabel = d.toString()))
            }
        }
        return ConnGraph("Seed bed", nodes, edges)
    }

    /**
     * The weave as a graph: each thread's tag leads to its first day, and each day to the next day of
     * the thread's run (its lines and annotations, oldest first).
     */
    fun weaveGraph(weave: LedgerMapWeave.Weave?): ConnGraph {
        val nodes = LinkedHashMap<String, String>()
        val edges = mutableListOf<Connection>()
        // A null weave yields an empty graph.
        weave?.threads?.forEach { t ->
            val tag = "tag://${t.tag}"
            nodes[tag] = "#${t.tag}"
            // The run is the indices of the snippets whose text carries this tag, ordered by
            // ThreadRunComparator.
            val run = weave.snippets.indices.filter { t.tag in LedgerTags.tagsIn(weave.snippets[it].text) }.sortedWith(ThreadRunComparator(weave))
            val days = run.map { weave.snippets[it].date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate() }.distinct()
                .map { "ledger://$it/default".also { uri -> nodes[uri] = it.toString() } }
            (listOf(tag) + days).zipWithNext { a, b -> edges.add(Connection.of(a, b, Connection.MENTIONS, note = "#${t.tag}")) }
        }
        return ConnGraph("Weave", nodes, edges)
    }

    /** Lays the nodes on a ring with their edges drawn between them; a tap on a node opens its connections. */
    private fun draw(g: ConnGraph) {
        val root = requireView()
        root.findViewById<TextView>(R.id.map_subject).text = "${g.title} · ${g.nodes.size} nodes, ${g.edges.size} links"
        // The hint is hidden when there are no nodes to tap.
        root.findViewById<TextView>(R.id.map_hint).visibility = if (g.nodes.isEmpty()) View.GONE else View.VISIBLE
        val canvas = root.findViewById<FrameLayout>(R.id.map_canvas)
        // Views from any earlier graph are cleared first.
        canvas.removeAllViews()
        val keys = g.nodes.keys.toList()
        // Before layout the canvas measures zero, so the screen width and half its height are used
        // instead.
        val w = canvas.width.takeIf { it > 0 } ?: resources.displayMetrics.widthPixels
        val h = canvas.height.takeIf { it > 0 } ?: resources.displayMetrics.heightPixels / 2
        // The radius is 40% of the shorter side: a 1000 by 600 canvas gives 240.
        val r = min(w, h) * 0.4f
        val at = keys.mapIndexed { i, k ->
            val a = 2 * Math.PI * i / keys.size.coerceAtLeast(1)
            // Each position is a point on the ring around the canvas centre, and each label uses
            // it as its top-left corner.
            k to (w / 2f + r * cos(a).toFloat() to h / 2f + r * sin(a).toFloat())
        }.toMap()
        // The line layer is added before the labels, so the labels are drawn over it.
        canvas.addView(object : View(requireContext()) {
            val paint = Paint().apply { color = 0xFF888888.toInt(); strokeWidth = 2f }
            override fun onDraw(c: Canvas) {
                g.edges.forEach { e ->
                    val a = at[e.from] ?: return@forEach
                    val b = at[e.to] ?: return@forEach
                    c.drawLine(a.first, a.second, b.first, b.second, paint)
                }
            }
        }, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        keys.forEach { k ->
            val (x, y) = at.getValue(k)
            canvas.addView(TextView(requireContext()).apply {
                text = g.nodes[k]
                setTextColor(0xFF000000.toInt())
                setBackgroundColor(0xFFEEEEEE.toInt())
                setPadding(8, 4, 8, 4)
                translationX = x
                translationY = y
                // A tap opens the rhizome screen with this node's URI and label.
                setOnClickListener {
                    NavHostFragment.findNavController(this@LedgerMapFragment).navigate(R.id.action_to_ledger_rhizome,
                        Bundle().apply { putString(LedgerRhizomeFragment.ARG_URI, k); putString(LedgerRhizomeFragment.ARG_LABEL, g.nodes[k]) })
                }
            })
        }
    }
}
