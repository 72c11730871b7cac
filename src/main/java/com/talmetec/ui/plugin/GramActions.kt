package com.talmetec.ui.plugin

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.talmetec.da.ImageElement
import com.talmetec.ot.LedgerMedia
import com.talmetec.ot.ModalScale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * What can be done with a gram on the page, offered when it is long-pressed: share it as PNG,
 * upload it to the WordPress media library, send it to the webhook, post it into a community
 * space, share it on Bluesky; [extra] rows are the page's own (placing it elsewhere, its places).
 */
internal fun SurfaceFragment.showGramActions(
    element: ImageElement,
    extra: List<Pair<String, suspend () -> Unit>> = emptyList(),
) {
    val ctx = requireContext()
    val rows: List<Pair<String, suspend () -> Unit>> = listOf<Pair<String, suspend () -> Unit>>(
        "Share as PNG" to { shareGramAsset(ctx, this, element) },
        "Upload to WordPress media" to { uploadGramAsset(ctx, element) },
        "Send to webhook" to { webhookGramAsset(ctx, element) },
        "Post to a space…" to { postGramToCommunity(element) },
        "Share on Bluesky" to {
            val b64 = withContext(Dispatchers.IO) { LedgerMedia.resolveBase64(ctx, element.data, element.dataRef) }
            if (b64 != null) {
                val text = element.cardText.ifBlank { element.mediaTitle }.ifBlank { element.sourceLabel }
                withContext(Dispatchers.IO) { postGramToBluesky(text, b64, element.sourceLabel.ifBlank { "A gram" }, element) }
            } else showMessage("Couldn't read the gram")
        },
    ) + aiGramRows(element) + extra
    showModal(AlertDialog.Builder(ModalScale.wrap(ctx))
        .setTitle(element.mediaTitle.ifBlank { element.sourceLabel }.ifBlank { "Gram" })
        .setItems(rows.map { it.first }.toTypedArray()) { _, which ->
            viewLifecycleOwner.lifecycleScope.launch { rows[which].second() }
        }
        .setNegativeButton(android.R.string.cancel, null)
        .create())
}
