package com.talmetec.plugin.calendar.ui

import com.talmetec.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class SiteBoardsFragment @Inject constructor() : Hilt_SiteBoardsFragment() {

    override val view: Int = R.layout.fragment_site_boards
}
