package com.talmetec.plugin.reader.ui

import android.content.Context
import android.text.InputType
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.talmetec.R
import com.talmetec.plugin.calendar.ui.SiteWebFragment
import com.talmetec.plugin.reader.nw.ComicTrackers
import com.talmetec.plugin.reader.nw.SuwayomiSources
import com.talmetec.plugin.reader.nw.TrackerBridge
import com.talmetec.ui.plugin.ScreenFragment
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Settings → Trackers: the Suwayomi server (else the one behind the book catalog's `/api/opds`),
 * Komga, Comic Vine and Metron with their logins (Comic Vine's and Metron's addresses too), and
 * Suwayomi's own trackers to sign in to.
 */
internal fun ScreenFragment.showTrackerSettings() {
    val ctx = requireContext()
    val prefs = ctx.getSharedPreferences("ledger_tracker_prefs", Context.MODE_PRIVATE)
    val fields = listOf(
        "tracker_url" to "Suwayomi address", "tracker_user" to "Suwayomi user", "tracker_pass" to "Suwayomi password",
        "komga_url" to "Komga address", "komga_user" to "Komga user", "komga_pass" to "Komga password",
        "comicvine_key" to "Comic Vine API key", "comicvine_url" to "Comic Vine address",
        "metron_user" to "Metron user", "metron_pass" to "Metron password", "metron_url" to "Metron address",
    ).associate { (key, hint) ->
        key to EditText(ctx).apply {
            this.hint = hint; isSingleLine = true; setText(prefs.getString(key, ""))
            if (key.endsWith("_pass")) inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
    }
    fun v(key: String) = fields.getValue(key).text.toString()
    fun save() {
        TrackerBridge.setServer(ctx, v("tracker_url"), v("tracker_user"), v("tracker_pass"))
        ComicTrackers.setKomga(ctx, v("komga_url"), v("komga_user"), v("komga_pass"))
        ComicTrackers.setComicVineKey(ctx, v("comicvine_key"))
        ComicTrackers.setMetron(ctx, v("metron_user"), v("metron_pass"))
        prefs.edit().putString("comicvine_url", v("comicvine_url").trim()).putString("metron_url", v("metron_url").trim()).apply()
    }
    showModal(AlertDialog.Builder(ctx).setTitle("Trackers")
        .setView(ScrollView(ctx).apply { addView(LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL; fields.values.forEach { addView(it) } }) })
        .setPositiveButton("Save") { _, _ -> save() }
        .setNeutralButton("Suwayomi trackers…") { _, _ -> save(); showSuwayomiTrackers() }
        .setNegativeButton("Cancel", null).create())
}

/** Suwayomi's trackers, each signed in or not: a tap signs in (its web sign-in, else a login) or out. */
internal fun ScreenFragment.showSuwayomiTrackers() = withSuwayomi { srv ->
    val ctx = requireContext()
    loadThen("Couldn't reach Suwayomi.", { TrackerBridge.trackers(srv) }) { trackers ->
        showIconMenu("Suwayomi trackers", trackers.map { t ->
            "${if (t.loggedIn) "✓" else "○"} ${t.name}" to {
                when {
                    t.loggedIn -> trackerCall("Signed out of ${t.name}") { TrackerBridge.logout(srv, t.id); true }
                    t.authUrl.isNotBlank() -> {
                        // The in-app browser hands the provider's redirect back to Suwayomi (WebClient).
                        TrackerBridge.setPendingLogin(ctx, t.id)
                        NavHostFragment.findNavController(this@showSuwayomiTrackers).navigate(R.id.action_to_site_web, bundleOf(SiteWebFragment.ARG_URL to t.authUrl))
                    }
                    else -> {
                        val user = EditText(ctx).apply { hint = "User"; isSingleLine = true }
                        val pass = EditText(ctx).apply { hint = "Password"; isSingleLine = true; inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD }
                        showModal(AlertDialog.Builder(ctx).setTitle("Sign in to ${t.name}")
                            .setView(LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL; addView(user); addView(pass) })
                            .setPositiveButton("Sign in") { _, _ ->
                                trackerCall("Signed in to ${t.name}") { TrackerBridge.loginCredentials(srv, t.id, user.text.toString().trim(), pass.text.toString()) }
                            }.setNegativeButton("Cancel", null).create())
                    }
                }
            }
        })
    }
}

/** Looks up Suwayomi's address off the main thread, then hands it to [then]; without one, says where to set it. */
private fun ScreenFragment.withSuwayomi(then: (TrackerBridge.Server) -> Unit) {
    val ctx = requireContext()
    viewLifecycleOwner.lifecycleScope.launch {
        val srv = withContext(Dispatchers.IO) { TrackerBridge.server(ctx) } ?: return@launch showMessage("Set Suwayomi's address under Trackers first.")
        then(srv)
    }
}

/** Runs [load] off the main thread, then hands its result to [show], or says why it failed ([fallback] when it gives no reason). */
private fun <T> ScreenFragment.loadThen(fallback: String, load: () -> T, show: (T) -> Unit) {
    viewLifecycleOwner.lifecycleScope.launch {
        val r = withContext(Dispatchers.IO) { runCatching(load) }
        if (isAdded) r.fold(show) { showMessage(it.message ?: fallback) }
    }
}

/** Runs a tracker [call] off the main thread and says [done], or why it failed. */
private fun ScreenFragment.trackerCall(done: String, call: () -> Boolean) =
    loadThen("Couldn't reach Suwayomi.", call) { showMessage(if (it) done else "The tracker said no.") }

/** Suwayomi's sources: a source's popular series, a series' chapters, and queueing them for download into the server's library. */
internal fun ScreenFragment.showSuwayomiSources() = withSuwayomi { srv ->
    loadThen("Couldn't reach Suwayomi.", { SuwayomiSources.sources(srv) }) { sources ->
        showIconMenu("Suwayomi sources", sources.map { src -> "${src.name} (${src.lang})" to { showSuwayomiSeries(srv, src) } })
    }
}

private fun ScreenFragment.showSuwayomiSeries(srv: TrackerBridge.Server, src: SuwayomiSources.Source) =
    loadThen("Couldn't browse ${src.name}.", { SuwayomiSources.browse(srv, src.id, if (src.supportsLatest) "LATEST" else "POPULAR", "").first }) { series ->
        showIconMenu(src.name, series.map { s ->
            "${if (s.inLibrary) "✓ " else ""}${s.title}" to {
                loadThen("Couldn't list ${s.title}.", { if (!s.inLibrary) SuwayomiSources.addToLibrary(srv, s.id); SuwayomiSources.chapters(srv, s.id) }) { all ->
                    val missing = all.filter { !it.downloaded }
                    showIconMenu(s.title, listOf("Download ${missing.size} chapters" to {
                        trackerCall("${missing.size} chapters of ${s.title} queued") { SuwayomiSources.download(srv, missing.map { it.id }); true }
                    }) + all.map { c -> "${if (c.downloaded) "✓" else "○"} ${c.name}" to { trackerCall("${c.name} queued") { SuwayomiSources.download(srv, listOf(c.id)); true } } } +
                        ("Open on the server" to { NavHostFragment.findNavController(this@showSuwayomiSeries).navigate(R.id.action_to_site_web, bundleOf(SiteWebFragment.ARG_URL to SuwayomiSources.webUrl(srv, s.id))) }))
                }
            }
        })
    }
