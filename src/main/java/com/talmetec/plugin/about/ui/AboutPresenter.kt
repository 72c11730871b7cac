package com.talmetec.plugin.about.ui

import android.content.Context
import com.talmetec.BuildConfig
import com.talmetec.di.MainSharedPreferencesModule
import com.talmetec.di.NetworkModule
import com.talmetec.ui.plugin.FragmentPresenter
import javax.inject.Inject
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/**
 * The About screen's presenter.
 */
class AboutPresenter @Inject constructor() : FragmentPresenter {

    /** A version the backend offers. */
    data class Version(val code: Int, val name: String, val url: String)

    /**
     * Asks the app's backend (at the `service_base_url` setting) for its newest version; null when
     * it is not newer than this build. Blocking: call it off the main thread.
     */
    fun newerVersion(context: Context): Version? {
        val prefs = context.getSharedPreferences(MainSharedPreferencesModule.PREFERENCES_NAME, Context.MODE_PRIVATE)
        val request = Request.Builder().url(NetworkModule.serviceBaseUrl(prefs) + "versions/latest").build()
        val json = OkHttpClient().newCall(request).execute().use { response ->
            check(response.isSuccessful) { "versions/latest answered ${response.code}" }
            JSONObject(response.body!!.string())
        }
        val latest = Version(json.optInt("versionCode"), json.optString("versionName"), json.optString("url"))
        return latest.takeIf { it.code > BuildConfig.VERSION_CODE }
    }
}
