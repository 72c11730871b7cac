package com.talmetec.plugin.calendar.ui

import android.content.Context

import com.talmetec.plugin.calendar.ot.TagSuggest

/** Suggest tags for an item's text; [creds] is the chat-selection triple. */
internal fun suggestTags(
    ctx: Context,
    text: String,
    subject: TagSuggest.Subject,
    creds: Triple<String, String, String>,
): List<TagSuggest.Suggestion> =
    TagSuggest.suggest(ctx, text, subject, creds.first, creds.second, creds.third)
