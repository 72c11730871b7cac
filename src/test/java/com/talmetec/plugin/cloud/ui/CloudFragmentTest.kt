/*
 * Tests the cloud screen against a local backend server. The server's URL is passed to
 * startScreen, and it records each request as "METHOD path". credentials taps a button, fills the
 * username and password dialog, and confirms. Network replies arrive asynchronously, so the tests
 * poll with until on status texts, request counts or a showing dialog before asserting. The tests
 * cover sign-up, logging out, log-in with a wrong and a right password, an unpaid purchase, the
 * Drive toggle and a taken user name.
 */
package com.talmetec.plugin.cloud.ui

import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.EditText
import backend.BackendServer
import com.talmetec.R
import com.talmetec.testing.idle
import com.talmetec.testing.shown
import com.talmetec.testing.startScreen
import com.talmetec.testing.until
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CloudFragmentTest {

    /**
     * A fresh server per test, so accounts and purchases from one test never exist in another.
     */
    private val backend = BackendServer()

    @After
    fun stop() = backend.close()

    /**
     * Reads the text of a TextView in the fragment's view by id; requireView throws if the
     * fragment has no view.
     */
    private fun CloudFragment.text(id: Int) = (requireView().findViewById<android.widget.TextView>(id)).text.toString()

    /** Taps [button], fills the dialog it opens with [username] and [password], and confirms. */
    private fun CloudFragment.credentials(button: Int, username: String, password: String) {
        requireView().findViewById<android.view.View>(button).performClick()
        // The dialog the click just opened is the latest one; its positive button submits the
        // typed values.
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.username_edit_text).setText(username)
        dialog.findViewById<EditText>(R.id.password_edit_text).setText(password)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun signsUpAndLogsInOnlyWithTheRightPassword() {
        val cloud = startScreen(R.id.action_to_cloud, backend.url).shown<CloudFragment>()
        cloud.credentials(R.id.cloud_account_sign_up_button, "ada", "s3cret")
        until { cloud.text(R.id.cloud_account_login_status_message) == "Signed in" }
        assertEquals("User name: ada", cloud.text(R.id.cloud_account_login_username_message))

        // Tapping login while signed in opens a dialog, and confirming it signs out.
        cloud.requireView().findViewById<android.view.View>(R.id.cloud_account_login_button).performClick()
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("Not signed in", cloud.text(R.id.cloud_account_login_status_message))

        cloud.credentials(R.id.cloud_account_login_button, "ada", "wrong")
        // Waits for exactly one log-in request and for a dialog showing again, so the status is
        // read after the wrong password was answered.
        until { backend.requests.count { it == "POST /credentials/log-in" } == 1 && ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertEquals("Not signed in", cloud.text(R.id.cloud_account_login_status_message))

        cloud.credentials(R.id.cloud_account_login_button, "ada", "s3cret")
        until { cloud.text(R.id.cloud_account_login_status_message) == "Signed in" }
    }

    @Test
    fun aSubscriptionPurchaseStaysUnpaid() {
        val cloud = startScreen(R.id.action_to_cloud, backend.url).shown<CloudFragment>()
        cloud.credentials(R.id.cloud_account_sign_up_button, "bob", "pw")
        until { cloud.text(R.id.cloud_account_login_status_message) == "Signed in" }
        cloud.requireView().findViewById<android.view.View>(R.id.cloud_monthly_button).performClick()
        until { ShadowToast.getTextOfLatestToast() == "The purchase waits for payment" }
        // Waits for at least two purchase fetches and for the status to leave its loading text, so
        // the status is read after the purchase.
        until { backend.requests.count { it == "GET /purchases" } >= 2 && cloud.text(R.id.cloud_subscription_status_message) != "Loading…" }
        // single() fails unless the backend holds exactly one purchase.
        assertEquals(2, backend.purchases.single()["purchaseState"])
        assertEquals("No active subscription", cloud.text(R.id.cloud_subscription_status_message))
    }

    @Test
    fun googleDriveConnectsAndDisconnects() {
        val cloud = startScreen(R.id.action_to_cloud, backend.url).shown<CloudFragment>()
        cloud.requireView().findViewById<android.view.View>(R.id.cloud_google_drive_connect_button).performClick()
        // Connecting completes without any network wait here: the status and the preference flag
        // are checked right after the click.
        assertEquals("Connected", cloud.text(R.id.cloud_google_drive_status_message))
        assertEquals(true, com.talmetec.testing.mainPrefs().getBoolean("google_drive_signed_in", false))
        cloud.requireView().findViewById<android.view.View>(R.id.cloud_google_drive_disconnect_button).performClick()
        assertEquals("Not connected", cloud.text(R.id.cloud_google_drive_status_message))
        assertEquals("Google Drive disconnected", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aTakenUserNameIsRefused() {
        val cloud = startScreen(R.id.action_to_cloud, backend.url).shown<CloudFragment>()
        cloud.credentials(R.id.cloud_account_sign_up_button, "eve", "one")
        until { cloud.text(R.id.cloud_account_login_status_message) == "Signed in" }
        // Signs out through the presenter directly, skipping the confirmation dialog, so the
        // second sign-up starts signed out.
        cloud.presenter.logOut(cloud.sharedPreferences)
        cloud.credentials(R.id.cloud_account_sign_up_button, "eve", "two")
        // The second sign-up request must reach the server, and the refusal dialog must be
        // showing, before its message is read.
        until { backend.requests.count { it == "POST /credentials/sign-up" } == 2 && ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertEquals("This user name is taken.", org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).message)
    }
}
