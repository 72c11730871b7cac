/*
 * Builds a modal dialog for the Audiobookshelf server address, username and password, prefilled
 * from the stored config. Sign in stores the entered values with an empty token, runs the login on
 * the IO dispatcher and reports the result through the fragment. A Forget button appears only when
 * a config already exists.
 */
package com.talmetec.plugin.reader.ui

import android.content.Context
import android.text.InputType
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope

import com.talmetec.ot.ModalScale
import com.talmetec.ui.plugin.ScreenFragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Audiobookshelf connection settings (URL + login). */
object AbsSettingsDialog {
    fun show(fragment: ScreenFragment, onSignedIn: () -> Unit) {
        val ctx = fragment.requireContext()
        val cfg = Audiobookshelf.config(ctx)
        // Padding is in pixels, so dp values are scaled by density: at density 2.0 the 18 dp side
        // padding becomes 36 px.
        val dp = ctx.resources.displayMetrics.density
        val url = EditText(ctx).apply { hint = "Server address (audiobooks.example.com)"; setSingleLine(); setText(cfg?.url ?: "") }
        val user = EditText(ctx).apply { hint = "Username"; setSingleLine(); setText(cfg?.user ?: "") }
        val pass = EditText(ctx).apply { hint = "Password"; setSingleLine(); inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD; setText(cfg?.pass ?: "") }
        val box = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setPadding((18 * dp).toInt(), (8 * dp).toInt(), (18 * dp).toInt(), 0)
            addView(url); addView(user); addView(pass)
            // The signed-in line appears only when a non-blank token is stored, so a saved but
            // never-signed-in config shows no status.
            if (cfg?.token?.isNotBlank() == true) addView(TextView(ctx).apply { text = "Signed in as ${cfg.user}"; setPadding(0, (8 * dp).toInt(), 0, 0) })
        }
        val b = AlertDialog.Builder(ModalScale.wrap(ctx))
            .setTitle("Audiobookshelf").setView(ScrollView(ctx).apply { addView(box) })
            .setPositiveButton("Sign in") { _, _ ->
                Audiobookshelf.save(ctx, url.text.toString(), user.text.toString(), pass.text.toString(), "")
                // The save above runs before login, so login works from the values just stored in
                // ctx, not from the fields.
                fragment.showMessage("Signing in…")
                fragment.lifecycleScope.launch {
                    // runCatching turns a failed login into a Result instead of an exception
                    // thrown inside the coroutine.
                    val r = withContext(Dispatchers.IO) { runCatching { Audiobookshelf.login(ctx) } }
                    // The fragment may have been detached during the login, so nothing is shown or
                    // called back afterwards.
                    if (!fragment.isAdded) return@launch
                    if (r.isSuccess) onSignedIn()
                    r.exceptionOrNull()?.let { fragment.showMessage(it.message ?: "Couldn't sign in.") }
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
        if (cfg != null) b.setNeutralButton("Forget") { _, _ -> Audiobookshelf.forget(ctx); fragment.showMessage("Audiobookshelf forgotten.") }
        fragment.showModal(b.create())
    }
}
