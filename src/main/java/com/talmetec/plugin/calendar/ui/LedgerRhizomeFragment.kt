package com.talmetec.plugin.calendar.ui

import com.talmetec.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class LedgerRhizomeFragment @Inject constructor() : Hilt_LedgerRhizomeFragment() {

    override val view: Int = R.layout.fragment_ledger_rhizome
}
