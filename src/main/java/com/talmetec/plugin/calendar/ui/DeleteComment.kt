/*
 * Deletes one thread comment through LedgerCorrespondence, identifying it by its id alone and
 * returning the Boolean result unchanged.
 */
package com.talmetec.plugin.calendar.ui

import android.content.Context
import com.talmetec.plugin.calendar.nw.LedgerCommunityBridge
import com.talmetec.plugin.calendar.nw.LedgerCorrespondence
import com.talmetec.plugin.calendar.nw.ThreadComment

internal fun deleteComment(
	context: Context,
	source: String,
	comment: ThreadComment,
	cfg: LedgerCommunityBridge.Config
): Boolean {
	return LedgerCorrespondence.deleteThreadComment(context, source, comment.id, cfg)
}
