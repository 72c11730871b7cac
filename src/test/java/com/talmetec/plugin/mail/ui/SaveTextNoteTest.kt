package com.talmetec.plugin.mail.ui

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.talmetec.R
import com.talmetec.ot.LedgerPaths
import com.talmetec.plugin.mail.InboxMessage
import com.talmetec.plugin.mail.InboxStore
import com.talmetec.testing.idle
import com.talmetec.testing.pickRow
import com.talmetec.testing.startScreen
import com.talmetec.testing.until
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class SaveTextNoteTest {

    private fun views(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

    /** When today's Text Notes can't be read, the letter pad's Text Notes button says the words weren't saved. */
    @Test
    fun letterPadSaysWhenTextNotesCannotBeSaved() {
        val activity = startScreen()
        File(LedgerPaths.documentsRoot(activity), "textnotes/${LocalDate.now()}.json").apply { parentFile!!.mkdirs() }.writeText("shopping: milk")
        InboxStore.add(activity, InboxMessage(id = "acct:7", fromName = "Ann", fromEmail = "ann@example.org", subject = "Tea", body = "Shall we?", date = 1))
        activity.navigate(R.id.action_to_messages)
        idle()
        fun tap(label: String) = until(label) {
            views(activity.findViewById(R.id.messages_content)).filterIsInstance<TextView>().firstOrNull { it.text.startsWith(label) }?.performClick() == true
        }
        tap("Ann · Tea")
        tap("✍ Letter")
        val pad = views(ShadowAlertDialog.getLatestAlertDialog().window!!.decorView)
        pad.filterIsInstance<TextView>().first { it.text.startsWith("Stationery") }.performClick()
        pickRow("Text only")
        pad.filterIsInstance<EditText>().first { it.hint == "Your letter…" }.setText("Friday suits me.")
        pad.filterIsInstance<TextView>().first { it.text.contains("Text Notes") }.performClick()
        until("the toast") { ShadowToast.getTextOfLatestToast()?.contains("Text Notes") == true }
        assertEquals("Couldn't save to Text Notes", ShadowToast.getTextOfLatestToast())
    }
}
