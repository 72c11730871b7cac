package com.talmetec.plugin.calendar.nw

import android.os.Looper
import com.talmetec.testing.until
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import siteserver.SiteServer

@RunWith(RobolectricTestRunner::class)
class PanelWebhookWorkerTest {

    private val hook = SiteServer()
    private val ctx = RuntimeEnvironment.getApplication()

    @After
    fun stop() = hook.close()

    /** A queued job that meets a 500 stays queued; WorkManager runs the worker again after its backoff and it is delivered. */
    @Test
    fun aJobRetriedAfterA500IsThenDelivered() {
        var calls = 0
        hook.route("POST", "/hook") { calls++; SiteServer.Response(if (calls == 1) 500 else 200) }
        PanelWebhookStore.save(ctx, PanelWebhook("Studio chat", "${hook.url}/hook", "k2"))
        val png = File(ctx.filesDir, "panel.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val job = PanelWebhookQueue.enqueue(ctx, PanelWebhookJob("Studio chat", "${hook.url}/hook", "k1", "tasks",
            "Tasks", "Mat rack", "day-2026-12-14", 1L, png.path))
        until { calls == 1 }
        Thread.sleep(100)
        assertTrue(job.exists())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        until { !job.exists() }
        assertEquals(2, calls)
        val body = hook.requests.last().text
        assertTrue(body.contains("name=\"key\"\r\nContent-Length: 2\r\n\r\nk2") && body.contains("filename=\"panel.png\""))
    }
}
