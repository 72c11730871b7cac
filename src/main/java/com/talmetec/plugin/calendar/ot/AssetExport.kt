package com.talmetec.plugin.calendar.ot

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import com.talmetec.da.ImageElement
import com.talmetec.ot.LedgerMedia
import java.io.ByteArrayOutputStream
import java.io.File

/** A gram as a file to send on: its picture, turned as it stands on the page, as PNG. */
object AssetExport {

    /** The gram's picture turned by its rotation; null when the picture can't be read. */
    fun render(ctx: Context, element: ImageElement): Bitmap? {
        val bmp = LedgerMedia.resolveBitmap(ctx, element.data, element.dataRef) ?: return null
        if (element.rotation % 360f == 0f) return bmp
        val m = Matrix().apply { postRotate(element.rotation) }
        return Bitmap.createBitmap(bmp, 0, 0, bmp.width, bmp.height, m, true)
    }

    fun pngBytes(bmp: Bitmap): ByteArray =
        ByteArrayOutputStream().also { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()

    /** "gram-<label>-<first part of its id>.png", safe as a file name. */
    fun filename(element: ImageElement): String {
        val label = element.mediaTitle.ifBlank { element.sourceLabel }
            .lowercase().replace(Regex("[^a-z0-9]+"), "-").trim('-').take(40)
        val id = element.elementId.toString().substringBefore('-')
        return listOf("gram", label, id).filter { it.isNotEmpty() }.joinToString("-") + ".png"
    }

    /** Writes [bmp] as [name] in the shared exports folder; null when it can't. */
    fun writeTemp(ctx: Context, bmp: Bitmap, name: String): File? = runCatching {
        File(LedgerSendExport.exportsDir(ctx), name).apply { writeBytes(pngBytes(bmp)) }
    }.getOrNull()
}
