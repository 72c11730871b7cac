/*
 * Lists the connections of one URI as tappable rows, newest first, or every live connection when
 * no URI is given. The subject is read from the arguments once. Tapping a row makes that row's far
 * end the new subject and reloads, so the screen walks from node to node in place without adding
 * back-stack entries.
 */
package com.talmetec.plugin.calendar.ui

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.talmetec.R
import com.talmetec.plugin.calendar.da.v2.Connection
import com.talmetec.plugin.calendar.ot.ConnectionStore
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@AndroidEntryPoint
class LedgerRhizomeFragment @Inject constructor() : Hilt_LedgerRhizomeFragment() {

    override val view: Int = R.layout.fragment_ledger_rhizome

    companion object {
        /** The URI whose connections the screen shows; without it, every connection. */
        const val ARG_URI = "uri"
        /**
         * Text shown in the header instead of the raw URI; when it is blank, the URI is shown.
         */
        const val ARG_LABEL = "label"
    }

    /**
     * The current subject, taken from the arguments at first and replaced on each row tap.
     */
    private var uri: String? = null
    private var label: String = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        uri = arguments?.getString(ARG_URI)
        label = arguments?.getString(ARG_LABEL).orEmpty()
        view.findViewById<TextView>(R.id.rhizome_close).setOnClickListener { requireActivity().onBackPressed() }
        load()
    }

    /** The connections of the subject, one row each: the verb and the far end; a tap moves to that end. */
    private fun load() {
        val ctx = requireContext().applicationContext
        // Copied before the launch so that a tap changing uri during the load doesn't alter this
        // run's query or header.
        val subject = uri
        viewLifecycleOwner.lifecycleScope.launch {
            val edges = withContext(Dispatchers.IO) {
                if (subject == null) ConnectionStore.loadAll(ctx).filter { !it.isDeleted } else ConnectionStore.touching(ctx, subject)
            }.sortedByDescending { it.updated }
            // The fragment may have been detached while the store was being read.
            if (!isAdded) return@launch
            val root = requireView()
            // For example, label "Reading" with three edges reads "Reading · 3".
            root.findViewById<TextView>(R.id.rhizome_subject).text = when {
                subject == null -> "All connections (${edges.size})"
                else -> label.ifBlank { subject } + " · ${edges.size}"
            }
            val column = root.findViewById<LinearLayout>(R.id.rhizome_column)
            column.removeAllViews()
            edges.forEach { column.addView(row(it, subject)) }
        }
    }

    private fun row(c: Connection, subject: String?): View = TextView(requireContext()).apply {
        // The end opposite the subject; when otherEnd returns null, the row falls back to the
        // connection's to end.
        val far = if (subject == null) c.to else c.otherEnd(subject) ?: c.to
        val farLabel = if (subject == null) c.toLabel else c.otherLabel(subject)
        // The near end is named only in the all-connections view, where no single subject is
        // implied.
        val near = if (subject == null) c.fromLabel.ifBlank { c.from } + " " else ""
        text = near + "— ${c.kind} → " + farLabel.ifBlank { far } + (if (c.note.isNotBlank()) "\n${c.note}" else "")
        setTextColor(0xFF000000.toInt())
        setPadding(16, 16, 16, 16)
        setOnClickListener {
            uri = far
            label = farLabel
            load()
        }
    }
}
