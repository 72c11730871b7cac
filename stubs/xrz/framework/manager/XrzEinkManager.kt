// Stand-in for the e-ink panel manager of Bigme tablets (xrz.framework.manager.XrzEinkManager, a
// system service reached by reflection; no library): the refresh mode asked for each surface view.
package xrz.framework.manager

import android.content.Context
import android.view.SurfaceView
import java.util.WeakHashMap

class XrzEinkManager(@Suppress("UNUSED_PARAMETER") context: Context) {

    fun setRefreshModeForSurfaceView(view: SurfaceView, mode: Int) {
        synchronized(modes) { modes[view] = mode }
    }

    private companion object {
        val modes = WeakHashMap<SurfaceView, Int>()
    }
}
