/*
 * Sends the engine's prompt through the chat service with the material. When a calendar service is
 * given, ledger context built from the corpus is appended. With no service, or if building that
 * context fails, the material is sent alone.
 */
package com.talmetec.plugin.feeds.ui

import android.content.Context
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.calendar.ot.SynthEngines
import com.talmetec.plugin.chat.fi.LedgerCorpusService
import com.talmetec.plugin.chat.nw.LedgerChatService
import java.io.File

internal suspend fun runEngineIntoNewNoteResult(
    service: CalendarDayService?,
    provider: String,
    key: String,
    model: String,
    engine: SynthEngines.Engine,
    material: String,
    context: Context,
    file: File,
): LedgerChatService.Result {
    val lib =
        if (service == null) {
            ""
        } else {
            runCatching {
                SynthEngines.ledgerContext(
                    context,
                    LedgerCorpusService(service, context),
                    file,
                    material,
                )
            }.getOrDefault("")
        }
    // The ledger context is joined straight after the material with no separator.
    return LedgerChatService().run(provider, key, model, engine.prompt, material + lib)
}
