/*
 * Deletes a comment off the main thread, reports the outcome in a short toast, and reloads the
 * thread only on success.
 */
package com.talmetec.plugin.calendar.ui

import android.content.Context
import android.widget.Toast
import com.talmetec.plugin.calendar.nw.ThreadComment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun deleteCommentAndReport(
	fragment: CorrespondenceFragment,
	context: Context,
	source: String,
	threadId: Long,
	title: String,
	comment: ThreadComment
) {
	val cfg = fragment.focusCfg()
	// Runs the delete on the IO dispatcher; the toast then shows on the caller's context.
	val ok = withContext(Dispatchers.IO) { deleteComment(context, source, comment, cfg) }
	Toast.makeText(
		context,
		if (ok) "Deleted" else "Couldn't delete",
		Toast.LENGTH_SHORT
	).show()
	// Reload the thread so the removed comment disappears
	if (ok) fragment.afterReplyPosted(source, threadId, title)
}
