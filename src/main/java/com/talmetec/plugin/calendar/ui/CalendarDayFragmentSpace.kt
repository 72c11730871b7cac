package com.talmetec.plugin.calendar.ui

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.talmetec.ot.ModalScale
import com.talmetec.plugin.calendar.nw.LedgerCommunityBridge
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The send menu's "Post the note to a community space…": the page's write pack (its typed text, its
 * picture) goes into the space chosen on the community site.
 */
internal suspend fun CalendarDayFragment.postPackToSpace() {
    val ctx = requireContext().applicationContext
    val cfg = LedgerCommunityBridge.config(ctx)
    val spaces = withContext(Dispatchers.IO) { loadSpaces(ctx, cfg) }
    if (!isAdded) return
    if (spaces.isEmpty()) return showMessage("Couldn't load spaces", binding.root)
    val labels = spaces.map { (if (it.privacy == "public") "🌐  " else "🔒  ") + it.title }.toTypedArray()
    showModal(AlertDialog.Builder(ModalScale.wrap(requireContext()))
        .setTitle("Post to space")
        .setItems(labels) { _, which ->
            val pack = CalendarDayFragment.DispatchPack(currentTextElements().filter { it.text.isNotBlank() }.joinToString("\n\n") { it.text.trim() }, pagePng(), emptyList())
            lifecycleScope.launch(Dispatchers.IO) { packToSpaceUpload(pack, ctx, pageTitle(), spaces[which], cfg) }
        }
        .setNegativeButton(android.R.string.cancel, null)
        .create())
}

/** Tells how the pack's post went. */
internal fun CalendarDayFragment.showPostStatus(status: String) = showPackStatus(this, status)
