package com.talmetec.plugin.mail.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import androidx.fragment.app.Fragment
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.calendar.ot.PickingsPlacement
import com.talmetec.plugin.mail.InboxMessage
import java.io.File
import java.text.DateFormat
import java.time.LocalDate
import java.util.Date

/** What the mail screens share. */
object MailVerbs {

    /** [v] dp in pixels on the fragment's screen. */
    fun dp(fragment: Fragment, v: Int): Int = (v * fragment.resources.displayMetrics.density).toInt()

    /** A starred mail as a card on [date]'s page: a star, who wrote, the subject and the first words. */
    fun placeMailStarGram(service: CalendarDayService, root: File, m: InboxMessage, date: LocalDate): Boolean {
        val card = Bitmap.createBitmap(640, 240, Bitmap.Config.ARGB_8888)
        Canvas(card).apply {
            drawColor(Color.WHITE)
            val ink = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLACK; textSize = 30f }
            drawText("★ " + m.fromName.ifBlank { m.fromEmail }, 24f, 48f, ink.apply { typeface = Typeface.DEFAULT_BOLD })
            drawText(m.subject.ifBlank { "(no subject)" }.take(36), 24f, 100f, Paint(ink).apply { typeface = Typeface.DEFAULT })
            drawText(m.snippet.take(44), 24f, 150f, Paint(ink).apply { typeface = Typeface.DEFAULT; textSize = 22f; color = Color.DKGRAY })
            drawText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(Date(m.date)), 24f, 210f,
                Paint(ink).apply { typeface = Typeface.DEFAULT; textSize = 20f; color = Color.GRAY })
        }
        PickingsPlacement.place(service = service, root = root, bitmap = card, date = date,
            sourceLink = "mail://${m.id}", sourceLabel = m.subject, title = m.subject)
        return true
    }
}
