/*
 * Robolectric tests of the drawer's "From a photo" path from start to finish. Each test draws a
 * bitmap and compresses it to PNG. The PNG is served under a content URI registered with the
 * content resolver, then handed back as the picker's result. The app sends the picture to the
 * local LlmServer, which start() registers as the default Claude model before the screen opens.
 * For readable writing, a confirmation dialog decides between filing a ledger task and saving a
 * text note, and a toast reports the outcome.
 */
package com.talmetec.ui.main

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.view.ViewGroup
import android.widget.Button
import com.talmetec.plugin.calendar.da.v2.LedgerItem
import com.talmetec.plugin.calendar.ui.LedgerScreens
import com.talmetec.plugin.chat.nw.AiCreds
import com.talmetec.plugin.textnotes.TextNotesStore
import com.talmetec.testing.useClaude
import com.talmetec.testing.idle
import com.talmetec.testing.startScreen
import com.talmetec.testing.until
import llm.LlmServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.time.LocalDate

/** The drawer's "From a photo": a picked picture is read by the vision model, then filed. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoOcrFilingTest {

    /**
     * JUnit builds a fresh test instance for each test method, so each test gets its own server,
     * and requests starts out empty; stop() closes it after every test.
     */
    private val llm = LlmServer()

    @After
    fun stop() = llm.close()

    private fun pickPhoto(activity: MainActivity, bitmap: Bitmap) {
        // The drawer's panel is taken to be the drawer layout's last child. The button is found by
        // its visible text, so first() throws NoSuchElementException if that label changes.
        val panel = activity.binding.drawerLayout.getChildAt(activity.binding.drawerLayout.childCount - 1) as ViewGroup
        (0 until panel.childCount).map(panel::getChildAt).first { it is Button && it.text == "From a photo" }.performClick()
        // The click must have started an activity for a result. nextStartedActivityForResult pops
        // that request, and its requestCode is what the answer has to carry back.
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        val uri = Uri.parse("content://photos/1")
        // PNG is lossless, so Bitmap.compress ignores the quality of 100 here.
        val png = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        // Registering the bytes under the URI lets the app's contentResolver open that URI and
        // read the picture as if a gallery app had supplied it.
        shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStream(uri, ByteArrayInputStream(png))
        // The result goes straight to onActivityResult with the same request code, as if the
        // picker had returned.
        shadowOf(activity).callOnActivityResult(pick.requestCode, Activity.RESULT_OK, Intent().setData(uri))
        idle()
    }

    private fun start(): MainActivity {
        useClaude(llm, AiCreds.defaultModel(AiCreds.CLAUDE))
        return startScreen()
    }

    /** Picks a photo of [words] written large, and answers the confirmation with [button]. */
    private fun fileWritten(words: String, button: Int): MainActivity = start().also { activity ->
        pickPhoto(activity, Bitmap.createBitmap(600, 200, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.WHITE)
            // On the 600×200 white canvas, a 48px font with its baseline at y=100 puts the words
            // in the middle band, starting 20px in from the left.
            Canvas(this).drawText(words, 20f, 100f, Paint().apply { textSize = 48f; isAntiAlias = true })
        })
        // The dialog's positive button files a task and the negative button saves a note, as the
        // two tests below rely on.
        until { (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog?)?.isShowing == true }
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(button).performClick()
    }

    /** A photo of writing, confirmed as a task, is filed on today's page as that task. */
    @Test
    fun writingInAPhotoIsFiledAsATask() {
        val activity = fileWritten("Call the plumber", DialogInterface.BUTTON_POSITIVE)
        until { ShadowToast.getTextOfLatestToast() == "Filed as a task on today" }
        // single() fails on zero or on several items, so the filing must add exactly one ledger
        // item for today.
        val item = LedgerScreens.day(activity, LocalDate.now()).ledgerItems.single()
        assertEquals(LedgerItem.Kind.TASK to "Call the plumber", item.kind to item.text)
    }

    /** Confirmed as a note, it is today's text note under the photo's title. */
    @Test
    fun writingInAPhotoIsSavedAsANote() {
        val activity = fileWritten("Call the plumber", DialogInterface.BUTTON_NEGATIVE)
        until { ShadowToast.getTextOfLatestToast() == "Saved as a note" }
        val note = TextNotesStore.notes(activity, LocalDate.now()).single()
        // LocalDate.toString gives the ISO yyyy-MM-dd form, so the expected title ends with
        // today's date in that form.
        assertEquals("📷 Photo · ${LocalDate.now()}" to "Call the plumber", note.title to note.body)
    }

    /** A photo with no writing on it is kept out of the ledger, with word that nothing was read. */
    @Test
    fun aBlankPhotoIsNotFiled() {
        val activity = start()
        // A 40×20 bitmap left all white carries no writing at all.
        pickPhoto(activity, Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) })
        until { ShadowToast.getTextOfLatestToast() == "Couldn't read it clearly — kept just the image" }
        // Exactly one request reached the server, so the blank result led to no further call to
        // the model.
        assertEquals(1, llm.requests.size)
    }
}
