package com.talmetec.plugin.calendar.ui

import com.talmetec.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class PublishFragment @Inject constructor() : Hilt_PublishFragment() {

    override val view: Int = R.layout.fragment_publish
}
