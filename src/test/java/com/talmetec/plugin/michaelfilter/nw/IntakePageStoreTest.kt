/*
 * Tests IntakePageStore against a local IntakeServer whose URL is stored in the main preferences
 * under KEY_URL. One test pulls a day's page and then the days the device lacks. The other files a
 * link while the stored URL points elsewhere, and checks that the link reaches the server on the
 * next pull.
 */
package com.talmetec.plugin.michaelfilter.nw

import com.talmetec.BuildConfig
import com.talmetec.testing.mainPrefs
import intake.IntakeServer
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class IntakePageStoreTest {

    private val server = IntakeServer(BuildConfig.INTAKE_KEY)
    private val ctx = RuntimeEnvironment.getApplication()
    /**
     * A fixed day keeps the keys stable; its ISO string, 2026-12-14, is the page key on the
     * server.
     */
    private val day = LocalDate.of(2026, 12, 14)

    @After
    fun stop() = server.close()

    /** The day's page comes from the server; the days the device lacks are pulled too. */
    @Test
    fun pullsADaysPageAndTheMissingDays() = runBlocking {
        mainPrefs().edit().putString(IntakePageStore.KEY_URL, server.url).commit()
        server.page(day.toString(), "Two essays on breath", "https://example.org/breath")
        server.page("2026-12-01", "", "https://example.org/old")
        IntakePageStore.pullLatest(ctx, day)
        val page = IntakePageStore.load(ctx, day)!!
        assertEquals("Two essays on breath", page.readTyped)
        assertEquals(listOf("https://example.org/breath"), page.deliveredLinkUrls)
        // pullLatest fetches only the given day, so the older page stays absent until
        // pullMissingDays runs.
        assertNull(IntakePageStore.load(ctx, LocalDate.of(2026, 12, 1)))
        IntakePageStore.pullMissingDays(ctx)
        assertEquals("read", IntakePageStore.load(ctx, LocalDate.of(2026, 12, 1))!!.linkMeta["https://example.org/old"]!!["kind"])
    }

    /** A link filed while the server is away stays queued and goes out with the next pull. */
    @Test
    fun aLinkFiledOfflineGoesOutLater() = runBlocking {
        // A loopback address other than the test server, so the filing below runs without the
        // server; the link must still show in the local page at once.
        mainPrefs().edit().putString(IntakePageStore.KEY_URL, "http://127.0.0.1:9/").commit()
        IntakePageStore.fileLink(ctx, day, "watch", "https://example.org/talk", "A talk")
        assertEquals("watch", IntakePageStore.load(ctx, day)!!.linkMeta["https://example.org/talk"]!!["kind"])
        mainPrefs().edit().putString(IntakePageStore.KEY_URL, server.url).commit()
        IntakePageStore.pullLatest(ctx, day)
        // The title filed offline must sit under linkMeta in the server's stored page once the
        // pull has run.
        assertEquals("A talk", server.pages[day.toString()]!!.getJSONObject("linkMeta").getJSONObject("https://example.org/talk").getString("title"))
        assertEquals(listOf("https://example.org/talk"), IntakePageStore.load(ctx, day)!!.deliveredLinkUrls)
    }
}
