package com.talmetec.ui.plugin

import android.content.Context
import com.talmetec.di.MainSharedPreferencesModule

/** The model that reads text off pictures, when the settings name one apart from Ask's model. */
object OcrModel {

    /** The `ocr_model_<provider>` setting; null when none is set. */
    fun override(ctx: Context, provider: String): String? =
        ctx.getSharedPreferences(MainSharedPreferencesModule.PREFERENCES_NAME, Context.MODE_PRIVATE)
            .getString("ocr_model_$provider", null)?.trim()?.ifBlank { null }
}
