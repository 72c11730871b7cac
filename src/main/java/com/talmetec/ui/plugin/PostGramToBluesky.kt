package com.talmetec.ui.plugin

import com.talmetec.da.ImageElement
import com.talmetec.plugin.calendar.nw.BlueskyReply
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Shares a gram's card on Bluesky, then toasts the result on the main thread. */
internal suspend fun SurfaceFragment.postGramToBluesky(
    text: String, b64: String, alt: String, element: ImageElement,
) {
    // The application context outlives this fragment, so the share call keeps no hold on the
    // fragment itself.
    val appCtx = requireContext().applicationContext
    val expertLink = element.sourceLink
    val elementIdLower = element.elementId.toString().lowercase()
    val result = BlueskyReply.shareGram(appCtx, text, b64, alt, expertLink, elementIdLower)
    // The toast is posted on Main, and the helper skips it if the fragment has detached meanwhile.
    withContext(Dispatchers.Main) { showBlueskyReplyToast(result) }
}
