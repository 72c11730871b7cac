package com.talmetec.ui.plugin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.talmetec.ot.TuckPanel

/**
 * The base of every screen: inflates the layout that [view] names, and shows short messages.
 */
abstract class ScreenFragment : Fragment() {

    /** The screen's layout. */
    abstract val view: Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(view, container, false)

    fun showMessage(text: String, anchor: View? = null) {
        Toast.makeText(anchor?.context ?: requireContext(), text, Toast.LENGTH_SHORT).show()
    }

    fun showMessage(id: Int, anchor: View?) = showMessage(getString(id), anchor)

    /** Shows the screen's actions, as [items] lists them, on its [rail]; [key] names the screen's rail. */
    fun setupActionRail(rail: ConstraintLayout, key: String, items: () -> List<TuckPanel.Item>) {
        rail.tag = key
        TuckPanel.fill(rail, items())
    }
}
