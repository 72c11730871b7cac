// Stand-in for hilt-android's component builders (served only as an AAR): each builds its component
// from the host it is for.
package dagger.hilt.android.internal.builders

import android.app.Activity
import android.app.Service
import android.view.View
import androidx.fragment.app.Fragment
import dagger.hilt.android.components.ActivityComponent
import dagger.hilt.android.components.ActivityRetainedComponent
import dagger.hilt.android.components.FragmentComponent
import dagger.hilt.android.components.ServiceComponent
import dagger.hilt.android.components.ViewComponent
import dagger.hilt.android.components.ViewModelComponent
import dagger.hilt.android.components.ViewWithFragmentComponent

interface ActivityRetainedComponentBuilder {
    fun build(): ActivityRetainedComponent
}

interface ActivityComponentBuilder {
    fun activity(activity: Activity): ActivityComponentBuilder
    fun build(): ActivityComponent
}

interface FragmentComponentBuilder {
    fun fragment(fragment: Fragment): FragmentComponentBuilder
    fun build(): FragmentComponent
}

interface ServiceComponentBuilder {
    fun service(service: Service): ServiceComponentBuilder
    fun build(): ServiceComponent
}

interface ViewComponentBuilder {
    fun view(view: View): ViewComponentBuilder
    fun build(): ViewComponent
}

/**
 * Only build is declared here; Hilt's builder also takes the view model's SavedStateHandle before
 * build.
 */
interface ViewModelComponentBuilder {
    fun build(): ViewModelComponent
}

interface ViewWithFragmentComponentBuilder {
    fun view(view: View): ViewWithFragmentComponentBuilder
    fun build(): ViewWithFragmentComponent
}
