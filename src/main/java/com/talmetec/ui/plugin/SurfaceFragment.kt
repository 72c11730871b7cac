package com.talmetec.ui.plugin

import android.content.SharedPreferences
import com.google.firebase.analytics.FirebaseAnalytics
import com.squareup.moshi.Moshi
import com.talmetec.ot.StrokeClipboard
import javax.inject.Inject

/**
 * The base of the pen screens (the day, week, month, quarter and year pages): a screen with a
 * drawing surface.
 */
abstract class SurfaceFragment : ScreenFragment() {

    /** Kept apart from the `firebaseAnalytics` field that each page declares for itself. */
    @Inject
    lateinit var privateFirebaseAnalytics: FirebaseAnalytics

    @Inject
    lateinit var sharedPreferences: SharedPreferences

    @Inject
    lateinit var moshi: Moshi

    @Inject
    lateinit var strokeClipboard: StrokeClipboard

    /** Where each gram (by element id) stands in the WordPress media library once uploaded. */
    val assetUploadUrls = mutableMapOf<java.util.UUID, String>()
}
