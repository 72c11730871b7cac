/*
 * Shows one day's attendees from the roster site. The user can step between days, write a
 * handwritten note about an attendee, or attach an audio or video file as a gram. The date in
 * anchor drives the screen: each change is followed by show(), which rebuilds the column with a
 * header row and then adds attendees from a background load. loadJob holds that load, and a new
 * show() cancels the old one. Gram picking leaves through the platform picker and comes back in
 * onActivityResult, which copies the file and hands it to RosterGramPersister.
 */
package com.talmetec.plugin.calendar.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import com.talmetec.R
import com.talmetec.da.Attachment
import com.talmetec.ot.LedgerPaths
import com.talmetec.ot.InkPadView
import com.talmetec.ot.ModalScale
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.calendar.fi.CalendarPatternService
import com.talmetec.plugin.calendar.nw.LedgerWebBridge
import com.talmetec.plugin.calendar.nw.RosterBridge
import com.talmetec.plugin.calendar.nw.SiteAffinity
import dagger.hilt.android.AndroidEntryPoint
import java.time.LocalDate
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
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

    /**
     * The day on screen. The arrows move it by one day and Today resets it, and each change is
     * followed by show().
     */
    private var anchor: LocalDate = LocalDate.now()
    /**
     * The attendee load in flight. Photo loads run as its children, so cancelling it stops them
     * too.
     */
    private var loadJob: Job? = null
    /**
     * Bound in onViewCreated. show() must not run before that, or the lateinit read throws.
     */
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

    /**
     * Padding values here are raw pixels, not scaled by density.
     */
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
            addView(text("🎙 Gram").apply { setOnClickListener { pickGram() } })
        })
        // Captured so the finished load can be checked against anchor. If the user taps › twice
        // quickly, the first day's result fails the check below and is dropped.
        val shown = anchor
        loadJob?.cancel()
        loadJob = lifecycleScope.launch {
            val cfg = rosterCfg()
            // The loader gets a one-element list holding LocalDate's yyyy-MM-dd string, and runs
            // off the main thread.
            val attendees = withContext(Dispatchers.IO) { RosterAttendeesLoader(listOf(shown.toString()), ctx, cfg).load() }
            // Draws nothing when the fragment is detached or the user has moved to another day.
            if (!isAdded || shown != anchor) return@launch
            if (attendees.isEmpty()) column.addView(text("Nobody booked"))
            attendees.forEach { a ->
                val photo = ImageView(ctx)
                column.addView(LinearLayout(ctx).apply {
                    addView(photo, LinearLayout.LayoutParams(96, 96))
                    // Keeps the five characters after the 'T' of startTime, so a value ending
                    // T09:30:00 shows 09:30. With no 'T', the first five characters of the whole
                    // string show.
                    addView(text("${a.startTime.substringAfter('T').take(5)}  ${a.name} · ${a.session}"))
                    setOnClickListener { writeNote(a) }
                })
                // Blank photo URLs are skipped, and a null bitmap leaves the empty 96 px square in
                // place.
                if (a.photoUrl.isNotBlank()) launch { withContext(Dispatchers.IO) { RosterPhotoLoader(a.photoUrl).load() }?.let { photo.setImageBitmap(it) } }
            }
        }
    }

    /** An A/V gram: a recording or film picked from the device goes onto today's page. */
    private fun pickGram() {
        // Offers any openable document, narrowed by EXTRA_MIME_TYPES to audio and video.
        val pick = android.content.Intent(android.content.Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(android.content.Intent.CATEGORY_OPENABLE)
            .putExtra(android.content.Intent.EXTRA_MIME_TYPES, arrayOf("audio/*", "video/*"))
        // If starting the picker throws, the failure is shown as a toast instead of crashing.
        runCatching { startActivityForResult(pick, PICK_GRAM) }.onFailure { toast(it.message ?: "No picker") }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // Goes on only for a successful gram pick that carries a content URI.
        if (requestCode != PICK_GRAM || resultCode != android.app.Activity.RESULT_OK || uri == null) return
        // The application context is used for the background copy instead of the fragment's own
        // context.
        val ctx = requireContext().applicationContext
        lifecycleScope.launch {
            // The copy and the persist step both run on IO inside one Result chain, so a failure
            // in either ends as the failed Result shown in the toast.
            val saved = withContext(Dispatchers.IO) {
                runCatching {
                    val type = ctx.contentResolver.getType(uri).orEmpty()
                    // Any type not starting with video is treated as audio, including an empty one
                    // from an unknown type.
                    val kind = if (type.startsWith("video")) Attachment.Kind.VIDEO else Attachment.Kind.AUDIO
                    // The extension falls back from the MIME map to the last path segment's
                    // suffix, then to bin. A segment clip.m4a gives m4a; one with no dot gives an
                    // empty string, which ifBlank turns to null and so to bin.
                    val ext = android.webkit.MimeTypeMap.getSingleton().getExtensionFromMimeType(type)
                        ?: uri.lastPathSegment?.substringAfterLast('.', "")?.ifBlank { null } ?: "bin"
                    // A fresh random id names both the copied file and the attachment, so picking
                    // the same file twice makes two copies.
                    val id = java.util.UUID.randomUUID().toString()
                    val dir = calendarDayService.ensureCaptureDir(LedgerPaths.documentsRoot(ctx)) ?: error("no captures folder")
                    // Both streams are closed by use. A null stream from the resolver throws and
                    // fails the Result.
                    ctx.contentResolver.openInputStream(uri)!!.use { input -> java.io.File(dir, "$id.$ext").outputStream().use { input.copyTo(it) } }
                    Attachment(id, kind, "$id.$ext", date = java.util.Date())
                }.mapCatching { RosterGramPersister(ctx, this@RosterFragment, it).persist().getOrThrow() }
            }
            if (isAdded) toast(if (saved.isSuccess) "Gram on today's page" else "⚠ ${saved.exceptionOrNull()?.message}")
        }
    }

    /** A pad to write a note about [a] by hand; Save reads it and keeps it on their CRM record. */
    private fun writeNote(a: RosterBridge.Attendee) {
        val ctx = requireContext()
        val pad = InkPadView(ctx).apply { setStationery { c, _, _ -> c.drawColor(android.graphics.Color.WHITE) } }
        val box = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            // The pad is 200 dp high in pixels, so at density 2.0 it is 400 px.
            addView(pad, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (200 * resources.displayMetrics.density).toInt()))
            addView(InkPadView.penBar(ctx, pad))
        }
        // Save gets a null listener so the dialog does not close by itself; the real listener is
        // set below.
        val dialog = AlertDialog.Builder(ModalScale.wrap(ctx)).setTitle("A note about ${a.name}").setView(box)
            .setPositiveButton("Save", null).setNegativeButton(android.R.string.cancel, null).create()
        showGuardedModal(dialog)
        // The dialog's buttons can be fetched once it is shown, so this must come after
        // showGuardedModal.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).setOnClickListener {
            // A null render keeps the dialog open with a hint to write first.
            val bmp = pad.render() ?: return@setOnClickListener toast("Write the note first")
            lifecycleScope.launch { saveNoteFlow(bmp, this@RosterFragment, a, dialog, ctx) }
        }
    }

    /**
     * Request code that onActivityResult matches to recognise gram picks.
     */
    private companion object { const val PICK_GRAM = 7 }
}
