/*
 * Shows every screen in one container through a NavController built from the main navigation
 * graph, and sets up the drawer, the draggable floating note button and the Go-to dialog around
 * it. Content from outside (shares, a picked photo, the microphone) is written into a day's
 * document. placeOnNewNotePage, pinBitmapAsTask and startVoiceGram each do this on the IO
 * dispatcher: inside DayLocks.withDay they load the day through CalendarDayService, add one
 * element and save. After a write, the shown SurfaceFragment is asked to redraw. Failures are
 * caught with runCatching and reported by toast. onCreate and onResume run the permission prompt,
 * the update check and the widget queue.
 */
package com.talmetec.ui.main

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Fragment
import android.app.FragmentManager
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaRecorder
import android.net.Uri
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.TouchDelegate
import android.view.View
import android.view.ViewConfiguration
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.NavGraph
import androidx.navigation.fragment.NavHostFragment
import com.google.firebase.analytics.FirebaseAnalytics
import com.talmetec.R
import com.talmetec.databinding.ActivityMainBinding
import com.talmetec.databinding.DialogGoToBinding
import com.talmetec.databinding.ItemGoToBinding
import com.talmetec.da.Attachment
import com.talmetec.ot.LedgerMedia
import com.talmetec.ot.LedgerPaths
import com.talmetec.ot.PillBounds
import com.talmetec.nw.CredentialService
import com.talmetec.plugin.about.ui.AboutPresenter
import com.talmetec.plugin.calendar.da.v2.LedgerItem
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.calendar.CalendarNavigator
import com.talmetec.plugin.calendar.ot.DayLocks
import com.talmetec.plugin.calendar.ot.LedgerDocuments
import com.talmetec.plugin.calendar.ui.CalendarSettingsFragment
import com.talmetec.plugin.calendar.ot.GramDestinations
import com.talmetec.plugin.calendar.ot.StickyCardRenderer
import com.talmetec.plugin.cloud.ui.CloudPresenter
import com.talmetec.ui.plugin.SurfaceFragment
import dagger.hilt.android.AndroidEntryPoint
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.LocalDate
import java.util.Date
import java.util.Locale
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The app's one activity: the drawer, the top toolbar and the container that shows each screen of
 * the navigation graph.
 */
@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    /**
     * Filled by Hilt_MainActivity.inject, which runs inside super.onCreate, so these fields can be
     * read from the rest of onCreate onward.
     */
    @Inject
    lateinit var firebaseAnalytics: FirebaseAnalytics

    @Inject
    lateinit var sharedPreferences: SharedPreferences

    @Inject
    lateinit var credentialService: CredentialService

    @Inject
    lateinit var calendarDayService: CalendarDayService

    /**
     * Assigned in onCreate; reading it before then throws, because it is lateinit.
     */
    lateinit var binding: ActivityMainBinding
        private set

    lateinit var navController: NavController
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come first: it injects sharedPreferences and the services that the lines below
        // read.
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        com.talmetec.plugin.calendar.ot.ScreenRotation.apply(this)
        // A locale that was never saved reaches applyLocale as null.
        CalendarSettingsFragment.applyLocale(sharedPreferences.getString(CalendarSettingsFragment.KEY_LOCALE, null))
        // The controller is built here from the graph and attached to the fragmentContent
        // container, but no screen is shown until start() below.
        navController = NavController(this, R.id.fragmentContent, NavGraph.inflate(this, R.navigation.navigation_main))
        NavHostFragment.attach(binding.fragmentContent, navController)
        binding.mainToolbar.toolbarBack.setOnClickListener { onBackPressed() }
        binding.drawerLayout.addView(drawerPanel())
        binding.floatNoteButton.setOnTouchListener(FloatNoteDrag())
        binding.floatNoteButton.setOnClickListener { openNewNote() }
        // Posted, so it runs after the button has been laid out and its position is known.
        binding.floatNoteButton.post(MakeFloatButtonDraggable(binding.floatNoteButton, sharedPreferences, this))
        // Registered before navController.start(), so the first screen's view also passes through
        // GoToButtons.
        fragmentManager.registerFragmentLifecycleCallbacks(GoToButtons(), false)
        navController.start()
        // Only on a fresh start: after a recreation, the same intent would otherwise be handled a
        // second time.
        if (savedInstanceState == null) receiveShare(intent)
        if (savedInstanceState == null && intent?.action == Intent.ACTION_MAIN) launchPrompts()
    }

    /**
     * On a start from the launcher: once, the permissions the app needs with what they are for;
     * and a newer version when the backend has one.
     */
    private fun launchPrompts() {
        // Only the permissions that are still missing are asked for; when none are missing, no
        // dialog appears.
        val missing = neededPermissions().filter { checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED }
        // The flag is stored only when OK is tapped. If the dialog is dismissed with Back, the
        // flag stays unset and the prompt shows again on the next launcher start.
        if (missing.isNotEmpty() && !sharedPreferences.getBoolean(PERMISSIONS_ASKED, false)) {
            AlertDialog.Builder(this)
                .setTitle(R.string.main_ask_permissions_title)
                .setMessage(R.string.main_ask_permissions_message)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    sharedPreferences.edit().putBoolean(PERMISSIONS_ASKED, true).apply()
                    // PERMISSIONS_REQUEST sends the answer to the summary branch of
                    // onRequestPermissionsResult.
                    requestPermissions(missing.toTypedArray(), PERMISSIONS_REQUEST)
                }
                .show()
        }
        lifecycleScope.launch {
            // Any exception, or a null result, ends the coroutine quietly without showing a
            // dialog.
            val newer = withContext(Dispatchers.IO) { runCatching { AboutPresenter().newerVersion(applicationContext) }.getOrNull() } ?: return@launch
            AlertDialog.Builder(this@MainActivity)
                .setTitle(R.string.main_update)
                .setMessage(getString(R.string.main_version, newer.name))
                .setPositiveButton(R.string.main_update) { _, _ -> startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(newer.url))) }
                .setNegativeButton(R.string.main_update_not_now, null)
                .show()
        }
    }

    /** Calendar access, and before scoped storage the shared Documents folder. */
    private fun neededPermissions(): List<String> =
        listOf(Manifest.permission.READ_CALENDAR) + if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.R) {
            // Only below Android 11 (API level R); from that level on, only calendar access is
            // asked for.
            listOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        } else {
            emptyList()
        }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A share delivered to the running activity arrives here. Unlike in onCreate, there is no
        // saved-state check, so each delivered intent is handled.
        receiveShare(intent)
    }

    /**
     * Applies the checklist widget's queued done-marks to their days, and shows the page again if one changed;
     * then runs the settings' automatic sync when it is due.
     */
    override fun onResume() {
        super.onResume()
        // The coroutine belongs to lifecycleScope, so it is cancelled if the activity is
        // destroyed.
        lifecycleScope.launch {
            // Runs off the main thread. Each day it returns triggers one redraw, so three changed
            // days redraw the shown surface three times.
            val changed = withContext(Dispatchers.IO) { drainWidgetDoneQueueChanged() }
            changed.forEach { tellSurfaceNoteAdded(it) }
            // The settings' automatic sync, when its interval has passed.
            withContext(Dispatchers.IO) { com.talmetec.plugin.calendar.nw.AutoSync.runIfDue(this@MainActivity) }
        }
    }

    /** Where the ledger's documents live. */
    fun documentsRoot(): File = LedgerPaths.documentsRoot(this)

    fun toast(message: String) = Toast.makeText(this, message, Toast.LENGTH_SHORT).show()

    /** Shows the page surface anew, when one is shown, so a gram placed at [key] appears on it. */
    @Suppress("UNUSED_PARAMETER")
    fun tellSurfaceGramPlaced(key: String) {
        (fragmentManager.findFragmentById(R.id.fragmentContent) as? SurfaceFragment)?.movePage(0)
    }

    /** Shows the page surface anew, when one is shown, after [date]'s notes changed. */
    @Suppress("UNUSED_PARAMETER")
    fun tellSurfaceNoteAdded(date: LocalDate) = tellSurfaceGramPlaced("notes")

    /**
     * A share from another app (`ACTION_SEND`): a PDF goes onto the bookshelf; a picture onto a
     * chosen page of today; text or a web link becomes a card for a new note page, a task or (text)
     * a chosen destination.
     */
    internal fun receiveShare(intent: Intent?) {
        // A null intent, or any action other than ACTION_SEND, is ignored.
        if (intent?.action != Intent.ACTION_SEND) return
        // A missing MIME type becomes an empty string, which matches no branch below.
        val type = intent.type.orEmpty()
        @Suppress("DEPRECATION")
        val stream = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
        // The text is trimmed, and missing text becomes empty, so whitespace-only text fails the
        // text branch.
        val text = intent.getStringExtra(Intent.EXTRA_TEXT)?.trim().orEmpty()
        // Branches are tried in order. A share that fits none, such as an image without a stream
        // or another MIME type, is dropped without a message.
        when {
            type == "application/pdf" && stream != null -> lifecycleScope.launch {
                // importSharedPdfName returns null when the import fails; the toast reports either
                // outcome.
                val name = withContext(Dispatchers.IO) { importSharedPdfName(stream) }
                toast(if (name != null) "On the bookshelf: $name" else "Couldn't add the PDF")
            }
            type.startsWith("image/") && stream != null -> GramDestinations.choose(this, title = "Place the picture on") { dest ->
                lifecycleScope.launch {
                    val placed = withContext(Dispatchers.IO) {
                        // If openInputStream returns null, the !! throws inside runCatching, so an
                        // unreadable stream ends up as a null bitmap, just like undecodable data.
                        val bitmap = runCatching { contentResolver.openInputStream(stream)!!.use(BitmapFactory::decodeStream) }.getOrNull()
                        // ingestBitmapPlaced runs only when a bitmap was decoded; otherwise placed
                        // is false.
                        bitmap != null && ingestBitmapPlaced(bitmap, dest)
                    }
                    if (placed) tellSurfaceGramPlaced(dest.key)
                    toast(if (placed) "Placed on ${dest.name}" else "Couldn't place the picture")
                }
            }
            type.startsWith("text/") && text.isNotEmpty() -> {
                val link = Regex("https?://\\S+").find(text)?.value
                val title = intent.getStringExtra(Intent.EXTRA_SUBJECT)?.trim().orEmpty()
                // "Send to…" is offered only for text without a link, as item index 2.
                val choices = if (link != null) arrayOf("On a new note page", "Pin as a task") else arrayOf("On a new note page", "Pin as a task", "Send to…")
                AlertDialog.Builder(this)
                    .setTitle(if (link != null) "Shared link" else "Shared note")
                    .setItems(choices) { _, which ->
                        if (link == null && which == 2) {
                            // Sending to a destination leaves the dialog's own coroutine
                            // unlaunched.
                            GramDestinations.choose(this) { dest -> lifecycleScope.launch { placeSharedGram(text, dest) } }
                            return@setItems
                        }
                        lifecycleScope.launch {
                            when {
                                link != null && which == 0 -> placeLinkOnNewPage(link, title.ifEmpty { link }, text.replace(link, "").trim())
                                link != null -> pinLinkAsTask(link, title.ifEmpty { link }, text.replace(link, "").trim())
                                // Without a link, index 0 is a new note page, and any other index
                                // that reaches here (only 1) is a task.
                                which == 0 -> placeSharedOnNewPage(text)
                                else -> pinSharedAsTask(text)
                            }
                        }
                    }
                    .show()
            }
        }
    }

    /**
     * Places [bitmap] at [dest] (on the destination's day, else today) and shows it there; with
     * [openPage] the day page is opened after.
     */
    suspend fun placeGram(bitmap: Bitmap, dest: GramDestinations.Destination, sourceLink: String, sourceLabel: String, openPage: Boolean) {
        // dest.key is passed both inside dest and on its own.
        val placed = withContext(Dispatchers.IO) { placeGramSafely(bitmap, dest, dest.key, sourceLink, sourceLabel) }
        if (!placed) {
            toast("Couldn't place it")
            return
        }
        // Redraws and reports only after a successful place; a failure returns above with its own
        // toast.
        tellSurfaceGramPlaced(dest.key)
        toast("Placed on ${dest.name}")
        // The day page opens only on success, and only when openPage is true.
        if (openPage) navigate(R.id.action_to_calendar_day)
    }

    /** The shared text as a sticky card. */
    fun stickyCard(text: String): Bitmap? = runCatching { StickyCardRenderer.render(text, "Shared note", CARD_WIDTH) }.getOrNull()

    /** A card for a web page: its title, a few words from it, and its address. */
    fun renderLinkCard(url: String, title: String, blurb: String): Bitmap? =
        stickyCard(listOf(title, blurb, url).filter { it.isNotBlank() }.distinct().joinToString("\n\n"))

    /**
     * Puts [bitmap] on a new note page of today, after the day's last one, with its source; the
     * page surface shows it.
     */
    suspend fun placeOnNewNotePage(bitmap: Bitmap, sourceLink: String, label: String) {
        // Today is read once, before switching threads, so the page number and the save both use
        // the same date.
        val date = LocalDate.now()
        val placed = withContext(Dispatchers.IO) {
            runCatching {
                // The PNG is stored before the day block runs, and its ref goes into the new
                // element.
                val ref = storePng(bitmap)
                // Load, add and save run as one block inside DayLocks.withDay for this date. The
                // block's last value, the page key, becomes placed.
                DayLocks.withDay(date) {
                    val day = calendarDayService.load(documentsRoot(), date, null, Locale.getDefault())
                    // Every page key the day uses (stroke pages, image pages and text pages) is
                    // collected; keys that are not whole numbers are ignored.
                    val used = (day.noteStrokes.keys + day.imageElements.map { it.page } + day.textElements.map { it.pageKey })
                        .mapNotNull { it.toIntOrNull() }
                    // The next free page number. Used keys "1", "3" and "cover" give [1, 3], so
                    // the new page is "4"; a day with no numeric pages gets "1".
                    val page = ((used.maxOrNull() ?: 0) + 1).toString()
                    // Images are shrunk to CARD_WIDTH and never enlarged. A 1520-pixel-wide bitmap
                    // gets scale 0.5 and lands 760 wide; a 400-wide one keeps scale 1.
                    val scale = minOf(1f, CARD_WIDTH.toFloat() / bitmap.width)
                    day.imageElements.add(
                        com.talmetec.da.ImageElement(
                            x = CARD_MARGIN, y = CARD_MARGIN, width = bitmap.width * scale, height = bitmap.height * scale,
                            data = "", dataRef = ref, page = page, sourceLink = sourceLink, sourceLabel = label,
                        ),
                    )
                    calendarDayService.save(documentsRoot(), date, day)
                    page
                }
            }.getOrNull()
        }
        // placed is null when any step above threw: storing, loading or saving.
        if (placed == null) {
            toast("Couldn't place it")
            return
        }
        tellSurfaceGramPlaced(placed)
        toast("On a new note page")
    }

    /** Makes a task titled [title] on today's ledger with [bitmap] as its picture. */
    suspend fun pinBitmapAsTask(bitmap: Bitmap, title: String) {
        // Today is fixed before the IO switch, like in placeOnNewNotePage.
        val date = LocalDate.now()
        val saved = withContext(Dispatchers.IO) {
            runCatching {
                val ref = storePng(bitmap)
                DayLocks.withDay(date) {
                    val day = calendarDayService.load(documentsRoot(), date, null, Locale.getDefault())
                    // The id is "shared-" plus a random UUID, so pinning the same picture twice
                    // makes two separate tasks.
                    day.ledgerItems.add(
                        LedgerItem(id = "shared-${UUID.randomUUID()}", kind = LedgerItem.Kind.TASK, text = title, date = Date(), cropRef = ref, source = "share"),
                    )
                    calendarDayService.save(documentsRoot(), date, day)
                }
            }.isSuccess
        }
        // saved is true only when storing, loading and saving all completed without throwing.
        if (saved) announceTaskSaved() else toast("Couldn't save the task")
    }

    /** Keeps [bitmap] as a PNG among the ledger's media and returns its ref. */
    private fun storePng(bitmap: Bitmap): String {
        // The whole bitmap is compressed in memory first. PNG is lossless, so the quality value
        // 100 has no effect on the output.
        val bytes = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        // The returned ref is "media/" followed by whatever name LedgerMedia.storeBlob gives the
        // blob.
        return "media/" + LedgerMedia.storeBlob(LedgerMedia.mediaDir(this), bytes, "png")
    }

    /** Asks for the microphone when it is not granted, then records a voice gram. */
    fun askForVoiceGram() {
        if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            // micPermLauncherCallback() returns a function, and the second pair of parentheses
            // calls it straight away.
            micPermLauncherCallback()()
        } else {
            // The user's answer comes back in onRequestPermissionsResult under MIC_REQUEST.
            requestPermissions(arrayOf(Manifest.permission.RECORD_AUDIO), MIC_REQUEST)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSIONS_REQUEST) {
            // A permission without a matching result counts as denied. When the request was
            // interrupted and grantResults is empty, every permission is denied.
            val denied = permissions.filterIndexed { i, _ -> grantResults.getOrNull(i) != PackageManager.PERMISSION_GRANTED }
            // With 3 permissions asked: 0 denied gives the all-granted text, 3 denied gives
            // all-denied, and 1 or 2 give some-granted. When nothing was asked, denied is 0 and
            // the first branch wins.
            val summary = when (denied.size) {
                0 -> R.string.main_all_granted_message
                permissions.size -> R.string.main_all_denied_message
                else -> R.string.main_some_granted_message
            }
            // Only denied permissions listed in PERMISSION_MISSING add an explanation line under
            // the summary.
            val lines = denied.mapNotNull { PERMISSION_MISSING[it] }.map(::getString)
            AlertDialog.Builder(this).setMessage((listOf(getString(summary)) + lines).joinToString("\n")).setPositiveButton(android.R.string.ok, null).show()
            return
        }
        // Any other request code is left to the superclass call above.
        if (requestCode != MIC_REQUEST) return
        // Only the first result is checked, since the mic request asks for exactly one permission.
        if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) micPermLauncherCallback()() else toast("The microphone is needed for a voice gram")
    }

    /**
     * Records a voice gram from the microphone until Stop is tapped, then keeps it among today's
     * audio grams.
     */
    fun startVoiceGram() {
        // The date is fixed when recording starts, so a recording that runs past midnight is kept
        // on the day it began.
        val date = LocalDate.now()
        // The media folder is created if needed. A random name keeps each recording in its own
        // file.
        val file = File(LedgerMedia.mediaDir(this).apply { mkdirs() }, "voice-${UUID.randomUUID()}.m4a")
        // When startRecording returns null, the user sees a toast and no dialog opens.
        val recorder = LedgerMedia.startRecording(file) ?: return toast("Couldn't start recording")
        val since = System.currentTimeMillis()
        // The dialog cannot be cancelled, so Stop is the only way out, and that path always
        // releases the recorder.
        AlertDialog.Builder(this)
            .setTitle(R.string.gram_capture_title)
            .setMessage("Recording…")
            .setCancelable(false)
            .setPositiveButton("Stop") { _, _ ->
                val stopped = runCatching { recorder.stop() }.isSuccess
                // Released whether or not stop succeeded, so the recorder is freed on both paths.
                recorder.release()
                if (!stopped) {
                    // A failed stop leaves no usable audio, so the file is removed and nothing is
                    // added to the day.
                    file.delete()
                    toast("Couldn't keep the voice gram")
                    return@setPositiveButton
                }
                // The gram's id is the file name without ".m4a". Its length is the wall time from
                // start to the Stop tap, in seconds: 12 500 ms gives 12.5.
                val gram = Attachment(file.name.removeSuffix(".m4a"), Attachment.Kind.AUDIO, file.name, (System.currentTimeMillis() - since) / 1000.0, Date())
                lifecycleScope.launch {
                    val saved = withContext(Dispatchers.IO) {
                        runCatching {
                            DayLocks.withDay(date) {
                                val day = calendarDayService.load(documentsRoot(), date, null, Locale.getDefault())
                                day.avGrams.add(gram)
                                calendarDayService.save(documentsRoot(), date, day)
                            }
                        }.isSuccess
                    }
                    // On success, the day's surface redraws through tellSurfaceNoteAdded.
                    if (saved) {
                        tellSurfaceNoteAdded(date)
                        toast(getString(R.string.gram_capture_saved))
                    } else {
                        toast("Couldn't keep the voice gram")
                    }
                }
            }
            .show()
    }

    /** The "Go to" dialog: the day's pages, the ledger's screens and the other views. */
    fun showGoTo() {
        val dialogBinding = DialogGoToBinding.inflate(layoutInflater)
        lateinit var dialog: AlertDialog
        // For each group, a header TextView comes first, followed by one inflated row per entry,
        // all in GO_TO order.
        for ((group, rows) in GO_TO) {
            dialogBinding.goToList.addView(TextView(this).apply {
                setText(group)
                textSize = 14f
                setTextColor(0xFF555555.toInt())
                // A 12 dp top gap above each group header, converted to pixels by the screen
                // density.
                setPadding(0, (12 * resources.displayMetrics.density).toInt(), 0, 0)
            })
            for ((label, icon, action) in rows) {
                val row = ItemGoToBinding.inflate(layoutInflater, dialogBinding.goToList, false)
                row.goLabel.text = label
                row.goIcon.setImageResource(icon)
                row.root.setOnClickListener {
                    // The dialog is dismissed before navigating, so it is not left open over the
                    // new screen.
                    dialog.dismiss()
                    navigate(action)
                }
                dialogBinding.goToList.addView(row.root)
            }
        }
        dialog = AlertDialog.Builder(this).setView(dialogBinding.root).show()
    }

    /** Opens the Go-to dialog from each screen's go-to control that has no job of its own. */
    @Suppress("DEPRECATION")
    private inner class GoToButtons : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
            // Controls that already have a click listener are left alone, so a screen that wires
            // its own control keeps that behavior. The check happens once, when the view is
            // created.
            GO_TO_CONTROLS.mapNotNull { v.findViewById<View>(it) }.filter { !it.hasOnClickListeners() }
                .forEach { it.setOnClickListener { showGoTo() } }
        }
    }

    /** The drawer: its title and the way to the dashboard. */
    private fun drawerPanel(): View {
        // Sizes are given in dp and multiplied by density. At density 2, the 280 dp width becomes
        // 560 pixels.
        val density = resources.displayMetrics.density
        return LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(0xFFFFFFFF.toInt())
            setPadding((16 * density).toInt(), (16 * density).toInt(), (16 * density).toInt(), (16 * density).toInt())
            // Full height and 280 dp wide, placed at the start edge of the drawer layout.
            layoutParams = FrameLayout.LayoutParams((280 * density).toInt(), FrameLayout.LayoutParams.MATCH_PARENT, Gravity.START)
            addView(TextView(context).apply {
                setText(R.string.drawer_title)
                textSize = 20f
                setTextColor(0xFF000000.toInt())
            })
            addView(Button(context).apply {
                setText(R.string.drawer_menu_dashboard)
                setOnClickListener {
                    binding.drawerLayout.closeDrawers()
                    navigate(R.id.action_to_dashboard)
                }
            })
            addView(Button(context).apply {
                setText(R.string.go_to_title)
                setOnClickListener {
                    binding.drawerLayout.closeDrawers()
                    showGoTo()
                }
            })
            // The logout button is added only if a cloud token is stored when the panel is built,
            // that is, once in onCreate.
            if (sharedPreferences.getString(CloudPresenter.TOKEN, null) != null) addView(Button(context).apply {
                setText(R.string.drawer_menu_logout)
                setOnClickListener {
                    binding.drawerLayout.closeDrawers()
                    CloudPresenter().logOut(sharedPreferences)
                    // After logging out, the button hides itself instead of rebuilding the panel.
                    visibility = View.GONE
                    toast(getString(R.string.cloud_not_logged_in))
                }
            })
            addView(Button(context).apply {
                text = "From a photo"
                setOnClickListener {
                    binding.drawerLayout.closeDrawers()
                    // The picked image comes back to onActivityResult under PHOTO_REQUEST.
                    @Suppress("DEPRECATION")
                    startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE), PHOTO_REQUEST)
                }
            })
            addView(Button(context).apply {
                setText(R.string.gram_capture_title)
                setOnClickListener {
                    binding.drawerLayout.closeDrawers()
                    // Goes through the microphone permission check before any recording starts.
                    askForVoiceGram()
                }
            })
        }
    }

    /** A photo picked from the drawer's "From a photo": its text is read, then filed as the user confirms. */
    @Deprecated("The platform activity's result")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // Other request codes, a cancelled pick and a result without a URI all end here without a
        // message.
        if (requestCode != PHOTO_REQUEST || resultCode != RESULT_OK || uri == null) return
        // Without credentials, the user sees a toast and no image is read.
        val creds = com.talmetec.plugin.chat.nw.AiCreds.get(this) ?: return toast("Reading a photo needs the AI key that Ask keeps")
        lifecycleScope.launch {
            // Decoding runs on IO. An unreadable or undecodable stream yields null and ends with
            // "Not a picture".
            val bitmap = withContext(Dispatchers.IO) { runCatching { contentResolver.openInputStream(uri)!!.use(BitmapFactory::decodeStream) }.getOrNull() }
                ?: return@launch toast("Not a picture")
            fileOcrResult(bitmap, creds)
        }
    }

    /** Shows what was read off the photo and files it as a task, an event or a note of today. */
    fun confirmOcrFiling(result: com.talmetec.plugin.calendar.nw.VisionOcr.OcrResult) {
        // Blank text ends with a toast only; no filing choice is offered.
        if (result.text.isBlank()) return toast("Couldn't read it clearly — kept just the image")
        // The two booleans passed to fileOcrText differ by button: Task passes (true, false),
        // Event passes (true, true) and Note passes (false, false).
        AlertDialog.Builder(this)
            .setTitle("From a photo: file it as…")
            .setMessage(result.text)
            .setPositiveButton("Task") { _, _ -> lifecycleScope.launch { fileOcrText(true, false, result.text) } }
            .setNeutralButton("Event") { _, _ -> lifecycleScope.launch { fileOcrText(true, true, result.text) } }
            .setNegativeButton("Note") { _, _ -> lifecycleScope.launch { fileOcrText(false, false, result.text) } }
            .show()
    }

    /** Opens the screen that navigation action or destination [id] names. */
    fun navigate(id: Int, args: Bundle? = null) = navController.navigate(id, args)

    @Deprecated("The platform's back handling")
    override fun onBackPressed() {
        // Back closes an open drawer first. Otherwise it pops the navigation stack, and only when
        // that stack has nothing to pop does the platform handle Back.
        if (binding.drawerLayout.isDrawerOpen(Gravity.START)) {
            binding.drawerLayout.closeDrawers()
        } else if (!navController.popBackStack()) {
            @Suppress("DEPRECATION")
            super.onBackPressed()
        }
    }

    /** Widens the floating note button's touch area for the pen, around where the button now stands. */
    fun refreshPenTouchDelegate() {
        val button = binding.floatNoteButton
        // Does nothing when the button's parent is not a View.
        val parent = button.parent as? View ?: return
        val area = Rect()
        // The hit rectangle is in the parent's coordinates and includes the button's current
        // translation, so the delegate follows where the button was dropped.
        button.getHitRect(area)
        val margin = (PEN_MARGIN_DP * resources.displayMetrics.density).toInt()
        // A negative inset grows the rectangle. At density 2, 12 dp is 24 pixels, so a 100×100
        // area becomes 148×148.
        area.inset(-margin, -margin)
        // The parent holds one delegate at a time, so this replaces any earlier one.
        parent.touchDelegate = TouchDelegate(area, button)
    }

    /** The floating note button's tap: a new note page of today, opened on the day page. */
    private fun openNewNote() {
        val today = LocalDate.now()
        lifecycleScope.launch {
            // The note is started on IO with today's date title; a null result means it could not
            // be started.
            val note = withContext(Dispatchers.IO) { LedgerDocuments.startNote(applicationContext, "write", LedgerDocuments.dateTitle(today), today) }
                ?: return@launch toast("Couldn't start a note")
            CalendarNavigator.toDayNote(fragmentManager.findFragmentById(R.id.fragmentContent) as androidx.fragment.app.Fragment, note.date, note.key)
        }
    }

    /** Drags the floating note button within its parent and keeps where it was dropped; a tap clicks it. */
    private inner class FloatNoteDrag : View.OnTouchListener {
        /**
         * Pointer position and button translation recorded at ACTION_DOWN; each move is measured
         * from these.
         */
        private var downX = 0f
        private var downY = 0f
        private var startTx = 0f
        private var startTy = 0f

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(view: View, event: MotionEvent): Boolean {
            // Without a View parent there are no bounds to clamp to, so the event is not consumed.
            val parent = view.parent as? View ?: return false
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.rawX
                    downY = event.rawY
                    startTx = view.translationX
                    startTy = view.translationY
                }
                MotionEvent.ACTION_MOVE -> {
                    // Raw screen coordinates are used because event.x and event.y are relative to
                    // the button, which itself moves during the drag. PillBounds.range clamps the
                    // translation to the parent.
                    view.translationX = (startTx + event.rawX - downX).coerceIn(PillBounds.range(view.left, view.right, parent.width))
                    view.translationY = (startTy + event.rawY - downY).coerceIn(PillBounds.range(view.top, view.bottom, parent.height))
                }
                // A release counts as a tap when the total movement is under the touch slop: with
                // a slop of 8, moving 3 and 4 gives a distance of 5, so it clicks. Otherwise the
                // drag is kept.
                MotionEvent.ACTION_UP -> if (Math.hypot((event.rawX - downX).toDouble(), (event.rawY - downY).toDouble()) < ViewConfiguration.get(view.context).scaledTouchSlop) {
                    view.performClick()
                } else {
                    // The dropped translation is saved under floatNoteTx and floatNoteTy.
                    sharedPreferences.edit()
                        .putFloat("floatNoteTx", view.translationX)
                        .putFloat("floatNoteTy", view.translationY)
                        .apply()
                    refreshPenTouchDelegate()
                }
            }
            // Every event is consumed, so the view's own click detection never runs; taps reach
            // the click listener only through performClick above.
            return true
        }
    }

    private companion object {
        /**
         * How far, in dp, the pen's touch area reaches beyond the floating button on each side.
         */
        const val PEN_MARGIN_DP = 12
        /**
         * Request codes that tell the answers apart: 7 and 8 arrive in onRequestPermissionsResult,
         * and 9 arrives in onActivityResult.
         */
        const val MIC_REQUEST = 7
        const val PHOTO_REQUEST = 9
        const val PERMISSIONS_REQUEST = 8
        /**
         * Preferences key for the launch permission prompt. Once it is true, the prompt never
         * shows again.
         */
        const val PERMISSIONS_ASKED = "main_permissions_asked"

        /** What each permission the start asks for is missed for. */
        val PERMISSION_MISSING = mapOf(
            Manifest.permission.READ_CALENDAR to R.string.main_read_calendar_permission_missing,
            Manifest.permission.READ_EXTERNAL_STORAGE to R.string.main_read_external_storage_permission_missing,
            Manifest.permission.WRITE_EXTERNAL_STORAGE to R.string.main_write_external_storage_permission_missing,
        )
        /**
         * Pixel width of a rendered sticky card, and the widest an image placed on a new note page
         * may be.
         */
        const val CARD_WIDTH = 760
        /**
         * The x and y offset, from the page's top-left, of the image put on a new note page.
         */
        const val CARD_MARGIN = 60f

        /** The screens' go-to controls. */
        val GO_TO_CONTROLS = listOf(R.id.navGoto, R.id.goto_button, R.id.feeds_goto, R.id.items_goto, R.id.notes_goto, R.id.reading_goto)

        /** The Go-to dialog's groups: each row's label, icon and navigation action. */
        val GO_TO = listOf(
            R.string.go_group_day to listOf(
                Triple("Day", R.drawable.ic_calendar_today, R.id.action_to_calendar_day),
                Triple("Week", R.drawable.ic_calendar_today, R.id.action_to_calendar_week),
                Triple("Month", R.drawable.ic_calendar_today, R.id.action_to_calendar_month),
                Triple("Quarter", R.drawable.ic_calendar_today, R.id.action_to_calendar_quarter),
                Triple("Year", R.drawable.ic_calendar_today, R.id.action_to_calendar_year),
                Triple("Text notes", R.drawable.ic_go_notes, R.id.action_to_text_notes),
            ),
            R.string.go_group_ledger to listOf(
                Triple("Tasks and events", R.drawable.ic_clipboard, R.id.action_to_ledger_items),
                Triple("Quick wins", R.drawable.ic_go_later, R.id.action_to_quick_wins),
                Triple("Notes and tags", R.drawable.ic_go_notes, R.id.action_to_notes_tags),
                Triple("Reading log", R.drawable.ic_book, R.id.action_to_reading_log),
                Triple("Year in the ledger", R.drawable.ic_calendar_today, R.id.action_to_year_in_ledger),
                Triple("Rolodex", R.drawable.ic_person, R.id.action_to_rolodex),
                Triple("Roster", R.drawable.ic_person, R.id.action_to_roster),
                Triple("Ledger map", R.drawable.ic_flowchart, R.id.action_to_ledger_map),
                Triple("Missed rhizomes", R.drawable.ic_flowchart, R.id.action_to_missed_rhizomes),
            ),
            R.string.go_group_views to listOf(
                Triple("Feeds", R.drawable.ic_dashboard_item_feeds, R.id.action_to_feeds),
                Triple("Bookshelf", R.drawable.ic_dashboard_item_reader, R.id.action_to_bookshelf),
                Triple("Correspondence", R.drawable.ic_dashboard_item_chat, R.id.action_to_correspondence),
                Triple("Messages", R.drawable.ic_dashboard_item_chat, R.id.action_to_messages),
                Triple("Bluesky", R.drawable.ic_share, R.id.action_to_bluesky),
                Triple("Posts", R.drawable.ic_card, R.id.action_to_posts_browser),
                Triple("Site browser", R.drawable.ic_globe, R.id.action_to_site_web),
                Triple("Dashboard", R.drawable.ic_bar_sections, R.id.action_to_dashboard),
                Triple("Settings", R.drawable.ic_settings, R.id.action_to_settings),
            ),
        )
    }
}
