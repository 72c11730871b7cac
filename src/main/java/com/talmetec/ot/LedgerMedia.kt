package com.talmetec.ot

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaRecorder
import android.util.Base64
import java.io.File
import java.security.MessageDigest

/**
 * The pictures of image elements. A picture is inline Base64 (an element's `data`) or a blob in
 * the media folder named by its content: `<sha-256 hex>.<ext>` (its `dataRef`, which may carry a
 * `media/` prefix).
 */
object LedgerMedia {

    private val REF = Regex("[0-9a-f]{64}\\.[a-z0-9]{1,8}")

    /** Whether [name] is a blob name, and so nothing that could reach outside the media folder. */
    fun isValidRef(name: String): Boolean = REF.matches(name)

    fun mediaDir(ctx: Context): File = File(LedgerPaths.documentsRoot(ctx), "media")

    /** Starts recording the microphone into [file] as AAC in MP4; null (and nothing held) when it can't start. */
    fun startRecording(file: File): MediaRecorder? {
        @Suppress("DEPRECATION")
        val recorder = MediaRecorder()
        return runCatching {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            recorder.setOutputFile(file.path)
            recorder.prepare()
            recorder.start()
            recorder
        }.getOrElse { recorder.release(); null }
    }

    fun sha256Hex(bytes: ByteArray): String =
        MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }

    /** Keeps [bytes] in [dir] under their content name, which it returns; a blob already there stays. */
    fun storeBlob(dir: File, bytes: ByteArray, ext: String): String {
        val name = "${sha256Hex(bytes)}.$ext"
        val file = File(dir, name)
        if (!file.exists()) {
            dir.mkdirs()
            val tmp = File(dir, "$name.tmp")
            tmp.writeBytes(bytes)
            if (!tmp.renameTo(file)) tmp.delete()
        }
        return name
    }

    /** The picture as Base64: [data] itself, else the blob [dataRef] names; null when neither has one. */
    fun resolveBase64(ctx: Context, data: String, dataRef: String): String? =
        data.ifBlank { null } ?: blob(ctx, dataRef)?.let { Base64.encodeToString(it.readBytes(), Base64.NO_WRAP) }

    fun resolveBitmap(ctx: Context, data: String, dataRef: String): Bitmap? =
        bytes(ctx, data, dataRef)?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }

    /** The picture scaled down so its longer side is at most [maxPx]. */
    fun resolveThumb(ctx: Context, data: String, dataRef: String, maxPx: Int): Bitmap? {
        val bytes = bytes(ctx, data, dataRef) ?: return null
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
        val longer = maxOf(bounds.outWidth, bounds.outHeight)
        if (longer <= 0 || maxPx <= 0) return null
        // Decoding at a power-of-two sample keeps the memory low; the exact scale comes after.
        var sample = 1
        while (longer / (sample * 2) >= maxPx) sample *= 2
        val bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.size,
            BitmapFactory.Options().apply { inSampleSize = sample }) ?: return null
        val scale = maxPx.toFloat() / maxOf(bmp.width, bmp.height)
        if (scale >= 1f) return bmp
        return Bitmap.createScaledBitmap(bmp, (bmp.width * scale).toInt().coerceAtLeast(1),
            (bmp.height * scale).toInt().coerceAtLeast(1), true).also { if (it !== bmp) bmp.recycle() }
    }

    private fun bytes(ctx: Context, data: String, dataRef: String): ByteArray? =
        if (data.isNotBlank()) runCatching { Base64.decode(data, Base64.DEFAULT) }.getOrNull()
        else blob(ctx, dataRef)?.readBytes()

    private fun blob(ctx: Context, dataRef: String): File? =
        dataRef.removePrefix("media/").takeIf { isValidRef(it) }
            ?.let { File(mediaDir(ctx), it) }?.takeIf { it.isFile }
}
