package com.talmetec.ui.plugin

import android.content.Context
import com.talmetec.plugin.chat.nw.ImageGen

// Generates an image for the prompt, leaving ImageGen's remaining options at their defaults.
internal suspend fun generateImageOutcome(ctx: Context, prompt: String): ImageGen.Outcome =
    ImageGen.generate(ctx, prompt)
