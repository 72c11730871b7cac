// Stand-in for androidx.appcompat's widgets (not served here), on the platform's own widgets.
package androidx.appcompat.widget

import android.content.Context
import android.util.AttributeSet

/**
 * This stub is a platform Toolbar, while androidx's Toolbar extends ViewGroup directly.
 */
open class Toolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    android.widget.Toolbar(context, attrs)

open class SwitchCompat @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    android.widget.Switch(context, attrs)

open class AppCompatCheckBox @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    android.widget.CheckBox(context, attrs)

open class AppCompatRadioButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    android.widget.RadioButton(context, attrs)
