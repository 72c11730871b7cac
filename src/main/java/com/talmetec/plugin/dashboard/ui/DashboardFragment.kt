/*
 * Runs the dashboard screen: a grid of tiles that navigate through MainActivity, a button that
 * flips a stored ad-settings flag and relabels itself, and one backend check when the view is
 * made. loadNotices passes the device's manufacturer to DashboardPresenter and opens a dialog for
 * each notice that applies. A failed check shows nothing.
 */
package com.talmetec.plugin.dashboard.ui

import android.app.AlertDialog
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.google.firebase.analytics.FirebaseAnalytics
import com.squareup.moshi.Moshi
import com.talmetec.R
import com.talmetec.da.SquareItem
import com.talmetec.databinding.FragmentDashboardBinding
import com.talmetec.ot.SquareItemAdapter
import com.talmetec.ui.main.MainActivity
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint
class DashboardFragment @Inject constructor() : Hilt_DashboardFragment() {

    @Inject
    lateinit var firebaseAnalytics: FirebaseAnalytics

    @Inject
    lateinit var presenter: DashboardPresenter

    @Inject
    lateinit var moshi: Moshi

    @Inject
    lateinit var sharedPreferences: SharedPreferences

    override val view: Int = R.layout.fragment_dashboard

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentDashboardBinding.bind(view)
        // The cast leaves a tile doing nothing when the host is not MainActivity.
        binding.recyclerView.adapter = SquareItemAdapter(requireContext(), tiles(), object : SquareItemAdapter.OnItemClickListener {
            override fun onItemClicked(squareItem: SquareItem) {
                (activity as? MainActivity)?.navigate(squareItem.actionId, squareItem.bundle)
            }
        })
        showAdToggle(binding)
        binding.buttonToggleAd.setOnClickListener {
            // Flips the stored flag, read as false when unset, so the first press stores true.
            sharedPreferences.edit().putBoolean(AD_SETTINGS_SHOWN, !sharedPreferences.getBoolean(AD_SETTINGS_SHOWN, false)).apply()
            // apply changes the in-memory value at once, so the relabel reads the flipped flag.
            showAdToggle(binding)
        }
        loadNotices(binding)
    }

    /** One tile per screen the dashboard leads to. */
    private fun tiles(): List<SquareItem> = listOf(
        Triple(R.string.dashboard_item_calendar_title, R.drawable.ic_dashboard_item_calendar, R.id.action_to_calendar_day),
        Triple(R.string.dashboard_item_kanban_planner_title, R.drawable.ic_clipboard, R.id.action_to_ledger_items),
        Triple(R.string.dashboard_item_feeds_title, R.drawable.ic_dashboard_item_feeds, R.id.action_to_feeds),
        Triple(R.string.dashboard_item_reader_title, R.drawable.ic_dashboard_item_reader, R.id.action_to_bookshelf),
        Triple(R.string.dashboard_item_chat_title, R.drawable.ic_dashboard_item_chat, R.id.action_to_ledger_chat),
        Triple(R.string.dashboard_item_cloud_title, R.drawable.ic_dashboard_item_cloud, R.id.action_to_cloud),
        Triple(R.string.dashboard_item_about_title, R.drawable.ic_dashboard_item_about, R.id.action_to_about),
    ).map { (title, image, action) -> SquareItem(getString(title), image, action, Bundle()) }

    /**
     * The label offers the opposite of the stored state: hide when the flag is true, show when it
     * is false or unset.
     */
    private fun showAdToggle(binding: FragmentDashboardBinding) = binding.buttonToggleAd.setText(
        if (sharedPreferences.getBoolean(AD_SETTINGS_SHOWN, false)) R.string.dashboard_ad_settings_button_hide
        else R.string.dashboard_ad_settings_button_show,
    )

    /** Asks the backend for a newer version and whether this build fits the device, and tells of each. */
    private fun loadNotices(binding: FragmentDashboardBinding) {
        // The progress indicator stays until the answer comes, unless the fragment is removed
        // first.
        binding.mainProgress.visibility = View.VISIBLE
        lifecycleScope.launch {
            // Any failure, such as no network, gives null, and then neither dialog opens.
            val notices = runCatching { presenter.notices(Build.MANUFACTURER) }.getOrNull()
            if (!isAdded) return@launch
            binding.mainProgress.visibility = View.GONE
            // Both notices can apply at once; each opens its own dialog.
            if (notices?.deviceMismatch == true) notice(R.string.dashboard_device_mismatch_title, getString(R.string.dashboard_device_mismatch_message))
            // newVersion is null unless the backend's versionCode is above this build's; the name
            // fills the message's format argument.
            notices?.newVersion?.let { notice(R.string.dashboard_new_version_title, getString(R.string.dashboard_new_version_message, it)) }
        }
    }

    private fun notice(title: Int, message: String) {
        AlertDialog.Builder(requireContext()).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).show()
    }

    companion object {
        const val AD_SETTINGS_SHOWN = "dashboard_ad_settings_shown"
    }
}
