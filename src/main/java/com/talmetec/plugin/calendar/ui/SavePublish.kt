/*
 * Saves the fragment's current draft through WPPublish.save, passing the id of the post being
 * edited, or null when none is being edited.
 */
package com.talmetec.plugin.calendar.ui

import android.content.Context

import com.talmetec.plugin.calendar.nw.LedgerWebBridge
import com.talmetec.plugin.calendar.nw.WPPublish

suspend fun savePublish(
    context: Context,
    fragment: PublishFragment,
    config: LedgerWebBridge.Config,
): WPPublish.SaveResult = WPPublish.save(
    context,
    fragment.draft,
    fragment.editing?.id,
    config,
)
