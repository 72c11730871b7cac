/*
 * Binds the semantic-surface layout for list screens. The constructor sets the title, hides the
 * hub button and the action, and makes close go back through the host's activity. show() can be
 * called any number of times, since each call replaces the column's contents.
 */
package com.talmetec.plugin.calendar.ui

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.talmetec.R
import com.talmetec.ot.SemanticCards
import com.talmetec.ui.plugin.ScreenFragment

/** The list screens on the semantic surface: a title, a column of rows, each with its action chips. */
internal class SemanticList(private val host: ScreenFragment, view: View, title: String) {

    val column: LinearLayout = view.findViewById(R.id.semantic_column)

    init {
        view.findViewById<TextView>(R.id.semantic_title).text = title
        view.findViewById<ImageButton>(R.id.semantic_hub_button).visibility = View.GONE
        view.findViewById<TextView>(R.id.semantic_action).visibility = View.GONE
        // Close behaves like a back press in the host's activity.
        view.findViewById<TextView>(R.id.semantic_close).setOnClickListener { host.requireActivity().onBackPressed() }
    }

    fun navigator(view: View): ImageView = view.findViewById(R.id.semantic_navigator)

    /** Shows [rows] as text with chips, or [empty] when there are none. */
    fun show(rows: List<Pair<String, List<Pair<String, () -> Unit>>>>, empty: String) {
        val ctx = host.requireContext()
        column.removeAllViews()
        // For no rows, the empty message is the only view added, and the loop below does nothing.
        if (rows.isEmpty()) column.addView(TextView(ctx).apply { text = empty; setTextColor(0xFF555555.toInt()); setPadding(16, 24, 16, 24) })
        rows.forEach { (text, chips) ->
            column.addView(TextView(ctx).apply { this.text = text; setTextColor(0xFF000000.toInt()); setPadding(16, 20, 16, 4) })
            // Each row gets a chip line under its text, added even when its chip list is empty.
            column.addView(LinearLayout(ctx).apply {
                setPadding(16, 0, 16, 12)
                chips.forEach { (label, run) -> addView(SemanticCards.actionChip(ctx, label, run)) }
            })
        }
    }
}
