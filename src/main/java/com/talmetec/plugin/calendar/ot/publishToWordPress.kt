/*
 * Saves the payload to WordPress on the IO dispatcher, records the link when publishing succeeded,
 * and toasts a message describing the outcome.
 */
package com.talmetec.plugin.calendar.ot

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

internal suspend fun publishToWordPress(
  publish: Boolean,
  syndicate: Boolean,
  ctx: Context,
  payload: LedgerSendExport.Payload
) {
  val wantsSyndication = publish && syndicate
  // Starts true when no syndication is wanted; saveWordPressDraft overwrites it with whether the
  // essay tag ids were found.
  val tagged = Ref.BooleanRef().apply { element = !wantsSyndication }
  val result = withContext(Dispatchers.IO) {
    saveWordPressDraft(payload, ctx, wantsSyndication, tagged, publish)
  }
  if (result.ok && publish) {
    LedgerProvenance.rememberPublished(
      ctx, payload.date, payload.pageKey, result.link
    )
  }
  // Branches are checked top to bottom: the two syndication cases first, then plain publish, then
  // draft, else the error.
  val message = when {
    result.ok && wantsSyndication && tagged.element ->
      "Published · syndicating to Bluesky within 30 min"
    result.ok && wantsSyndication ->
      "Published — but the “essay” tag didn't stick, so it won't syndicate"
    result.ok && publish -> "Published (no syndication)"
    result.ok -> "Draft created"
    else -> result.error ?: "WordPress refused it"
  }
  LedgerSendExport.toast(ctx, message)
}
