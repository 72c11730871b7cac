// Stand-in for androidx.security:security-crypto's MasterKey (not served on Maven Central): the key
// that EncryptedSharedPreferences encrypts with. It names its scheme; the Android Keystore holding
// the real key is not there under Robolectric.
package androidx.security.crypto

import android.content.Context

class MasterKey private constructor(val keyScheme: KeyScheme) {
    enum class KeyScheme { AES256_GCM }

    class Builder(@Suppress("UNUSED_PARAMETER") context: Context) {
        private var scheme = KeyScheme.AES256_GCM
        fun setKeyScheme(scheme: KeyScheme) = apply { this.scheme = scheme }
        fun build() = MasterKey(scheme)
    }
}
