package com.talmetec.plugin.reader.ui

import android.content.Context

/**
 * Hands the item to [AbsPlayback]; any failure, including a missing context,
 * is captured in the result.
 */
internal fun absPlayResult(ctx: Context?, item: Audiobookshelf.Item, episodeId: String?, startOver: Boolean): Result<Unit> =
    runCatching {
        AbsPlayback.play(ctx!!, item, episodeId, startOver)
        // Explicit Unit keeps the result Result<Unit> whatever play returns.
        Unit
    }
