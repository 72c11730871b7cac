// Stand-in for hilt-android's component scopes (served only as an AAR): marker interfaces that the
// committed component tree implements.
package dagger.hilt.android.components

interface ActivityRetainedComponent
interface ActivityComponent
interface FragmentComponent
interface ServiceComponent
interface ViewComponent
interface ViewModelComponent
interface ViewWithFragmentComponent
