package com.talmetec.plugin.chat.nw

import javax.inject.Inject

/**
 * The ledger chat's client of the language-model service.
 */
class LedgerChatService @Inject constructor()
