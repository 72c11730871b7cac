package com.talmetec.ot

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.talmetec.R

/** The app's reading font, set on the text of a view tree. */
object LedgerFonts {

    /** Sets the reading font on every text view under [root], keeping each one's bold or italic style. */
    fun applyTree(root: View) {
        val font = runCatching { root.resources.getFont(R.font.atkinson_hyperlegible) }.getOrNull() ?: return
        fun apply(view: View) {
            when (view) {
                is TextView -> view.setTypeface(font, view.typeface?.style ?: Typeface.NORMAL)
                is ViewGroup -> for (i in 0 until view.childCount) apply(view.getChildAt(i))
            }
        }
        apply(root)
    }
}
