// Stand-in for hilt-android's annotations (hilt-android is served only as an AAR). No processor
// reads them here: each Hilt_X base class is written by hand.
package dagger.hilt.android

import kotlin.reflect.KClass

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class AndroidEntryPoint(val value: KClass<*> = Any::class)

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class HiltAndroidApp(val value: KClass<*> = Any::class)
