// Stand-in for androidx.drawerlayout (not served here): the drawer container.
package androidx.drawerlayout.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

open class DrawerLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs)
