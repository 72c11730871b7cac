package com.talmetec.plugin.mail.ui

import androidx.fragment.app.Fragment

/** What the mail screens share. */
object MailVerbs {

    /** [v] dp in pixels on the fragment's screen. */
    fun dp(fragment: Fragment, v: Int): Int = (v * fragment.resources.displayMetrics.density).toInt()
}
