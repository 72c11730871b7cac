// Stand-in for hilt-android's component builders (served only as an AAR): the builders the
// component managers call; the others are markers the committed component tree binds.
package dagger.hilt.android.internal.builders

import android.app.Activity
import androidx.fragment.app.Fragment
import dagger.hilt.android.components.ActivityComponent
import dagger.hilt.android.components.ActivityRetainedComponent
import dagger.hilt.android.components.FragmentComponent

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

interface ServiceComponentBuilder
interface ViewComponentBuilder
interface ViewModelComponentBuilder
interface ViewWithFragmentComponentBuilder
