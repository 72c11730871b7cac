// Stand-in for com.google.android.material.snackbar.Snackbar (Material Components, served only as an
// AAR): a bar along the bottom of the screen's root view with a message and one action button; it
// goes away after its duration or when the action is tapped.
package com.google.android.material.snackbar

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

class Snackbar private constructor(private val parent: ViewGroup, text: CharSequence, private val duration: Int) {

    /** The bar itself: the message and, once [setAction] is called, its button. */
    val view: LinearLayout = LinearLayout(parent.context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setBackgroundColor(Color.DKGRAY)
        setPadding(24, 12, 24, 12)
        addView(TextView(context).apply { this.text = text; setTextColor(Color.WHITE) },
            LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
    }

    fun setAction(text: CharSequence, listener: (View) -> Unit): Snackbar {
        view.addView(Button(view.context).apply {
            this.text = text
            setOnClickListener { listener(it); dismiss() }
        })
        return this
    }

    fun show() {
        val lp = if (parent is FrameLayout) FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
        else ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        parent.addView(view, lp)
        view.postDelayed({ dismiss() }, if (duration == LENGTH_LONG) 2750L else 1500L)
    }

    fun dismiss() {
        (view.parent as? ViewGroup)?.removeView(view)
    }

    companion object {
        const val LENGTH_SHORT = -1
        const val LENGTH_LONG = 0

        /** A bar over [view]'s screen: the nearest content frame above it, else its root. */
        fun make(view: View, text: CharSequence, duration: Int): Snackbar {
            var v: View? = view
            var frame: ViewGroup? = null
            while (v != null) {
                if (v is FrameLayout && v.id == android.R.id.content) { frame = v; break }
                v = v.parent as? View
            }
            return Snackbar(frame ?: (view.rootView as? ViewGroup) ?: view as ViewGroup, text, duration)
        }
    }
}
