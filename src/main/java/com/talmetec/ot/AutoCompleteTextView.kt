package com.talmetec.ot

import android.content.Context
import android.util.AttributeSet

/**
 * The settings screen's drop-down field: an [android.widget.AutoCompleteTextView] that the
 * settings layout inflates by this name.
 */
class AutoCompleteTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
	android.widget.AutoCompleteTextView(context, attrs)
