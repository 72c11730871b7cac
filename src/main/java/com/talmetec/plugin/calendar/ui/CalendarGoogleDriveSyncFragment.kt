package com.talmetec.plugin.calendar.ui

import android.content.SharedPreferences
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.firebase.analytics.FirebaseAnalytics
import com.talmetec.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class CalendarGoogleDriveSyncFragment @Inject constructor() : Hilt_CalendarGoogleDriveSyncFragment() {

    @Inject
    lateinit var sharedPreferences: SharedPreferences

    @Inject
    lateinit var firebaseAnalytics: FirebaseAnalytics

    @Inject
    lateinit var presenter: CalendarGoogleDriveSyncPresenter

    @Inject
    lateinit var googleSignInClient: GoogleSignInClient

    override val view: Int = R.layout.fragment_calendar_google_drive_sync
}
