/*
 * Runs the Cloud screen: log-in, sign-up and log-out, the subscription's status and its purchase,
 * and a Google Drive connect switch. Each button hands its work to the injected CloudPresenter
 * along with the injected SharedPreferences, where the presenter keeps the account's id, name and
 * token, and showAccount redraws from those preferences. The network work runs in lifecycleScope
 * coroutines that catch every failure with runCatching and skip the view work once the fragment is
 * no longer added. The Drive switch only stores a boolean under DRIVE_SIGNED_IN, and showDrive
 * redraws the two Drive buttons from it.
 */
package com.talmetec.plugin.cloud.ui

import android.app.AlertDialog
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.google.firebase.analytics.FirebaseAnalytics
import com.squareup.moshi.Moshi
import com.talmetec.R
import com.talmetec.databinding.FragmentCloudBinding
import com.talmetec.databinding.FragmentCloudLogInViewBinding
import com.talmetec.databinding.FragmentCloudSignUpViewBinding
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch
import retrofit2.HttpException

@AndroidEntryPoint
class CloudFragment @Inject constructor() : Hilt_CloudFragment() {

    @Inject
    lateinit var moshi: Moshi

    @Inject
    lateinit var presenter: CloudPresenter

    @Inject
    lateinit var firebaseAnalytics: FirebaseAnalytics

    @Inject
    lateinit var sharedPreferences: SharedPreferences

    override val view: Int = R.layout.fragment_cloud

    /**
     * Set in onViewCreated; the click handlers and coroutines below all use it, so none of them
     * can run before the view exists.
     */
    private lateinit var binding: FragmentCloudBinding

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentCloudBinding.bind(view)
        binding.cloudAccountLoginButton.setOnClickListener {
            // One button does both jobs: log out when a token is stored, log in otherwise;
            // showAccount relabels it to match.
            if (presenter.isLoggedIn(sharedPreferences)) confirmLogOut() else askCredentials(signUp = false)
        }
        binding.cloudAccountSignUpButton.setOnClickListener { askCredentials(signUp = true) }
        binding.cloudMonthlyButton.setOnClickListener { subscribe(CloudPresenter.MONTHLY) }
        binding.cloudYearlyButton.setOnClickListener { subscribe(CloudPresenter.YEARLY) }
        binding.cloudGoogleDriveConnectButton.setOnClickListener { connectDrive(true) }
        binding.cloudGoogleDriveDisconnectButton.setOnClickListener { connectDrive(false) }
        // Both redraw from the stored preferences, so state saved in an earlier session shows at
        // once.
        showAccount()
        showDrive()
    }

    /**
     * Connects or disconnects Google Drive for the calendar's Drive sync. The sign-in stand-in has
     * no account to ask for, so connecting is the setting that lets the Drive calls run.
     */
    private fun connectDrive(connect: Boolean) {
        // apply writes to disk later but changes the in-memory value at once, so showDrive below
        // already reads the new flag.
        sharedPreferences.edit().putBoolean(DRIVE_SIGNED_IN, connect).apply()
        showMessage(if (connect) R.string.cloud_google_drive_connected_toast else R.string.cloud_google_drive_disconnected_toast, binding.root)
        showDrive()
    }

    private fun showDrive() {
        val connected = sharedPreferences.getBoolean(DRIVE_SIGNED_IN, false)
        binding.cloudGoogleDriveStatusMessage.setText(if (connected) R.string.cloud_google_drive_status_connected else R.string.cloud_google_drive_status_not_connected)
        // Exactly one of the two buttons is enabled, chosen by the stored flag, which reads as
        // false when unset.
        binding.cloudGoogleDriveConnectButton.isEnabled = !connected
        binding.cloudGoogleDriveDisconnectButton.isEnabled = connected
    }

    /** Shows the account's state and, when logged in, asks the backend for its subscription. */
    private fun showAccount() {
        val loggedIn = presenter.isLoggedIn(sharedPreferences)
        binding.cloudAccountLoginStatusMessage.setText(if (loggedIn) R.string.cloud_logged_in else R.string.cloud_not_logged_in)
        binding.cloudAccountLoginUsernameMessage.text =
            "${getString(R.string.cloud_account_login_username_message)}: ${sharedPreferences.getString(CloudPresenter.USERNAME, null) ?: "–"}"
        binding.cloudAccountLoginUserIdMessage.text =
            "${getString(R.string.cloud_account_login_user_id_message)}: ${sharedPreferences.getString(CloudPresenter.USER_ID, null) ?: "–"}"
        binding.cloudAccountLoginButton.setText(if (loggedIn) R.string.cloud_account_log_out_button else R.string.cloud_account_log_in_button)
        binding.cloudAccountSignUpButton.visibility = if (loggedIn) View.GONE else View.VISIBLE
        // Reset first, so a logged-out account never keeps a status from an earlier redraw.
        binding.cloudSubscriptionStatusMessage.setText(R.string.cloud_subscription_status_no_subs)
        if (!loggedIn) return
        binding.cloudSubscriptionStatusMessage.setText(R.string.cloud_loading)
        lifecycleScope.launch {
            // Any failure, such as an HTTP error or no network, counts as not subscribed.
            val subscribed = runCatching { presenter.hasSubscription(sharedPreferences) }.getOrDefault(false)
            // The request can end after the fragment was removed; then the label is left alone.
            if (isAdded) {
                binding.cloudSubscriptionStatusMessage.setText(
                    if (subscribed) R.string.cloud_subscription_status_subs else R.string.cloud_subscription_status_no_subs,
                )
            }
        }
    }

    /** The log-in or sign-up dialog. */
    private fun askCredentials(signUp: Boolean) {
        // Both forms are reduced to the same triple of root view, username field and password
        // field, so the dialog below works with either.
        val form = if (signUp) FragmentCloudSignUpViewBinding.inflate(layoutInflater).let { Triple(it.root, it.usernameEditText, it.passwordEditText) }
        else FragmentCloudLogInViewBinding.inflate(layoutInflater).let { Triple(it.root, it.usernameEditText, it.passwordEditText) }
        // The username is trimmed and the password passed as typed; the dialog closes on the
        // positive button before logIn's request runs.
        AlertDialog.Builder(requireContext())
            .setTitle(if (signUp) R.string.cloud_account_sign_up_dialog_title else R.string.cloud_account_log_in_dialog_title)
            .setView(form.first)
            .setPositiveButton(if (signUp) R.string.cloud_account_sign_up_button else R.string.cloud_account_log_in_button) { _, _ ->
                logIn(form.second.text.toString().trim(), form.third.text.toString(), signUp)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private fun logIn(username: String, password: String, signUp: Boolean) {
        showLoading()
        lifecycleScope.launch {
            val result = runCatching { presenter.logIn(sharedPreferences, username, password, signUp) }
            // If the fragment was removed meanwhile, nothing more is done, hideLoading included.
            if (!isAdded) return@launch
            hideLoading()
            // On success the account is redrawn; a 409 answer to a sign-up gets the conflict
            // message, and every other failure, on log-in or sign-up, the generic one.
            result.onSuccess { showAccount() }.onFailure { error ->
                val message = if (signUp && (error as? HttpException)?.code() == 409) R.string.cloud_account_sign_up_view_username_conflict_error
                else R.string.cloud_account_log_in_failed_dialog_message
                AlertDialog.Builder(requireContext())
                    .setTitle(R.string.cloud_account_log_in_failed_dialog_title)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
            }
        }
    }

    private fun confirmLogOut() {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.cloud_account_log_out_dialog_title)
            .setMessage(R.string.cloud_account_log_out_dialog_message)
            .setPositiveButton(R.string.cloud_account_log_out_button) { _, _ ->
                presenter.logOut(sharedPreferences)
                // logOut removes the token, so this redraw shows the logged-out state.
                showAccount()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /** Starts the purchase of a subscription; it shows as active only once it is paid. */
    private fun subscribe(productId: String) {
        // Without a stored token the request would carry no credentials, so it is refused here
        // with a message.
        if (!presenter.isLoggedIn(sharedPreferences)) {
            showMessage(R.string.main_not_logged_in, binding.root)
            return
        }
        showLoading()
        lifecycleScope.launch {
            // Any failure gives null.
            val purchase = runCatching { presenter.subscribe(sharedPreferences, productId) }.getOrNull()
            if (!isAdded) return@launch
            hideLoading()
            // A returned purchase only means the backend started it; the subscription line turns
            // active only when showAccount later finds a purchased subscription.
            showMessage(if (purchase == null) getString(R.string.cloud_account_log_in_failed_dialog_title) else "The purchase waits for payment", binding.root)
            showAccount()
        }
    }

    private companion object {
        /** The setting the calendar's Google Drive sync reads. */
        const val DRIVE_SIGNED_IN = "google_drive_signed_in"
    }
}
