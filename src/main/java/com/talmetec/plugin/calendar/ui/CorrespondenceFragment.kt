package com.talmetec.plugin.calendar.ui

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import com.talmetec.R
import com.talmetec.databinding.FragmentCorrespondenceBinding
import com.talmetec.ot.ModalScale
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.calendar.fi.CalendarPatternService
import com.talmetec.plugin.calendar.nw.LedgerCommunityBridge
import com.talmetec.plugin.calendar.nw.LedgerSite
import com.talmetec.plugin.calendar.nw.SiteStore
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The correspondence on the community site: the replies to the user's threads, newest first; a
 * thread opened with its comments, to reply on or to delete a comment of.
 */
@AndroidEntryPoint
class CorrespondenceFragment @Inject constructor() : Hilt_CorrespondenceFragment() {

    @Inject
    lateinit var calendarDayService: CalendarDayService

    @Inject
    lateinit var calendarPatternService: CalendarPatternService

    override val view: Int = R.layout.fragment_correspondence

    private lateinit var binding: FragmentCorrespondenceBinding

    /** The community site the screen works on. */
    fun focusCfg(): LedgerCommunityBridge.Config = LedgerCommunityBridge.config(requireContext())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentCorrespondenceBinding.bind(view)
        binding.correspondenceRefresh.setOnClickListener { showReplies() }
        binding.correspondenceClose.setOnClickListener { NavHostFragment.findNavController(this).popBackStack() }
        showReplies()
    }

    private fun row(s: String) = TextView(requireContext()).apply {
        text = s; textSize = 15f; setTextColor(0xFF000000.toInt()); setPadding(24, 12, 24, 12)
    }

    /** The replies of every site the user has, and of the community site; newest first. */
    private fun showReplies() {
        binding.correspondenceTitle.text = "Correspondence"
        val ctx = requireContext()
        lifecycleScope.launch {
            val focus = focusCfg()
            val plans = SiteStore.all(ctx).map { it to LedgerCommunityBridge.Config(it.url.trimEnd('/'), it.username, SiteStore.password(ctx, it.id)) }
                .ifEmpty { if (focus.site.isBlank()) emptyList() else listOf(LedgerSite(url = focus.site) to focus) }
            val rows = withContext(Dispatchers.IO) { loadReplyRows(plans, ctx) }.sortedWith(ReplyCreatedAtDescending())
            if (!isAdded) return@launch
            binding.correspondenceContainer.removeAllViews()
            if (rows.isEmpty()) binding.correspondenceContainer.addView(row("No replies yet"))
            rows.forEach { (site, r) ->
                binding.correspondenceContainer.addView(row("${r.author} · ${r.title}\n${r.text.take(120)}").apply {
                    setOnClickListener { showThread(r.source, r.threadId, r.title) }
                })
            }
        }
    }

    /** A picture of the thread, fetched from the site in focus by [show]; a tap opens it full screen. */
    private fun image(box: LinearLayout, url: String, show: suspend (ImageView) -> Unit) {
        val view = ImageView(requireContext()).apply { adjustViewBounds = true; contentDescription = url }
        box.addView(view)
        lifecycleScope.launch { show(view) }
    }

    /** Shows the thread again, after a reply was posted or a comment deleted. */
    fun afterReplyPosted(source: String, threadId: Long, title: String) = showThread(source, threadId, title)

    private fun showThread(source: String, threadId: Long, title: String) {
        val ctx = requireContext()
        val cfg = focusCfg()
        lifecycleScope.launch {
            val bundle = withContext(Dispatchers.IO) { loadThreadBundle(ctx, source, threadId, cfg) }
            if (!isAdded) return@launch
            if (bundle == null) return@launch Toast.makeText(ctx, "Couldn't load the thread", Toast.LENGTH_SHORT).show()
            binding.correspondenceTitle.text = title.ifBlank { bundle.post.title }
            val box = binding.correspondenceContainer
            box.removeAllViews()
            box.addView(row("${bundle.post.author}: ${bundle.post.content}"))
            bundle.post.imageUrl?.let { url -> image(box, url) { showThreadImage(this@CorrespondenceFragment, it, ctx, url) } }
            bundle.comments.forEach { c ->
                box.addView(row("  ${c.author}: ${c.text}").apply {
                    setOnLongClickListener {
                        showModal(AlertDialog.Builder(ModalScale.wrap(ctx)).setTitle("Delete this comment?")
                            .setPositiveButton("Delete") { _, _ -> lifecycleScope.launch { deleteCommentAndReport(this@CorrespondenceFragment, ctx, source, threadId, title, c) } }
                            .setNegativeButton(android.R.string.cancel, null).create())
                        true
                    }
                })
                c.imageUrl?.let { url -> image(box, url) { showCommentImage(this@CorrespondenceFragment, it, ctx, url) } }
            }
            val input = EditText(ctx).apply { hint = "Reply…" }
            box.addView(input)
            box.addView(row("Send reply").apply {
                setOnClickListener {
                    val text = input.text.toString().trim()
                    if (text.isEmpty()) return@setOnClickListener
                    lifecycleScope.launch {
                        val status = withContext(Dispatchers.IO) {
                            sendReply(false, ctx, text, null, input, null, cfg, null, threadId, 0L, null, null)
                        }
                        Toast.makeText(ctx, status, Toast.LENGTH_SHORT).show()
                        afterReplyPosted(source, threadId, title)
                    }
                }
            })
        }
    }
}
