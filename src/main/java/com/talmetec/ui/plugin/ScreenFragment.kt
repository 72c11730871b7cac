package com.talmetec.ui.plugin

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.talmetec.R
import com.talmetec.ot.LedgerPaths
import com.talmetec.ot.TuckPanel
import java.io.File

/**
 * The base of every screen: inflates the layout that [view] names, and shows short messages.
 */
abstract class ScreenFragment : Fragment() {

    /** The screen's layout. */
    abstract val view: Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(view, container, false)

    /** Shows the screen's progress bar (`main_progress` or `progress` in its layout), if it has one. */
    open fun showLoading() {
        progressBar()?.visibility = View.VISIBLE
    }

    open fun hideLoading() {
        progressBar()?.visibility = View.GONE
    }

    private fun progressBar(): View? = getView()?.let { it.findViewById<View>(R.id.main_progress) ?: it.findViewById(R.id.progress) }

    /** Where the ledger's documents live. */
    fun documentsRoot(): File = LedgerPaths.documentsRoot(requireContext())

    fun showMessage(text: String, anchor: View? = null) {
        Toast.makeText(anchor?.context ?: requireContext(), text, Toast.LENGTH_SHORT).show()
    }

    fun showMessage(id: Int, anchor: View?) = showMessage(getString(id), anchor)

    /** The dialogs the screen shows; they close with its view. */
    private val modals = mutableListOf<Dialog>()

    /** Shows [dialog] over the screen; it closes when the screen's view goes. */
    /** A menu of [items] under [title]; a tap runs the item's action. */
    fun showIconMenu(title: String, items: List<Pair<String, () -> Unit>>) {
        showModal(androidx.appcompat.app.AlertDialog.Builder(requireContext()).setTitle(title)
            .setItems(items.map { it.first }.toTypedArray()) { _, which -> items[which].second() }
            .create())
    }

    fun showModal(dialog: Dialog) {
        modals.removeAll { !it.isShowing }
        modals.add(dialog)
        dialog.show()
    }

    /** A modal that holds typed input: a tap outside it does not close it and lose the input. */
    fun showGuardedModal(dialog: Dialog) {
        dialog.setCanceledOnTouchOutside(false)
        showModal(dialog)
    }

    override fun onDestroyView() {
        modals.forEach { it.dismiss() }
        modals.clear()
        super.onDestroyView()
    }

    /** Shows the screen's actions, as [items] lists them, on its [rail]; [key] names the screen's rail. */
    fun setupActionRail(rail: ConstraintLayout, key: String, items: () -> List<TuckPanel.Item>) {
        rail.tag = key
        TuckPanel.fill(rail, items())
    }
}
