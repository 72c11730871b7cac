/*
 * Shows two lists of calendar files: those newer on this device, to upload, and those newer in the
 * cloud, to download. Compare fetches both sides through the presenter and fills the lists;
 * tapping a row syncs that one file and drops it from its list. Each compare or sync first reads
 * the passphrase and the bearer token and stops with a message when either is missing. Everything
 * here needs the binding, so it only runs after onViewCreated.
 */
package com.talmetec.plugin.calendar.ui

import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.google.firebase.analytics.FirebaseAnalytics
import com.talmetec.R
import com.talmetec.databinding.FragmentCalendarCloudSyncBinding
import com.talmetec.plugin.calendar.da.v1.CalendarSyncItem
import com.talmetec.plugin.cloud.ui.CloudPresenter
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import javax.inject.Inject

@AndroidEntryPoint
class CalendarCloudSyncFragment @Inject constructor() : Hilt_CalendarCloudSyncFragment() {

    @Inject
    lateinit var sharedPreferences: SharedPreferences

    @Inject
    lateinit var firebaseAnalytics: FirebaseAnalytics

    @Inject
    lateinit var presenter: CalendarCloudSyncPresenter

    override val view: Int = R.layout.fragment_calendar_cloud_sync

    lateinit var binding: FragmentCalendarCloudSyncBinding

    private val toCloud = mutableListOf<CalendarSyncItem>()
    private val fromCloud = mutableListOf<CalendarSyncItem>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentCalendarCloudSyncBinding.bind(view)
        // A stored passphrase fills the field and ticks the box; none leaves the field empty and
        // the box unticked.
        val remembered = sharedPreferences.getString(KEY_PASSPHRASE, null)
        binding.passphraseEditText.setText(remembered.orEmpty())
        binding.rememberPassphraseCheckbox.isChecked = remembered != null
        binding.buttonCompare.setOnClickListener { compare() }
        // The position indexes the list that showLists last handed to the adapter, so toCloud and
        // fromCloud must be changed only when showLists follows.
        binding.toCloudListView.setOnItemClickListener { _, _, position, _ -> sync(toCloud[position], up = true) }
        binding.fromCloudListView.setOnItemClickListener { _, _, position, _ -> sync(fromCloud[position], up = false) }
        showLists()
    }

    /** The passphrase the files are locked with, kept when asked to; null (with a message) when blank. */
    private fun passphrase(): String? {
        val pass = binding.passphraseEditText.text?.toString().orEmpty()
        if (pass.isBlank()) {
            showMessage("Enter the passphrase first", binding.root)
            return null
        }
        // Saving or removing on every read means unticking the box forgets the stored passphrase
        // at the next compare or sync.
        sharedPreferences.edit().apply {
            if (binding.rememberPassphraseCheckbox.isChecked) putString(KEY_PASSPHRASE, pass) else remove(KEY_PASSPHRASE)
        }.apply()
        return pass
    }

    /**
     * Yields "Bearer <token>", or null after showing a message, since null.also still evaluates to
     * null.
     */
    private fun token(): String? = sharedPreferences.getString(CloudPresenter.TOKEN, null)?.let { "Bearer $it" }
        ?: null.also { showMessage("Log in on the Cloud screen first", binding.root) }

    /** Lists which files are newer here (to upload) and which are newer in the cloud (to download). */
    private fun compare() {
        // Compare doesn't use the passphrase; this call only checks that one is set and saves or
        // forgets it.
        passphrase() ?: return
        val token = token() ?: return
        val root = documentsRoot()
        showLoading()
        lifecycleScope.launch {
            try {
                val local = withContext(Dispatchers.IO) { presenter.fileList(root) }
                val cloud = presenter.cloudList(token)
                // The lists are cleared only after both fetches succeed, so a failed fetch leaves
                // the old lists showing.
                toCloud.clear()
                fromCloud.clear()
                // A file is listed on one side unless the other side has the same path at least as
                // new. Local 2000 against cloud 1000 goes up; with equal times neither side lists
                // it; a path on one side only is always listed there.
                local.filter { l -> cloud.none { it.path == l.path && !newer(l, it) } }.let(toCloud::addAll)
                cloud.filter { c -> local.none { it.path == c.path && !newer(c, it) } }.let(fromCloud::addAll)
                showLists()
            } catch (e: Exception) {
                showSyncError(e)
            }
            // This runs after both success and a caught failure.
            hideLoading()
        }
    }

    /**
     * A missing time counts as 0, so an undated item is never newer than a dated one.
     */
    private fun newer(a: CalendarSyncItem, b: CalendarSyncItem) = (a.updated?.time ?: 0) > (b.updated?.time ?: 0)

    private fun sync(item: CalendarSyncItem, up: Boolean) {
        val pass = passphrase() ?: return
        val token = token() ?: return
        val root = documentsRoot()
        showLoading()
        lifecycleScope.launch {
            try {
                withContext(Dispatchers.IO) { if (up) presenter.upload(root, token, item, pass) else presenter.download(root, token, item, pass) }
                (if (up) toCloud else fromCloud).remove(item)
                showLists()
                showMessage(if (up) "${item.path} uploaded" else "${item.path} downloaded", binding.root)
            } catch (e: Exception) {
                showSyncError(e)
            }
            hideLoading()
        }
    }

    /** A failed call: the backend's refusal or the wrong passphrase, told on the screen. */
    private fun showSyncError(e: Exception) {
        val text = when {
            // The 401 case must come before the general HttpException case, because `when` takes
            // the first match.
            e is HttpException && e.code() == 401 -> "The cloud refused: log in again"
            e is HttpException -> "The cloud refused: ${e.code()}"
            // Decrypting with a different passphrase fails its authentication check with this
            // exception.
            e is javax.crypto.AEADBadTagException -> "Wrong passphrase"
            else -> "Sync failed: ${e.message}"
        }
        binding.titleText.error = text
        showMessage(text, binding.root)
    }

    private fun showLists() {
        fill(binding.toCloudListView, binding.toCloudListEmpty, toCloud)
        fill(binding.fromCloudListView, binding.fromCloudListEmpty, fromCloud)
    }

    private fun fill(list: ListView, empty: TextView, items: List<CalendarSyncItem>) {
        // Rows show only each item's path.
        list.adapter = ArrayAdapter(requireContext(), R.layout.list_item_locale, items.map { it.path })
        empty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
    }

    companion object {
        const val KEY_PASSPHRASE = "cloud_sync_passphrase"
    }
}
