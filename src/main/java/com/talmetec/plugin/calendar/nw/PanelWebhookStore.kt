package com.talmetec.plugin.calendar.nw

import android.content.Context
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/** The webhooks the user registered (name, URL, optional key), kept in the `panel_webhooks` preferences. */
object PanelWebhookStore {

    private val adapter = Moshi.Builder().build().adapter<List<PanelWebhook>>(
        Types.newParameterizedType(List::class.java, PanelWebhook::class.java))

    fun list(ctx: Context): List<PanelWebhook> {
        val raw = ctx.getSharedPreferences("panel_webhooks", Context.MODE_PRIVATE).getString("hooks", null)
            ?: return emptyList()
        return runCatching { adapter.fromJson(raw) }.getOrNull().orEmpty()
    }

    /** Adds [hook], replacing a webhook of the same name. */
    fun save(ctx: Context, hook: PanelWebhook) {
        val hooks = list(ctx).filter { it.name != hook.name } + hook
        ctx.getSharedPreferences("panel_webhooks", Context.MODE_PRIVATE).edit().putString("hooks", adapter.toJson(hooks)).apply()
    }
}
