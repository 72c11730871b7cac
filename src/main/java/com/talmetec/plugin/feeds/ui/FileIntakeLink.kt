/*
 * Files the given link and kind into the intake page store under today's date.
 */
package com.talmetec.plugin.feeds.ui

import android.content.Context
import com.talmetec.plugin.michaelfilter.nw.IntakePageStore
import java.time.LocalDate

internal suspend fun fileIntakeLink(ctx: Context, kind: String, url: String) {
    IntakePageStore.fileLink(
        ctx.applicationContext, LocalDate.now(), kind, url, null
    )
}
