package com.talmetec.ot

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.talmetec.R

/**
 * The reading text size: every text in a reading view is shown at its own size times [scale]. The
 * size each text was built with is kept on it, so applying again never compounds.
 */
object ReadingSize {

    private const val PREFS = "reading_size"
    private const val KEY_SCALE = "scale"

    fun scale(context: Context): Float =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getFloat(KEY_SCALE, 1f)

    /** Sizes every text below [view] for the current scale. */
    fun apply(view: View) {
        val scale = scale(view.context)
        fun walk(v: View) {
            if (v is TextView) {
                val base = v.getTag(R.id.tag_base_text_size) as? Float ?: v.textSize.also { v.setTag(R.id.tag_base_text_size, it) }
                v.setTextSize(TypedValue.COMPLEX_UNIT_PX, base * scale)
            }
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(view)
    }
}
