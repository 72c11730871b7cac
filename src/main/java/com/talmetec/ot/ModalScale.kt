package com.talmetec.ot

import android.content.Context
import android.content.res.Configuration
import android.view.ContextThemeWrapper

/**
 * Dialogs on the tablet's screen: a modal is built on [wrap]'s context, whose text is set larger
 * than the screen's own so that its rows stay easy to hit with the pen.
 */
object ModalScale {

    /** How much larger a modal's text is than the screen's. */
    const val FONT_SCALE = 1.2f

    fun wrap(ctx: Context): Context {
        val config = Configuration(ctx.resources.configuration)
        config.fontScale = config.fontScale * FONT_SCALE
        return ContextThemeWrapper(ctx, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert).apply {
            applyOverrideConfiguration(config)
        }
    }
}
