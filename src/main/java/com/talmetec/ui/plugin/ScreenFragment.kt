package com.talmetec.ui.plugin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment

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
}
