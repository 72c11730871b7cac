package com.talmetec.plugin.calendar.ot

import android.content.Context
import android.util.Base64
import com.talmetec.di.MainSharedPreferencesModule
import org.json.JSONObject
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

/**
 * The app's settings as one JSON text, for backups and for moving settings to another device.
 * Secrets (passwords, tokens, keys) are only written encrypted with a passphrase; without one
 * they are left out. Screens that keep an account outside these settings (in encrypted settings of
 * their own) carry a copy of it here as a named section, which travels with the secrets.
 */
object SettingsBackup {

    private const val SECRETS = "secrets"
    private const val CARRIED = "carried_sections"
    private const val CARRIED_PREFS = "settings_carried"

    private fun prefs(ctx: Context) =
        ctx.getSharedPreferences(MainSharedPreferencesModule.PREFERENCES_NAME, Context.MODE_PRIVATE)

    /** A setting whose value must not stand in plain text in a backup. */
    fun isSecret(key: String): Boolean =
        Regex("pass|token|secret|_key$|^key$").containsMatchIn(key.lowercase())

    /** The settings as JSON; with a blank [passphrase] the secrets are left out. */
    fun exportJson(ctx: Context, passphrase: String): String {
        val plain = JSONObject()
        val secret = JSONObject()
        for ((key, value) in prefs(ctx).all) {
            val entry = JSONObject().put("type", typeOf(value ?: continue)).put("value", valueOf(value))
            if (isSecret(key)) secret.put(key, entry) else plain.put(key, entry)
        }
        val carried = ctx.getSharedPreferences(CARRIED_PREFS, Context.MODE_PRIVATE).all
        if (carried.isNotEmpty()) secret.put(CARRIED, JSONObject(carried.mapValues { JSONObject(it.value as String) }))
        val out = JSONObject().put("version", 1).put("settings", plain)
        if (passphrase.isNotBlank() && secret.length() > 0) out.put(SECRETS, encrypt(secret.toString(), passphrase))
        return out.toString(2)
    }

    fun hasEncryptedSecrets(json: String): Boolean = JSONObject(json).has(SECRETS)

    /** Writes the settings of [json] over the current ones; the secrets too when [passphrase] opens them. */
    fun importJson(ctx: Context, json: String, passphrase: String?) {
        val root = JSONObject(json)
        val editor = prefs(ctx).edit()
        fun apply(entries: JSONObject) = entries.keys().forEach { key ->
            val e = entries.getJSONObject(key)
            if (key == CARRIED) {
                e.keys().forEach { name -> putCarriedSection(ctx, name, e.getJSONObject(name)) }
                return@forEach
            }
            when (e.getString("type")) {
                "boolean" -> editor.putBoolean(key, e.getBoolean("value"))
                "int" -> editor.putInt(key, e.getInt("value"))
                "long" -> editor.putLong(key, e.getLong("value"))
                "float" -> editor.putFloat(key, e.getDouble("value").toFloat())
                "set" -> editor.putStringSet(key, e.getJSONArray("value").let { a -> (0 until a.length()).map { a.getString(it) }.toSet() })
                else -> editor.putString(key, e.getString("value"))
            }
        }
        apply(root.getJSONObject("settings"))
        if (root.has(SECRETS) && passphrase != null) apply(JSONObject(decrypt(root.getString(SECRETS), passphrase)))
        editor.commit()
    }

    /** The section [name] a screen carried here; null when it has none. */
    fun carriedSection(ctx: Context, name: String): JSONObject? =
        ctx.getSharedPreferences(CARRIED_PREFS, Context.MODE_PRIVATE).getString(name, null)?.let(::JSONObject)

    /** Keeps [section] as [name]; an empty one drops it. */
    fun putCarriedSection(ctx: Context, name: String, section: JSONObject) {
        ctx.getSharedPreferences(CARRIED_PREFS, Context.MODE_PRIVATE).edit().apply {
            if (section.length() == 0) remove(name) else putString(name, section.toString())
        }.commit()
    }

    private fun typeOf(v: Any) = when (v) {
        is Boolean -> "boolean"
        is Int -> "int"
        is Long -> "long"
        is Float -> "float"
        is Set<*> -> "set"
        else -> "string"
    }

    private fun valueOf(v: Any): Any = if (v is Set<*>) org.json.JSONArray(v.toList()) else v

    private fun key(passphrase: String, salt: ByteArray) = SecretKeySpec(
        SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
            .generateSecret(PBEKeySpec(passphrase.toCharArray(), salt, 20_000, 256)).encoded,
        "AES",
    )

    /** salt(16) + iv(12) + AES-GCM ciphertext, in Base64. */
    internal fun encrypt(text: String, passphrase: String): String {
        val salt = ByteArray(16).also { SecureRandom().nextBytes(it) }
        val iv = ByteArray(12).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, key(passphrase, salt), GCMParameterSpec(128, iv))
        return Base64.encodeToString(salt + iv + cipher.doFinal(text.toByteArray()), Base64.NO_WRAP)
    }

    /** Throws when [passphrase] is not the one the secrets were written with. */
    internal fun decrypt(data: String, passphrase: String): String {
        val bytes = Base64.decode(data, Base64.NO_WRAP)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, key(passphrase, bytes.copyOfRange(0, 16)), GCMParameterSpec(128, bytes, 16, 12))
        return String(cipher.doFinal(bytes, 28, bytes.size - 28))
    }
}
