/*
 * Fetches one post by its type string and numeric id through WPPublish.getPost, passing the config
 * unchanged.
 */
package com.talmetec.plugin.calendar.ui

import android.content.Context

import com.talmetec.plugin.calendar.nw.LedgerWebBridge
import com.talmetec.plugin.calendar.nw.WPPublish

suspend fun loadPost(
    context: Context,
    argType: String,
    argId: Int,
    config: LedgerWebBridge.Config,
): WPPublish.WpPost = WPPublish.getPost(context, argType, argId, config)
