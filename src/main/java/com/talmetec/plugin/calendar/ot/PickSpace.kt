/*
 * Loads the community spaces off the main thread, lists them in a modal, and on a tap renders the
 * page to PNG and posts it, Base64-encoded, to the chosen space. Both steps run in the fragment's
 * lifecycleScope. Each post gets a fresh random "send-" key.
 */
package com.talmetec.plugin.calendar.ot

import android.content.Context
import android.util.Base64
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.talmetec.ot.ModalScale
import com.talmetec.plugin.calendar.nw.LedgerCommunityBridge
import com.talmetec.ui.plugin.ScreenFragment
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Communities — pick one of the spaces, then post the page into the chosen one. */
internal fun pickSpace(ctx: Context, frag: ScreenFragment, payload: LedgerSendExport.Payload) {
    frag.lifecycleScope.launch {
        val spaces = withContext(Dispatchers.IO) { LedgerCommunityBridge.spaces(ctx) }
        if (spaces.isEmpty()) {
            LedgerSendExport.toast(ctx, "Couldn't load spaces")
            return@launch
        }
        // Only a privacy of exactly "public" gets the globe, and anything else gets the lock.
        // Labels keep the order of spaces, so the tapped index maps straight back.
        val labels = spaces.map { (if (it.privacy == "public") "🌐  " else "🔒  ") + it.title }.toTypedArray()
        frag.showModal(AlertDialog.Builder(ModalScale.wrap(ctx))
            .setTitle("Post to space")
            .setItems(labels) { _, i ->
                val space = spaces[i]
                LedgerSendExport.toast(ctx, "Posting…")
                frag.lifecycleScope.launch {
                    val status = withContext(Dispatchers.IO) {
                        // A null PNG skips the post and returns the empty-page message as the
                        // status.
                        val png = LedgerSendExport.pngOf(ctx, payload)
                            ?: return@withContext "This page is empty"
                        LedgerCommunityBridge.postGram(
                            ctx, Base64.encodeToString(png, Base64.NO_WRAP),
                            payload.title, "send-" + UUID.randomUUID().toString().lowercase(), space.id)
                    }
                    LedgerSendExport.toast(ctx, status)
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create())
    }
}
