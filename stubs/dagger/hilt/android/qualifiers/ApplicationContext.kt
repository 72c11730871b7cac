// Stand-in for hilt-android's qualifier (served only as an AAR): marks the application Context that
// ApplicationContextModule holds.
package dagger.hilt.android.qualifiers

import javax.inject.Qualifier

@Qualifier
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FUNCTION, AnnotationTarget.FIELD)
@Retention(AnnotationRetention.BINARY)
annotation class ApplicationContext
