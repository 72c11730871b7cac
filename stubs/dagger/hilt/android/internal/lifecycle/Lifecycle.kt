// Stand-in for hilt-android's view-model factory entry points (served only as an AAR): the committed
// component tree implements them; the app has no Hilt view models, so only the builder is reached.
package dagger.hilt.android.internal.lifecycle

import dagger.hilt.android.internal.builders.ViewModelComponentBuilder

class DefaultViewModelFactories {
    interface ActivityEntryPoint
    interface FragmentEntryPoint
}

class HiltViewModelFactory {
    interface ViewModelFactoriesEntryPoint
}

interface HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint {
    fun viewModelComponentBuilder(): ViewModelComponentBuilder
}
class HiltWrapper_HiltViewModelFactory_ViewModelModule
class HiltWrapper_DefaultViewModelFactories_ActivityModule
