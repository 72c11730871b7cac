// Stand-in for the androidx.annotation library (not served here): the annotations the code uses.
package androidx.annotation

@Retention(AnnotationRetention.BINARY)
annotation class NonNull

@Retention(AnnotationRetention.BINARY)
annotation class Nullable

@Retention(AnnotationRetention.BINARY)
annotation class RequiresApi(val value: Int = 1, val api: Int = 1)
