/*
 * Uploads PNG bytes through WPPublish.uploadMedia with the draft's title, and returns the Int that
 * call gives back.
 */
package com.talmetec.plugin.calendar.ui

import android.content.Context

import com.talmetec.plugin.calendar.nw.LedgerWebBridge
import com.talmetec.plugin.calendar.nw.WPPublish

suspend fun uploadPublishMedia(
    context: Context,
    png: ByteArray,
    fragment: PublishFragment,
    config: LedgerWebBridge.Config,
): Int = WPPublish.uploadMedia(context, png, fragment.draft.title, config)
