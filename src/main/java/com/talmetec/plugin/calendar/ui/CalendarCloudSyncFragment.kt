package com.talmetec.plugin.calendar.ui

import android.content.SharedPreferences
import com.google.firebase.analytics.FirebaseAnalytics
import com.talmetec.R
import dagger.hilt.android.AndroidEntryPoint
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
}
