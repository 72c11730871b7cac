// Stand-in for androidx.security:security-crypto's EncryptedSharedPreferences (not served on Maven
// Central): hands the file to the platform's SharedPreferences of that name; the keys and values are
// kept as given (there is no Android Keystore under Robolectric to encrypt them with).
package androidx.security.crypto

import android.content.Context
import android.content.SharedPreferences

object EncryptedSharedPreferences {
    enum class PrefKeyEncryptionScheme { AES256_SIV }
    enum class PrefValueEncryptionScheme { AES256_GCM }

    @Suppress("UNUSED_PARAMETER")
    fun create(
        context: Context, fileName: String, masterKey: MasterKey,
        keyScheme: PrefKeyEncryptionScheme, valueScheme: PrefValueEncryptionScheme,
    ): SharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
}
