/*
 * Returns the post types from WPPublish.postTypes for the given config; loadSitePostTypes makes
 * the same call.
 */
package com.talmetec.plugin.calendar.ui

import android.content.Context

import com.talmetec.plugin.calendar.nw.LedgerWebBridge
import com.talmetec.plugin.calendar.nw.WPPublish

suspend fun loadPostTypes(
    context: Context,
    config: LedgerWebBridge.Config,
): List<WPPublish.PostType> = WPPublish.postTypes(context, config)
