package com.talmetec.plugin.calendar.ui

import com.talmetec.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class MessagesFragment @Inject constructor() : Hilt_MessagesFragment() {

    override val view: Int = R.layout.fragment_messages
}
