/*
 * Checks MainActivity's navigation and floating controls. It checks that every navigation action
 * opens a resumed screen with its view and that the Go-to dialog reaches its screens. It also
 * checks that a start-edge swipe opens the drawer, whose Dashboard entry navigates and closes it.
 * The floating note button must stay in bounds when dragged, keep its place in a new activity, and
 * open a note page of today when tapped. Touch input is built from MotionEvents, and the main
 * looper is drained before state is asserted.
 */
package com.talmetec.ui.main

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import com.talmetec.R
import com.talmetec.ui.plugin.ScreenFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /** The app starts on the day page, and every action of the graph opens its screen, injected, with its layout. */
    @Test
    fun startsAndOpensEveryScreen() {
        // A local backend answers whatever network calls the screens make while opening.
        val backend = backend.BackendServer()
        val activity = com.talmetec.testing.startScreen(backendUrl = backend.url)
        val graph = activity.navController.graph
        assertEquals(R.id.CalendarDayFragment, activity.navController.currentDestination!!.id)
        // This count must change whenever the graph gains or loses a destination.
        assertEquals(35, graph.destinations.size)
        // Actions are navigated one after another, each from the screen the previous one left
        // shown.
        for ((action, destination) in graph.actions) {
            activity.navigate(action)
            shadowOf(Looper.getMainLooper()).idle()
            val shown = activity.fragmentManager.findFragmentById(R.id.fragmentContent) as ScreenFragment
            val name = activity.resources.getResourceEntryName(destination)
            assertEquals(name, graph.destinations.getValue(destination).className, shown.javaClass.name)
            assertNotNull(name, shown.getView())
            assertEquals(name, shown.view, shown.getView()!!.sourceLayoutResId)
            assertTrue(name, shown.isResumed)
        }
        // Navigating left entries on the back stack, so one pop must succeed.
        assertTrue(activity.navController.popBackStack())
        backend.close()
    }

    /** The floating note button is dragged, stays inside its parent, and comes back where it was dropped. */
    @Test
    fun floatNoteButtonKeepsWhereItWasDropped() {
        val first = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val button = first.binding.floatNoteButton
        val parent = button.parent as android.view.View
        shadowOf(Looper.getMainLooper()).idle()
        fun touch(action: Int, x: Float, y: Float) {
            val now = SystemClock.uptimeMillis()
            button.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
        }
        touch(MotionEvent.ACTION_DOWN, 0f, 0f)
        // The huge upward move must be clamped: translationY ends at -top, the button's top
        // meeting its parent's top, while the sideways -40 stays as given.
        touch(MotionEvent.ACTION_MOVE, -40f, -10_000f)
        touch(MotionEvent.ACTION_UP, -40f, -10_000f)
        assertEquals(-40f, button.translationX)
        assertEquals(-button.top.toFloat(), button.translationY)
        // After the drop, the parent gets a touch delegate for the button.
        assertNotNull(parent.touchDelegate)

        // A new activity must restore the dropped offsets; the first button's top is reused, since
        // both share one layout.
        val second = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(-40f, second.binding.floatNoteButton.translationX)
        assertEquals(-button.top.toFloat(), second.binding.floatNoteButton.translationY)
    }

    /** A tap on the floating note button (down and up, no drag) opens a new note page of today on the day page. */
    @Test
    fun floatNoteButtonTapOpensANewNoteOfToday() {
        // The test starts on the feeds screen, so the tap must also bring the day page back.
        val activity = com.talmetec.testing.startScreen(R.id.action_to_feeds)
        val button = activity.binding.floatNoteButton
        val now = SystemClock.uptimeMillis()
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5f, 5f, 0))
        // Polls the content fragment until it is a surface holding a note page.
        com.talmetec.testing.until("the new note") { (activity.fragmentManager.findFragmentById(R.id.fragmentContent) as? com.talmetec.ui.plugin.SurfaceFragment)?.notePage != null }
        val note = activity.fragmentManager.findFragmentById(R.id.fragmentContent) as com.talmetec.ui.plugin.SurfaceFragment
        val today = java.time.LocalDate.now()
        // Today's "write" documents hold exactly the new note page.
        assertEquals(listOf(note.notePage), com.talmetec.plugin.calendar.ot.LedgerDocuments.forSurface(activity, "write", today).map { it.key })
        // A tap without movement must not shift the button.
        assertEquals(0f, button.translationX)
        fun day() = activity.fragmentManager.findFragmentById(R.id.fragmentContent) as com.talmetec.plugin.calendar.ui.CalendarDayFragment
        // The calendar page comes first and the new note second, so Prev leads to the page whose
        // notePage is null or "default".
        assertEquals("2 / 2", day().binding.notePagerLabel.text.toString())
        day().binding.notePagerPrev.performClick()
        com.talmetec.testing.until("the calendar page") { (day().notePage ?: "default") == "default" }
        day().binding.notePagerNext.performClick()
        com.talmetec.testing.until("the note again") { day().notePage == note.notePage }
        assertEquals("2 / 2", day().binding.notePagerLabel.text.toString())
    }

    /** Each row of the Go-to dialog opens its screen, among them the ones no other control opens. */
    @Test
    fun goToRowsOpenTheirScreens() {
        val activity = com.talmetec.testing.startScreen()
        fun rows(): List<android.view.View> {
            // The dialog is shown again before every tap, since each tap navigates away.
            activity.showGoTo()
            val list = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<android.view.ViewGroup>(R.id.go_to_list)
            return (0 until list.childCount).map { list.getChildAt(it) }.filter { it.hasOnClickListeners() }
        }
        // rows() is rebuilt for each index, so the rows must come in the same order every time.
        val reached = (0 until rows().size).map { i ->
            rows()[i].performClick()
            com.talmetec.testing.idle()
            activity.navController.currentDestination!!.id
        }
        // containsAll allows rows that reach other screens as well.
        assertTrue(reached.containsAll(listOf(R.id.RosterFragment, R.id.LedgerMapFragment, R.id.MissedRhizomesFragment,
            R.id.MessagesFragment, R.id.BlueskyFragment, R.id.PostsBrowserFragment, R.id.SiteWebFragment)))
    }

    /** A swipe in from the start edge opens the drawer; its Dashboard entry opens the dashboard and closes it. */
    @Test
    fun drawerLeadsToTheDashboard() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val drawer = activity.binding.drawerLayout
        shadowOf(Looper.getMainLooper()).idle()
        val now = SystemClock.uptimeMillis()
        // The swipe begins 2 px from the start edge and moves 118 px inward within 20 ms.
        drawer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2f, 200f, 0))
        drawer.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 120f, 200f, 0))
        drawer.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 120f, 200f, 0))
        assertTrue(drawer.isDrawerOpen(android.view.Gravity.START))
        val dashboard = activity.getString(R.string.drawer_menu_dashboard)
        // The entry is searched among the buttons in the drawer's LinearLayout children.
        val entry = (0 until drawer.childCount).map { drawer.getChildAt(it) }
            .filterIsInstance<android.widget.LinearLayout>()
            .flatMap { panel -> (0 until panel.childCount).map { panel.getChildAt(it) } }
            .first { it is android.widget.Button && it.text == dashboard }
        entry.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.DashboardFragment, activity.navController.currentDestination!!.id)
        assertTrue(!drawer.isDrawerOpen(android.view.Gravity.START))
    }
}
