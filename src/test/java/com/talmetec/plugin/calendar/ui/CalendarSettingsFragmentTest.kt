/*
 * Drives the settings screen of MainActivity under Robolectric. It checks that each control is
 * stored in the main preferences and acts elsewhere: drop-downs, the start hour against the day
 * page's drawing, the note template, kept mail copies, full backup and restore, settings export
 * and import, dialogs, the shortcut, the bridge server's WebDAV share, mail accounts and pattern
 * sync. The helpers open the screen by navigation, answer document pickers by calling
 * onActivityResult, and pick rows from the latest list popup. Steps idle the main looper, or use
 * until for work that finishes later.
 */
package com.talmetec.plugin.calendar.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import com.talmetec.R
import com.talmetec.di.MainSharedPreferencesModule
import com.talmetec.ot.AutoCompleteTextView
import com.talmetec.ot.LedgerPaths
import com.talmetec.plugin.calendar.ot.SettingsBackup
import com.talmetec.testing.until
import com.talmetec.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowListPopupWindow
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CalendarSettingsFragmentTest {

    /**
     * One set-up activity per test. prefs is the preferences file the app itself reads, so tests
     * write to it directly and check what the controls saved.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val prefs = activity.getSharedPreferences(MainSharedPreferencesModule.PREFERENCES_NAME, Context.MODE_PRIVATE)

    private fun open(): CalendarSettingsFragment {
        activity.navigate(R.id.action_to_settings)
        // Idling completes the navigation's fragment transaction before the lookup; the cast fails
        // if some other screen is on top.
        shadowOf(Looper.getMainLooper()).idle()
        return activity.fragmentManager.findFragmentById(R.id.fragmentContent) as CalendarSettingsFragment
    }


    /** Taps [button], then answers the document picker it opens with [file]. */
    private fun pick(fragment: CalendarSettingsFragment, button: Int, file: File) {
        fragment.binding.root.findViewById<TextView>(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The picker's intent is taken from the queue of activities started for a result, and its
        // request code is echoed back with RESULT_OK and a file Uri.
        val started = shadowOf(activity).nextStartedActivityForResult
        fragment.onActivityResult(started.requestCode, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    /** Taps the drop-down [field], which opens its list, then the list's row [label]; returns the rows' labels. */
    private fun choose(field: AutoCompleteTextView, label: String): List<String> {
        field.performClick()
        assertTrue(field.isPopupShowing)
        // Robolectric keeps the most recent list popup; its ListView holds the drop-down's rows.
        val list = ShadowListPopupWindow.getLatestListPopupWindow().listView!!
        val labels = (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }
        // The label must be one of the rows, since the index is used for getView and the click.
        val i = labels.indexOf(label)
        list.performItemClick(list.adapter.getView(i, null, list), i, i.toLong())
        // Idling lets the pick's saving and screen updates run before the caller checks them.
        shadowOf(Looper.getMainLooper()).idle()
        return labels
    }

    /** A tap on each drop-down opens its list; a tap on a row picks it. */
    @Test
    fun aTapOpensEachDropDown() {
        val b = open().binding
        // Each of the five drop-downs must open on a tap, and each is closed again before the
        // next.
        listOf(b.localesSpinner, b.noteTemplateSpinner, b.startHourSpinner, b.autoSyncIntervalSpinner, b.syncBackendSpinner)
            .forEach { it.performClick(); assertTrue(it.isPopupShowing); it.dismissDropDown() }
        choose(b.syncBackendSpinner, "Bridge server")
        assertEquals("Bridge server", b.syncBackendSpinner.text.toString())
        // The shown label "Bridge server" is stored as "ultrabridge" under sync_backend.
        assertEquals("ultrabridge", prefs.getString("sync_backend", null))
    }

    /** Only the start hours the day page can draw are offered; it draws from the latest, and a kept later one starts the app. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun startHourIsOneTheDayPageDraws() {
        // Eight hours are offered, "00:00" through "07:00", and 07:00 is picked.
        assertEquals((0..7).map { "%02d:00".format(it) }, choose(open().binding.startHourSpinner, "07:00"))
        // Going back returns to the day page, which has to redraw with the new hour.
        activity.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        val page = activity.fragmentManager.findFragmentById(R.id.fragmentContent) as CalendarDayFragment
        // NATIVE graphics mode makes the drawing produce real pixels. The shown bitmap is compared
        // with a fresh drawPage of the same day at startHour 7, over a strip 685 pixels wide from
        // the left edge.
        val drawn = (page.binding.templateImageView.drawable as android.graphics.drawable.BitmapDrawable).bitmap
        val from7 = android.graphics.Bitmap.createBitmap(drawn.width, drawn.height, android.graphics.Bitmap.Config.ARGB_8888)
        com.talmetec.plugin.calendar.ot.CalendarDayPage.drawPage(activity, android.graphics.Canvas(from7), page.calendarDay.copy(startHour = 7), emptyList(), recordHits = false)
        val column = { b: android.graphics.Bitmap -> android.graphics.Bitmap.createBitmap(b, 0, 0, 685, b.height) }
        assertTrue(column(drawn).sameAs(column(from7)))

        // Hour 9 is beyond the offered range and is written straight to the preferences. A new
        // activity must still open on the day page, whose template tag is DAY_PAGE.
        prefs.edit().putInt("start_hour", 9).commit()
        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(DAY_PAGE, (again.fragmentManager.findFragmentById(R.id.fragmentContent) as CalendarDayFragment).binding.templateImageView.tag)
    }

    /** The note template chosen in Settings is the one a new note page wears. */
    @Test
    fun noteTemplateIsANewNotePagesOwn() {
        choose(open().binding.noteTemplateSpinner, "Dots")
        // Opens a day with notePage "1". Its template tag must be the DOTS picked in Settings.
        activity.navigate(R.id.action_to_calendar_day, androidx.core.os.bundleOf("date" to java.time.LocalDate.now().toString(), "notePage" to "1"))
        shadowOf(Looper.getMainLooper()).idle()
        val page = activity.fragmentManager.findFragmentById(R.id.fragmentContent) as CalendarDayFragment
        assertEquals(com.talmetec.plugin.calendar.ot.NotePageTemplates.DOTS, page.binding.templateImageView.tag)
    }

    /** With "Keep a copy in Sent" turned off, a mail goes out and no copy of it is kept. */
    @Test
    fun mailAsSentOffKeepsNoCopy() = com.talmetec.plugin.mail.MailServer().use { server ->
        server.save(activity)
        // One tap turns the sent-copy switch off, so the switch starts on.
        open().binding.mailAsSentSwitch.performClick()
        activity.navigate(R.id.action_to_mail_compose, androidx.core.os.bundleOf("to_email" to "you@example.org"))
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<EditText>(R.id.mail_compose_subject).setText("Hello")
        activity.findViewById<TextView>(R.id.mail_compose_send).performClick()
        until { ShadowToast.getTextOfLatestToast() == "Sent" }
        assertEquals("Hello", server.mail.receivedMessages.single().subject)
        // The server received exactly one message with the subject typed, and InboxStore holds no
        // copy.
        assertTrue(com.talmetec.plugin.mail.InboxStore.messages(activity).isEmpty())
    }

    /** Each switch, check box, text field and drop-down keeps what was set, and the screen shows it when opened again. */
    @Test
    fun everyControlKeepsItsValue() {
        val b = open().binding
        val switches = listOf(b.autoRotateSwitch, b.rotationPortraitCheck, b.rotationReversePortraitCheck, b.rotationLandscapeCwCheck,
            b.rotationLandscapeCcwCheck, b.autoSyncSwitch, b.gcalEnableSwitch, b.mailAsSentSwitch, b.mailPicturesSwitch,
            b.autoCaptureSwitch, b.autoExtractSwitch)
        // Records each control's flipped value before the taps, so the expected states hold
        // whatever the defaults are.
        val set = switches.map { !it.isChecked }
        switches.forEach { it.performClick() }
        val texts = listOf(b.gcalIdInput, b.ultrabridgeUrlInput, b.ultrabridgeUserInput, b.ultrabridgePassInput)
        texts.forEachIndexed { i, t -> t.setText("value $i") }
        val choices = listOf(b.localesSpinner, b.noteTemplateSpinner, b.startHourSpinner, b.autoSyncIntervalSpinner, b.syncBackendSpinner)
        // For each drop-down, row 1's label is recorded and the item listener is called directly
        // with position 1, without opening the popup. For the start hour, row 1 is "01:00", hence
        // start_hour 1 below.
        val chosen = choices.map { c -> c.adapter.getItem(1).toString().also { c.onItemClickListener.onItemClick(null, null, 1, 1) } }
        b.buttonBigmeFast.performClick()

        // Navigating to About and opening Settings again rebuilds the screen from the stored
        // values.
        activity.navigate(R.id.action_to_about)
        val again = open().binding
        assertEquals(set, listOf(again.autoRotateSwitch, again.rotationPortraitCheck, again.rotationReversePortraitCheck,
            again.rotationLandscapeCwCheck, again.rotationLandscapeCcwCheck, again.autoSyncSwitch, again.gcalEnableSwitch,
            again.mailAsSentSwitch, again.mailPicturesSwitch, again.autoCaptureSwitch, again.autoExtractSwitch).map(CompoundButton::isChecked))
        assertEquals((0..3).map { "value $it" }, listOf(again.gcalIdInput, again.ultrabridgeUrlInput, again.ultrabridgeUserInput,
            again.ultrabridgePassInput).map { it.text.toString() })
        assertEquals(chosen, listOf<AutoCompleteTextView>(again.localesSpinner, again.noteTemplateSpinner, again.startHourSpinner,
            again.autoSyncIntervalSpinner, again.syncBackendSpinner).map { it.text.toString() })
        assertEquals(1, prefs.getInt("start_hour", -1))
        // Manual rotation, upside-down portrait and both landscapes checked: the screen may turn any way.
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, activity.requestedOrientation)
        again.rotationReversePortraitCheck.performClick()
        // Unchecking upside-down portrait leaves only the landscapes, and the requested
        // orientation changes at once to SENSOR_LANDSCAPE.
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.requestedOrientation)
        assertTrue(prefs.getBoolean("bigme_fast_ink", false))
        // The chosen language is the default locale, and again when the app starts.
        val tag = prefs.getString("locale", null)
        assertEquals(tag, java.util.Locale.getDefault().toLanguageTag())
        // The default is reset to US, and a new activity must bring back the stored tag. The
        // also() resets it to US again after the read.
        java.util.Locale.setDefault(java.util.Locale.US)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertEquals(tag, java.util.Locale.getDefault().toLanguageTag().also { java.util.Locale.setDefault(java.util.Locale.US) })
    }

    /** A full backup restored into an emptied documents root gives back every file, and its secrets with the passphrase. */
    @Test
    fun fullBackupRestoresIntoAnEmptyRoot() {
        val root = LedgerPaths.documentsRoot(activity)
        File(root, "calendar/2026/05/day-2026-05-04-v2.json").apply { parentFile!!.mkdirs() }.writeText("{\"day\":1}")
        File(root, "notes.txt").writeText("hello")
        prefs.edit().putString("ultrabridge_pass", "s3cret").putInt("start_hour", 9).commit()
        SettingsBackup.putCarriedSection(activity, "abs", org.json.JSONObject().put("token", "t"))
        // Maps each relative path under the root to its text, so the restore can be compared file
        // by file.
        val before = root.walkTopDown().filter { it.isFile }.associate { it.relativeTo(root).path to it.readText() }
        val zip = File(activity.cacheDir, "backup.zip")
        val fragment = open()
        fragment.binding.buttonBackupFull.performClick()
        // Full backup first asks for a passphrase in a dialog whose whole view is the EditText; OK
        // then opens the document picker.
        val ask = ShadowAlertDialog.getLatestAlertDialog()
        (shadowOf(ask).view as EditText).setText("pass phrase")
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(activity).nextStartedActivityForResult
        fragment.onActivityResult(started.requestCode, Activity.RESULT_OK, Intent().setData(Uri.fromFile(zip)))
        // The toast marks the zip as written.
        until { ShadowToast.getTextOfLatestToast() == "Ledger backed up" }

        // Empties the root, the preferences and the carried section, so everything checked
        // afterwards must come from the zip.
        root.deleteRecursively()
        root.mkdirs()
        prefs.edit().clear().commit()
        SettingsBackup.putCarriedSection(activity, "abs", org.json.JSONObject())
        pick(fragment, R.id.button_restore, zip)
        // Restore asks for its own passphrase in a new dialog; the test waits until the newest
        // dialog is no longer the backup's.
        until { ShadowAlertDialog.getLatestAlertDialog() != ask }
        val prompt = ShadowAlertDialog.getLatestAlertDialog()
        (shadowOf(prompt).view as EditText).setText("pass phrase")
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(before, root.walkTopDown().filter { it.isFile }.associate { it.relativeTo(root).path to it.readText() })
        assertEquals("s3cret", prefs.getString("ultrabridge_pass", null))
        assertEquals(9, prefs.getInt("start_hour", 0))
        // Files, the secret, the start hour and the carried token all come back.
        assertEquals("t", SettingsBackup.carriedSection(activity, "abs")?.getString("token"))
    }

    /** Settings exported without a passphrase leave the secrets out; importing them brings back the rest. */
    @Test
    fun settingsExportLeavesSecretsOut() {
        // abs_token is a secret and mail_pictures an ordinary setting; export must drop the first
        // and keep the second.
        prefs.edit().putString("abs_token", "t0ken").putBoolean("mail_pictures", true).commit()
        val file = File(activity.cacheDir, "settings.json")
        val fragment = open()
        pick(fragment, R.id.button_export_settings, file)
        // Export asks for no passphrase, and the token's text is absent from the file.
        assertFalse(file.readText().contains("t0ken"))
        prefs.edit().clear().commit()
        pick(fragment, R.id.button_import_settings, file)
        assertTrue(prefs.getBoolean("mail_pictures", false))
        // The switch on the open screen shows the imported value without reopening.
        assertTrue(fragment.binding.mailPicturesSwitch.isChecked)
        assertFalse(prefs.contains("abs_token"))
    }

    /** A file that is no settings file is refused as a failed import. */
    @Test
    fun importingANonSettingsFileFails() {
        pick(open(), R.id.button_import_settings, File(activity.cacheDir, "notes.txt").apply { writeText("just some notes") })
        // A plain text file is refused with the failed-import toast.
        assertEquals("Settings import failed", ShadowToast.getTextOfLatestToast())
    }

    /** The Audiobookshelf and Book catalog buttons open their settings. */
    @Test
    fun shelfButtonsOpenTheirSettings() {
        val b = open().binding
        b.buttonAudiobookshelf.performClick()
        // Each button opens a dialog titled with its own name.
        assertEquals("Audiobookshelf", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        b.buttonBookCatalog.performClick()
        assertEquals("Book catalog", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
    }

    /** Shortcut pins a labelled shortcut and says so. */
    @Test
    fun shortcutIsPinnedWithItsLabels() {
        open().binding.buttonShortcut.performClick()
        // Exactly one shortcut is pinned.
        val pinned = activity.getSystemService(android.content.pm.ShortcutManager::class.java).pinnedShortcuts.single()
        assertEquals(listOf("New note", "New note on today's page"), listOf(pinned.shortLabel, pinned.longLabel).map { it.toString() })
        assertEquals("Shortcut sent to the home screen", ShadowToast.getTextOfLatestToast())
    }

    /** The diagnostics dialog shows the app line and the log's size; Clear empties the log. */
    @Test
    fun diagnosticsDialogClearsTheLog() {
        // A line logged through Timber before the screen opens, so the log is not empty.
        timber.log.Timber.i("a line for the log")
        open().binding.buttonDiagnostics.performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val app = dialog.findViewById<TextView>(R.id.diagnostics_app).text.toString()
        // The app line must start with the package name; the text is passed as the failure
        // message.
        assertTrue(app, app.startsWith(activity.packageName))
        dialog.findViewById<TextView>(R.id.diagnostics_clear).performClick()
        assertEquals("0 log lines", dialog.findViewById<TextView>(R.id.diagnostics_log_count).text.toString())
    }

    /** Turning the bridge server on sends the ledger to its WebDAV share; a wrong password shows as refused. */
    @Test
    fun bridgeServerGetsTheLedger() {
        // Runs a shell script that prints a WebDAV address on its output. readText reads until the
        // script closes that output, then waitFor collects the script's exit. File names are
        // appended to the address directly.
        val url = ProcessBuilder("bash", "tools/webdav-server.sh").start().let { p ->
            p.inputStream.bufferedReader().readText().trim().also { p.waitFor() }
        }
        val root = LedgerPaths.documentsRoot(activity)
        // nanoTime makes this run's file name one that no earlier run used.
        val name = "calendar/day-${System.nanoTime()}.json"
        File(root, name).apply { parentFile!!.mkdirs() }.writeText("{\"tasks\":[]}")
        val month = "calendar/2031/03"
        // A v2 day in March 2031. The share must then hold calendar/2031/03.pdf, a PDF whose page
        // count reads 1.
        File(root, "$month/day-2031-03-04-v2.json").apply { parentFile!!.mkdirs() }.writeText("""{"year":2031,"month":3,"day":4,"startHour":8}""")
        val b = open().binding
        b.ultrabridgeUrlInput.setText(url)
        b.ultrabridgeUserInput.setText("ledger")
        b.ultrabridgePassInput.setText("ledger")
        b.ultrabridgeEnableSwitch.performClick()
        until { b.ultrabridgeLastResult.text.startsWith("Sent") }
        // Reads the sent file back with basic credentials ledger/ledger; its body must equal the
        // local text.
        val get = okhttp3.Request.Builder().url(url + name).header("Authorization", okhttp3.Credentials.basic("ledger", "ledger")).build()
        assertEquals("{\"tasks\":[]}", okhttp3.OkHttpClient().newCall(get).execute().use { it.body!!.string() })
        val pdf = get.newBuilder().url("$url$month.pdf").build()
        assertTrue(okhttp3.OkHttpClient().newCall(pdf).execute().use { it.body!!.string() }.let { it.startsWith("%PDF") && "/Count 1 " in it })

        b.ultrabridgePassInput.setText("wrong")
        // The file is changed and the switch is turned off and on again, so a new send is made
        // with the wrong password and its result reads "refused".
        File(root, name).writeText("{}")
        b.ultrabridgeEnableSwitch.performClick()
        b.ultrabridgeEnableSwitch.performClick()
        until { b.ultrabridgeLastResult.text.contains("refused") }
    }

    /** Mail accounts adds an account through its form; the mail screens then find it. */
    @Test
    fun mailAccountsAddsAnAccount() {
        open().binding.buttonMailAccounts.performClick()
        val list = ShadowAlertDialog.getLatestAlertDialog()
        // The first row of the accounts list opens the form for a new account.
        shadowOf(list).clickOnItem(0)
        shadowOf(Looper.getMainLooper()).idle()
        val form = ShadowAlertDialog.getLatestAlertDialog()
        // The form's view holds only EditTexts, in order. A field that was not an EditText would
        // fail the cast.
        val fields = (shadowOf(form).view as android.view.ViewGroup).let { g -> (0 until g.childCount).map { g.getChildAt(it) as EditText } }
        // Fills email, name, SMTP host and port, IMAP host and port, an empty user and a password.
        listOf("ada@example.org", "Ada", "127.0.0.1", "3025", "127.0.0.1", "3143", "", "pw").forEachIndexed { i, v -> fields[i].setText(v) }
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val saved = com.talmetec.plugin.mail.MailAccountStore.all(activity).single()
        // Ports are saved as numbers, and the empty user field is saved as the email.
        assertEquals(listOf("ada@example.org", 3025, 3143, "ada@example.org"), listOf(saved.email, saved.smtpPort, saved.imapPort, saved.user))
    }

    /** Pattern sync gives this year's pages that have files the slots the year's pattern names for their kind, then says done. */
    @Test
    fun patternSyncAppliesTheYearsPattern() {
        val fragment = open()
        val p = fragment.presenter
        val (root, day, locale) = Triple(LedgerPaths.documentsRoot(activity), java.time.LocalDate.now(), java.util.Locale.getDefault())
        // This year's pattern names "Plan" for week pages and "2" for day notes.
        p.calendarPatternService.save(root, day, com.talmetec.plugin.calendar.da.v1.CalendarPattern(day.year, locale, weekPage = "Plan", dayNote = "2"))
        // Saving the loaded week and day gives them files; the month is never saved.
        p.calendarWeekService.save(root, day, p.calendarWeekService.load(root, day, locale))
        p.calendarDayService.save(root, day, p.calendarDayService.load(root, day, null, locale))
        fragment.binding.buttonPatternSync.performClick()
        until { ShadowToast.getTextOfLatestToast() == "Pattern applied to this year's pages" }
        // The week's calendar strokes are keyed "Plan" and its note strokes "0", and the day's
        // note strokes are keyed "2".
        assertEquals(setOf("Plan") to setOf("0"), p.calendarWeekService.load(root, day, locale).let { it.calendarStrokes.keys to it.noteStrokes.keys })
        assertEquals(setOf("2"), p.calendarDayService.load(root, day, null, locale).noteStrokes.keys)
        // The month still has no file, so pattern sync creates no page that had no file.
        assertFalse(p.calendarMonthService.exists(root, day))
    }
}
