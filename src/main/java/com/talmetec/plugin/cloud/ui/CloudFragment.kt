package com.talmetec.plugin.cloud.ui

import android.content.SharedPreferences
import com.google.firebase.analytics.FirebaseAnalytics
import com.squareup.moshi.Moshi
import com.talmetec.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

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
}
