package com.talmetec.ot

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.MemoryFile
import android.os.ParcelFileDescriptor
import com.vallezo.android.sdk.hwr.service.HWRInputArgs
import com.vallezo.android.sdk.hwr.service.HWROutputArgs
import com.vallezo.android.sdk.hwr.service.HWROutputCallback
import com.vallezo.android.sdk.hwr.service.IHWRService
import com.talmetec.da.Stroke
import timber.log.Timber
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.FileDescriptor
import java.io.FileInputStream
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

/**
 * Onyx's on-device handwriting recognition, over the system's HWR service.
 *
 * Binds com.vallezo.android.ksync.service.KHwrService and sends it pen strokes as text requests.
 * It is defensive by construction: bind only when not yet refused, never throw, and answer absence
 * with null. A device with no such service degrades to a clean no-op, never a failure.
 */
object OnyxHwr {

    private const val PKG = "com.vallezo.android.ksync"
    private const val SVC = "com.vallezo.android.ksync.service.KHwrService"
    private const val BIND_TIMEOUT_MS = 2500L
    private const val RECOGNIZE_TIMEOUT_MS = 10_000L

    @Volatile private var service: IHWRService? = null
    @Volatile private var initialized = false
    @Volatile private var everRefused = false
    /**
     * Replaced under the lock before each bind; the connection callback counts down whichever
     * latch is current at that moment.
     */
    private var connectGate = CountDownLatch(0)

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            service = IHWRService.Stub.asInterface(binder)
            Timber.i("OnyxHwr: service connected")
            connectGate.countDown()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            service = null
            // With the service cleared and initialized reset, the next recognition binds again and
            // runs init again, unless a bind was already refused.
            initialized = false
            Timber.w("OnyxHwr: service disconnected")
        }
    }

    /**
     * Connects once, for the life of the process. A failed bind or a bind that times out marks
     * the service as refused, and every later call falls through.
     */
    private fun ready(context: Context): Boolean {
        // Lock-free fast path on the volatile fields; the lock is only taken while no answer is
        // known yet.
        if (service != null) return true
        if (everRefused) return false

        // The bind itself runs under a lock; the wait for the connection happens outside it.
        var gate = connectGate
        val bindIssued = synchronized(this) {
            // Checked again under the lock, since another thread may have connected or been
            // refused while this one waited for it.
            if (service != null) return true
            if (everRefused) return false
            // A bind already in flight is waited on, not issued again.
            gate = connectGate
            if (gate.count > 0L) return@synchronized true
            // A fresh latch for each bind, so a countdown left from an earlier connection cannot
            // end this wait.
            connectGate = CountDownLatch(1)
            gate = connectGate
            val intent = Intent().apply { component = ComponentName(PKG, SVC) }
            try {
                context.applicationContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)
            } catch (e: Throwable) {
                // A bind that throws is treated like bindService returning false: refused for the
                // rest of the process.
                false
            }.also { if (!it) {
                everRefused = true
                Timber.i("OnyxHwr: no HWR service on this device — ladder falls through")
            } }
        }
        if (!bindIssued) return false
        val connected = try {
            // An open latch is not enough, because a disconnect right after connecting leaves the
            // service null.
            gate.await(BIND_TIMEOUT_MS, TimeUnit.MILLISECONDS) && service != null
        } catch (e: Throwable) {
            false
        }
        if (!connected) {
            // A timeout is as final as a refusal; no later call retries the bind.
            everRefused = true
            Timber.i("OnyxHwr: bind timed out — falling through")
        }
        return connected
    }

    /** Initializes the recognizer once, before the first recognition. */
    private fun ensureInitialized(viewW: Float, viewH: Float): Boolean {
        val svc = service ?: return false
        if (initialized) return true
        val done = CountDownLatch(1)
        try {
            val args = HWRInputArgs().apply {
                setLang("en_US")
                setContentType("Text")
                setRecognizerType("MS_ON_SCREEN")
                setViewWidth(viewW)
                setViewHeight(viewH)
                setTextEnable(true)
            }
            svc.init(args, true, object : HWROutputCallback.Stub() {
                override fun read(out: HWROutputArgs?) {
                    // Only recognizerActivated counts; a null output leaves initialized false, so
                    // the next recognition runs init again.
                    initialized = out?.recognizerActivated ?: false
                    done.countDown()
                }
            })
        } catch (t: Throwable) {
            Timber.w(t, "OnyxHwr: init threw")
            return false
        }
        // A timeout is not an error here; the answer is whatever the callback set, false if it
        // never ran.
        try { done.await(BIND_TIMEOUT_MS, TimeUnit.MILLISECONDS) } catch (e: Throwable) {}
        Timber.i("OnyxHwr: initialized=%s", initialized)
        return initialized
    }

    /** Recognized text for the strokes, or null when there's no service or no reading. */
    fun recognize(context: Context, strokes: List<Stroke>): String? {
        if (strokes.isEmpty()) return null
        // The view size the recognizer is told: 1404x1872.
        val viewW = 1404f
        val viewH = 1872f
        if (!ready(context)) return null
        val svc = service ?: return null
        if (!ensureInitialized(viewW, viewH)) return null

        val ink = inkProto(strokes, viewW, viewH)
        val pfd = memoryPfd(ink) ?: return null
        val text = AtomicReference<String?>(null)
        val done = CountDownLatch(1)
        try {
            svc.batchRecognize(pfd, object : HWROutputCallback.Stub() {
                override fun read(out: HWROutputArgs?) {
                    try {
                        // A non-blank hwrResult is an engine error, not a reading.
                        val err = out?.hwrResult
                        if (!err.isNullOrBlank()) {
                            Timber.w("OnyxHwr: engine error: %s", err.take(200))
                            // Returning still reaches the finally block, so the wait ends at once
                            // with a null result.
                            return
                        }
                        val res = out?.pfd ?: return
                        val json = res.use { readAll(it) }
                        text.set(labelOf(json))
                    } catch (e: Exception) {
                        Timber.w(e, "OnyxHwr: result read failed")
                    } finally {
                        done.countDown()
                    }
                }
            })
            // An interrupted wait counts as a timeout, and the text stays null.
            val waited = try { done.await(RECOGNIZE_TIMEOUT_MS, TimeUnit.MILLISECONDS) } catch (e: Throwable) { false }
            if (!waited) Timber.w("OnyxHwr: recognition timed out")
        } catch (t: Exception) {
            Timber.w(t, "OnyxHwr: batchRecognize threw")
        } finally {
            // This descriptor is closed whether the call returned, threw or timed out.
            try { pfd.close() } catch (e: Throwable) {}
        }
        // A reading of only whitespace becomes null.
        return text.get()?.trim()?.takeIf { it.isNotBlank() }
    }

    /**
     * The label from the result JSON: result.label, else a top-level label. Null when the result
     * reports an exception, has no label, or doesn't parse.
     */
    internal fun labelOf(json: String): String? = try {
        val root = JSONObject(json)
        when {
            // An exception key wins even when a label is also present.
            root.has("exception") -> {
                Timber.w("OnyxHwr: exception in result: %s", json.take(200))
                null
            }
            else -> root.optJSONObject("result")?.optString("label")?.takeIf { it.isNotBlank() }
                ?: root.optString("label").takeIf { it.isNotBlank() }
        }
    } catch (e: Throwable) { null }

    internal fun readAll(pfd: ParcelFileDescriptor): String {
        val stream = FileInputStream(pfd.fileDescriptor)
        return stream.use { String(it.readBytes()) }
    }

    // --- protobuf ink data over an ashmem ParcelFileDescriptor ---

    private fun inkProto(strokes: List<Stroke>, viewW: Float, viewH: Float): ByteArray {
        val out = ByteArrayOutputStream()
        // The header repeats the language, content type, recognizer and view size given to init.
        str(out, 1, "en_US")
        str(out, 2, "Text")
        str(out, 4, "MS_ON_SCREEN")
        f32(out, 5, viewW)
        f32(out, 6, viewH)
        tag(out, 10, 0); varint(out, 1L)
        for (stroke in strokes) {
            val pts = stroke.strokePoints
            if (pts.isEmpty()) continue
            val base = if (stroke.timestamp > 0) stroke.timestamp else System.currentTimeMillis()
            for (i in pts.indices) {
                val p = pts[i]
                // A stroke with a single point gets only a START event, never END.
                val event = when (i) { 0 -> 0; pts.size - 1 -> 2; else -> 1 } // START MOVE END
                // Points without a time are spaced 10 ms apart by index, so point 3 lands at base
                // + 30.
                val ts = base + (if (p.t > 0L) p.t else i * 10L)
                // Pressure above 1 is taken as raw 0..4096 and scaled to 0..1.
                val pr = (if (p.p > 1f) p.p / 4096f else p.p).coerceIn(0.05f, 1f)
                val pt = ByteArrayOutputStream()
                f32(pt, 1, p.x)
                f32(pt, 2, p.y)
                tag(pt, 3, 0); varint(pt, zigzag(ts))
                f32(pt, 4, pr)
                tag(pt, 5, 0); varint(pt, 0L)
                tag(pt, 6, 0); varint(pt, event.toLong())
                tag(pt, 7, 0); varint(pt, 0L)
                // The point's bytes are built first so that their length can be written ahead of
                // them.
                tag(out, 15, 2) // one length-delimited message per point
                val bytes = pt.toByteArray()
                varint(out, bytes.size.toLong())
                out.write(bytes)
            }
        }
        return out.toByteArray()
    }

    /**
     * Field 15 with wire type 2 gives (15 shl 3) or 2 = 122, a single byte.
     */
    private fun tag(o: ByteArrayOutputStream, field: Int, wire: Int) = varint(o, ((field shl 3) or wire).toLong())
    private fun varint(o: ByteArrayOutputStream, v: Long) {
        var x = v
        // Base-128, low 7 bits first, high bit set on every byte but the last: 300 gives 0xAC
        // 0x02. Using ushr lets negative values end after ten bytes.
        while (x and 0x7FL.inv() != 0L) { o.write(((x and 0x7F) or 0x80).toInt()); x = x ushr 7 }
        o.write((x and 0x7F).toInt())
    }
    /**
     * Maps 0, -1, 1, -2 to 0, 1, 2, 3.
     */
    private fun zigzag(v: Long) = (v shl 1) xor (v shr 63)
    private fun f32(o: ByteArrayOutputStream, field: Int, value: Float) {
        tag(o, field, 5)
        val b = java.lang.Float.floatToIntBits(value)
        // Little-endian, as the fixed32 wire type requires.
        o.write(b and 0xff); o.write((b shr 8) and 0xff); o.write((b shr 16) and 0xff); o.write((b shr 24) and 0xff)
    }
    private fun str(o: ByteArrayOutputStream, field: Int, value: String) {
        tag(o, field, 2)
        val b = value.toByteArray(Charsets.UTF_8)
        varint(o, b.size.toLong()); o.write(b)
    }

    private fun memoryPfd(data: ByteArray): ParcelFileDescriptor? = try {
        val mem = MemoryFile("ledger_hwr", data.size)
        try {
            mem.writeBytes(data, 0, 0, data.size)
            // Reached by reflection; any failure here returns null, and recognition gives up.
            val getFd = MemoryFile::class.java.getDeclaredMethod("getFileDescriptor")
            getFd.isAccessible = true
            val javaFd = getFd.invoke(mem) as FileDescriptor
            // The duplicate keeps the shared memory open after the MemoryFile is closed.
            ParcelFileDescriptor.dup(javaFd)
        } finally {
            mem.close()
        }
    } catch (t: Throwable) {
        Timber.w(t, "OnyxHwr: ashmem PFD failed")
        null
    }
}
