// Stand-in for androidx.viewbinding (not served here): the binding interface and its lookup helper.
package androidx.viewbinding

import android.view.View

interface ViewBinding {
    val root: View
}

object ViewBindings {
    /** Finds the first descendant of [rootView] with [id], or null. */
    @JvmStatic
    fun <T : View> findChildViewById(rootView: View, id: Int): T? {
        if (rootView !is android.view.ViewGroup) return null
        for (i in 0 until rootView.childCount) {
            val found = rootView.getChildAt(i).findViewById<T>(id)
            if (found != null) return found
        }
        return null
    }
}
