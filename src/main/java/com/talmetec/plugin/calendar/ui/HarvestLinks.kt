/*
 * Files shared links into the intake store's "read" list under today's date. Links are first
 * deduplicated by URL and capped, then a count of the ones filed is shown on the main thread.
 */
package com.talmetec.plugin.calendar.ui

import android.content.Context
import com.talmetec.plugin.michaelfilter.nw.IntakePageStore
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SiteWebFragment.harvestLinks(pairs: List<Pair<String, String>>, appCtx: Context?) {
    var n = 0
    val seen = HashSet<String>()
    val unique = ArrayList<Pair<String, String>>()
    for ((title, url) in pairs) {
        // `seen.add` returns false for a URL already met, so the first title for each URL wins.
        if (seen.add(url)) unique += title to url
    }
    // The cap of 40 applies after deduplication, so up to 40 distinct URLs are filed.
    val cap = unique.take(40)
    for ((title, url) in cap) {
        try {
            // A blank title falls back to the URL. Any throw, including a null `appCtx`, skips
            // that link without counting it.
            IntakePageStore.fileLink(appCtx!!, LocalDate.now(), "read", url, title.ifBlank { url })
            n++
        } catch (_: Throwable) {
        }
    }
    withContext(Dispatchers.Main) {
        if (context != null) showMessage("🔗 $n links → Later", binding.root)
    }
}
