package com.talmetec.plugin.dashboard.ui

import android.content.SharedPreferences
import com.google.firebase.analytics.FirebaseAnalytics
import com.squareup.moshi.Moshi
import com.talmetec.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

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
}
