/*
 * Lists the paired site's posts of one content type, newest first; a row opens that post in the
 * editor and Write starts a new one. Nothing loads until the site's config reports ready. The list
 * of the default type starts at once, while the site's types load in parallel to fill the side
 * rail. Picking a type stores its REST base and relists, and each new list cancels the one still
 * running.
 */
package com.talmetec.plugin.calendar.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.talmetec.R
import com.talmetec.databinding.FragmentPostsBrowserBinding
import com.talmetec.ot.TuckPanel
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.calendar.fi.CalendarPatternService
import com.talmetec.plugin.calendar.nw.LedgerWebBridge
import com.talmetec.plugin.calendar.nw.WPPublish
import com.talmetec.ui.main.MainActivity
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The paired site's posts, newest first, drafts included, of one of its content types (the rail
 * switches type); a row opens the post in the editor, Write opens the editor on a new one.
 */
@AndroidEntryPoint
class PostsBrowserFragment @Inject constructor() : Hilt_PostsBrowserFragment() {

    @Inject
    lateinit var calendarDayService: CalendarDayService

    @Inject
    lateinit var calendarPatternService: CalendarPatternService

    override val view: Int = R.layout.fragment_posts_browser

    lateinit var binding: FragmentPostsBrowserBinding
    /**
     * The REST base of the listed content type; a rail pick replaces it.
     */
    private var type = "posts"
    /**
     * The running list load, kept so that a newer load can cancel it and an earlier, slower result
     * can't replace the newer list.
     */
    private var listJob: Job? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentPostsBrowserBinding.bind(view)
        binding.postsCompose.setOnClickListener { (requireActivity() as MainActivity).navigate(R.id.action_to_publish) }
        binding.postsClose.setOnClickListener { requireActivity().onBackPressed() }
        val cfg = LedgerWebBridge.config(requireContext())
        // Without a paired site, neither the types nor the posts are requested.
        if (!cfg.ready) return showMessage("No site paired", binding.root)
        lifecycleScope.launch {
            val ctx = requireContext()
            // A failed type lookup leaves the rail empty instead of failing the screen, and the
            // posts list still loads.
            val types = runCatching { withContext(Dispatchers.IO) { loadSitePostTypes(ctx, cfg) } }.getOrDefault(emptyList())
            if (isAdded) setupActionRail(binding.postsRail, "posts") { types.map { t -> TuckPanel.Item(0, t.name) { type = t.restBase; list(cfg) } } }
        }
        list(cfg)
    }

    private fun list(cfg: LedgerWebBridge.Config) {
        // The header shows the type capitalised, so posts reads Posts.
        binding.postsHeaderTitle.text = type.replaceFirstChar { it.uppercase() }
        listJob?.cancel()
        listJob = lifecycleScope.launch {
            val ctx = requireContext()
            val posts = withContext(Dispatchers.IO) { WPPublish.posts(ctx, type, cfg) }.sortedByDescending { it.date }
            if (!isAdded) return@launch
            binding.postsContainer.removeAllViews()
            for (p in posts) binding.postsContainer.addView(TextView(ctx).apply {
                // Shows the title, the status and the first ten characters of the date.
                text = "${p.title.ifBlank { "(untitled)" }}  ·  ${p.status}  ·  ${p.date.take(10)}"
                textSize = 18f
                setPadding(16, 16, 16, 16)
                setOnClickListener {
                    (requireActivity() as MainActivity).navigate(R.id.action_to_publish,
                        Bundle().apply { putString(PublishFragment.ARG_TYPE, p.type); putInt(PublishFragment.ARG_ID, p.id.toInt()) })
                }
            })
        }
    }
}
