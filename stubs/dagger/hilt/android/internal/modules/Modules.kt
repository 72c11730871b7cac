// Stand-in for hilt-android's built-in modules (served only as an AAR), named by the committed
// component tree; the hand-written component takes the application context directly.
package dagger.hilt.android.internal.modules

import android.content.Context

class ApplicationContextModule(val applicationContext: Context)
class HiltWrapper_ActivityModule
