package com.talmetec.plugin.calendar.ui

import android.content.Context
import android.widget.Toast

/**
 * Takes only a Context, so a short toast can be shown without a fragment.
 */
private fun showEssayStatus(ctx: Context, status: String) {
    Toast.makeText(ctx, status, Toast.LENGTH_SHORT).show()
}
