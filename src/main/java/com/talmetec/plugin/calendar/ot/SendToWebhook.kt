/*
 * Lets the user pick a registered webhook from a dialog list, or register a new one, and turns the
 * chosen send into a queued job. sendToWebhook builds the list from PanelWebhookStore and adds one
 * extra last row. That row opens addWebhook; any other row launches queue on the fragment's
 * lifecycle scope. queue renders the text and picture, writes the picture under filesDir on the IO
 * dispatcher, and hands PanelWebhookQueue a job holding the hook's name, address and key with the
 * page's fields, then confirms with a toast.
 */
package com.talmetec.plugin.calendar.ot

import android.content.Context
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.talmetec.plugin.calendar.nw.PanelWebhook
import com.talmetec.plugin.calendar.nw.PanelWebhookJob
import com.talmetec.plugin.calendar.nw.PanelWebhookQueue
import com.talmetec.plugin.calendar.nw.PanelWebhookStore
import com.talmetec.ui.plugin.ScreenFragment
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The send menu's "Send to a webhook…": pick one of the registered webhooks (or add one: name,
 * address, optional key) and the page's picture and text are queued for it; WorkManager delivers
 * the job and retries it while the webhook can't be reached.
 */
internal fun sendToWebhook(ctx: Context, fragment: ScreenFragment, payload: LedgerSendExport.Payload) {
    // The list is read once, when the dialog opens, and the indices the click handler gets line up
    // with it, so index hooks.size is the appended add row; with two hooks, which = 2 opens the
    // add form.
    val hooks = PanelWebhookStore.list(ctx)
    fragment.showModal(AlertDialog.Builder(ctx).setTitle("Send to a webhook")
        .setItems((hooks.map { it.name } + "Add a webhook…").toTypedArray()) { _, which ->
            if (which == hooks.size) addWebhook(ctx, fragment)
            else fragment.lifecycleScope.launch { queue(ctx, hooks[which], payload) }
        }.create())
}

private suspend fun queue(ctx: Context, hook: PanelWebhook, payload: LedgerSendExport.Payload) {
    // A failing text() doesn't stop the send; the job goes out with empty text.
    val text = runCatching { payload.text() }.getOrDefault("")
    val png = LedgerSendExport.pngOf(ctx, payload, text)
    withContext(Dispatchers.IO) {
        // A random UUID file name keeps queued pictures apart, so two sends of the same page don't
        // overwrite each other's image; mkdirs creates the folder on first use.
        val file = File(ctx.filesDir, "panel-webhooks/images/${UUID.randomUUID()}.png").apply { parentFile!!.mkdirs() }
        png?.let { file.writeBytes(it) }
        PanelWebhookQueue.enqueue(ctx, PanelWebhookJob(hook.name, hook.url, hook.key, payload.surface, payload.title, text,
            payload.pageKey, System.currentTimeMillis(), file.path))
    }
    LedgerSendExport.toast(ctx, "Queued for ${hook.name}")
}

private fun addWebhook(ctx: Context, fragment: ScreenFragment) {
    val box = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL; setPadding(32, 8, 32, 8) }
    val name = EditText(ctx).apply { hint = "Name"; box.addView(this) }
    val url = EditText(ctx).apply { hint = "Address (https://…)"; box.addView(this) }
    val key = EditText(ctx).apply { hint = "Key (optional)"; box.addView(this) }
    fragment.showGuardedModal(AlertDialog.Builder(ctx).setTitle("Add a webhook").setView(box)
        .setPositiveButton("Save") { _, _ ->
            val u = url.text.toString().trim()
            // Only addresses starting with "http" (https included) are kept; anything else gets a
            // toast and the click ends without saving.
            if (!u.startsWith("http")) return@setPositiveButton LedgerSendExport.toast(ctx, "That isn't a web address")
            // A blank name falls back to the address, and a blank key is stored as null.
            PanelWebhookStore.save(ctx, PanelWebhook(name.text.toString().trim().ifBlank { u }, u, key.text.toString().trim().ifBlank { null }))
            LedgerSendExport.toast(ctx, "Webhook saved")
        }.setNegativeButton(android.R.string.cancel, null).create())
}
