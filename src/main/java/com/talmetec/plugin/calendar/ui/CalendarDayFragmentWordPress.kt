/*
 * Sends the page shown to the paired WordPress site. postPageToWordPress first checks that the
 * site configuration is ready. It then offers three ways to post, and on a choice it builds a pack
 * from the page's typed text and a PNG of the page. The upload runs on the IO dispatcher through
 * SendPackWordPressAction, and any failure is shown on the main thread. sendPackWordPressResult
 * only hands its arguments on to showPackWordPressResult.
 */
package com.talmetec.plugin.calendar.ui

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.talmetec.ot.ModalScale
import com.talmetec.plugin.calendar.nw.LedgerWebBridge
import com.talmetec.plugin.calendar.nw.WPPublish
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.ByteArrayOutputStream

/**
 * The send menu's "Post to WordPress…": the page (its typed text, its picture) goes to the paired site as a
 * draft, a published post, or a published essay (tagged for syndication).
 */
internal fun CalendarDayFragment.postPageToWordPress() {
    val ctx = requireContext().applicationContext
    val cfg = LedgerWebBridge.config(ctx)
    if (!cfg.ready) return showMessage("Pair a site first (Settings → Manage sites)", binding.root)
    // Each row's pair is (publish, syndicate): a draft is (false, false), Publish is (true, false)
    // and an essay is (true, true); the index the dialog passes picks the pair.
    val rows = listOf("Save as a draft" to (false to false), "Publish" to (true to false), "Publish as an essay" to (true to true))
    showModal(AlertDialog.Builder(ModalScale.wrap(requireContext()))
        .setTitle("Post to ${cfg.site}")
        .setItems(rows.map { it.first }.toTypedArray()) { _, which ->
            val (publish, syndicate) = rows[which].second
            // If rendering or compressing throws, the pack gets an empty byte array and posting
            // goes on with the text alone.
            val png = runCatching { ByteArrayOutputStream().also { renderPageBitmap().compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }.toByteArray() }.getOrDefault(ByteArray(0))
            // Blank elements are dropped, and the rest are trimmed and joined by a blank line, so
            // "A ", "" and " B" give "A\n\nB".
            val pack = CalendarDayFragment.DispatchPack(currentTextElements().filter { it.text.isNotBlank() }.joinToString("\n\n") { it.text.trim() }, png, emptyList())
            // runCatching catches failures on the IO thread, and the message moves to the main
            // thread because showMessage touches views.
            lifecycleScope.launch(Dispatchers.IO) { runCatching { SendPackWordPressAction(ctx, pack, pageTitle(), cfg, publish, syndicate, this@postPageToWordPress).run() }
                .onFailure { e -> withContext(Dispatchers.Main) { showMessage("WordPress: ${e.message}", binding.root) } } }
        }
        .setNegativeButton(android.R.string.cancel, null)
        .create())
}

/** Tells how the page's post went: [showPackWordPressResult]. */
internal fun CalendarDayFragment.sendPackWordPressResult(mediaId: Int, result: WPPublish.SaveResult, syndicated: Boolean, tagIds: List<Int>, publish: Boolean) =
    showPackWordPressResult(this, mediaId, result, syndicated, tagIds, publish)
