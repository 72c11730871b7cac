package com.talmetec.plugin.calendar.ot

import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import com.talmetec.R
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.chat.fi.LedgerCorpusService
import com.talmetec.plugin.chat.nw.LedgerChatService
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent
import com.talmetec.ui.plugin.ScreenFragment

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

    /** The arguments the chat reads a handed-in passage from. */
    const val ARG_PASSAGE = "passage"
    const val ARG_TITLE = "passage_title"
    const val ARG_SOURCE = "passage_source"
    const val ARG_ORIGIN = "passage_origin"

    /**
     * Opens the chat from [from] with [text] (a page, a card, a selection; null when only its
     * [title] is known) as the passage asked about, with its [source] link and [origin].
     */
    fun askFrom(from: ScreenFragment, text: String?, title: String, source: String, origin: String) {
        NavHostFragment.findNavController(from).navigate(R.id.action_to_ledger_chat, Bundle().apply {
            putString(ARG_PASSAGE, text ?: title)
            putString(ARG_TITLE, title)
            putString(ARG_SOURCE, source)
            putString(ARG_ORIGIN, origin)
        })
    }
}
