package com.talmetec.ui.main

import android.content.SharedPreferences
import android.view.View
import com.talmetec.ot.PillBounds

/**
 * Restores the float button's saved `floatNote*` translation, clamped to its parent's bounds,
 * once the parent has been laid out; until then it re-posts itself.
 */
internal class MakeFloatButtonDraggable(
    private val view: View,
    private val prefs: SharedPreferences,
    private val activity: MainActivity,
) : Runnable {
    override fun run() {
        // A detached view has nothing to clamp against, so it stops without re-posting.
        val parent = view.parent as? View ?: return
        // Zero size means the parent hasn't been laid out. Clamping now would collapse the range,
        // so it retries on a later message-queue pass.
        if (parent.width == 0 || parent.height == 0) {
            view.post(this)
            return
        }
        // Clamped so that a position saved against a different parent size can't leave the button
        // off-screen.
        view.translationX = prefs.getFloat("floatNoteTx", 0f)
            .coerceIn(PillBounds.range(view.left, view.right, parent.width))
        view.translationY = prefs.getFloat("floatNoteTy", 0f)
            .coerceIn(PillBounds.range(view.top, view.bottom, parent.height))
        // Recompute the pen touch delegate against the restored position.
        activity.refreshPenTouchDelegate()
    }
}
