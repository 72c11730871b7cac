package com.talmetec.plugin.mail.ui

import android.content.Context
import com.talmetec.plugin.calendar.ot.ConnectionStore
import com.talmetec.plugin.mail.InboxMessage

internal fun tagMessage(context: Context, m: InboxMessage) {
    try {
        val app = context.applicationContext
        // Both references use the same message id, and both titles are the subject's first 60
        // characters.
        ConnectionStore.connect(
            app,
            sourceRef = "email://${m.id}",
            targetRef = "mail://${m.id}",
            sourceTitle = m.subject.take(60),
            targetTitle = m.subject.take(60),
        )
    } catch (e: Throwable) {
        // Failures while linking the message are ignored.
    }
}
