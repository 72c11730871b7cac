/*
 * Drives the mail compose screen inside a Robolectric MainActivity against a fresh local mail
 * server, then checks what the server receives and what InboxStore keeps. Each test opens the
 * screen through compose, which passes the recipient as navigation arguments and types the subject
 * and body, and then presses send. Results arrive asynchronously, so they are awaited with until.
 * One test sends by SMTP with an attachment, one uses a password the server refuses, and one
 * routes the letter through a local CRM site whose outgoing mail lands on the same server.
 */
package com.talmetec.plugin.mail.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.talmetec.R
import com.talmetec.plugin.mail.InboxStore
import com.talmetec.plugin.mail.MailServer
import com.talmetec.testing.until
import com.talmetec.ui.main.MainActivity
import jakarta.mail.internet.MimeMultipart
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
import siteserver.SiteCrm
import siteserver.SiteServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MailComposeFragmentTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own server on new ports and
     * its own activity; stop shuts the server down after each one.
     */
    private val server = MailServer()
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @After
    fun stop() = server.close()


    private fun compose() {
        activity.navigate(R.id.action_to_mail_compose, Bundle().apply { putString("to_email", "you@example.org"); putString("to_name", "You") })
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<EditText>(R.id.mail_compose_subject).setText("Grüße from the pad")
        activity.findViewById<EditText>(R.id.mail_compose_body).setText("See the notes.")
    }

    /** A typed mail with an attached file goes out by SMTP and arrives whole; the letter is kept as sent. */
    @Test
    fun sentMailArrivesWithItsAttachment() {
        server.save(activity)
        compose()
        activity.findViewById<TextView>(R.id.mail_compose_attach).performClick()
        // The attach button starts a document picker; its intent is taken here and answered below
        // with a file URI, as if the user had picked it.
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.action)
        val file = File(activity.cacheDir, "notes.txt").apply { writeText("line one") }
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        activity.findViewById<TextView>(R.id.mail_compose_send).performClick()
        until { server.mail.receivedMessages.isNotEmpty() }

        // single also checks that exactly one mail arrived; with the attachment the content is
        // multipart, and the file is its second part, index 1.
        val got = server.mail.receivedMessages.single()
        assertEquals("Grüße from the pad", got.subject)
        assertEquals("you@example.org", got.allRecipients.single().toString())
        val parts = got.content as MimeMultipart
        assertEquals("notes.txt", parts.getBodyPart(1).fileName)
        assertEquals("line one", String(parts.getBodyPart(1).inputStream.readBytes()))
        // The sent copy is polled for, because the store may be written after the server already
        // has the mail.
        until { InboxStore.messages(activity).any { it.toEmail == "you@example.org" && InboxStore.isSent(it.id) } }
    }

    /** The server refusing the sign-in shows as the screen's error, and the mail stays to send again. */
    @Test
    fun smtpRefusalShowsAsTheError() {
        server.save(activity, password = "wrong")
        compose()
        activity.findViewById<TextView>(R.id.mail_compose_send).performClick()
        // The toast is awaited, then asserted to carry 535, the SMTP reply for failed
        // authentication; the send button staying enabled is what lets the mail be sent again.
        until { ShadowToast.getTextOfLatestToast()?.startsWith("Send failed") == true }
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("535"))
        assertTrue(activity.findViewById<TextView>(R.id.mail_compose_send).isEnabled)
        assertTrue(server.mail.receivedMessages.isEmpty())
    }

    /** From a CRM site, the letter goes through the site, which mails it on and keeps it as a tracked campaign. */
    @Test
    fun sentThroughTheCrmSite() = SiteServer().use { site ->
        val crm = SiteCrm(site, "127.0.0.1", server.mail.smtp.port)
        // The CRM site list is stored as the site URL, a space, and user:pass, in the mail_prefs
        // file this test writes to directly.
        activity.getSharedPreferences("mail_prefs", android.content.Context.MODE_PRIVATE).edit()
            .putString("crm_sites", "${site.url} ${crm.user}:${crm.pass}").commit()
        compose()
        activity.findViewById<TextView>(R.id.mail_compose_from).performClick()
        // Walks the picker dialog's view tree one level at a time: each step replaces the current
        // views with all children of those that are ViewGroups, and ifEmpty ends the sequence at
        // the first level with none. The first ListView found holds the sender choices.
        val list = generateSequence(listOf(ShadowAlertDialog.getLatestAlertDialog().window!!.decorView)) { level ->
            level.filterIsInstance<ViewGroup>().flatMap { g -> (0 until g.childCount).map(g::getChildAt) }.ifEmpty { null }
        }.flatten().filterIsInstance<ListView>().first()
        list.performItemClick(null, 0, 0)
        assertEquals("From  via FluentCRM · 127.0.0.1  ▾", activity.findViewById<TextView>(R.id.mail_compose_from).text.toString())
        // The site can't carry an attached file: the send is refused until the file is taken off.
        activity.findViewById<TextView>(R.id.mail_compose_attach).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(File(activity.cacheDir, "notes.txt").apply { writeText("line one") })))
        activity.findViewById<TextView>(R.id.mail_compose_send).performClick()
        assertEquals("FluentCRM can't send attachments — send from a mail account", ShadowToast.getTextOfLatestToast())
        activity.findViewById<ViewGroup>(R.id.mail_compose_attach_chips).getChildAt(0).performClick()
        activity.findViewById<TextView>(R.id.mail_compose_send).performClick()
        until { server.mail.receivedMessages.isNotEmpty() }

        val got = server.mail.receivedMessages.single()
        assertEquals(listOf("Grüße from the pad", "you@example.org", "letters@studio.test"),
            listOf(got.subject, got.allRecipients.single().toString().substringAfter('<').removeSuffix(">"), got.from.single().toString().substringAfter('<').removeSuffix(">")))
        // With the attachment taken off, the content must be a plain String rather than a
        // multipart.
        assertTrue((got.content as String).contains("See the notes."))
        until { InboxStore.messages(activity).any { it.crmCampaignId == "1" && it.crmHost == "127.0.0.1" && it.toEmail == "you@example.org" } }
    }
}
