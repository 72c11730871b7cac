// Stand-in for androidx.navigation's NavHostFragment (served only as an AAR): finds the
// NavController of the container that shows a fragment.
package androidx.navigation.fragment

import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.NavController

class NavHostFragment private constructor() {
    companion object {
        private val TAG_KEY = NavController::class.java.name.hashCode() or 0x7e000000

        /** Makes [controller] the one that fragments shown in [container] find. */
        @JvmStatic
        fun attach(container: View, controller: NavController) = container.setTag(TAG_KEY, controller)

        @JvmStatic
        fun findNavController(fragment: Fragment): NavController {
            var view: View? = fragment.requireView()
            while (view != null) {
                (view.getTag(TAG_KEY) as? NavController)?.let { return it }
                view = view.parent as? View
            }
            throw IllegalStateException("Fragment $fragment does not have a NavController set")
        }
    }
}
