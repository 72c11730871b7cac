/*
 * Returns the post types from WPPublish.postTypes; the body is the same as in loadPostTypes.
 */
package com.talmetec.plugin.calendar.ui

import android.content.Context

import com.talmetec.plugin.calendar.nw.LedgerWebBridge
import com.talmetec.plugin.calendar.nw.WPPublish

suspend fun loadSitePostTypes(
    context: Context,
    config: LedgerWebBridge.Config,
): List<WPPublish.PostType> = WPPublish.postTypes(context, config)
