/*
 * Loads the community spaces off the main thread and lists them in a modal dialog. Picking one
 * resolves the element's base64 content, derives a dedupe token and posts the Gram from a
 * view-scoped coroutine. The message the bridge returns is shown as a toast.
 */
package com.talmetec.ui.plugin

import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.talmetec.da.ImageElement
import com.talmetec.ot.CryptoUtils
import com.talmetec.ot.LedgerMedia
import com.talmetec.ot.ModalScale
import com.talmetec.plugin.calendar.nw.LedgerCommunityBridge
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Pick a community space and post this Gram there. The title is the element's source label and
 * the dedupe token its gram id (or an MD5 hash of the content).
 */
internal suspend fun SurfaceFragment.postGramToCommunity(element: ImageElement) {
    val ctx = requireContext()
    val spaces = withContext(Dispatchers.IO) { LedgerCommunityBridge.spaces(ctx) }
    // An empty list is treated as a load failure, so no dialog is shown.
    if (spaces.isEmpty()) {
        Toast.makeText(ctx, "Couldn't load spaces", Toast.LENGTH_SHORT).show()
        return
    }
    // Only a privacy of exactly "public" gets the globe; every other value gets the lock.
    val names = spaces.map { (if (it.privacy == "public") "🌐  " else "🔒  ") + it.title }.toTypedArray()
    val dialog = AlertDialog.Builder(ModalScale.wrap(ctx))
        .setTitle("Post to space")
        .setItems(names) { _, which ->
            val space = spaces[which]
            val storageB64 = LedgerMedia.resolveBase64(ctx, element.data, element.dataRef) ?: ""
            // A null or blank gram id falls back to the MD5 of the base64 text, so identical
            // content gives the same token.
            val token = element.gramId?.takeIf { it.isNotBlank() }
                ?: CryptoUtils.md5Hash(storageB64.toByteArray(Charsets.UTF_8))
            // Tied to the view's lifecycle, so the post is cancelled if the view is destroyed
            // first.
            viewLifecycleOwner.lifecycleScope.launch {
                val msg = withContext(Dispatchers.IO) {
                    LedgerCommunityBridge.postGram(ctx, storageB64, element.sourceLabel, "gram-$token", space.id)
                }
                Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show()
            }
        }
        .setNegativeButton("Cancel", null)
        .create()
    showModal(dialog)
}
