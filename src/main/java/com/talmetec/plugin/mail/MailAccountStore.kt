package com.talmetec.plugin.mail

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File

/** The mail accounts, kept as JSON in the app's files; their servers are the account's settings. */
object MailAccountStore {

    private val gson = Gson()

    private fun file(ctx: Context) = File(ctx.filesDir, "mail/accounts.json")

    fun all(ctx: Context): List<MailAccount> = runCatching {
        gson.fromJson<List<MailAccount>>(file(ctx).readText(), object : TypeToken<List<MailAccount>>() {}.type)
    }.getOrNull().orEmpty()

    fun get(ctx: Context, id: String): MailAccount? = all(ctx).firstOrNull { it.id == id }

    /** Adds the account, or replaces the one with its id. */
    @Synchronized
    fun save(ctx: Context, account: MailAccount) {
        val rows = all(ctx).filter { it.id != account.id } + account
        file(ctx).apply { parentFile?.mkdirs() }.writeText(gson.toJson(rows))
    }
}
