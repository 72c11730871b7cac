package com.talmetec.plugin.calendar.ui

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.talmetec.R
import com.talmetec.plugin.calendar.nw.LedgerSite
import com.talmetec.plugin.calendar.nw.SiteStore
import com.talmetec.testing.until
import com.talmetec.ui.main.MainActivity
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import siteserver.SiteServer
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class RosterFragmentTest {


    private fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** The roster lists the attendees the site has for the shown day; the next day has its own. */
    @Test
    fun listsTheDaysAttendees() = SiteServer().use { site ->
        val today = LocalDate.now().toString()
        site.route("GET", "/wp-json/ledgr/v1/roster") { r ->
            val rows = if (r.query == "date=$today") listOf(JSONObject().put("id", 3).put("name", "Ida").put("session", "Flow yoga").put("start_time", "${today}T09:30")) else emptyList()
            SiteServer.Response(200, JSONArray(rows).toString())
        }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val paired = LedgerSite(url = site.url, username = "ledger")
        SiteStore.upsert(activity, paired); SiteStore.setPassword(activity, paired.id, "app pass"); SiteStore.activate(activity, paired.id)
        activity.navigate(R.id.action_to_roster)
        fun texts() = views(activity.findViewById(R.id.semantic_column)).filterIsInstance<TextView>().map { it.text.toString() }
        until { "09:30  Ida · Flow yoga" in texts() }
        views(activity.findViewById(R.id.semantic_column)).filterIsInstance<TextView>().first { it.text == "›" }.performClick()
        until { "Nobody booked" in texts() }
    }
}
