package com.talmetec.plugin.feeds.nw

import android.content.Context
import com.talmetec.di.MainSharedPreferencesModule

/**
 * The podcast directory's address (search, lookup, top charts): the setting [KEY], unset the public
 * directory. The feeds screen reads the setting as it opens.
 */
object PodcastDirectory {
    const val KEY = "podcast_directory_url"
    const val DEFAULT = "https://itunes.apple.com"

    @Volatile
    var base: String = DEFAULT
        private set

    fun load(ctx: Context) {
        base = ctx.getSharedPreferences(MainSharedPreferencesModule.PREFERENCES_NAME, Context.MODE_PRIVATE)
            .getString(KEY, null)?.trim()?.trimEnd('/')?.ifBlank { null } ?: DEFAULT
    }
}
