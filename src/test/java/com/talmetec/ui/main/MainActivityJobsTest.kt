/*
 * Drives MainActivity through jobs beyond plain screens: content shared to it by ACTION_SEND, the
 * widget's task-done queue, drawer entries, the launcher's permission and update dialogs, and
 * logout. Each test starts the activity with share or startScreen and answers list dialogs with
 * chooseShareItem. It then waits with until for the toast or state that marks the job done, since
 * that work finishes off the main thread. Finally it reads today's page back through today() to
 * check what was stored. Tests that reach the network point the service base URL at a local
 * backend.BackendServer and close it at the end.
 */
package com.talmetec.ui.main

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import com.talmetec.R
import com.talmetec.plugin.calendar.da.v2.LedgerItem
import com.talmetec.plugin.calendar.ot.TaskDoneQueue
import com.talmetec.plugin.reader.ui.BookshelfSource
import com.talmetec.plugin.textnotes.ui.TextNotesFragment
import com.talmetec.testing.idle
import com.talmetec.testing.shown
import com.talmetec.testing.startScreen
import com.talmetec.testing.until
import java.io.ByteArrayInputStream
import java.io.File
import java.time.LocalDate
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityJobsTest {

    /**
     * The looper is drained after setup so that any dialog the share opens is already showing when
     * the test looks for it.
     */
    private fun share(type: String, build: Intent.() -> Unit): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_SEND).setType(type).apply(build)).setup().get().also { idle() }

    /**
     * Reads today's stored page from the activity's documents root, the same store the share jobs
     * write to.
     */
    private fun MainActivity.today() = calendarDayService.load(documentsRoot(), LocalDate.now(), null, Locale.getDefault())

    /** Taps row [index] of the latest list dialog: the platform's list, or a ListView set as its view. */
    private fun chooseShareItem(index: Int) {
        // Some dialogs set their own ListView as content, where the shadow's clickOnItem would not
        // reach.
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        // Walks the view tree level by level, each level being the previous one's children; the
        // sequence ends when a level has none.
        val list = generateSequence(listOf(dialog.window!!.decorView)) { level ->
            level.filterIsInstance<ViewGroup>().flatMap { g -> (0 until g.childCount).map(g::getChildAt) }.ifEmpty { null }
        }.flatten().filterIsInstance<android.widget.ListView>().firstOrNull { it.adapter != null }
        if (list != null) list.performItemClick(null, index, index.toLong()) else shadowOf(dialog).clickOnItem(index)
        idle()
    }

    /**
     * The drawer's last child is taken as its panel; first throws NoSuchElementException when no
     * button has this text.
     */
    private fun MainActivity.drawerEntry(text: String): View = (binding.drawerLayout.getChildAt(binding.drawerLayout.childCount - 1) as ViewGroup).let { panel ->
        (0 until panel.childCount).map(panel::getChildAt).first { it is Button && it.text == text }
    }

    @Test
    fun aSharedPdfLandsOnTheBookshelf() {
        val uri = Uri.parse("content://elsewhere/doc/7")
        // The authority is no provider, so the resolver serves these registered bytes for the uri.
        shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStream(uri, ByteArrayInputStream("%PDF-1.4".toByteArray()))
        val activity = share("application/pdf") { putExtra(Intent.EXTRA_STREAM, uri) }
        until { ShadowToast.getTextOfLatestToast() == "On the bookshelf: Shared.pdf" }
        assertEquals("%PDF-1.4", File(BookshelfSource.root(activity), "Shared.pdf").readText())
    }

    @Test
    fun sharedTextIsPinnedAsATaskTitledByItsFirstLine() {
        val activity = share("text/plain") { putExtra(Intent.EXTRA_TEXT, "Call the plumber\nabout the leak") }
        // Row 1 is the choice that pins text as a task, going by the toast awaited next.
        chooseShareItem(1)
        until { ShadowToast.getTextOfLatestToast() == "Saved as a task card" }
        // single fails unless exactly one ledger item was stored, so today's page must hold
        // nothing else.
        val task = activity.today().ledgerItems.single()
        assertEquals(LedgerItem.Kind.TASK, task.kind)
        assertEquals("Call the plumber", task.text)
        // cropRef is relative to the documents root; the task card's file must exist there.
        assertTrue(File(activity.documentsRoot(), task.cropRef!!).isFile)
    }

    @Test
    fun aSharedLinkGoesOnANewNotePage() {
        val activity = share("text/plain") {
            putExtra(Intent.EXTRA_SUBJECT, "A page")
            // The link sits inside other words; only the URL must become sourceLink, and the
            // subject must become the label.
            putExtra(Intent.EXTRA_TEXT, "Worth reading https://example.org/a")
        }
        chooseShareItem(0)
        until { ShadowToast.getTextOfLatestToast() == "On a new note page" }
        val card = activity.today().imageElements.single()
        assertEquals("1", card.page)
        assertEquals("https://example.org/a", card.sourceLink)
        assertEquals("A page", card.sourceLabel)
    }

    @Test
    fun theWidgetsDoneQueueIsDrainedOnResume() {
        val app = RuntimeEnvironment.getApplication()
        val first = startScreen()
        // The first activity stores task t1, not done, before the queue entry exists. A second
        // started activity must then drain the queue on resume and mark t1 on disk.
        val day = first.today().apply { ledgerItems.add(LedgerItem(id = "t1", kind = LedgerItem.Kind.TASK, text = "Water plants", date = Date())) }
        first.calendarDayService.save(first.documentsRoot(), LocalDate.now(), day)
        TaskDoneQueue.add(app, LocalDate.now(), "t1")
        val activity = startScreen()
        // The check reads through the second activity, which drained the queue.
        until { TaskDoneQueue.pending(app).isEmpty() }
        val task = activity.today().ledgerItems.single()
        assertTrue(task.done)
        assertEquals("done", task.stage)
    }

    @Test
    fun theGoToDialogOpensAScreen() {
        val activity = startScreen()
        activity.drawerEntry("Go to").performClick()
        val list = (ShadowAlertDialog.getLatestDialog() as AlertDialog).findViewById<ViewGroup>(R.id.go_to_list)
        (0 until list.childCount).map(list::getChildAt).first { it.findViewById<TextView>(R.id.go_label)?.text == "Text notes" }.performClick()
        idle()
        // The cast inside shown is the assertion: any other fragment throws ClassCastException.
        activity.shown<TextNotesFragment>()
    }

    @Test
    fun aVoiceGramIsRecordedOntoToday() {
        // The grant lets recording start without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val activity = startScreen()
        activity.drawerEntry("Voice gram").performClick()
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        until { ShadowToast.getTextOfLatestToast() == "Voice gram kept on today's page" }
        assertEquals(com.talmetec.da.Attachment.Kind.AUDIO, activity.today().avGrams.single().kind)
    }

    @Test
    fun theToolbarShowsItsButtonsWithTheirArt() {
        val bar = startScreen().binding.mainToolbar
        for (button in listOf<ImageButton>(bar.toolbarBack, bar.toolbarPrevious, bar.toolbarNext)) {
            // The message is the button's description, so a failure names the button without art.
            assertNotNull(button.contentDescription.toString(), button.drawable)
        }
        assertEquals(listOf("Back", "Previous page", "Next page"), listOf(bar.toolbarBack, bar.toolbarPrevious, bar.toolbarNext).map { it.contentDescription })
    }

    @Test
    fun aLauncherStartAsksOnceForTheCalendarAndTellsWhatIsMissing() {
        // READ_CALENDAR is not granted here, so the launcher start asks for it.
        val backend = backend.BackendServer()
        com.talmetec.testing.mainPrefs().edit().putString("service_base_url", backend.url).commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        idle()
        val ask = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("Permissions", shadowOf(ask).title)
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_CALENDAR), request.requestedPermissions.toList())
        // Robolectric only records the request, so the test delivers the denial itself.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(android.content.pm.PackageManager.PERMISSION_DENIED))
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).message.contains("calendar access"))
        // After the reset, a null latest dialog below means the second start showed none.
        ShadowAlertDialog.reset()
        Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_MAIN)).setup()
        idle()
        // Permission is still denied, yet the second start asks nothing: the "once" in the test's
        // name.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog())
        backend.close()
    }

    @Test
    fun aLauncherStartOffersANewerVersion() {
        val backend = backend.BackendServer()
        // The version code is one above this build's, so the app treats the backend's release as
        // newer.
        backend.latestVersion = mapOf("versionCode" to com.talmetec.BuildConfig.VERSION_CODE + 1, "versionName" to "3.0", "url" to "${backend.url}app.apk")
        // With the calendar granted, no permission dialog comes first, so the first dialog is the
        // offer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR)
        com.talmetec.testing.mainPrefs().edit().putString("service_base_url", backend.url).commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        until { ShadowAlertDialog.getLatestAlertDialog() != null }
        val offer = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("Version 3.0 is ready to install.", shadowOf(offer).message)
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // Accepting starts an activity whose data is the APK's URL.
        assertEquals("${backend.url}app.apk", shadowOf(activity).nextStartedActivity.dataString)
        backend.close()
    }

    @Test
    fun theDrawerLogsOutOfTheCloudAccount() {
        com.talmetec.testing.mainPrefs().edit().putString("cloud_token", "t").putString("cloud_username", "ada").commit()
        startScreen().drawerEntry("Log out").performClick()
        assertEquals(null, com.talmetec.testing.mainPrefs().getString("cloud_token", null))
        assertEquals("Not signed in", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aSharedPictureIsPlacedWhereChosen() {
        val uri = Uri.parse("content://elsewhere/photo/3")
        // A blank 30×20 PNG made in memory serves as the shared picture.
        val png = java.io.ByteArrayOutputStream().also {
            android.graphics.Bitmap.createBitmap(30, 20, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStream(uri, ByteArrayInputStream(png))
        val activity = share("image/png") { putExtra(Intent.EXTRA_STREAM, uri) }
        chooseShareItem(0)
        until { ShadowToast.getTextOfLatestToast() == "Placed on All Picks" }
        val photo = activity.today().imageElements.single()
        // "grampicks" is the page behind the "All Picks" toast.
        assertEquals("grampicks", photo.page)
        assertEquals("📷 Photo · ${LocalDate.now()}", photo.mediaTitle)
    }

    @Test
    fun sharedTextIsSentToAChosenDestination() {
        val activity = share("text/plain") { putExtra(Intent.EXTRA_TEXT, "An idea") }
        // Two list dialogs in a row: row 2 of the first, then row 0 of the one it opens.
        chooseShareItem(2)
        chooseShareItem(0)
        until { ShadowToast.getTextOfLatestToast() == "Placed on All Picks" }
        val card = activity.today().imageElements.single()
        assertEquals("grampicks", card.page)
        assertEquals("Shared note", card.sourceLabel)
    }
}
