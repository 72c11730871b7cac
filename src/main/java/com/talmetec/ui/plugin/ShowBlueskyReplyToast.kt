package com.talmetec.ui.plugin

import android.widget.Toast
import com.talmetec.plugin.calendar.nw.BlueskyReply

/** Toasts when a Bluesky reply result lands on the main thread, if the
 *  fragment is still attached. */
internal fun SurfaceFragment.showBlueskyReplyToast(result: BlueskyReply.ReplyResult) {
    // The fragment may have detached while the reply ran, and requireContext would then throw.
    if (!isAdded) return
    Toast.makeText(requireContext(), result.message, Toast.LENGTH_LONG).show()
}
