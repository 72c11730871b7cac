package com.talmetec.plugin.calendar.ui

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.talmetec.ot.LedgerPaths
import com.talmetec.plugin.calendar.da.v2.CalendarDay
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.testing.until
import com.talmetec.ui.main.MainActivity
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate
import java.util.Locale

/** What the ledger screens' tests share: the app started, day files written, waiting for a screen's work. */
object LedgerScreens {

    fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** Writes [date]'s day file after [change] has filled it. */
    fun writeDay(activity: MainActivity, date: LocalDate, change: CalendarDay.() -> Unit) {
        val service = CalendarDayService.create(activity)
        val root = LedgerPaths.documentsRoot(activity)
        service.save(root, date, service.load(root, date, null, Locale.US).apply(change))
    }

    fun day(activity: MainActivity, date: LocalDate): CalendarDay =
        CalendarDayService.create(activity).load(LedgerPaths.documentsRoot(activity), date, null, Locale.US)

    /** Opens the screen [action] leads to, as the app's navigation does. */
    fun open(activity: MainActivity, action: Int) {
        activity.navigate(action)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs the main looper until [done] holds (background reads and writes take a moment). */
    fun waitFor(what: String, done: () -> Boolean) = until(what, done)

    /** The texts of every visible TextView under [v]. */
    fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
