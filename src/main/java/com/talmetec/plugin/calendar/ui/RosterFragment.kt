package com.talmetec.plugin.calendar.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import com.talmetec.R
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.calendar.fi.CalendarPatternService
import com.talmetec.plugin.calendar.nw.LedgerWebBridge
import com.talmetec.plugin.calendar.nw.SiteAffinity
import dagger.hilt.android.AndroidEntryPoint
import java.time.LocalDate
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Who comes to the sessions booked on the user's site, a day at a time: each attendee with their
 * photo.
 */
@AndroidEntryPoint
class RosterFragment @Inject constructor() : Hilt_RosterFragment() {

    @Inject
    lateinit var calendarDayService: CalendarDayService

    @Inject
    lateinit var calendarPatternService: CalendarPatternService

    override val view: Int = R.layout.fragment_semantic_surface

    private var anchor: LocalDate = LocalDate.now()
    private lateinit var column: LinearLayout

    /** The site that serves the roster. */
    fun rosterCfg(): LedgerWebBridge.Config =
        SiteAffinity.boardsConfigFor(requireContext(), "roster") ?: LedgerWebBridge.config(requireContext())

    fun toast(s: String) = Toast.makeText(requireContext(), s, Toast.LENGTH_SHORT).show()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.semantic_title).text = "Roster"
        column = view.findViewById(R.id.semantic_column)
        view.findViewById<TextView>(R.id.semantic_action).apply {
            text = "Today"; setOnClickListener { anchor = LocalDate.now(); show() }
        }
        view.findViewById<View>(R.id.semantic_close).setOnClickListener { NavHostFragment.findNavController(this).popBackStack() }
        show()
    }

    private fun text(s: String) = TextView(requireContext()).apply {
        text = s; textSize = 15f; setTextColor(0xFF000000.toInt()); setPadding(24, 12, 24, 12)
    }

    private fun show() {
        val ctx = requireContext()
        column.removeAllViews()
        column.addView(LinearLayout(ctx).apply {
            addView(text("‹").apply { setOnClickListener { anchor = anchor.minusDays(1); show() } })
            addView(text(anchor.toString()))
            addView(text("›").apply { setOnClickListener { anchor = anchor.plusDays(1); show() } })
        })
        val shown = anchor
        lifecycleScope.launch {
            val cfg = rosterCfg()
            val attendees = withContext(Dispatchers.IO) { RosterAttendeesLoader(listOf(shown.toString()), ctx, cfg).load() }
            if (!isAdded || shown != anchor) return@launch
            if (attendees.isEmpty()) column.addView(text("Nobody booked"))
            attendees.forEach { a ->
                val photo = ImageView(ctx)
                column.addView(LinearLayout(ctx).apply {
                    addView(photo, LinearLayout.LayoutParams(96, 96))
                    addView(text("${a.startTime.substringAfter('T').take(5)}  ${a.name} · ${a.session}"))
                })
                if (a.photoUrl.isNotBlank()) launch { withContext(Dispatchers.IO) { RosterPhotoLoader(a.photoUrl).load() }?.let { photo.setImageBitmap(it) } }
            }
        }
    }
}
