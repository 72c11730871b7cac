/*
 * Builds a recap screen of per-feature counts and top-ranked lists for a chosen span.
 * onViewCreated wires the shared surface layout, hides the hub and close controls, turns the
 * action button and the rail into Share, then calls load. load takes a cached review from
 * YearInLedgerLoader when one exists; otherwise it shows a loading state and computes the review
 * on the IO dispatcher. render rebuilds the whole column from the span and review fields every
 * time, and tapping a span chip changes span and reloads. share sends the current review as plain
 * text through a chooser.
 */
package com.talmetec.plugin.calendar.ui

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.talmetec.R
import com.talmetec.ot.ReadingSize
import com.talmetec.ot.SemanticCards
import com.talmetec.ot.TuckPanel
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.calendar.fi.CalendarPatternService
import com.talmetec.plugin.calendar.ot.LedgerYear
import com.talmetec.plugin.calendar.ot.YearInLedgerLoader
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.inject.Inject

/**
 * "Your year in the Ledger": a read-only recap of the selected span with per-feature counts and
 * top authors/feeds/correspondents, plus a span selector and Share.
 */
@AndroidEntryPoint
class YearInLedgerFragment @Inject constructor() : Hilt_YearInLedgerFragment() {

    /**
     * Passed both to the nav bar and to YearInLedgerLoader.review when a span has no cached
     * result.
     */
    @Inject
    lateinit var calendarDayService: CalendarDayService

    @Inject
    lateinit var calendarPatternService: CalendarPatternService

    private lateinit var navBar: SemanticNavBar
    private lateinit var scroll: ScrollView
    private lateinit var column: LinearLayout

    /**
     * The selected span: load reads it, spanRow highlights it, and a background result is dropped
     * if it no longer matches.
     */
    private var span: LedgerYear.Span = LedgerYear.Span.YEAR
    /**
     * Null while a load is running or after a failed load; share does nothing while it is null.
     */
    private var review: LedgerYear.Review? = null

    /**
     * Converts dp to pixels by screen density, truncating; for example 12 at density 2.75 gives
     * 33.
     */
    private fun dp(v: Int): Int = (v * resources.displayMetrics.density).toInt()

    override val view: Int = R.layout.fragment_semantic_surface

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.semantic_title).text = "📊 Your year in the Ledger"
        column = view.findViewById(R.id.semantic_column)
        scroll = view.findViewById(R.id.semantic_scroll)
        navBar = SemanticNavBar(
            host = this,
            navigator = view.findViewById<ImageView>(R.id.semantic_navigator),
            calendarDayService = calendarDayService,
            calendarPatternService = calendarPatternService,
            documentsRoot = { documentsRoot() }
        )
        view.findViewById<ImageButton>(R.id.semantic_hub_button).visibility = android.view.View.GONE
        view.findViewById<TextView>(R.id.semantic_close).visibility = android.view.View.GONE
        // The shared action button becomes this screen's Share control.
        view.findViewById<TextView>(R.id.semantic_action).apply {
            text = "Share…"
            visibility = android.view.View.VISIBLE
            setOnClickListener { share() }
        }
        // The rail gets a single Share item that calls the same share() as the action button.
        setupActionRail(view.findViewById<ConstraintLayout>(R.id.semantic_rail), "year_in_ledger", {
            listOf(TuckPanel.Item(0, "Share", glyph = "⬆", onClick = { share() }))
        })
        load()
    }

    private fun load() {
        // The background read uses the application context; if the fragment is not attached,
        // nothing loads.
        val ctx = context?.applicationContext ?: return
        // Captures the span so the async result can be compared with whatever span is selected
        // when it arrives.
        val currentSpan = span
        val cached = YearInLedgerLoader.cached(currentSpan)
        if (cached != null) {
            review = cached
            render()
            return
        }
        // Clears the old review so render shows the loading hint instead of the previous span's
        // numbers, and Share stays inert meanwhile.
        review = null
        render(loading = true)
        viewLifecycleOwner.lifecycleScope.launch {
            val loaded = withContext(Dispatchers.IO) {
                // Any exception becomes null, so a failed load renders only the span row, with no
                // hint.
                runCatching {
                    YearInLedgerLoader.review(ctx, calendarDayService, documentsRoot(), currentSpan)
                }.getOrNull()
            }
            // A chip tap during the read starts a newer load, so this older result is discarded;
            // the isAdded check also avoids touching views after detach.
            if (!isAdded || span != currentSpan) return@launch
            review = loaded
            render()
        }
    }

    /**
     * Always starts from an empty column; the loading flag only matters when review is null.
     */
    private fun render(loading: Boolean = false) {
        val ctx = context ?: return
        column.removeAllViews()
        column.addView(spanRow())
        val r = review
        if (r == null) {
            if (loading) column.addView(hint("Reading the ledger…"))
            // Applied on every exit path, after the column's content has been added.
            ReadingSize.apply(scroll)
            return
        }
        column.addView(TextView(ctx).apply {
            text = "${r.span.label} · ${LedgerYear.rangeText(r)}"
            textSize = 13f
            setTextColor(0xFF666666.toInt())
            setTypeface(null, Typeface.BOLD)
            setPadding(0, dp(14), 0, dp(6))
        })
        // An empty span shows one explanatory hint in place of stats and rankings.
        if (r.isEmpty) {
            column.addView(hint("Nothing logged in this span yet. Read, listen, write a line in ink — it all lands here."))
            ReadingSize.apply(scroll)
            return
        }
        r.stats.forEach { column.addView(statRow(it)) }
        // Each lambda turns a count into a unit phrase through LedgerYear.plural, picking the
        // singular or plural word.
        topSection("Top authors", r.topAuthors) { n -> LedgerYear.plural(n, "highlight", "highlights") }
        topSection("Top feeds", r.topFeeds) { n -> LedgerYear.plural(n, "mark", "marks") }
        topSection("Top correspondents", r.topCorrespondents) { n -> LedgerYear.plural(n, "letter", "letters") }
        // A fixed 24dp spacer so the last row does not sit flush against the bottom.
        column.addView(View(ctx).apply { layoutParams = LinearLayout.LayoutParams(1, dp(24)) })
        ReadingSize.apply(scroll)
    }

    private fun spanRow(): android.view.View {
        val ctx = requireContext()
        return LinearLayout(ctx).apply {
            orientation = LinearLayout.HORIZONTAL
            setPadding(0, dp(10), 0, 0)
            // One chip per Span value, in declaration order; tapping the chip already selected
            // does nothing, and any other chip sets span and reloads, which redraws this row.
            LedgerYear.Span.values().forEach { s ->
                val chip = SemanticCards.actionChip(ctx, s.title) {
                    if (span != s) {
                        span = s
                        load()
                    }
                }
                // The selected chip is drawn inverted, white bold text on black.
                if (s == span) {
                    chip.setTextColor(0xFFFFFFFF.toInt())
                    chip.setBackgroundColor(0xFF000000.toInt())
                    chip.setTypeface(null, Typeface.BOLD)
                }
                addView(chip)
            }
        }
    }

    private fun statRow(s: LedgerYear.Stat): android.view.View {
        val ctx = requireContext()
        return LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(0, dp(12), 0, dp(4))
            addView(LinearLayout(ctx).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.BOTTOM
                addView(TextView(ctx).apply {
                    text = s.number
                    textSize = 34f
                    setTextColor(0xFF000000.toInt())
                    setTypeface(null, Typeface.BOLD)
                    includeFontPadding = false
                })
                addView(TextView(ctx).apply {
                    text = s.words
                    textSize = 15f
                    setTextColor(0xFF555555.toInt())
                    setPadding(dp(12), 0, 0, dp(5))
                })
            })
            // The detail line is optional; the busiestHour stat gets monospace text, looser line
            // spacing and 8dp top padding instead of 2dp.
            s.detail?.let { detail ->
                addView(TextView(ctx).apply {
                    text = detail
                    textSize = 12f
                    setTextColor(0xFF666666.toInt())
                    if (s.id == "busiestHour") {
                        typeface = Typeface.MONOSPACE
                        setLineSpacing(0f, 1.15f)
                    }
                    setPadding(0, if (s.id == "busiestHour") dp(8) else dp(2), 0, 0)
                })
            }
        }
    }

    /**
     * Adds nothing when rows is empty; otherwise a header plus one numbered line per row, ranked
     * from 1 in list order.
     */
    private fun topSection(title: String, rows: List<LedgerYear.Ranked>, unit: (Int) -> String) {
        if (rows.isEmpty()) return
        val ctx = requireContext()
        column.addView(TextView(ctx).apply {
            text = title.uppercase()
            textSize = 12f
            setTextColor(0xFF777777.toInt())
            letterSpacing = 0.08f
            setTypeface(null, Typeface.BOLD)
            setPadding(0, dp(28), 0, dp(6))
        })
        rows.forEachIndexed { i, row ->
            column.addView(LinearLayout(ctx).apply {
                orientation = LinearLayout.HORIZONTAL
                setPadding(0, dp(5), 0, dp(5))
                addView(TextView(ctx).apply {
                    text = "${i + 1}."
                    textSize = 15f
                    setTextColor(0xFF777777.toInt())
                    // A minimum width keeps names aligned once ranks reach two digits.
                    minWidth = dp(26)
                })
                addView(TextView(ctx).apply {
                    text = row.name
                    textSize = 15f
                    setTextColor(0xFF000000.toInt())
                    maxLines = 2
                    ellipsize = TextUtils.TruncateAt.END
                    // Zero width with weight 1 lets the name take the space left over, ending with
                    // an ellipsis after two lines so the count stays visible.
                    layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                })
                addView(TextView(ctx).apply {
                    text = unit(row.count)
                    textSize = 13f
                    setTextColor(0xFF666666.toInt())
                    setPadding(dp(8), 0, 0, 0)
                })
            })
        }
    }

    private fun hint(text: String) = TextView(requireContext()).apply {
        this.text = text
        textSize = 14f
        setTextColor(0xFF666666.toInt())
        setLineSpacing(0f, 1.15f)
        setPadding(0, dp(12), 0, 0)
    }

    private fun share() {
        // Sharing is ignored until a review has loaded.
        val r = review ?: return
        val text = LedgerYear.shareText(r)
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, "Your year in the Ledger")
            putExtra(Intent.EXTRA_TEXT, text)
        }
        startActivity(Intent.createChooser(send, "Share your year"))
    }

    /**
     * Left empty; this screen shows its own loading hint from render.
     */
    override fun showLoading() {}

    override fun hideLoading() {}
}
