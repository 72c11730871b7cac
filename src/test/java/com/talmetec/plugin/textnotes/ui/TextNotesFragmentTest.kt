/*
 * Robolectric tests of the text-notes screen. They cover saving when the user navigates away and
 * reloading on return, the preview that renders list and bold marks, the navigator back to the
 * calendar day page, autosave on the previous day after the autosave delay, and showing an image
 * stored in the ledger media folder. Notes are checked through TextNotesStore, keyed by date.
 */
package com.talmetec.plugin.textnotes.ui

import android.widget.EditText
import android.widget.TextView
import com.talmetec.R
import com.talmetec.plugin.textnotes.TextNotesStore
import com.talmetec.testing.idle
import com.talmetec.testing.shown
import com.talmetec.testing.startScreen
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TextNotesFragmentTest {

    @Test
    fun aNoteTypedAndLeftIsFoundAgain() {
        val activity = startScreen(R.id.action_to_text_notes)
        val notes = activity.shown<TextNotesFragment>().requireView()
        notes.findViewById<EditText>(R.id.text_notes_title).setText("Groceries")
        notes.findViewById<EditText>(R.id.text_notes_edit).setText("- milk\n- **bread**")
        // Leaving the screen saves the note; idle lets that save finish.
        activity.navigate(R.id.action_to_about)
        idle()
        // single() also checks that exactly one note exists for today.
        assertEquals("Groceries", TextNotesStore.notes(activity, LocalDate.now()).single().title)

        activity.navigate(R.id.action_to_text_notes)
        idle()
        val again = activity.shown<TextNotesFragment>().requireView()
        assertEquals("Groceries", again.findViewById<EditText>(R.id.text_notes_title).text.toString())
        again.findViewById<android.view.View>(R.id.text_notes_preview).performClick()
        // "- " becomes a bullet and the ** marks are dropped; trim ignores any padding the render
        // adds.
        assertEquals("• milk\n• bread", again.findViewById<TextView>(R.id.text_notes_render).text.toString().trim())
    }

    @Test
    fun theNavigatorLeadsBackToTheDayPage() {
        val activity = startScreen(R.id.action_to_text_notes)
        // The navigator is looked up on the activity, not inside the fragment's view.
        activity.findViewById<android.view.View>(R.id.text_notes_navigator).performClick()
        idle()
        assertEquals(R.id.CalendarDayFragment, activity.navController.currentDestination!!.id)
    }

    @Test
    fun previousDayStartsBlankAndTheNoteAutosavesThere() {
        val activity = startScreen(R.id.action_to_text_notes)
        val notes = activity.shown<TextNotesFragment>().requireView()
        notes.findViewById<android.view.View>(R.id.text_notes_prev).performClick()
        // Moving to yesterday clears the editor.
        assertEquals("", notes.findViewById<EditText>(R.id.text_notes_edit).text.toString())
        notes.findViewById<EditText>(R.id.text_notes_edit).setText("yesterday's thought")
        // Idling for exactly the autosave delay runs the pending save without any navigation.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(TextNotesFragment.AUTOSAVE_DELAY_MS, java.util.concurrent.TimeUnit.MILLISECONDS)
        assertEquals("yesterday's thought", TextNotesStore.notes(activity, LocalDate.now().minusDays(1)).single().body)
        // The date label shows the ISO date followed by the saved state.
        assertEquals("${LocalDate.now().minusDays(1)} · Saved", notes.findViewById<TextView>(R.id.text_notes_date).text)
    }

    @Test
    fun aNotesInkImageIsShown() {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        val png = java.io.ByteArrayOutputStream().also {
            // A blank 40×20 bitmap supplies real PNG bytes.
            android.graphics.Bitmap.createBitmap(40, 20, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        // The stored blob's name, prefixed with "media/", is the reference the note keeps.
        val ref = "media/" + com.talmetec.ot.LedgerMedia.storeBlob(com.talmetec.ot.LedgerMedia.mediaDir(app), png, "png")
        TextNotesStore.save(app, LocalDate.now(), listOf(com.talmetec.plugin.textnotes.TextNote("n1", "Sketch", "", 1L, listOf(ref))))
        val images = startScreen(R.id.action_to_text_notes).shown<TextNotesFragment>().requireView().findViewById<android.view.ViewGroup>(R.id.text_notes_images)
        // The image is added later, so the test waits for it; its content description carries the
        // reference.
        com.talmetec.testing.until { images.childCount == 1 }
        assertEquals(ref, images.getChildAt(0).contentDescription)
    }
}
