package com.talmetec.plugin.calendar.ot

import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.chat.fi.LedgerCorpusService
import com.talmetec.plugin.chat.nw.LedgerChatService
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent

/**
 * Hands a page, a card or a selection to the Ledger's chat.
 */
object AskBridge {

    /**
     * What asking needs from the activity's component: the chat, the corpus it searches and the
     * day service, the same services the asking screens have injected.
     */
    @EntryPoint
    @InstallIn(ActivityComponent::class)
    interface Services {
        fun chatService(): LedgerChatService

        fun corpusService(): LedgerCorpusService

        fun calendarDayService(): CalendarDayService
    }
}
