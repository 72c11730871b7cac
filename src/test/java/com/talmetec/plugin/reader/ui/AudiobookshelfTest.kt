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

    private val server = AbsServer()

    @After
    fun stop() = server.close()

    private fun dialog() = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog

    private fun items(): List<String> = (shadowOf(dialog()).view as ListView).let { l -> (0 until l.adapter.count).map { l.adapter.getItem(it).toString() } }

    private fun pick(label: String) {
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
        assertEquals(listOf("Night Train · 2 min"), items())
        assertEquals(1, server.logins.size)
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
