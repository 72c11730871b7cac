// Stand-in for androidx.fragment's FragmentActivity and androidx.activity's back dispatcher (served
// only as AARs), on the platform's Activity and its FragmentManager.
package androidx.fragment.app

import android.app.Activity
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

open class FragmentActivity : Activity(), LifecycleOwner {

    private val registry = LifecycleRegistry(this)
    override val lifecycle: Lifecycle get() = registry

    /** Back presses go to the activity's own onBackPressed, as overridden by the app. */
    val onBackPressedDispatcher = OnBackPressedDispatcher { @Suppress("DEPRECATION") onBackPressed() }

    class OnBackPressedDispatcher internal constructor(private val fallback: () -> Unit) {
        fun onBackPressed() = fallback()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registry.setCurrentState(Lifecycle.State.CREATED)
    }

    override fun onStart() {
        super.onStart()
        registry.setCurrentState(Lifecycle.State.STARTED)
    }

    override fun onResume() {
        super.onResume()
        registry.setCurrentState(Lifecycle.State.RESUMED)
    }

    override fun onPause() {
        registry.setCurrentState(Lifecycle.State.STARTED)
        super.onPause()
    }

    override fun onStop() {
        registry.setCurrentState(Lifecycle.State.CREATED)
        super.onStop()
    }

    override fun onDestroy() {
        registry.setCurrentState(Lifecycle.State.DESTROYED)
        super.onDestroy()
    }
}
