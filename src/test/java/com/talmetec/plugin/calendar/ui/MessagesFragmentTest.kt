package com.talmetec.plugin.calendar.ui

import android.content.DialogInterface
import android.os.Looper
import android.os.SystemClock
import android.text.Selection
import android.text.Spannable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.icegreen.greenmail.util.GreenMailUtil
import com.talmetec.R
import com.talmetec.ot.InkPadView
import com.talmetec.ot.LedgerPaths
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.calendar.ot.ConnectionStore
import com.talmetec.plugin.calendar.ot.SynthPageStore
import com.talmetec.plugin.mail.InboxMessage
import com.talmetec.plugin.mail.InboxStore
import com.talmetec.plugin.mail.MailServer
import com.talmetec.testing.pickRow
import com.talmetec.testing.until
import com.talmetec.ui.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.LocalDate
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class MessagesFragmentTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own server, closed in stop.
     */
    private val server = MailServer()
    /**
     * Built, taken through its lifecycle by setup() and fetched during construction, so each test
     * starts on the activity's first destination.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Runs after every test, whether it passed or failed, so this instance's server is always
     * closed.
     */
    @After
    fun stop() = server.close()


    /**
     * Depth-first flatten with the root before its children: a group with children A and B gives
     * root, then A's subtree, then B's. A view that is not a group yields just itself.
     */
    private fun views(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

    /**
     * EditText and Button are TextView subclasses, so they are included in the result along with
     * plain labels.
     */
    private fun texts(root: View = activity.findViewById(R.id.messages_content)) =
        views(root).filterIsInstance<TextView>()

    /**
     * Clicks the first text view, in tree order, whose text starts with label. first throws when
     * nothing matches, so callers poll for anything that loads in the background before tapping
     * it.
     */
    private fun tap(label: String, root: View = activity.findViewById(R.id.messages_content)) =
        texts(root).first { it.text.startsWith(label) }.performClick()

    /**
     * Draining the main looper lets the navigation finish, so the fragment's views exist before
     * findViewById is called.
     */
    private fun openMessages() {
        activity.navigate(R.id.action_to_messages)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Sends one text mail to the server's SMTP, opens the screen, presses refresh and waits for
     * the row joining the sender and subject with a middle dot. It returns the Message-ID, which a
     * reply has to quote.
     */
    private fun fetchOne(): String {
        server.save(activity)
        GreenMailUtil.sendTextEmail("me@example.org", "Ann <ann@example.org>", "Tea on Friday?", "Shall we?", server.mail.smtp.serverSetup)
        openMessages()
        activity.findViewById<View>(R.id.messages_refresh).performClick()
        until { texts().any { it.text.startsWith("Ann · Tea on Friday?") } }
        // single() also asserts that the server holds exactly the one mail sent above.
        return server.mail.receivedMessages.single().messageID
    }

    /** Refresh fetches the inbox by IMAP and lists the message sent there. */
    @Test
    fun refreshListsTheFetchedMessage() {
        fetchOne()
        tap("Ann · Tea on Friday?")
        // Opening the row must show the body; this poll matches only a view whose whole text
        // equals the body.
        until { texts().any { it.text.toString() == "Shall we?" } }
    }

    /** A reply goes to the sender threaded under the message: In-Reply-To and References name it. */
    @Test
    fun replyThreadsUnderTheMessage() {
        val original = fetchOne()
        tap("Ann · Tea on Friday?")
        // The reply action exists only once the message is open, so it is polled for before the
        // tap.
        until { texts().any { it.text == "↩ Reply" } }
        tap("↩ Reply")
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // The reply dialog must hold exactly one EditText, or single() throws.
        views(dialog.window!!.decorView).filterIsInstance<EditText>().single().setText("Yes, four o'clock.")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The server then holds the original plus the reply, so a count of two marks the reply's
        // arrival and index 1 is the reply.
        until { server.mail.receivedMessages.size == 2 }

        val reply = server.mail.receivedMessages[1]
        assertEquals("Re: Tea on Friday?", reply.subject)
        assertEquals("ann@example.org", reply.allRecipients.single().toString())
        // In-Reply-To must be exactly the original Message-ID, while References only has to
        // contain it among any other ids it lists.
        assertEquals(original, reply.getHeader("In-Reply-To").single())
        assertTrue(reply.getHeader("References").single().contains(original))
        // The stored copy of the original, skipping entries flagged as sent, has to end up marked
        // replied.
        until { InboxStore.messages(activity).first { !InboxStore.isSent(it.id) }.replied }
    }

    /**
     * Puts a message with id acct:7 straight into InboxStore with no server, opens it and taps
     * action. The assertions in the link and synthesis tests rely on that id.
     */
    private fun openKept(action: String) {
        InboxStore.add(activity, InboxMessage(id = "acct:7", fromName = "Ann", fromEmail = "ann@example.org", subject = "Tea", body = "Shall we?", date = 1))
        openMessages()
        until { texts().any { it.text.startsWith("Ann · Tea") } }
        tap("Ann · Tea")
        until { texts().any { it.text == action } }
        tap(action)
    }

    /** Link ties the message to its mail reference in the connections. */
    @Test
    fun linkConnectsTheMessage() {
        openKept("🔗 Link")
        assertEquals("mail://acct:7", ConnectionStore.touching(activity, "email://acct:7").single().to)
    }

    /** Thread lists what is kept with the sender; "Write to" opens the compose screen addressed to them. */
    @Test
    fun threadWritesToTheSender() {
        openKept("🧵 Thread")
        // The thread list is a plain dialog rather than an AlertDialog, so the generic
        // ShadowDialog is polled until it shows.
        until { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.isShowing == true }
        pickRow("Write to Ann")
        assertEquals(R.id.MailComposeFragment, activity.navController.currentDestination!!.id)
        assertEquals("ann@example.org", activity.fragmentManager.findFragmentById(R.id.fragmentContent).arguments!!.getString("to_email"))
    }

    /** A star makes a todo to answer the mail on today's ledger and puts its card on today's page. */
    @Test
    fun starMakesATodoAndACard() {
        openKept("★ Todo")
        val root = LedgerPaths.documentsRoot(activity)
        until { CalendarDayService.create(activity).load(root, LocalDate.now(), null, Locale.US).imageElements.isNotEmpty() }
        val day = CalendarDayService.create(activity).load(root, LocalDate.now(), null, Locale.US)
        assertEquals("Answer Ann: Tea", day.ledgerItems.single().text)
        assertTrue(InboxStore.messages(activity).single().starred)
    }

    /** A mail filed into All Picks lands as a card on today's picks page. */
    @Test
    fun mailFiledIntoAllPicks() {
        openKept("📌 All Picks")
        // The toast marks completion, so the day is loaded only once, after it appears.
        until { ShadowToast.getTextOfLatestToast() == "On today's All Picks" }
        val day = CalendarDayService.create(activity).load(LedgerPaths.documentsRoot(activity), LocalDate.now(), null, Locale.US)
        assertTrue(day.imageElements.isNotEmpty())
    }

    /** A line of a mail assigned to a picked synthesis sheet lands on that sheet as a card linked to the mail. */
    @Test
    fun lineAssignedToASynthesisSheet() {
        // The sheet has to exist before the action so that the picker offers it.
        val sheet = SynthPageStore.add(activity, "Tea plans", LocalDate.now())
        openKept("❖ Synthesis")
        pickRow("Tea plans")
        val root = LedgerPaths.documentsRoot(activity)
        // The connection to the mail is polled as the sign that the card has been written.
        until { ConnectionStore.touching(activity, "mail://acct:7").isNotEmpty() }
        // Only a card on the sheet's page counts; single() fails if that page got none or more
        // than one.
        val card = CalendarDayService.create(activity).load(root, sheet.date, null, Locale.US).imageElements.single { it.page == sheet.key }
        assertEquals(listOf("Shall we?", "mail://acct:7"), listOf(card.cardText, card.sourceLink))
        assertEquals("ledger://${sheet.date}/${sheet.key}", ConnectionStore.touching(activity, "mail://acct:7").single().to)
    }

    /** Words selected by dragging backward (the selection starting after its end) go onto the synthesis sheet. */
    @Test
    fun wordsSelectedBackwardAssignedToASynthesisSheet() {
        val sheet = SynthPageStore.add(activity, "Tea plans", LocalDate.now())
        InboxStore.add(activity, InboxMessage(id = "acct:7", fromName = "Ann", fromEmail = "ann@example.org", subject = "Tea", body = "Shall we meet on Friday?", date = 1))
        openMessages()
        until { texts().any { it.text.startsWith("Ann · Tea") } }
        tap("Ann · Tea")
        until { texts().any { it.text == "❖ Synthesis" } }
        // Casting the body's text to Spannable lets Selection set a selection on it; the cast
        // fails if the view holds plain text.
        val body = texts().single { it.text.toString() == "Shall we meet on Friday?" }.text as Spannable
        Selection.setSelection(body, 13)
        // Anchoring at 13 and extending back to 6 leaves the start after the end. Offsets 6 to 13
        // of the body cover "we meet", which the card must hold, so the two ends have to be put in
        // order before the slice is taken.
        Selection.extendSelection(body, 6)
        tap("❖ Synthesis")
        pickRow("Tea plans")
        until { ConnectionStore.touching(activity, "mail://acct:7").isNotEmpty() }
        val card = CalendarDayService.create(activity).load(LedgerPaths.documentsRoot(activity), sheet.date, null, Locale.US).imageElements.single { it.page == sheet.key }
        assertEquals("we meet", card.cardText)
    }

    /** Opens the letter pad answering a kept message and writes a stroke on it; its views. */
    private fun writeLetter(): List<View> {
        // The pad is the latest AlertDialog and must hold exactly one InkPadView.
        openKept("✍ Letter")
        val pad = views(ShadowAlertDialog.getLatestAlertDialog().window!!.decorView)
        val ink = pad.filterIsInstance<InkPadView>().single()
        // All three events share one down time, so they form one gesture. x and y move together,
        // drawing a diagonal stroke from (40,40) to (200,200).
        val now = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 40f, MotionEvent.ACTION_MOVE to 120f, MotionEvent.ACTION_UP to 200f).forEach { (a, x) ->
            ink.dispatchTouchEvent(MotionEvent.obtain(now, now, a, x, x, 0))
        }
        // Returns every view of the dialog, so callers can find its buttons and fields by their
        // text.
        return pad
    }

    /** A handwritten letter is sent by the account's SMTP to the sender, its page attached as letter.png. */
    @Test
    fun letterSentBySmtp() {
        // The account is saved first, so the letter goes out through that account's SMTP to the
        // test server.
        server.save(activity)
        writeLetter().filterIsInstance<TextView>().first { it.text.startsWith("SEND") }.performClick()
        until { server.mail.receivedMessages.isNotEmpty() }
        val sent = server.mail.receivedMessages.single()
        assertEquals(listOf("Re: Tea", "ann@example.org"), listOf(sent.subject, sent.allRecipients.single().toString()))
        // Only the raw message's text is searched for the attachment name; the image bytes are not
        // checked.
        assertTrue(GreenMailUtil.getWholeMessage(sent).contains("letter.png"))
    }

    /** On "Text only" stationery the pad gives way to a text box, whose words go to today's Text Notes. */
    @Test
    fun typedLetterSavedToTextNotes() {
        val pad = writeLetter()
        // The EditText below is found in the view list taken before this switch, so the text box
        // must already be in the dialog and only shown by this choice.
        pad.filterIsInstance<TextView>().first { it.text.startsWith("Stationery") }.performClick()
        pickRow("Text only")
        pad.filterIsInstance<EditText>().first { it.hint == "Your letter…" }.setText("Friday suits me.")
        pad.filterIsInstance<TextView>().first { it.text.contains("Text Notes") }.performClick()
        until { com.talmetec.plugin.textnotes.TextNotesStore.notes(activity, LocalDate.now()).isNotEmpty() }
        val note = com.talmetec.plugin.textnotes.TextNotesStore.notes(activity, LocalDate.now()).single()
        // The note takes the reply's subject as its title; its body is "To ", the name, a blank
        // line, and then the typed words.
        assertEquals(listOf("Re: Tea", "To Ann\n\nFriday suits me."), listOf(note.title, note.body))
    }

    /** When today's Text Notes can't be read, the Text Notes button says the words weren't saved. */
    @Test
    fun typedLetterNotSavedWhenTodaysTextNotesCantBeRead() {
        // Today's Text Notes file is filled with text that is not JSON, so reading it fails before
        // the letter is filed.
        File(LedgerPaths.documentsRoot(activity), "textnotes/${LocalDate.now()}.json").apply { parentFile!!.mkdirs() }.writeText("shopping: milk")
        val pad = writeLetter()
        pad.filterIsInstance<TextView>().first { it.text.startsWith("Stationery") }.performClick()
        pickRow("Text only")
        pad.filterIsInstance<EditText>().first { it.hint == "Your letter…" }.setText("Friday suits me.")
        pad.filterIsInstance<TextView>().first { it.text.contains("Text Notes") }.performClick()
        until { ShadowToast.getTextOfLatestToast() == "Couldn't save to Text Notes" }
    }

    /** A handwritten letter answering a message is filed onto today's note as a picture page. */
    @Test
    fun letterFiledOntoTodaysNote() {
        val pad = writeLetter()
        pad.filterIsInstance<TextView>().first { it.text.contains("Onto today's note") }.performClick()

        val root = LedgerPaths.documentsRoot(activity)
        // The letter page is written under captures as a file whose name ends in -1.png; the poll
        // waits for that file.
        until { File(root, "captures").listFiles().orEmpty().any { it.name.endsWith("-1.png") } }
        // single() asserts that captures holds only this one file, and its name is what the note's
        // image link must point to.
        val name = File(root, "captures").listFiles()!!.single().name
        // Today's note must get a Markdown image element whose alt text is the reply subject and
        // whose path is the capture's file name.
        until {
            CalendarDayService.create(activity).load(root, LocalDate.now(), null, Locale.US)
                .textElements.any { it.text == "![Re: Tea]($name)" }
        }
    }
}
