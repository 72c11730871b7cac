package com.talmetec.plugin.calendar.ui

import android.content.Context
import com.talmetec.plugin.calendar.nw.RosterBridge

// Save the recognised note through the bridge; returns true on success.
internal fun saveNoteToBridge(
    ctx: Context, a: RosterBridge.Attendee, text: String, f: RosterFragment,
): Boolean = RosterBridge.saveNote(ctx, a.crmContactId, a.email, text, f.rosterCfg())
