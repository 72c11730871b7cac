/*
 * Card images load through the same loadRemoteBitmap call as detail images.
 */
package com.talmetec.plugin.calendar.ui

internal suspend fun SiteBoardsFragment.loadCardBitmap(url: String) = loadRemoteBitmap(url)
