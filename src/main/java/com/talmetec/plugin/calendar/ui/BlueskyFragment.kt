package com.talmetec.plugin.calendar.ui

import com.talmetec.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class BlueskyFragment @Inject constructor() : Hilt_BlueskyFragment() {

    override val view: Int = R.layout.fragment_bluesky
}
