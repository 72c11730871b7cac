/*
 * Builds the tappable, rounded, black-outlined action chips that card rows are made of, turning
 * each dp size into pixels by the screen density.
 */
package com.talmetec.ot

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/** The small parts the semantic screens build their cards from. */
object SemanticCards {

    /** A black-outlined chip with [title] that runs [onClick] when tapped. */
    fun actionChip(ctx: Context, title: String, onClick: () -> Unit): TextView {
        // On a density of 2 this gives a 3 px outline, 28 px corners, 24 by 12 px padding and a 16
        // px end margin.
        val density = ctx.resources.displayMetrics.density
        return TextView(ctx).apply {
            text = title
            textSize = 14f
            gravity = Gravity.CENTER
            setTextColor(0xFF000000.toInt())
            background = GradientDrawable().apply {
                setColor(0xFFFFFFFF.toInt())
                setStroke((1.5f * density).toInt(), 0xFF000000.toInt())
                cornerRadius = 14 * density
            }
            setPadding((12 * density).toInt(), (6 * density).toInt(), (12 * density).toInt(), (6 * density).toInt())
            // These params only take effect when the chip is added to a LinearLayout, where the
            // end margin spaces chips in a row.
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                .apply { marginEnd = (8 * density).toInt() }
            isClickable = true
            setOnClickListener { onClick() }
        }
    }
}
