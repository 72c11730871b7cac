/*
 * Drives the contacts screen of a Robolectric-built MainActivity and checks each outcome both on
 * screen and in what backs it: ContactStore, the day files read through CalendarDayService, a
 * local SiteServer and a contacts provider registered under the platform's contacts authority.
 * Each test seeds its data first, then calls open(), which navigates and idles the main looper
 * before the fragment is looked up; names() then reads the row labels from the list. Work that
 * ends off the main thread is awaited with until, while the search filter is asserted straight
 * after typing.
 */
package com.talmetec.plugin.calendar.ui

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.provider.ContactsContract
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.talmetec.R
import com.talmetec.plugin.calendar.ot.ContactStore
import com.talmetec.testing.until
import com.talmetec.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlinx.coroutines.Job
import com.talmetec.ot.LedgerPaths
import com.talmetec.plugin.calendar.da.v2.LedgerItem
import com.talmetec.plugin.calendar.fi.CalendarDayService
import java.time.LocalDate
import java.util.Date
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject
import siteserver.SiteServer
import com.talmetec.plugin.calendar.nw.LedgerSite
import com.talmetec.plugin.calendar.nw.SiteStore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class RolodexFragmentTest {

    /**
     * Built fully (created, started, resumed) when the test instance is made; JUnit makes a new
     * instance for each test, so each test gets its own activity.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun open(): RolodexFragment {
        activity.navigate(R.id.action_to_rolodex)
        // Runs the queued fragment transaction so that findFragmentById below can see the new
        // fragment; without it the lookup can come back empty and the cast fails.
        shadowOf(Looper.getMainLooper()).idle()
        return activity.fragmentManager.findFragmentById(R.id.fragmentContent) as RolodexFragment
    }


    private fun names(): List<String> {
        // Rows sit in a LinearLayout that is the first child of the contacts_recycler group, so
        // only rows built so far are read, and no rows give an empty list.
        val rows = (activity.findViewById<android.view.ViewGroup>(R.id.contacts_recycler)).getChildAt(0) as LinearLayout
        return (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.contact_name).text.toString() }
    }

    /**
     * Fails with a cast error when no alert dialog has been shown yet.
     */
    private fun dialog() = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog

    /** A contact is added through the editor, found by the search, and deleted from its editor. */
    @Test
    fun addSearchAndDeleteAContact() {
        open()
        activity.findViewById<TextView>(R.id.add_contact_button).performClick()
        // The editor's content is a ScrollView around a LinearLayout whose first EditText takes
        // the name and whose second takes the email.
        val fields = (shadowOf(dialog()).view as android.widget.ScrollView).getChildAt(0) as LinearLayout
        (fields.getChildAt(0) as EditText).setText("Ada Lovelace")
        (fields.getChildAt(1) as EditText).setText("ada@example.org")
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The save reaches the list asynchronously, so this polls rather than asserting at once.
        until { names() == listOf("Ada Lovelace") }
        activity.findViewById<EditText>(R.id.search_field).setText("zzz")
        assertEquals(emptyList<String>(), names())
        // This can match only through the email, since the name holds no "example.org", so the
        // search covers more than names.
        activity.findViewById<EditText>(R.id.search_field).setText("example.org")
        assertEquals(listOf("Ada Lovelace"), names())

        ((activity.findViewById<android.view.ViewGroup>(R.id.contacts_recycler)).getChildAt(0) as LinearLayout).getChildAt(0).performClick()
        // Tapping the row opens the contact's editor, whose neutral button is the delete action;
        // the wait covers the dialog appearing with that button.
        until { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true && dialog().getButton(DialogInterface.BUTTON_NEUTRAL) != null }
        dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        until { names().isEmpty() }
        // Checks the store as well, so the delete must have reached storage and not only the list.
        assertTrue(ContactStore.list(activity).isEmpty())
    }

    /** A contacts file that can't be read is left as it is when a contact is added, not overwritten by the new contact alone. */
    @Test
    fun anUnreadableContactsFileIsNotOverwrittenByAnAddedContact() {
        // The array has no closing bracket, so the file can't be parsed as a list.
        val stored = """[{"id":"a","name":"Ada"}"""
        val file = java.io.File(activity.filesDir, "contacts.json").apply { writeText(stored) }
        val rolodex = open()
        activity.findViewById<TextView>(R.id.add_contact_button).performClick()
        val fields = (shadowOf(dialog()).view as android.widget.ScrollView).getChildAt(0) as LinearLayout
        (fields.getChildAt(0) as EditText).setText("Grace Hopper")
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Waits until the fragment's lifecycleScope job has no child coroutines, that is, until
        // both the save and the reload it starts have ended, before the file is compared.
        until("the save and the list's reload") { rolodex.lifecycleScope.coroutineContext[Job]!!.children.none() }
        // The text must be identical, so the save left the unreadable file untouched.
        assertEquals(stored, file.readText())
    }

    /** Import brings the device's contacts in; push writes the local ones the device lacks. */
    @Test
    fun importFromAndPushToTheDevice() {
        // DeviceContacts serves the contacts authority for this test, so import and push read and
        // write its rows.
        val device = Robolectric.setupContentProvider(DeviceContacts::class.java, ContactsContract.AUTHORITY)
        device.add("Grace Hopper", "grace@example.org")
        // One contact exists only locally and one only on the device, so import and push each have
        // exactly one contact to move.
        ContactStore.upsert(activity, com.talmetec.plugin.calendar.da.v2.Contact(name = "Alan Turing", email = "alan@example.org"))
        open()
        activity.findViewById<TextView>(R.id.import_button).performClick()
        // Both names must show: the local contact is kept and the device one is added.
        until { names() == listOf("Alan Turing", "Grace Hopper") }

        activity.findViewById<TextView>(R.id.push_button).performClick()
        until { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        // Push asks for confirmation first, and the positive button goes ahead.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // DATA1 is the generic data column; it holds the address on an email row and the display
        // name on a name row, which is why both lookups use it.
        until { device.rows.any { it.getAsString(ContactsContract.Data.DATA1) == "alan@example.org" } }
        assertTrue(device.rows.any { it.getAsString(ContactsContract.Data.DATA1) == "Alan Turing" })
    }

    /** The CRM source lists the site's CRM contacts; one is kept among the app's own. */
    @Test
    fun crmContactsListedAndOneKept() {
        SiteServer().use { site ->
            site.route("GET", "/wp-json/fluent-crm/v2/subscribers") { r ->
                val all = listOf(JSONObject().put("id", 7).put("first_name", "Mary").put("last_name", "Somerville").put("email", "mary@example.org"))
                // Returns the subscriber only when the query ends in "search=", an empty search
                // term; any other query gets an empty data array under subscribers.
                SiteServer.Response(200, JSONObject().put("subscribers", JSONObject().put("data", JSONArray(all.filter { r.query.endsWith("search=") }))).toString())
            }
            val paired = LedgerSite(url = site.url, username = "ledger")
            // The site is stored, given its password and made active, in that order, before the
            // screen opens, so the CRM source has credentials to use.
            SiteStore.upsert(activity, paired); SiteStore.setPassword(activity, paired.id, "app pass"); SiteStore.activate(activity, paired.id)
            open()
            activity.findViewById<TextView>(R.id.source_crm_button).performClick()
            until { names() == listOf("Mary Somerville") }
            // single() also requires that listing the CRM contacts made exactly one request, and
            // that request must carry Basic authentication.
            assertTrue(site.requests.single().headers.getValue("authorization").startsWith("Basic "))
            ((activity.findViewById<android.view.ViewGroup>(R.id.contacts_recycler)).getChildAt(0) as LinearLayout).getChildAt(0).performClick()
            // Tapping a CRM row offers to keep it; the positive button copies it into the app's
            // own store.
            dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            until { ContactStore.list(activity).map { it.email } == listOf("mary@example.org") }
        }
    }

    /** A contact's detail: a note added is kept, and a tap on its ledger item ticks it done in the day. */
    @Test
    fun detailKeepsANoteAndTicksALedgerItem() {
        val ada = com.talmetec.plugin.calendar.da.v2.Contact(name = "Ada")
        ContactStore.upsert(activity, ada)
        val service = CalendarDayService.create(activity)
        val root = LedgerPaths.documentsRoot(activity)
        // Today's day is loaded, given a task tied to the contact's id and saved before the screen
        // opens, so the contact's detail has a ledger item to show.
        val day = service.load(root, LocalDate.now(), null, Locale.US)
        day.ledgerItems += LedgerItem(id = "call-ada", kind = LedgerItem.Kind.TASK, text = "Call Ada", date = Date(), contactId = ada.id)
        service.save(root, LocalDate.now(), day)
        open()
        until { names() == listOf("Ada") }
        ((activity.findViewById<android.view.ViewGroup>(R.id.contacts_recycler)).getChildAt(0) as LinearLayout).getChildAt(0).performClick()
        until { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val detail = dialog().window!!.decorView
        fun texts() = views(detail).filterIsInstance<TextView>()
        // An open task is shown with an empty box before its text.
        until { texts().any { it.text.startsWith("☐ Call Ada") } }
        texts().first { it.text.startsWith("☐ Call Ada") }.performClick()
        // Reloads from disk on each poll, so this passes only once the tick has been saved;
        // single() also requires that no second item was made.
        until { service.load(root, LocalDate.now(), null, Locale.US).ledgerItems.single().done }
        views(detail).filterIsInstance<EditText>().first { it.hint == "Add a note…" }.setText("Prefers mornings")
        texts().first { it.text == "＋ Note" }.performClick()
        // The stored contact's history must hold exactly the one note.
        until { ContactStore.get(activity, ada.id)?.history?.map { it.text } == listOf("Prefers mornings") }
    }

    /**
     * Collects root and every descendant depth-first, root first.
     */
    private fun views(root: android.view.View): List<android.view.View> =
        listOf(root) + ((root as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
}
