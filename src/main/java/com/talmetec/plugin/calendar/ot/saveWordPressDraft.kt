/*
 * Builds and saves a WordPress post from the payload, uploading a rendered PNG as the featured
 * image and reporting through the shared flag whether syndication tags were found.
 */
package com.talmetec.plugin.calendar.ot

import android.content.Context
import com.talmetec.plugin.calendar.nw.WPPublish
import kotlin.jvm.internal.Ref

internal suspend fun saveWordPressDraft(
  payload: LedgerSendExport.Payload,
  ctx: Context,
  wantsSyndication: Boolean,
  tagged: Ref.BooleanRef,
  publish: Boolean
): WPPublish.SaveResult {
  val text = payload.text()
  val png = LedgerSendExport.pngOf(ctx, payload, text)
  // A null PNG or a null upload result gives featured media id 0.
  val media = png?.let { WPPublish.uploadMedia(ctx, it, payload.title) } ?: 0

  // Syndication needs the essay tag; record whether its id was found.
  val tags = if (wantsSyndication) LedgerSendExport.essayTagIds(ctx) else emptyList()
  // True whenever syndication isn't wanted; otherwise true only if at least one tag id came back.
  tagged.element = !wantsSyndication || tags.isNotEmpty()

  return WPPublish.save(
    ctx,
    WPPublish.Draft(
      title = payload.title.ifBlank { "Untitled" },
      html = LedgerSendExport.htmlBody(text) + LedgerSendExport.sourcesHtml(payload, text),
      status = if (publish) "publish" else "draft",
      tags = tags,
      featuredMediaId = media
    )
  )
}
