/*
 * Records a reading item's title, optional authors and progress, and its last access time.
 */
package com.talmetec.plugin.calendar.da.v1

import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class ReadingProgress(
    val authors: String?,
    val title: String,
    val progress: String?,
    val lastAccess: Date
)
