package com.talmetec.plugin.reader.ui

import abs.AbsServer
import android.content.DialogInterface
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ScrollView
import androidx.appcompat.app.AlertDialog
import com.talmetec.R
import com.talmetec.testing.idle
import com.talmetec.testing.shown
import com.talmetec.testing.startScreen
import com.talmetec.testing.until
import com.talmetec.ui.plugin.LedgerPlayer
import android.os.Looper
import android.view.View
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class AudiobookshelfTest {

    private val app get() = RuntimeEnvironment.getApplication()

    private val server = AbsServer()

    @After
    fun stop() { LedgerPlayer.stop(); Audiobookshelf.forget(app); server.close() }

    private fun dialog() = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog

    private fun items(): List<String> = (shadowOf(dialog()).view as? ListView)?.let { l -> (0 until l.adapter.count).map { l.adapter.getItem(it).toString() } }.orEmpty()

    private fun pick(label: String) {
        until { label in items() }
        val list = shadowOf(dialog()).view as ListView
        val i = items().indexOf(label)
        list.performItemClick(null, i, i.toLong())
    }

    private fun waitForDialog(before: AlertDialog) {
        val end = System.currentTimeMillis() + 30_000
        while (ShadowAlertDialog.getLatestAlertDialog() === before && System.currentTimeMillis() < end) { idle(); Thread.sleep(10) }
        idle()
    }

    @Test
    fun signInAndBrowseALibrary() {
        server.addBook("Night Train", "Ann Author")
        server.progress["li_1"] = 125.0
        val shelf = startScreen(R.id.action_to_bookshelf).shown<BookshelfFragment>()
        shelf.binding.gotoButton.performClick()
        pick("Audiobookshelf…")
        val signIn = dialog()
        val fields = ((shadowOf(signIn).view as ScrollView).getChildAt(0) as LinearLayout)
        listOf(server.url, "reader", "secret").forEachIndexed { i, t -> (fields.getChildAt(i) as EditText).setText(t) }
        signIn.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitForDialog(signIn)
        assertEquals(listOf("Audiobooks", "Settings…"), items())
        val libraries = dialog()
        pick("Audiobooks")
        waitForDialog(libraries)
        assertEquals(listOf("Search Audiobooks…", "Night Train · 2 min"), items())
        assertEquals(1, server.logins.size)
    }

    /** Signs in, opens the shelf and its Audiobookshelf library. */
    private fun library(): BookshelfFragment {
        Audiobookshelf.save(app, server.url, "reader", "secret", "")
        Audiobookshelf.login(app)
        val shelf = startScreen(R.id.action_to_bookshelf).shown<BookshelfFragment>()
        shelf.binding.gotoButton.performClick()
        pick("Audiobookshelf…")
        pick("Audiobooks")
        return shelf
    }

    @Test
    fun searchALibrary() {
        server.addBook("Night Train", "Ann Author"); server.addBook("Day Boat", "Bo Writer")
        library()
        pick("Search Audiobooks…")
        (shadowOf(dialog()).view as EditText).setText("train")
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        until { items() == listOf("🎧  Night Train · Ann Author", "🗂  Back to Audiobooks") }
    }

    @Test
    fun playAnItemAndItsProgressReachesTheServer() {
        server.addBook("Night Train", "Ann Author", duration = 3.0)
        library()
        pick("Night Train")
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Audiobookshelf.streamUrl(app, "/s/item/li_1/audio.mp3")), ShadowMediaPlayer.MediaInfo(3000, 0))
        pick("▶ Play")
        until { LedgerPlayer.isPlaying }
        assertEquals("abs:li_1:1", LedgerPlayer.capture!!.url)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        until { server.progress["li_1"] == 3.0 }
    }

    @Test
    fun anItemsEbookIsDownloadedOntoTheShelf() {
        server.addBook("Night Train", "Ann Author", ebook = "epub bytes")
        val shelf = library()
        pick("Night Train")
        pick("Download the ebook to the shelf")
        until { shelf.binding.shelfColumn.findViewWithTag<View>("Ann Author - Night Train.epub") != null }
        assertEquals("epub bytes", File(BookshelfSource.root(app), "Ann Author - Night Train.epub").readText())
    }

    @Test
    fun aRefusedTokenSignsInAgainOnce() {
        val ctx = RuntimeEnvironment.getApplication()
        Audiobookshelf.save(ctx, server.url, "reader", "secret", "")
        Audiobookshelf.login(ctx)
        server.expireTokens()
        assertEquals(listOf("Audiobooks"), Audiobookshelf.libraries(ctx).map { it.name })
        assertEquals(2, server.logins.size)
    }
}
