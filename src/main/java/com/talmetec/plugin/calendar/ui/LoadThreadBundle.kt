/*
 * Fetches a thread's bundle by source and thread id, taking the config as a parameter and passing
 * a null result straight through.
 */
package com.talmetec.plugin.calendar.ui

import android.content.Context
import com.talmetec.plugin.calendar.nw.LedgerCommunityBridge
import com.talmetec.plugin.calendar.nw.LedgerCorrespondence
import com.talmetec.plugin.calendar.nw.ThreadBundle

internal fun loadThreadBundle(
	context: Context,
	source: String,
	threadId: Long,
	cfg: LedgerCommunityBridge.Config
): ThreadBundle? =
	LedgerCorrespondence.threadBundle(context, source, threadId, cfg)
