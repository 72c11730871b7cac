package com.talmetec.ot

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * A {@link LinearLayout} that always stay a square,
 * in other words, its height is measured with the width spec.
 */
class SquareLinearLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width spec is passed for the height too, so the height follows the same constraint
        // as the width.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
