package com.talmetec.plugin.calendar.ui

import com.talmetec.ot.MapPersona
import com.talmetec.plugin.chat.nw.LedgerChatService

/** Runs the persona's prompt on the given material through the chat service. */
internal suspend fun LedgerMapFragment.runPersonaResult(
    provider: String,
    key: String,
    model: String,
    persona: MapPersona.Persona,
    material: String,
): LedgerChatService.Result = LedgerChatService().run(provider, key, model, persona.prompt, material)
