package com.talmetec.plugin.feeds.ot

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/** The feeds screen's article view: a [WebView] that the feeds layout inflates by this name. */
class SelectionMenuWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
	WebView(context, attrs)
