package com.talmetec.plugin.michaelfilter.da

import com.squareup.moshi.JsonClass

/**
 * One day's intake page as the intake server keeps it: the text typed under each kind (read,
 * watch, listen, educate), the links delivered onto the page, the educate note, the page's
 * sections (section → key → value) and what is known of each link (url → field → value, e.g.
 * "kind", "title").
 */
@JsonClass(generateAdapter = true)
data class IntakePageData(
    var readTyped: String = "",
    var watchTyped: String = "",
    var listenTyped: String = "",
    var educateTyped: String = "",
    var deliveredLinkUrls: MutableList<String> = mutableListOf(),
    var deliveredEducateNote: String = "",
    var sections: MutableMap<String, MutableMap<String, String>> = mutableMapOf(),
    var linkMeta: MutableMap<String, MutableMap<String, String>> = mutableMapOf(),
)
