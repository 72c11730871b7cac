// Stand-in for androidx.fragment (served only as an AAR), on the platform's own fragments: the
// activity's FragmentManager attaches, lays out and resumes them, and this class adds the androidx
// members the code calls and a lifecycle for the fragment and for its view.
package androidx.fragment.app

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

/**
 * Built on the platform Fragment, while androidx's Fragment extends Object.
 */
@Suppress("DEPRECATION")
open class Fragment : android.app.Fragment(), LifecycleOwner {

    private val registry = LifecycleRegistry(this)
    override val lifecycle: Lifecycle get() = registry

    private var viewRegistry: LifecycleRegistry? = null

    /** The lifecycle of the fragment's current view, from onViewCreated to onDestroyView. */
    val viewLifecycleOwner: LifecycleOwner
        get() = viewOwner ?: throw IllegalStateException("Can't access the Fragment View's LifecycleOwner when getView() is null")

    private var viewOwner: LifecycleOwner? = null

    fun requireContext(): Context = context ?: throw IllegalStateException("Fragment $this not attached to a context.")

    fun requireActivity(): FragmentActivity =
        activity as? FragmentActivity ?: throw IllegalStateException("Fragment $this not attached to an activity.")

    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView()")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registry.setCurrentState(Lifecycle.State.CREATED)
    }

    /**
     * Here the view's owner exists only once this super call runs. A subclass that skips
     * super.onViewCreated, or reads viewLifecycleOwner before calling it, gets an exception;
     * androidx sets the owner up before onViewCreated.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val owner = object : LifecycleOwner {
            val registry = LifecycleRegistry(this)
            override val lifecycle: Lifecycle get() = registry
        }
        owner.registry.setCurrentState(Lifecycle.State.CREATED)
        viewRegistry = owner.registry
        viewOwner = owner
    }

    override fun onStart() {
        super.onStart()
        registry.setCurrentState(Lifecycle.State.STARTED)
        viewRegistry?.setCurrentState(Lifecycle.State.STARTED)
    }

    override fun onResume() {
        super.onResume()
        registry.setCurrentState(Lifecycle.State.RESUMED)
        viewRegistry?.setCurrentState(Lifecycle.State.RESUMED)
    }

    override fun onPause() {
        viewRegistry?.setCurrentState(Lifecycle.State.STARTED)
        registry.setCurrentState(Lifecycle.State.STARTED)
        super.onPause()
    }

    override fun onStop() {
        viewRegistry?.setCurrentState(Lifecycle.State.CREATED)
        registry.setCurrentState(Lifecycle.State.CREATED)
        super.onStop()
    }

    override fun onDestroyView() {
        viewRegistry?.setCurrentState(Lifecycle.State.DESTROYED)
        viewRegistry = null
        viewOwner = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        registry.setCurrentState(Lifecycle.State.DESTROYED)
        super.onDestroy()
    }
}
