// Stand-in for the handwriting-recognition service of the e-ink tablets' system app
// (com.vallezo.android.ksync/.service.KHwrService, a device service, not a library). It answers
// IHWRService as the device does: init activates the recognizer; batchRecognize reads the strokes
// sent as protobuf points in the file descriptor and answers {"result":{"label":...}} in a file
// descriptor, the label read from the strokes with the ML Kit stand-in's InkShapes.
package com.vallezo.android.ksync.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.os.ParcelFileDescriptor
import com.google.mlkit.vision.digitalink.recognition.InkShapes
import com.vallezo.android.sdk.hwr.service.HWRCommandArgs
import com.vallezo.android.sdk.hwr.service.HWRInputArgs
import com.vallezo.android.sdk.hwr.service.HWROutputArgs
import com.vallezo.android.sdk.hwr.service.HWROutputCallback
import com.vallezo.android.sdk.hwr.service.IHWRService
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

class KHwrService : Service() {

    private var open = false

    private val binder = object : IHWRService.Stub() {
        override fun init(args: HWRInputArgs?, forceReinit: Boolean, callback: HWROutputCallback?) {
            open = args != null
            callback?.read(HWROutputArgs().apply { recognizerActivated = open })
        }

        override fun batchRecognize(strokePfd: ParcelFileDescriptor?, callback: HWROutputCallback?) {
            val out = HWROutputArgs()
            try {
                check(open) { "recognizer not initialized" }
                val bytes = strokePfd!!.use { FileInputStream(it.fileDescriptor).use { s -> s.channel.position(0); s.readBytes() } }
                val label = InkShapes.read(strokesOf(bytes))
                val file = File.createTempFile("hwr", ".json")
                file.writeText(JSONObject().put("result", JSONObject().put("label", label)).toString())
                out.pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
                file.delete()
            } catch (e: Exception) {
                out.hwrResult = e.toString()
            }
            callback?.read(out)
        }

        override fun compileRecognizeText(text: String?, langSymArgs: String?, callback: HWROutputCallback?) {
            callback?.read(HWROutputArgs().apply { hwrResult = "not supported" })
        }

        override fun openIncrementalRecognizer(args: HWRInputArgs?, callback: HWROutputCallback?) {
            callback?.read(HWROutputArgs().apply { hwrResult = "not supported" })
        }

        override fun execCommand(args: HWRInputArgs?, cmdArgs: HWRCommandArgs?, callback: HWROutputCallback?) {
            callback?.read(HWROutputArgs().apply { hwrResult = "not supported" })
        }

        override fun closeRecognizer() {
            open = false
        }
    }

    override fun onBind(intent: Intent?): IBinder = binder

    /** The strokes in the request: repeated field 15 holds one point (x = 1, y = 2, event = 6; 0 starts a stroke). */
    private fun strokesOf(bytes: ByteArray): List<List<FloatArray>> {
        val strokes = mutableListOf<MutableList<FloatArray>>()
        Fields(bytes, 0, bytes.size).forEach { field, _, start, end ->
            if (field != 15) return@forEach
            var x = 0f
            var y = 0f
            var event = 1L
            Fields(bytes, start, end).forEach { f, value, s, _ ->
                when (f) {
                    1 -> x = Float.fromBits(ByteBuffer.wrap(bytes, s, 4).order(ByteOrder.LITTLE_ENDIAN).int)
                    2 -> y = Float.fromBits(ByteBuffer.wrap(bytes, s, 4).order(ByteOrder.LITTLE_ENDIAN).int)
                    6 -> event = value
                }
            }
            if (event == 0L || strokes.isEmpty()) strokes += mutableListOf<FloatArray>()
            strokes.last() += floatArrayOf(x, y)
        }
        return strokes
    }

    /** The fields of one protobuf message: number, varint value, and where a fixed or delimited value lies. */
    private class Fields(val b: ByteArray, var pos: Int, val end: Int) {
        private fun varint(): Long {
            var v = 0L
            var shift = 0
            while (true) {
                val x = b[pos++].toInt() and 0xff
                v = v or ((x and 0x7f).toLong() shl shift)
                if (x and 0x80 == 0) return v
                shift += 7
            }
        }

        fun forEach(each: (field: Int, value: Long, start: Int, end: Int) -> Unit) {
            while (pos < end) {
                val tag = varint().toInt()
                when (tag and 7) {
                    0 -> each(tag ushr 3, varint(), pos, pos)
                    2 -> { val n = varint().toInt(); each(tag ushr 3, 0, pos, pos + n); pos += n }
                    5 -> { each(tag ushr 3, 0, pos, pos + 4); pos += 4 }
                    1 -> { each(tag ushr 3, 0, pos, pos + 8); pos += 8 }
                    else -> return
                }
            }
        }
    }
}
