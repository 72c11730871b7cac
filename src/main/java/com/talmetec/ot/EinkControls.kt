/*
 * Builds Android selection widgets in code that share black 17sp text and a 52dp minimum row
 * height, with dp converted to pixels through the display density. toggle returns a configured
 * switch whose checked listener forwards each new state. radioRows builds a radio group and gives
 * each button a generated view id. It stores that id array in the group's tag, which picked later
 * reads to turn the checked id back into a list index.
 */
package com.talmetec.ot

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.SwitchCompat

/**
 * Selection controls for an E-Paper screen: black text, 17sp, at least 52dp high rows.
 *
 * - [toggle]: a full-width [SwitchCompat] that carries its own label.
 * - [radioRows]: a vertical [RadioGroup] with one labelled row per choice.
 */
object EinkControls {

    /**
     * Opaque black as an ARGB int; toInt wraps the value above Int.MAX_VALUE into a negative Int.
     */
    private const val INK = 0xFF000000.toInt()
    private const val TEXT_SP = 17f
    private const val ROW_DP = 52

    /** A full-width [SwitchCompat] row that owns its label; [onChange] gets the new state. */
    fun toggle(
        ctx: Context,
        text: String,
        checked: Boolean,
        onChange: (Boolean) -> Unit,
    ): SwitchCompat = SwitchCompat(ctx).apply {
        this.text = text
        setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SP)
        setTextColor(INK)
        minHeight = dp(ctx, ROW_DP)
        gravity = Gravity.CENTER_VERTICAL
        layoutParams =
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        isChecked = checked
        // Attached after isChecked is set, so applying the initial state does not call onChange.
        setOnCheckedChangeListener { _, on -> onChange(on) }
    }

    /**
     * A vertical [RadioGroup] with one "[labels[i]]" row per choice. [selected] indexes
     * the initial pick; [onPick] fires with the new index when the checked row changes.
     * Read the state back with [picked].
     */
    fun radioRows(
        ctx: Context,
        labels: List<String>,
        selected: Int,
        onPick: (Int) -> Unit = {},
    ): RadioGroup {
        val group = RadioGroup(ctx).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams =
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                )
        }
        // Ids are assigned up front so a checked id maps back to its index.
        val ids = IntArray(labels.size) { View.generateViewId() }
        labels.forEachIndexed { i, caption ->
            group.addView(
                AppCompatRadioButton(ctx).apply {
                    id = ids[i]
                    text = caption
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SP)
                    setTextColor(INK)
                    minHeight = dp(ctx, ROW_DP)
                    gravity = Gravity.CENTER_VERTICAL
                    // Left padding of 8dp separates the caption from the radio circle.
                    setPadding(dp(ctx, 8), 0, 0, 0)
                },
                RadioGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                ),
            )
        }
        // An out-of-range selected, such as -1, leaves every row unchecked; the check happens
        // before the listener is attached, so onPick is not called for the initial pick.
        if (selected in labels.indices) group.check(ids[selected])
        group.setOnCheckedChangeListener { _, checkedId ->
            val picked = ids.indexOf(checkedId)
            // indexOf gives -1 for ids outside the array, such as the -1 sent when the group's
            // check is cleared, and those are not reported.
            if (picked >= 0) onPick(picked)
        }
        // The tag carries the ids so picked works without the caller keeping them; replacing the
        // tag makes picked return -1.
        group.tag = ids
        return group
    }

    /** The index [group] is checked to, ids mapped back by [radioRows]; -1 when none. */
    fun picked(group: RadioGroup): Int =
        (group.tag as? IntArray)?.indexOf(group.checkedRadioButtonId) ?: -1

    /**
     * Truncates rather than rounds: 52dp at density 1.5 gives 78px, and at 2.625 gives 136px
     * (136.5 truncated).
     */
    private fun dp(ctx: Context, value: Int): Int =
        (value * ctx.resources.displayMetrics.density).toInt()
}
