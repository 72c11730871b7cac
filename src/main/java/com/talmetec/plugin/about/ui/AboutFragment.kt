package com.talmetec.plugin.about.ui

import com.talmetec.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class AboutFragment @Inject constructor() : Hilt_AboutFragment() {

    @Inject
    lateinit var presenter: AboutPresenter

    override val view: Int = R.layout.fragment_about
}
