package com.talmetec.plugin.textnotes

import android.content.Context
import android.graphics.Bitmap
import com.talmetec.ot.LedgerMedia
import com.talmetec.plugin.calendar.nw.LedgerSidecarSync

/** Turns an ink ref (`media/<sha>.<ext>`) into a preview bitmap.
 *  If the blob is not available locally, it is fetched over the sidecar transport,
 *  verified against its content hash and stored in the local media folder. */
object BridgedInk {

    fun bitmap(context: Context, rawRef: String, maxPx: Int): Bitmap? {
        val name = rawRef.removePrefix("media/")
        // A ref that fails validation returns null before any disk or network access.
        if (!LedgerMedia.isValidRef(name)) return null
        // Fast path: already local
        LedgerMedia.resolveThumb(context, "", name, maxPx)?.let { return it }

        // Fetch over the transport, verify content address, store locally
        val bytes = runCatching {
            // A missing transport, a null result and any thrown error all end in null.
            LedgerSidecarSync.transport(context)?.get("media/$name")
        }.getOrNull() ?: return null
        // Bytes whose SHA-256 does not match the name before its extension are never stored.
        if (LedgerMedia.sha256Hex(bytes) != name.substringBeforeLast('.')) return null
        LedgerMedia.storeBlob(LedgerMedia.mediaDir(context), bytes, name.substringAfterLast('.'))
        return LedgerMedia.resolveThumb(context, "", name, maxPx)
    }
}
