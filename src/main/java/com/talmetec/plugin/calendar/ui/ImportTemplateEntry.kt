package com.talmetec.plugin.calendar.ui

import android.content.Context
import android.net.Uri
import com.talmetec.plugin.calendar.ot.CustomTemplates

/** Import the template at [uri] under [name] as a custom template entry. */
internal fun importTemplateEntry(
    ctx: Context, uri: Uri, name: String,
) = CustomTemplates.import(ctx, uri, name)
