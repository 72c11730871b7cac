/*
 * Checks the Bluesky screen against a local BlueskyServer. The server's address, handle and
 * password go into the main preferences before the screen starts. The screen must list posts
 * newest first as "Name @handle" and the text on two lines. A refresh must then show only the post
 * added since, and the server must record both earlier posts as seen.
 */
package com.talmetec.plugin.calendar.ui

import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import bluesky.BlueskyServer
import com.talmetec.R
import com.talmetec.plugin.calendar.nw.BlueskyFeed
import com.talmetec.testing.mainPrefs
import com.talmetec.testing.shown
import com.talmetec.testing.startScreen
import com.talmetec.testing.until
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BlueskyFragmentTest {

    private val pds = BlueskyServer()

    @After
    fun stop() = pds.close()

    /**
     * Reads the shown posts: the content's first child must be a ScrollView whose first child
     * holds one TextView per post. Any other shape counts as no posts yet, so until keeps waiting.
     */
    private fun BlueskyFragment.posts(): List<String> {
        val content = requireView().findViewById<ViewGroup>(R.id.bluesky_content)
        val list = (content.getChildAt(0) as? ScrollView)?.getChildAt(0) as? ViewGroup ?: return emptyList()
        return (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }
    }

    @Test
    fun listsThePostsAndRefreshMarksThemSeen() {
        val old = pds.addPost("ann.test", "Ann", "Older post")
        val new = pds.addPost("bob.test", "Bob", "Newer post")
        // commit writes synchronously, so the screen finds the values when it starts.
        mainPrefs().edit().putString(BlueskyFeed.KEY_PDS, pds.url).putString(BlueskyFeed.KEY_HANDLE, pds.handle)
            .putString(BlueskyFeed.KEY_PASS, pds.password).commit()
        val screen = startScreen(R.id.action_to_bluesky).shown<BlueskyFragment>()
        until { screen.posts() == listOf("Bob @bob.test\nNewer post", "Ann @ann.test\nOlder post") }
        pds.addPost("cy.test", "Cy", "Latest post")
        screen.requireView().findViewById<TextView>(R.id.bluesky_refresh).performClick()
        until { screen.posts() == listOf("Cy @cy.test\nLatest post") }
        // Compared as sets, so the order in which posts were marked seen is not checked.
        assertEquals(setOf(new.uri, old.uri), pds.seen.toSet())
    }
}
