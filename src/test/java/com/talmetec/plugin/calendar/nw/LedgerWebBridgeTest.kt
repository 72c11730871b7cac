package com.talmetec.plugin.calendar.nw

import com.talmetec.plugin.calendar.da.v2.LedgerItem
import java.io.IOException
import java.util.Date
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import siteserver.SiteBoards
import siteserver.SiteServer

@RunWith(RobolectricTestRunner::class)
class LedgerWebBridgeTest {

    /**
     * A new server for each test instance; stop closes it after every test.
     */
    private val site = SiteServer()
    private val boards = SiteBoards(site)
    private val ctx = RuntimeEnvironment.getApplication()

    @After
    fun stop() = site.close()

    /**
     * The password travels in the link's query, so its spaces are written as %20; the site address
     * gets a trailing slash.
     */
    private fun pair(pass: String) = PairLink.apply(ctx, "ledgable://pair?site=${site.url}/&user=ledger&pass=${pass.replace(" ", "%20")}")

    /** Tasks go to the site and leave it again, events are not tasks; a card pushed twice is there once. */
    @Test
    fun syncsTasksAndPushesACardOnce() = runBlocking {
        pair(boards.pass)
        val task = LedgerItem("t1", LedgerItem.Kind.TASK, "Oil the mats", Date())
        LedgerTaskSync.pushTask(ctx, task)
        // An EVENT item pushed the same way never reaches the site's tasks, so only "t1" is
        // listed.
        LedgerTaskSync.pushTask(ctx, LedgerItem("e1", LedgerItem.Kind.EVENT, "Workshop", Date()))
        assertEquals(listOf("t1"), boards.tasks.map { it.getString("uid") })
        LedgerTaskSync.deleteTask(ctx, task)
        assertTrue(boards.tasks.isEmpty())
        assertEquals("→ web board", LedgerWebBridge.pushCard(ctx, task))
        // Pushing the same item again returns a different message and adds no card, so the card
        // count stays at 1.
        assertEquals("Already on the web board", LedgerWebBridge.pushCard(ctx, task))
        assertEquals(1, boards.cards.size)
    }

    /** A site that refuses the login refuses the sync with its own message; unpaired, nothing is sent. */
    @Test
    fun aRefusedLoginFailsTheSync() = runBlocking {
        val task = LedgerItem("t2", LedgerItem.Kind.TASK, "Sweep", Date())
        // Before any pairing, pushTask returns without throwing and the server records no request
        // at all.
        LedgerTaskSync.pushTask(ctx, task)
        assertTrue(site.requests.isEmpty())
        pair("wrong")
        val e = runCatching { LedgerTaskSync.pushTask(ctx, task) }.exceptionOrNull()
        // After pairing with a wrong password, the push throws an IOException whose message ends
        // with the site's own refusal text.
        assertTrue(e is IOException && e.message!!.endsWith("Sorry, you are not allowed to do that."))
    }
}
