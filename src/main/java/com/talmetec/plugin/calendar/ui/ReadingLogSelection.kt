/*
 * Process-wide mutable state holding an optional origin, a search-focus flag and a seed query.
 */
package com.talmetec.plugin.calendar.ui

object ReadingLogSelection {
    var origin: LogOrigin? = null
    var focusSearch: Boolean = false
    var seedQuery: String? = null
}
