/*
 * Detail images share loadRemoteBitmap with card images, and the URL passes through unchanged.
 */
package com.talmetec.plugin.calendar.ui

internal suspend fun SiteBoardsFragment.loadDetailBitmap(url: String) = loadRemoteBitmap(url)
