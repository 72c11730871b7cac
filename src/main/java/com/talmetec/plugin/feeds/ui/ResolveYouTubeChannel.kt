/*
 * Hands a YouTube address to YouTubeResolver to get its channel.
 */
package com.talmetec.plugin.feeds.ui

import com.talmetec.plugin.feeds.nw.YouTubeResolver

internal suspend fun resolveYouTubeChannel(url: String): YouTubeResolver.Channel = YouTubeResolver.resolve(url)
