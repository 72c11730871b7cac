package com.talmetec.ui.plugin

import android.content.Context
import android.widget.Toast
import com.talmetec.da.ImageElement
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Render the card and POST it as a PNG to the configured webhook. */
internal suspend fun SurfaceFragment.webhookGramAsset(
    ctx: Context,
    element: ImageElement,
) {
    // Rendering and the POST stay off the main thread. Only the Boolean outcome comes back for the
    // toast.
    val ok = withContext(Dispatchers.IO) { postGramWebhook(ctx, element) }
    Toast.makeText(ctx, if (ok) "Sent to webhook" else "Webhook failed", Toast.LENGTH_SHORT).show()
}
