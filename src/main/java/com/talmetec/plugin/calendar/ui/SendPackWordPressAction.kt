package com.talmetec.plugin.calendar.ui

import android.content.Context
import android.text.TextUtils
import com.talmetec.plugin.calendar.nw.LedgerWebBridge
import com.talmetec.plugin.calendar.nw.WPPublish
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Sends a write pack to the WordPress site via [com.talmetec.plugin.calendar.nw.WPPublish]: uploads the
 * page image, saves the text as a post, and hands the outcome to
 * [CalendarDayFragment.sendPackWordPressResult] on the main thread.
 */
internal class SendPackWordPressAction(
    private val ctx: Context,
    private val pack: CalendarDayFragment.DispatchPack,
    private val title: String,
    private val cfg: LedgerWebBridge.Config,
    private val publish: Boolean,
    private val syndicate: Boolean,
    private val fragment: CalendarDayFragment
) {

    suspend fun run() {
        // 1. Upload the handwriting image as a media item. May be null — the post then goes out text-only.
        val mediaId = WPPublish.uploadMedia(ctx, pack.png, title, cfg)
        // Syndication requires publishing — a draft has nothing to syndicate. It is marked by the "essay"
        // tag, created when the site doesn't have it yet.
        val syndicateTag = publish && syndicate
        // termBySlug is tried first so an existing "essay" tag is reused; createTerm runs only
        // when the lookup returns null.
        val essayTag = if (syndicateTag)
            WPPublish.termBySlug(ctx, "post_tag", "essay", cfg)
                ?: WPPublish.createTerm(ctx, "post_tag", "essay", cfg)
        else null
        // Empty when not syndicating, or when neither lookup nor creation yields a term. The post
        // then goes out untagged.
        val tagIds = listOfNotNull(essayTag?.id)
        // 2. The writing itself → an HTML post body: the passages (separated by blank lines) become <p>s,
        //    single newlines inside a passage become <br>.
        val html = pack.text.split("\n\n").filter { it.isNotBlank() }.joinToString("") {
            "<p>" + TextUtils.htmlEncode(it.trim()).replace("\n", "<br>") + "</p>"
        }
        // A null media id (failed upload) becomes featuredMediaId 0, and a blank title is saved as
        // "Untitled".
        val post = WPPublish.Draft(
            null, title.ifBlank { "Untitled" }, html,
            status = if (publish) "publish" else "draft", tagIds = tagIds,
            featuredMediaId = mediaId?.toInt() ?: 0
        )
        val result = WPPublish.save(ctx, post, null, cfg)
        // The network steps above run on the caller's dispatcher. Only the result handoff is
        // switched to the main thread.
        withContext(Dispatchers.Main) {
            fragment.sendPackWordPressResult(mediaId, result, syndicateTag, tagIds, publish)
        }
    }

}
