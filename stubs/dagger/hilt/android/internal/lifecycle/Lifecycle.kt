// Stand-in for hilt-android's view-model factory entry points (served only as an AAR): markers that
// the committed component tree implements; the app has no Hilt view models.
package dagger.hilt.android.internal.lifecycle

class DefaultViewModelFactories {
    interface ActivityEntryPoint
    interface FragmentEntryPoint
}

class HiltViewModelFactory {
    interface ViewModelFactoriesEntryPoint
}

interface HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint
class HiltWrapper_HiltViewModelFactory_ViewModelModule
class HiltWrapper_DefaultViewModelFactories_ActivityModule
