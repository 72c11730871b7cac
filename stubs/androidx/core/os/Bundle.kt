// Stand-in for androidx.core's bundleOf (androidx.core is served only as an AAR): a platform Bundle
// holding the given pairs.
package androidx.core.os

import android.os.Bundle

fun bundleOf(vararg pairs: Pair<String, Any?>): Bundle = Bundle(pairs.size).apply {
    for ((key, value) in pairs) when (value) {
        null -> putString(key, null)
        is String -> putString(key, value)
        is Int -> putInt(key, value)
        is Long -> putLong(key, value)
        is Boolean -> putBoolean(key, value)
        else -> throw IllegalArgumentException("bundleOf: unsupported type for $key")
    }
}
