/*
 * Shows the posts returned by loadBlueskyPosts as a plain scrolling list, and lets the user edit
 * the sign-in settings or mark what is on screen as seen. onViewCreated binds the view, wires the
 * three buttons, then calls load, which only shows a message until BlueskyFeed.isConfigured holds.
 * load fetches on the IO dispatcher and hands the result to show, which keeps it in shown.
 * markShownSeenAndReload reads shown, sends seen marks in chunks of BATCH, then calls load again,
 * as saving the settings does.
 */
package com.talmetec.plugin.calendar.ui

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import com.talmetec.R
import com.talmetec.databinding.FragmentBlueskyBinding
import com.talmetec.di.MainSharedPreferencesModule
import com.talmetec.plugin.calendar.nw.BlueskyFeed
import com.talmetec.plugin.feeds.ui.loadBlueskyPosts
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The Bluesky timeline: the posts not seen yet, newest first. Refresh tells Bluesky the posts shown
 * were seen, in batches, and lists what came since.
 */
@AndroidEntryPoint
class BlueskyFragment @Inject constructor() : Hilt_BlueskyFragment() {

    override val view: Int = R.layout.fragment_bluesky

    private lateinit var binding: FragmentBlueskyBinding

    /** The posts on the screen, by uri. */
    private var shown: List<BlueskyFeed.Item> = emptyList()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // binding is lateinit and set here, so every handler and load below must run after this
        // line.
        binding = FragmentBlueskyBinding.bind(view)
        binding.blueskyRefresh.setOnClickListener { markShownSeenAndReload() }
        binding.blueskySettings.setOnClickListener { askSettings() }
        binding.blueskyClose.setOnClickListener { NavHostFragment.findNavController(this).popBackStack() }
        load()
    }

    private fun load() {
        val ctx = requireContext().applicationContext
        if (!BlueskyFeed.isConfigured(ctx)) { showMessage("Sign in to Bluesky in its settings first", binding.root); return }
        lifecycleScope.launch {
            // runCatching inside withContext turns a failing fetch into a Result instead of
            // cancelling the coroutine, so the error text reaches the message below.
            val posts = withContext(Dispatchers.IO) { runCatching { loadBlueskyPosts(ctx) } }
            // The fragment may have left while the fetch ran; using binding or requireContext then
            // would fail, so the result is dropped.
            if (!isAdded) return@launch
            posts.onFailure { showMessage("Bluesky: ${it.message}", binding.root) }.onSuccess(::show)
        }
    }

    private fun show(posts: List<BlueskyFeed.Item>) {
        // shown is replaced together with the views, so a later refresh marks exactly the posts
        // this list displays.
        shown = posts
        binding.blueskyTitle.text = "Bluesky · ${posts.size} new"
        val list = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        posts.forEach { p ->
            list.addView(TextView(requireContext()).apply {
                text = "${p.author} @${p.handle}\n${p.text}"
                setTextColor(Color.BLACK)
                setPadding(16, 16, 16, 16)
            })
        }
        // Clearing first makes each load replace the list rather than stack a second one under it.
        binding.blueskyContent.removeAllViews()
        binding.blueskyContent.addView(ScrollView(requireContext()).apply { addView(list) })
    }

    /** The posts shown count as seen; they go to Bluesky in batches, and the list then shows what is new. */
    private fun markShownSeenAndReload() {
        val ctx = requireContext().applicationContext
        // The uris are taken before the coroutine starts, so a load finishing during the marking
        // can't change which posts are sent.
        val uris = shown.map { it.uri }
        lifecycleScope.launch {
            // chunked splits the uris into lists of at most BATCH, and count tallies the batches
            // whose markSeen returned false; 60 posts make three calls of 25, 25 and 10.
            val failed = withContext(Dispatchers.IO) { uris.chunked(BATCH).count { !BlueskyFeed.markSeen(ctx, it) } }
            if (!isAdded) return@launch
            if (failed > 0) showMessage("Bluesky didn't take every seen mark", binding.root)
            // The list reloads even when some batches failed.
            load()
        }
    }

    private fun askSettings() {
        val prefs = requireContext().getSharedPreferences(MainSharedPreferencesModule.PREFERENCES_NAME, Context.MODE_PRIVATE)
        fun field(hint: String, key: String, password: Boolean = false) = EditText(requireContext()).apply {
            this.hint = hint
            // Each field starts from the saved value, empty when unset, so the hint shows only for
            // unset settings.
            setText(prefs.getString(key, ""))
            if (password) inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        // The default PDS address is the hint only; a field left empty is saved as an empty
        // string.
        val pds = field(BlueskyFeed.DEFAULT_PDS, BlueskyFeed.KEY_PDS)
        val handle = field("handle.bsky.social", BlueskyFeed.KEY_HANDLE)
        val pass = field("App password", BlueskyFeed.KEY_PASS, password = true)
        val form = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL; addView(pds); addView(handle); addView(pass) }
        showGuardedModal(AlertDialog.Builder(requireContext()).setTitle("Bluesky").setView(form)
            .setPositiveButton(R.string.feeds_save) { _, _ ->
                prefs.edit().putString(BlueskyFeed.KEY_PDS, pds.text.toString().trim()).putString(BlueskyFeed.KEY_HANDLE, handle.text.toString().trim())
                    .putString(BlueskyFeed.KEY_PASS, pass.text.toString()).apply()
                // The password is stored as typed while address and handle are trimmed; apply
                // updates the in-memory preferences at once, so this load already sees the new
                // values while the disk write finishes in the background.
                load()
            }.setNegativeButton(R.string.cancel, null).create())
    }

    companion object {
        /**
         * The number of post uris sent in one markSeen call.
         */
        const val BATCH = 25
    }
}
