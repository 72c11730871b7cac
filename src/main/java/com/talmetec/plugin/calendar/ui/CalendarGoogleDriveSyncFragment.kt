/*
 * Compares this device's calendar files with their Drive copies, one row per path, and lets each
 * row be uploaded or downloaded. Signing in is only a boolean preference, and the compare button
 * works only while it is true. compare clears both lists and then fetches the local list and the
 * Drive list on the IO dispatcher. fileListResult and cloudListResult each store one side and call
 * merge, which builds rows only once both sides are present. sync picks a direction from the two
 * timestamps, and cloudUpdateResult and cloudLoadResult then mark that row's two sides as the same
 * item.
 */
package com.talmetec.plugin.calendar.ui

import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.firebase.analytics.FirebaseAnalytics
import com.talmetec.R
import com.talmetec.databinding.FragmentCalendarGoogleDriveSyncBinding
import com.talmetec.databinding.ListItemCalendarSyncBinding
import com.talmetec.plugin.calendar.da.v1.CalendarSyncItem
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException
import java.text.DateFormat
import javax.inject.Inject

@AndroidEntryPoint
class CalendarGoogleDriveSyncFragment @Inject constructor() : Hilt_CalendarGoogleDriveSyncFragment() {

    /**
     * Holds the sign-in flag and the background sync switch, both under the presenter's keys.
     */
    @Inject
    lateinit var sharedPreferences: SharedPreferences

    @Inject
    lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * Makes the file and Drive calls; its driveService is taken on the main thread before each IO
     * launch.
     */
    @Inject
    lateinit var presenter: CalendarGoogleDriveSyncPresenter

    @Inject
    lateinit var googleSignInClient: GoogleSignInClient

    override val view: Int = R.layout.fragment_calendar_google_drive_sync

    /**
     * Assigned in onViewCreated; reading it before that throws, because it is lateinit.
     */
    lateinit var binding: FragmentCalendarGoogleDriveSyncBinding

    /** One row per file: this device's copy and Drive's, either may be missing. */
    private class Row(val path: String, var local: CalendarSyncItem?, var cloud: CalendarSyncItem?)

    /**
     * One row per distinct path, kept sorted; the adapter reads it by position, so every change is
     * followed by showRows.
     */
    private val rows = mutableListOf<Row>()
    /**
     * Null means this side has not arrived for the current compare; merge waits for both sides to
     * be non-null.
     */
    private var localItems: List<CalendarSyncItem>? = null
    private var cloudItems: List<CalendarSyncItem>? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentCalendarGoogleDriveSyncBinding.bind(view)
        binding.syncListView.adapter = adapter
        showSignedIn()
        // The stand-in sign-in has no account to ask for: signing in lets the Drive calls run.
        binding.buttonSignIn.setOnClickListener {
            // Flips the flag between signed in and signed out, then showSignedIn refreshes the
            // labels and the compare button.
            sharedPreferences.edit().putBoolean(CalendarGoogleDriveSyncPresenter.KEY_SIGNED_IN, !signedIn()).apply()
            showSignedIn()
        }
        // The switch is set before its listener is attached, so this starting value is not written
        // back.
        binding.googleDriveBackgroundSync.isChecked = sharedPreferences.getBoolean(CalendarGoogleDriveSyncPresenter.KEY_BACKGROUND_SYNC, false)
        binding.googleDriveBackgroundSync.setOnCheckedChangeListener { _, on ->
            sharedPreferences.edit().putBoolean(CalendarGoogleDriveSyncPresenter.KEY_BACKGROUND_SYNC, on).apply()
        }
        binding.buttonCompare.setOnClickListener { compare() }
        // Shows the rows kept from an earlier compare, or the empty message if there are none.
        showRows()
    }

    private fun signedIn() = sharedPreferences.getBoolean(CalendarGoogleDriveSyncPresenter.KEY_SIGNED_IN, false)

    private fun showSignedIn() {
        binding.googleDriveStatusMessage.text = getString(if (signedIn()) R.string.cloud_google_drive_title else R.string.cloud_google_drive_message)
        binding.buttonSignIn.text = getString(if (signedIn()) R.string.cloud_google_drive_disconnect_button else R.string.cloud_google_drive_connect_button)
        binding.buttonCompare.isEnabled = signedIn()
    }

    /** Lists this device's calendar files and Drive's side by side. */
    private fun compare() {
        // Clearing both sides keeps a list from an earlier run from pairing with a new one.
        localItems = null
        cloudItems = null
        showLoading()
        val root = documentsRoot()
        val drive = presenter.driveService()
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val items = presenter.fileList(root)
                withContext(Dispatchers.Main) { finishFileList(this@CalendarGoogleDriveSyncFragment, items) }
            } catch (e: IOException) {
                withContext(Dispatchers.Main) { showFileListError(this@CalendarGoogleDriveSyncFragment, e) }
            }
            // The Drive listing runs whether or not the local listing threw; if the local side
            // never arrives, merge builds no rows.
            collectCloudList(mutableListOf(), presenter, drive, this@CalendarGoogleDriveSyncFragment)
        }
    }

    fun fileListResult(items: List<CalendarSyncItem>) {
        localItems = items
        merge()
    }

    fun cloudListResult(items: List<CalendarSyncItem>) {
        cloudItems = items
        merge()
    }

    /**
     * For example, local [a, b] and Drive [b, c] give rows a (local only), b (both) and c (Drive
     * only); for a repeated path, firstOrNull takes the first match.
     */
    private fun merge() {
        val local = localItems ?: return
        val cloud = cloudItems ?: return
        rows.clear()
        (local.map { it.path } + cloud.map { it.path }).distinct().sorted().forEach { path ->
            rows.add(Row(path, local.firstOrNull { it.path == path }, cloud.firstOrNull { it.path == path }))
        }
        showRows()
    }

    /** Sends this device's copy up, or takes Drive's down, whichever is newer. */
    private fun sync(row: Row) {
        showLoading()
        val root = documentsRoot()
        val drive = presenter.driveService()
        val fragment = this
        lifecycleScope.launch(Dispatchers.IO) {
            val local = row.local
            val cloud = row.cloud
            // Uploads when a local copy exists and the Drive copy is missing or strictly older;
            // otherwise it downloads when a Drive copy exists. Equal times would download, but the
            // row's button is disabled in that case.
            if (local != null && (cloud == null || newer(local, cloud))) {
                try {
                    val loaded = presenter.fileLoad(root, local)
                    // The finish call runs before the upload starts, so the loading state stays on
                    // while the upload is sent.
                    withContext(Dispatchers.Main) { finishFileLoad(fragment, loaded) }
                    val saved = presenter.cloudUpdate(drive, loaded)
                    // Both copies now carry Drive's time, so they compare as in sync.
                    saved.updated?.let { java.io.File(root, saved.path).setLastModified(it.time) }
                    withContext(Dispatchers.Main) { finishCloudUpdate(fragment, saved) }
                } catch (e: IOException) {
                    withContext(Dispatchers.Main) { showCloudUpdateError(fragment, e) }
                }
            } else if (cloud != null) {
                try {
                    val loaded = presenter.cloudLoad(drive, cloud)
                    presenter.fileSave(root, loaded)
                    withContext(Dispatchers.Main) { finishCloudLoad(fragment, loaded) }
                } catch (e: IOException) {
                    withContext(Dispatchers.Main) { showCloudLoadError(fragment, e) }
                }
            }
        }
    }

    /**
     * A missing time counts as 0, so an item without a time is never newer than one with a time,
     * and two items without times are never newer than each other.
     */
    private fun newer(a: CalendarSyncItem, b: CalendarSyncItem) = (a.updated?.time ?: 0) > (b.updated?.time ?: 0)

    fun fileLoadResult(item: CalendarSyncItem) {
        // The upload is still running after this, so only the loading state is shown again.
        showLoading()
    }

    fun cloudUpdateResult(item: CalendarSyncItem) {
        // Both sides get the same item, so the row then reads "In sync" with its button disabled.
        rows.firstOrNull { it.path == item.path }?.let { it.cloud = item; it.local = item }
        showRows()
        showMessage("${item.path} sent to Drive", binding.root)
    }

    fun cloudLoadResult(item: CalendarSyncItem) {
        rows.firstOrNull { it.path == item.path }?.let { it.local = item; it.cloud = item }
        showRows()
        showMessage("${item.path} taken from Drive", binding.root)
    }

    /** A sync call failed: the message shows on the screen. */
    fun showSyncError(e: Throwable) {
        hideLoading()
        // Uses the Google JSON error's detail message first, then the exception's message, then
        // its toString.
        val text = (e as? com.google.api.client.googleapis.json.GoogleJsonResponseException)?.details?.message ?: e.message ?: e.toString()
        binding.googleDriveStatusMessage.text = text
        showMessage(text, binding.root)
    }

    private fun showRows() {
        binding.syncListEmpty.visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
        adapter.notifyDataSetChanged()
    }

    /**
     * Shows "–" when the item or its time is missing.
     */
    private fun stamp(item: CalendarSyncItem?) = item?.updated?.let { DateFormat.getDateTimeInstance().format(it) } ?: "–"

    private val adapter = object : RecyclerView.Adapter<RowHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            RowHolder(ListItemCalendarSyncBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: RowHolder, position: Int) {
            val row = rows[position]
            val b = holder.binding
            b.calendarSyncName.text = row.path
            b.calendarSyncFileLastModification.text = "${getString(R.string.calendar_google_drive_sync_file_last_modification)}: ${stamp(row.local)}"
            b.calendarSyncCloudLastModification.text = "${getString(R.string.calendar_google_drive_sync_cloud_last_modification)}: ${stamp(row.cloud)}"
            // These follow sync's choice. Local 2000 against Drive 1000 gives Upload, the reverse
            // gives Download, and equal times give a disabled "In sync".
            val up = row.local != null && (row.cloud == null || newer(row.local!!, row.cloud!!))
            val down = !up && row.cloud != null && (row.local == null || newer(row.cloud!!, row.local!!))
            b.calendarSyncButton.text = if (up) "Upload" else if (down) "Download" else "In sync"
            b.calendarSyncButton.isEnabled = up || down
            // The listener holds the row itself, not its position, so sync reads that row's copies
            // as they are at click time.
            b.calendarSyncButton.setOnClickListener { sync(row) }
        }

        override fun getItemCount() = rows.size
    }

    private class RowHolder(val binding: ListItemCalendarSyncBinding) : RecyclerView.ViewHolder(binding.root)
}
