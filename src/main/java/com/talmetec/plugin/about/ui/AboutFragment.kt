/*
 * Shows this build's version and checks for an update when the button is tapped. The check shows
 * progress and disables the button, asks the presenter on the IO dispatcher, then on the main
 * thread restores the controls and reports the result, opening the download address when a newer
 * version exists.
 */
package com.talmetec.plugin.about.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.talmetec.BuildConfig
import com.talmetec.R
import com.talmetec.databinding.FragmentAboutBinding
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@AndroidEntryPoint
class AboutFragment @Inject constructor() : Hilt_AboutFragment() {

    /**
     * Filled by Hilt_AboutFragment's inject during onAttach, so it is set before onViewCreated
     * runs.
     */
    @Inject
    lateinit var presenter: AboutPresenter

    override val view: Int = R.layout.fragment_about

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentAboutBinding.bind(view)
        // The label, then the version name, then the version code in parentheses.
        binding.aboutVersion.text = "${getString(R.string.about_version_line)} ${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE})"
        binding.aboutUpdateButton.setOnClickListener { checkForUpdate(binding) }
    }

    /** Asks the backend for a newer version and, when there is one, opens its download. */
    private fun checkForUpdate(binding: FragmentAboutBinding) {
        binding.mainProgress.visibility = View.VISIBLE
        // Disabled while the request runs, so a second tap cannot start a second check.
        binding.aboutUpdateButton.isEnabled = false
        lifecycleScope.launch {
            // runCatching turns network errors and the presenter's failed status check into a
            // Result instead of an exception in the coroutine.
            val result = withContext(Dispatchers.IO) { runCatching { presenter.newerVersion(requireContext().applicationContext) } }
            // The request can outlast the fragment; once detached, its views and messages are left
            // alone.
            if (!isAdded) return@launch
            binding.mainProgress.visibility = View.GONE
            binding.aboutUpdateButton.isEnabled = true
            // Any failure lands here, after the controls are restored, and ends the check with a
            // message.
            val newer = result.getOrElse {
                showMessage("Could not reach the update server", binding.root)
                return@launch
            }
            // null means the backend's version code is not above this build's.
            if (newer == null) {
                showMessage("This is the newest version", binding.root)
            } else {
                showMessage(getString(R.string.about_update_toast, newer.name), binding.root)
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(newer.url)))
            }
        }
    }
}
