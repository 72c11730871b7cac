// Stand-in for hilt-android's component managers (served only as an AAR). Each manager builds its
// component once, from the parent component that its host's parent holds: the application holds
// SingletonC, an activity ActivityC (through ActivityRetainedC), a fragment FragmentC.
package dagger.hilt.android.internal.managers

import android.app.Activity
import android.app.Application
import androidx.fragment.app.Fragment
import dagger.hilt.android.internal.builders.ActivityComponentBuilder
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder
import dagger.hilt.android.internal.builders.FragmentComponentBuilder
import dagger.hilt.android.internal.builders.ServiceComponentBuilder
import dagger.hilt.android.internal.builders.ViewComponentBuilder
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder
import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder

fun interface ComponentSupplier {
    fun get(): Any
}

class ApplicationComponentManager(private val supplier: ComponentSupplier) : GeneratedComponentManager<Any> {
    private val component by lazy { supplier.get() }
    override fun generatedComponent(): Any = component
}

class ActivityComponentManager(private val activity: Activity) : GeneratedComponentManager<Any> {
    private val component by lazy {
        val app: Application = activity.application
        // An application that holds no component manager fails here with a ClassCastException,
        // where Hilt throws an IllegalStateException that names the missing @HiltAndroidApp.
        val singleton = (app as GeneratedComponentManagerHolder).componentManager().generatedComponent()
        // A new retained component is built for each activity, so none outlives a recreated
        // activity, unlike Hilt, which keeps it in a ViewModel across configuration changes.
        val retained = (singleton as HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint)
            .retainedComponentBuilder().build()
        (retained as ActivityComponentBuilderEntryPoint).activityComponentBuilder().activity(activity).build()
    }

    override fun generatedComponent(): Any = component

    interface ActivityComponentBuilderEntryPoint {
        fun activityComponentBuilder(): ActivityComponentBuilder
    }
}

class FragmentComponentManager(private val fragment: Fragment) : GeneratedComponentManager<Any> {
    private val component by lazy {
        val host = fragment.activity as GeneratedComponentManagerHolder
        (host.componentManager().generatedComponent() as FragmentComponentBuilderEntryPoint)
            .fragmentComponentBuilder().fragment(fragment).build()
    }

    override fun generatedComponent(): Any = component

    interface FragmentComponentBuilderEntryPoint {
        fun fragmentComponentBuilder(): FragmentComponentBuilder
    }
}

interface HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint {
    fun retainedComponentBuilder(): ActivityRetainedComponentBuilder
}

interface HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint

class ViewComponentManager {
    interface ViewComponentBuilderEntryPoint {
        fun viewComponentBuilder(): ViewComponentBuilder
    }

    interface ViewWithFragmentComponentBuilderEntryPoint {
        fun viewWithFragmentComponentBuilder(): ViewWithFragmentComponentBuilder
    }
}

class ServiceComponentManager {
    interface ServiceComponentBuilderEntryPoint {
        fun serviceComponentBuilder(): ServiceComponentBuilder
    }
}

class HiltWrapper_ActivityRetainedComponentManager_LifecycleModule
class HiltWrapper_ActivitySavedStateHandleModule
