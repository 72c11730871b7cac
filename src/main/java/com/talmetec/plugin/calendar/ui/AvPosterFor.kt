package com.talmetec.plugin.calendar.ui

import android.graphics.Bitmap
import com.talmetec.da.Attachment
import com.talmetec.plugin.calendar.ot.AvPoster

/** Bake a video or audio poster for the picked clip. **/
suspend fun avPosterFor(pick: CorrespondenceFragment.AvPick):
        Bitmap? {
    // Any kind other than exactly "video", including other casing, is treated as audio.
    val kind = if (pick.kind == "video") Attachment.Kind.VIDEO else Attachment.Kind.AUDIO
    return AvPoster.poster(pick.file, kind, pick.durationMs, pick.title)
}
