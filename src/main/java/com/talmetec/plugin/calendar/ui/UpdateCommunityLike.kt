/*
 * Reloads a post's like state on the IO dispatcher and writes it into the shared Ref holders,
 * which the label lambda then reads to render the TextView.
 */
package com.talmetec.plugin.calendar.ui

import android.content.Context
import android.widget.TextView
import com.talmetec.plugin.calendar.nw.LedgerPost
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

/** Refreshes the like state of [post]; restores the previous state when the lookup yields nothing. */
internal suspend fun CorrespondenceFragment.updateCommunityLike(
    liked: Ref.BooleanRef,
    was: Boolean,
    likeCount: Ref.IntRef,
    count0: Int,
    view: TextView,
    ctx: Context,
    post: LedgerPost,
    label: (Ref.BooleanRef, Ref.IntRef) -> CharSequence,
) {
    val cfg = focusCfg()
    val res = withContext(Dispatchers.IO) { loadCommunityLike(ctx, post, cfg) }
    // On success, res.first becomes the liked flag and res.second is converted with toInt for the
    // count, so both Refs are set before the label is rebuilt.
    if (res == null) { liked.element = was; likeCount.element = count0 } else { liked.element = res.first; likeCount.element = res.second.toInt() }
    view.text = label(liked, likeCount)
}
