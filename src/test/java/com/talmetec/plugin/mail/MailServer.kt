/*
 * Runs a GreenMail SMTP and IMAP server on dynamic loopback ports from construction until close,
 * with one user, and builds a MailAccount aimed at those ports for MailAccountStore.save.
 */
package com.talmetec.plugin.mail

import com.icegreen.greenmail.util.GreenMail
import com.icegreen.greenmail.util.ServerSetup
import com.icegreen.greenmail.util.ServerSetupTest
import android.content.Context

/** GreenMail on free local ports, with the account "me" the app sends and fetches as. */
class MailServer : AutoCloseable {
    val mail = GreenMail(ServerSetup.dynamicPort(ServerSetupTest.SMTP_IMAP)).apply { start(); setUser("me@example.org", "me", "secret") }

    /**
     * Any password other than the user's secret gives an account that the server turns away at
     * sign-in.
     */
    fun account(password: String = "secret") = MailAccount(
        id = "acct", display = "Me", displayName = "Me", email = "me@example.org",
        smtpHost = "127.0.0.1", smtpPort = mail.smtp.port, imapHost = "127.0.0.1", imapPort = mail.imap.port,
        user = "me", password = password,
    )

    fun save(ctx: Context, password: String = "secret") = MailAccountStore.save(ctx, account(password))

    override fun close() = mail.stop()
}
