package com.talmetec.plugin.calendar.nw

import android.content.Context
import com.talmetec.di.MainSharedPreferencesModule
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import timber.log.Timber

/**
 * Keeps the app's small side files (media log, reading sessions, page templates, connections...)
 * on the hub, a WebDAV share whose address is the `hub_url` setting (with `hub_user` and
 * `hub_password`). With no address set there is no hub: a pull finds nothing and a push is dropped.
 */
object LedgerSidecarSync {

    const val KEY_URL = "hub_url"
    const val KEY_USER = "hub_user"
    const val KEY_PASSWORD = "hub_password"

    /** One worker, so pulls and pushes of the same file never overlap. */
    internal val executor: ExecutorService = Executors.newSingleThreadExecutor { r ->
        Thread(r, "ledger-sidecar").apply { isDaemon = true }
    }

    /** Runs [block] off the caller's thread; a failure is logged. */
    fun background(block: () -> Unit) {
        executor.execute { runCatching(block).onFailure { Timber.w(it, "sidecar task failed") } }
    }

    /** The hub, or null when no address is set. */
    fun transport(ctx: Context): HubTransport? {
        val prefs = ctx.getSharedPreferences(MainSharedPreferencesModule.PREFERENCES_NAME, Context.MODE_PRIVATE)
        val url = prefs.getString(KEY_URL, null)?.trim().orEmpty()
        if (url.isEmpty()) return null
        return WebDavHubTransport(url, prefs.getString(KEY_USER, "").orEmpty(), prefs.getString(KEY_PASSWORD, "").orEmpty())
    }

    /** Whether the hub answers. */
    fun probe(ctx: Context): Boolean = transport(ctx)?.reachable() ?: false

    /** The hub's copy of [path] as text, or null when there is none. */
    fun pull(ctx: Context, path: String): String? = transport(ctx)?.get(path)?.toString(Charsets.UTF_8)

    /** Stores [json] at [path] on the hub; returns whether it was stored. */
    fun push(ctx: Context, path: String, json: String): Boolean =
        transport(ctx)?.putBytes(path, json.toByteArray(Charsets.UTF_8)) ?: false
}
