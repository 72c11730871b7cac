/*
 * Pairs the app with a local SiteServer whose boards are served by SiteBoards, then works a board
 * through the screen and checks the server-side JSON. The server and its boards are fields made
 * for each test and closed after it. views() walks the screen's view tree, and text() finds the
 * first TextView whose text begins with a prefix, or null, which is what the until waits poll on.
 */
package com.talmetec.plugin.calendar.ui

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.talmetec.R
import com.talmetec.testing.shown
import com.talmetec.testing.startScreen
import com.talmetec.testing.until
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import siteserver.SiteBoards
import siteserver.SiteServer

@RunWith(RobolectricTestRunner::class)
class SiteBoardsFragmentTest {

    private val site = SiteServer()
    /**
     * The board and card made below are the JSON objects SiteBoards holds, so moves and replies
     * made through the app show up in them.
     */
    private val boards = SiteBoards(site)

    @After
    fun stop() = site.close()

    private fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun text(root: View, t: String) = views(root).filterIsInstance<TextView>().firstOrNull { it.text.toString().startsWith(t) }

    private fun dialog() = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog

    /** Pairs the site from its link, lists its board, moves a card to Doing and replies on it. */
    @Test
    fun pairsASiteThenMovesAndCommentsOnACard() {
        // Three stages, at index 0 for "To do", 1 for "Doing" and 2 for "Done"; the card starts in
        // stage 0.
        val board = boards.board("Studio", "To do", "Doing", "Done")
        val card = boards.card(board, 0, "Fix the mat rack")
        val root = startScreen(R.id.action_to_site_boards).shown<SiteBoardsFragment>().requireView()
        views(root).first { it.contentDescription == "Pair" }.performClick()
        // The pairing field takes a whole line of text containing the pair link, whose site, user,
        // URL-encoded password and name are what pairing needs.
        views(dialog().window!!.decorView).filterIsInstance<EditText>().single()
            .setText("Scan: ledgable://pair?site=${site.url}&user=ledger&pass=app%20pass%20word&name=Yoga%20site")
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The toast names the site by the link's decoded name parameter.
        until { ShadowToast.getTextOfLatestToast() == "Paired Yoga site" }

        // Boards are labelled with their title, a spaced dot, and the site's name.
        until { text(root, "Studio  ·  Yoga site") != null }
        text(root, "Studio  ·  Yoga site")!!.performClick()
        until { text(root, "Fix the mat rack") != null }
        text(root, "Fix the mat rack")!!.performLongClick()
        val stages = views(dialog().window!!.decorView).filterIsInstance<ListView>().single()
        // Picks position 1 of the stage list, which is "Doing".
        stages.performItemClick(stages, 1, 1)
        until { ShadowToast.getTextOfLatestToast() == "Moved" }
        // Reads the server's board: the first task of stage 1 must now carry the card's id.
        assertEquals(card.getLong("id"), board.getJSONArray("stages").getJSONObject(1).getJSONArray("tasks").getJSONObject(0).getLong("id"))

        // The stage header shows its card count; the wait also covers the card row being rebuilt.
        until { text(root, "Doing · 1") != null && text(root, "Fix the mat rack") != null }
        text(root, "Fix the mat rack")!!.performClick()
        until { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        // The first positive button opens the reply editor, whose single field takes the text; the
        // second positive button posts it.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        views(dialog().window!!.decorView).filterIsInstance<EditText>().single().setText("Done by Friday")
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        until { ShadowToast.getTextOfLatestToast() == "Reply posted" }
        assertEquals("Done by Friday", card.getJSONArray("comments").getJSONObject(0).getString("text"))
    }
}
