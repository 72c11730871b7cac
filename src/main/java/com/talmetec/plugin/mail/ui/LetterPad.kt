/*
 * Builds a full-screen letter composer where a message is either handwritten on one or more ink
 * pages, each drawn over printed stationery, or typed in a plain text box when the "Text only"
 * kind is chosen. The chosen stationery is kept in shared preferences, keyed by sender. `painter`
 * turns the sender, addressee, date and a folio line into the paper each page draws behind its
 * ink. `open` builds the dialog from closures that share mutable locals: sender, stationery, the
 * page list and the current page. Every picker or page change must call the matching refresh
 * functions so the views stay in step. A letter leaves either by SMTP through a mail account or
 * through a CRM site, or is filed onto today's note.
 */
package com.talmetec.plugin.mail.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.content.Context
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope

import com.talmetec.ot.InkPadView
import com.talmetec.ot.ModalScale
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.mail.InboxMessage
import com.talmetec.plugin.mail.MailAccount
import com.talmetec.plugin.mail.MailAccountStore
import com.talmetec.plugin.mail.MailSync
import com.talmetec.plugin.mail.SmtpClient
import com.talmetec.ui.plugin.ScreenFragment

import java.io.ByteArrayOutputStream
import java.io.File
import java.text.DateFormat
import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import kotlin.reflect.KProperty

object LetterPad {

    /** Stationery kinds a letter can be written on. */
    const val RULED = "ruled"
    const val GRID = "grid"
    const val PLAIN = "plain"

    /** Letterhead puts the account name / address at the head of the sheet. */
    const val LETTERHEAD = "letterhead"

    /** Text only: a plain composer instead of a pad. */
    const val TEXT = "text"

    /**
     * The order here is the order of the stationery picker, which maps the tapped index straight
     * back through `KINDS[which]`. Reordering entries changes both the menu and that mapping.
     */
    private val KINDS = listOf(
        RULED to "Ruled",
        GRID to "Grid",
        PLAIN to "Plain",
        LETTERHEAD to "Letterhead",
        TEXT to "Text only",
    )

    /**
     * `open` reads the same store by its literal name, so the `stationery_…` keys and
     * `default_from` all live in one preferences file.
     */
    private const val PREFS = "mail_prefs"

    /**
     * The key is "stationery_" plus the sender id; a null id becomes "none". A missing entry falls
     * back to RULED, so an account id "a1" with nothing saved yet reads as ruled paper.
     */
    fun stationeryFor(ctx: Context, accountId: String?): String =
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString("stationery_${accountId ?: "none"}", RULED) ?: RULED

    /**
     * `apply()` updates the in-memory preferences at once and writes to disk in the background, so
     * a `stationeryFor` call right after already sees the new kind.
     */
    fun setStationery(ctx: Context, accountId: String?, kind: String) {
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString("stationery_${accountId ?: "none"}", kind).apply()
    }

    /**
     * An unknown kind shows as "Ruled", which matches the RULED default in `stationeryFor`.
     */
    private fun label(kind: String) = KINDS.firstOrNull { it.first == kind }?.second ?: "Ruled"

    /**
     * The printed letter, as a page painter: paper, optional letterhead,
     * addressee, date, subject line and the rules of the chosen stationery.
     */
    fun painter(
        ctx: Context,
        kind: String,
        account: MailAccount?,
        toLine: String,
        reLine: String,
    ): (Canvas, Int, Int) -> Unit {
        // Every size below is in dp multiplied by this density. At d = 2, for example, the 14 dp
        // margin is 28 px.
        val d = ctx.resources.displayMetrics.density
        // The date is formatted once, when the painter is built. Repaints reuse it, and only a
        // fresh painter built by the composer picks up a new day.
        val date = DateFormat.getDateInstance(DateFormat.LONG).format(Date())
        // The returned closure takes the canvas and the page width and height in pixels, and
        // rebuilds its paints on every call.
        return { c, w, h ->
            // Paper.
            c.drawRect(0f, 0f, w.toFloat(), h.toFloat(), Paint().apply { color = 0xFFFBF8F1.toInt() })
            val cursive = Typeface.SERIF
            val ink = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = 0xFF1F1F1F.toInt(); typeface = cursive; textSize = 15f * d
            }
            val faint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = 0xFF6A6A6A.toInt(); typeface = cursive; textSize = 12f * d
            }
            val rule = Paint().apply { color = 0xFFC8C8C8.toInt(); strokeWidth = 1f * d }
            val heavy = Paint().apply { color = 0xFF1F1F1F.toInt(); strokeWidth = 1.5f * d }
            val margin = 14f * d
            // `y` is a text baseline that moves down the sheet as each header block is drawn.
            var y = 20f * d

            // The letterhead needs a sender. With a null account the letterhead kind skips this
            // block and only keeps its ruled lines.
            if (kind == LETTERHEAD && account != null) {
                // Account name in bold serif, its address below.
                c.drawText(account.display, margin, y + 6f * d,
                    Paint(Paint.ANTI_ALIAS_FLAG).apply {
                        color = 0xFF1F1F1F.toInt(); typeface = Typeface.create(cursive, Typeface.BOLD)
                        textSize = 22f * d
                    })
                // A blank address is skipped. The CRM pseudo-account built by the composer has an
                // empty email, so only its "via host" line appears.
                if (account.email.isNotBlank()) c.drawText(account.email, margin, y + 22f * d, faint)
                y += 40f * d
            }
            // Addressee on the left, the date right-aligned.
            c.drawText(toLine, margin, y, ink)
            // The date is right-aligned by measuring it first. For example, w = 1000, margin = 28
            // and a 200 px wide date give x = 772.
            c.drawText(date, w - margin - faint.measureText(date), y, faint)
            y += 16f * d
            c.drawText(reLine, margin, y, faint)
            // The heavy rule sits 8 dp under the subject or folio line and separates the header
            // from the writing area.
            c.drawLine(margin, y + 8f * d, w - margin, y + 8f * d, heavy)
            // Writing starts 42 dp below the folio line, which leaves room for the first
            // handwritten line above the first rule.
            y += 42f * d

            // Lines stop strictly before `bottom`, which leaves a 10 dp bottom margin.
            val bottom = h - 10f * d
            // PLAIN and TEXT have no branch, so they get the header and nothing more.
            when (kind) {
                GRID -> {
                    val cell = 24f * d
                    // Both loops step one cell at a time. At d = 2 the cell is 48 px, so with
                    // margin 28 and w = 1000 the vertical lines fall at 28, 76, … 940. The next
                    // step, 988, passes the 972 px edge, so no line is drawn exactly at the right
                    // margin.
                    var gy = y; while (gy < bottom) { c.drawLine(margin, gy, w - margin, gy, rule); gy += cell }
                    var gx = margin; while (gx < w - margin) { c.drawLine(gx, y, gx, bottom, rule); gx += cell }
                }
                RULED, LETTERHEAD -> {
                    // Ruled and letterhead paper share a line spacing of 34 dp.
                    val lh = 34f * d
                    var ly = y; while (ly < bottom) { c.drawLine(margin, ly, w - margin, ly, rule); ly += lh }
                }
                // PLAIN: clean paper.
            }
        }
    }

    fun toLine(replyTo: InboxMessage?, toName: String, toIn: EditText, toEmail: String): String {
        val name = replyTo?.fromName?.takeIf { it.isNotBlank() }
            ?: toName.takeIf { it.isNotBlank() && toIn.text.toString().trim() == toEmail }
            ?: toIn.text.toString().trim()
        return if (name.isBlank()) "To —" else "To $name"
    }

    fun refreshStationery(
        viaCrm: Ref.ObjectRef<MailSync.CrmSite?>, account: Ref.ObjectRef<MailAccount?>, subjectIn: EditText,
        pages: List<InkPadView>, ctx: Context, kind: Ref.ObjectRef<String>, replyTo: InboxMessage?,
        toName: String, toIn: EditText, toEmail: String,
    ) {
        // A CRM sender is shown as a pseudo-account whose display is "via host" and whose
        // email is empty.
        val head = viaCrm.element?.let { MailAccount(display = "via ${it.host}", email = "") } ?: account.element
        // The first page shows the subject; later pages add their page number.
        val folio = subjectIn.text.toString().trim().take(64)
        // With the subject "Hello", page 1 reads "Hello" and page 2 reads "Hello · p. 2". With
        // a blank subject, page 2 reads just "p. 2".
        pages.forEachIndexed { i, pad ->
            val ph = when {
                i == 0 -> folio
                folio.isBlank() -> "p. ${i + 1}"
                else -> "$folio · p. ${i + 1}"
            }
            // Each page gets a fresh painter, so the To line, the date and the folio are
            // captured again on every refresh.
            pad.setStationery(painter(ctx, kind.element, head, toLine(replyTo, toName, toIn, toEmail), ph))
            pad.invalidate()
        }
    }

    /**
     * Open the letter pad as a full-screen modal.
     *
     * A reply starts from the account that received [replyTo]; otherwise the
     * remembered default sender (an account or a FluentCRM site), else the
     * first account. [toEmail]/[toName] prefill the addressee. The note button
     * shows only when [dayService] and [root] are given. [onSent] runs after
     * a letter is sent.
     */
    fun open(
        fragment: ScreenFragment,
        replyTo: InboxMessage?,
        onSent: () -> Unit = {},
        dayService: CalendarDayService? = null,
        root: File? = null,
        toEmail: String = "",
        toName: String = "",
    ) {
        // `px` truncates toward zero: 10 dp at d = 2.625 gives 26 px.
        val ctx = fragment.requireContext()
        val d = ctx.resources.displayMetrics.density
        fun px(v: Int) = (v * d).toInt()

        // The sender is resolved in order: the account found from the replied message's id, then
        // the remembered `default_from` when it names an account, then the first account. It is
        // null only when there are no accounts.
        val accounts = MailAccountStore.all(ctx)
        val prefs = ctx.getSharedPreferences("mail_prefs", Context.MODE_PRIVATE)
        val accountRef = Ref.ObjectRef<MailAccount?>()
        var account by accountRef
        account = replyTo?.let { MailSync.accountId(it.id) }?.let { id -> accounts.firstOrNull { it.id == id } }
            ?: prefs.getString("default_from", null)?.let { id -> accounts.firstOrNull { it.id == id } }
            ?: accounts.firstOrNull()
        // A CRM sender is considered only for new letters, so replies always go through an
        // account. When `crmFrom` is set it takes precedence over `account` for the header, the
        // stationery key and sending.
        val crmSites = MailSync.crmSites(ctx)
        val crmRef = Ref.ObjectRef<MailSync.CrmSite?>()
        var crmFrom by crmRef
        crmFrom = if (replyTo == null)
            prefs.getString("default_from", null)?.let { id -> crmSites.firstOrNull { it.fromId == id } }
        else null
        val fromId = crmFrom?.fromId ?: account?.id
        // Stationery is looked up under the active sender's id, so each sender keeps its own kind.
        val kindRef = Ref.ObjectRef<String>()
        var stationery by kindRef
        stationery = stationeryFor(ctx, fromId)
        /** The letter's pages. */
        val pages = mutableListOf(InkPadView(ctx))
        var current = 0
        // Addressee: the sender of the message replied to, else [toEmail].
        val toIn = EditText(ctx).apply {
            hint = "to@example.com"; setSingleLine(); textSize = 15f
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            // The replied message's sender address wins over the `toEmail` prefill.
            setText(replyTo?.fromEmail ?: toEmail)
        }
        val subjectIn = EditText(ctx).apply {
            hint = "Subject"; setSingleLine(); textSize = 15f
            // "Re: " is added unless the subject already starts with "re:" in any case. "RE: Hi"
            // is kept as it is, "Hi" becomes "Re: Hi", and a new letter starts empty.
            val re = replyTo?.subject?.lowercase()?.let {
                if (it.startsWith("re:")) replyTo.subject else "Re: ${replyTo.subject}"
            }.orEmpty()
            setText(re)
        }
        // Optional typed line sent along with the handwriting.
        val typedIn = EditText(ctx).apply {
            hint = "A typed line to ride along (optional)…"; setSingleLine(); textSize = 14f
            setPadding(px(8), px(6), px(8), px(6))
        }

        // "Text only": this composer is shown in place of the pad.
        val bodyIn = EditText(ctx).apply {
            hint = "Your letter…"; textSize = 16f; gravity = Gravity.TOP; setSingleLine(false)
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE or
                InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
            setPadding(px(10), px(10), px(10), px(10))
            background = GradientDrawable().apply {
                setStroke(px(1), 0xFF000000.toInt()); setColor(0xFFFFFFFF.toInt())
            }
        }

        // The reply sender's name is used first. Next comes `toName`, but only while the To field
        // still equals `toEmail`: with prefill "a@b"/"Ann" the line reads "To Ann" until the
        // address is edited to "c@d", when it reads "To c@d". An empty field gives "To —".
        fun toLine() = toLine(replyTo, toName, toIn, toEmail)

        fun refreshStationery() = refreshStationery(crmRef, accountRef, subjectIn, pages, ctx, kindRef, replyTo, toName, toIn, toEmail)
        // Every edit to the addressee repaints all pages, because the To line is printed on each
        // sheet.
        toIn.addTextChangedListener(StationeryWatcherOne(crmRef, accountRef, subjectIn, pages, ctx, kindRef, replyTo, toName, toIn, toEmail))
        // Subject edits repaint all pages, because the folio on every page is built from the
        // subject.
        subjectIn.addTextChangedListener(StationeryWatcherTwo(crmRef, accountRef, subjectIn, pages, ctx, kindRef, replyTo, toName, toIn, toEmail))
        // The first paint happens before the dialog exists, so the first page already shows its
        // stationery.
        refreshStationery()

        // The page currently shown.
        var pad = pages[current]
        // A one-slot holder lets listeners built earlier dismiss the dialog once it is stored,
        // just before it is shown.
        val dialog = arrayOfNulls<AlertDialog>(1)
        fun flat(text: String, color: Int) = TextView(ctx).apply {
            this.text = text; textSize = 15f; setTextColor(color)
            setTypeface(typeface, Typeface.BOLD)
            setPadding(px(10), px(8), px(10), px(8))
        }

        val cancel = flat("CANCEL", 0xFF555555.toInt())
        cancel.setOnClickListener { dialog[0]?.dismiss() }

        val noteOnly = flat("📝  Onto today's note", 0xFF1F1F1F.toInt())
        // The note button appears only when both the day service and the root are given; its click
        // handler relies on both.
        noteOnly.visibility = if (dayService != null && root != null) View.VISIBLE else View.GONE
        noteOnly.setOnClickListener {
            // "Text only" files the typed words.
            val typed = subjectIn.text.toString().trim()
            if (stationery == TEXT) {
                val words = bodyIn.text.toString().trim()
                if (words.isBlank()) { toast(ctx, "Nothing written yet"); return@setOnClickListener }
                val who = toLine().removePrefix("To ")
                // The note is written on the IO dispatcher. The result then switches back to the
                // main thread for the toast; a null id means nothing was filed.
                fragment.lifecycleScope.launch(Dispatchers.IO) {
                    val id = dayService?.createNote(title = typed, content = "[TYPE:md]\n$words",
                        prefix = typed.ifBlank { who })
                    launch(Dispatchers.Main.immediate) {
                        toast(ctx, if (id != null) "Filed on today's sheet" else "Couldn't file just now")
                    }
                }
                return@setOnClickListener
            }
            // Otherwise every page with ink is filed as a picture.
            val bitmaps = pages.mapNotNull { it.render() }
            if (bitmaps.isEmpty()) { toast(ctx, "Nothing written yet"); return@setOnClickListener }
            // One timestamp per tap gives that tap's files a shared name, for example
            // cap-<stamp>-1.png and cap-<stamp>-2.png.
            val stamp = System.currentTimeMillis()
            fragment.lifecycleScope.launch(Dispatchers.IO) {
                val service = dayService ?: return@launch
                val who = toLine().removePrefix("To ")
                val ids = bitmaps.mapIndexedNotNull { i, bitmap ->
                    val dir = service.ensureCaptureDir(root) ?: return@mapIndexedNotNull null
                    val name = "cap-$stamp-${i + 1}.png"
                    // A failed compress or a thrown write counts as not written, so that page gets
                    // no note and is left out of the count.
                    val written = runCatching {
                        File(dir, name).outputStream().use { out -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) }
                    }.getOrDefault(false)
                    if (!written) return@mapIndexedNotNull null
                    // Each saved page gets its own note, holding a markdown image that refers to
                    // the file by name.
                    service.createNote(title = typed, content = "![${typed.ifBlank { "Photo" }}]($name)",
                        prefix = typed.ifBlank { who })
                }
                // The toast counts notes created (non-null ids), not pages rendered.
                launch(Dispatchers.Main.immediate) {
                    if (ids.isEmpty()) toast(ctx, "Couldn't file just now")
                    else toast(ctx, if (ids.size == 1) "Filed on today's sheet"
                        else "${ids.size} pages filed on today's sheet")
                }
            }
        }

        // "Text only" words can go to today's Text Notes as well.
        val textNote = flat("🗒  Text Notes", 0xFF1F1F1F.toInt())
        textNote.setOnClickListener {
            val words = bodyIn.text.toString().trim()
            if (words.isBlank()) { toast(ctx, "Nothing written yet"); return@setOnClickListener }
            val subject = subjectIn.text.toString().trim()
            fragment.lifecycleScope.launch(Dispatchers.IO) {
                saveTextNote(ctx, subject, toLine().removePrefix("To "), words, fragment)
            }
        }

        val send = TextView(ctx).apply {
            text = "SEND  ▶"; textSize = 17f; setTextColor(0xFFFFFFFF.toInt())
            setTypeface(typeface, Typeface.BOLD); gravity = Gravity.CENTER
            setPadding(px(26), px(10), px(26), px(10))
            background = GradientDrawable().apply {
                cornerRadius = 8f * d; setColor(0xFF1F1F1F.toInt())
            }
            setOnClickListener {
                val to = toIn.text.toString().trim()
                // An empty address stops the send before anything is rendered.
                if (to.isBlank()) { toast(ctx, "Who is it to?"); return@setOnClickListener }
                val typed = subjectIn.text.toString().trim().ifBlank { "(no subject)" }
                // "Text only" sends the words themselves — the pages hold no ink.
                val textOnly = stationery == TEXT
                val bitmaps = if (textOnly) emptyList() else pages.mapNotNull { it.render() }
                // In text mode the words come from the body box. Otherwise they come from the
                // optional typed line, which rides along with the handwriting.
                val words = (if (textOnly) bodyIn else typedIn).text.toString().trim()
                // A send needs at least one inked page or some words; a blank text letter or an
                // empty pad stops here.
                if (bitmaps.isEmpty() && words.isBlank()) { toast(ctx, "Nothing to send"); return@setOnClickListener }
                // A plain-text body can't show a letter, so a handwritten send
                // that carries no words of its own says so in plain words.
                val pngs = bitmaps.map { b ->
                    ByteArrayOutputStream().also { os ->
                        b.compress(Bitmap.CompressFormat.PNG, 100, os) }.toByteArray()
                }
                val body = words.ifBlank { "(handwritten — see attached)" }
                val crm = crmFrom
                // A chosen CRM site takes precedence, even when a mail account is also selected.
                if (crm != null) {
                    // Send through the chosen FluentCRM site.
                    isEnabled = false
                    // The name passed as `fromName` is the addressee's: the reply sender's name,
                    // or `toName` while the address is still the prefilled one, else empty.
                    val fromName = replyTo?.fromName ?: if (to == toEmail) toName else ""
                    fragment.lifecycleScope.launch {
                        // A null handle means the site did not send. The dialog stays open so the
                        // letter can be retried.
                        val handle = runCatching { withContext(Dispatchers.IO) { MailSync.sendViaCrm(ctx, crm, to, fromName, typed, body, pngs, replyTo) } }.getOrNull()
                        isEnabled = true
                        if (handle == null) return@launch toast(ctx, "FluentCRM couldn't send just now")
                        replyTo?.let { MailSync.markReplied(ctx, it.id) }
                        dialog[0]?.dismiss(); onSent()
                        toast(ctx, "Sent via FluentCRM · ${crm.host}")
                    }
                } else {
                    // With no account the tap only shows a toast: nothing is sent and the button
                    // stays enabled.
                    val mailAccount = account ?: return@setOnClickListener toast(ctx, "Add a mail account first")
                    isEnabled = false
                    // A single page is attached as "letter.png", and several pages as
                    // "letter-1.png", "letter-2.png" and so on. Text-only letters carry no
                    // attachments.
                    val attachments = pngs.mapIndexed { i, b ->
                        SmtpClient.Attachment(
                            if (pngs.size == 1) "letter.png" else "letter-${i + 1}.png",
                            "image/png", b)
                    }
                    fragment.lifecycleScope.launch {
                        // Any exception from the send is caught and shown in a toast. `also`
                        // enables the button again after both success and failure.
                        runCatching {
                            SmtpClient.send(mailAccount, listOf(to), typed, body, attachments)
                        }.onSuccess {
                            replyTo?.let { MailSync.markReplied(ctx, it.id) }
                            dialog[0]?.dismiss(); onSent()
                            // The count comes from the attachments, so a text-only letter reports
                            // "0 files".
                            toast(ctx, "Sent — ${attachments.size} file${if (attachments.size == 1) "" else "s"} to $to")
                        }.onFailure { toast(ctx, "Sending failed: ${it.message}") }
                            .also { isEnabled = true }
                    }
                }
            }
        }

        val top = LinearLayout(ctx).apply {
            orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_VERTICAL
            addView(cancel)
            // A zero-width spacer with weight 1 pushes the note and send buttons to the right
            // edge.
            addView(View(ctx), LinearLayout.LayoutParams(0, 1, 1f))
            addView(noteOnly)
            addView(textNote)
            addView(send, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply { marginStart = px(10) })
        }

        // The label has a 64 dp minimum width so the To and Subject fields start at the same x.
        fun labelled(label: String, field: EditText) = LinearLayout(ctx).apply {
            orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_VERTICAL
            addView(TextView(ctx).apply {
                text = label; textSize = 13f; setTextColor(0xFF6A6A6A.toInt()); minWidth = px(64)
            })
            addView(field, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }

        // Sender and stationery pickers.
        val fromBtn = TextView(ctx).apply {
            textSize = 13f; setTextColor(0xFF1F1F1F.toInt())
            setPadding(0, px(4), px(12), px(4))
        }
        val stationeryBtn = TextView(ctx).apply {
            textSize = 13f; setTextColor(0xFF1F1F1F.toInt())
            setPadding(px(12), px(4), 0, px(4))
        }
        // The sender label shows the CRM site when one is chosen, otherwise the account. Callers
        // must rerun this after any change to the sender or stationery.
        fun refreshHeads() {
            val cf = crmFrom
            fromBtn.text = if (cf != null) "From  via FluentCRM · ${cf.host} (tracked)  ▾"
            else "From  ${account?.display ?: "— no account —"}  ▾"
            stationeryBtn.text = "Stationery  ${label(stationery)}  ▾"
        }
        refreshHeads()
        val headsRow = LinearLayout(ctx).apply {
            orientation = LinearLayout.HORIZONTAL
            addView(fromBtn, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            addView(stationeryBtn)
        }

        // One-pixel black frame around the pad.
        val padFrame = FrameLayout(ctx).apply {
            setBackgroundColor(0xFF000000.toInt())
            // The 1 px padding over a black background shows as a frame around the pad.
            setPadding(px(1), px(1), px(1), px(1))
            addView(pad, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }

        // Pen bar for the page currently shown.
        fun penBar() = InkPadView.penBar(ctx, pad)
        // Rebuilt whenever the page changes.
        val penBarHolder = FrameLayout(ctx).apply { addView(penBar()) }
        val pageLabel = TextView(ctx).apply {
            textSize = 13f; setTextColor(0xFF1F1F1F.toInt())
            setPadding(px(8), 0, px(8), 0)
        }
        // Assigned once the page buttons exist.
        lateinit var refreshPages: () -> Unit
        fun showPage(i: Int) {
            // The index is clamped to the page range: "‹" on page 1 stays on page 1, and an index
            // one past the end after a removal lands on the new last page.
            current = i.coerceIn(0, pages.lastIndex)
            pad = pages[current]
            // The old pad is removed and the current one added in its place, so only one page view
            // is ever attached.
            padFrame.removeAllViews()
            padFrame.addView(pad, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            penBarHolder.removeAllViews(); penBarHolder.addView(penBar())
            refreshPages()
        }
        val prevPage = flat("‹", 0xFF1F1F1F.toInt()).apply { setOnClickListener { showPage(current - 1) } }
        val nextPage = flat("›", 0xFF1F1F1F.toInt()).apply { setOnClickListener { showPage(current + 1) } }
        val addPage = flat("＋ Page", 0xFF1F1F1F.toInt()).apply {
            setOnClickListener {
                // The new page is painted by `refreshStationery` with its page-numbered folio,
                // then shown.
                pages.add(InkPadView(ctx))
                refreshStationery(); showPage(pages.lastIndex)
            }
        }
        // Only a blank page can be removed, and never the only one.
        val dropPage = flat("🗑", 0xFF555555.toInt()).apply {
            setOnClickListener {
                // After the current blank page is removed, the same index shows the next page.
                // When the last page was removed, the clamp falls back one: with 3 pages, dropping
                // page 3 shows page 2.
                if (pages.size > 1 && pad.isBlank) { pages.removeAt(current); showPage(current) }
            }
        }
        // Prev and next dim at the ends instead of hiding. The drop button shows only when a
        // removal would be allowed.
        refreshPages = {
            pageLabel.text = "Page ${current + 1} of ${pages.size}"
            prevPage.alpha = if (current == 0) 0.3f else 1f
            nextPage.alpha = if (current == pages.lastIndex) 0.3f else 1f
            dropPage.visibility = if (pages.size > 1 && pad.isBlank) View.VISIBLE else View.GONE
        }
        refreshPages()
        val pagesRow = LinearLayout(ctx).apply {
            orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_VERTICAL
            addView(prevPage); addView(pageLabel); addView(nextPage); addView(addPage)
            addView(View(ctx), LinearLayout.LayoutParams(0, 1, 1f)); addView(dropPage)
        }

        // The pad frame and the text box both take weight 1 with zero height. `applyKindLayout`
        // keeps exactly one of them visible, so the visible one fills the space.
        val stack = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL; setBackgroundColor(0xFFFFFFFF.toInt())
            setPadding(px(12), px(10), px(12), px(6))
            addView(top)
            addView(headsRow)
            addView(labelled("To", toIn))
            addView(labelled("Subject", subjectIn))
            // Page controls; hidden with the pad in "Text only".
            addView(pagesRow)
            addView(penBarHolder)
            addView(padFrame, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(bodyIn, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(typedIn)
        }

        // Shows either the pad or the text composer, by stationery.
        fun applyKindLayout() {
            // Text mode hides the pad, its page controls, its pen bar and the typed line, and
            // shows the body box; any other kind does the reverse.
            val text = stationery == TEXT
            pagesRow.visibility = if (text) View.GONE else View.VISIBLE
            penBarHolder.visibility = if (text) View.GONE else View.VISIBLE
            padFrame.visibility = if (text) View.GONE else View.VISIBLE
            typedIn.visibility = if (text) View.GONE else View.VISIBLE
            bodyIn.visibility = if (text) View.VISIBLE else View.GONE
            textNote.visibility = if (text) View.VISIBLE else View.GONE
        }
        applyKindLayout()
        // The picked kind is saved under the active sender's key. The heads, the page painting and
        // the layout are then refreshed together.
        stationeryBtn.setOnClickListener {
            AlertDialog.Builder(ModalScale.wrap(ctx))
                .setTitle("Stationery for ${account?.display ?: "this pad"}")
                .setItems(KINDS.map { it.second }.toTypedArray()) { _, which ->
                    stationery = KINDS[which].first
                    setStationery(ctx, crmFrom?.fromId ?: account?.id, stationery)
                    refreshHeads(); refreshStationery(); applyKindLayout()
                }
                .setNegativeButton(android.R.string.cancel, null).show()
        }

        // Accounts are listed first, then CRM sites. An index below `accounts.size` picks an
        // account and clears the CRM sender; a higher index picks the site at `which -
        // accounts.size` and leaves `account` as it was.
        fromBtn.setOnClickListener {
            if (accounts.isEmpty() && crmSites.isEmpty()) return@setOnClickListener toast(ctx, "Add a mail account in Settings")
            val mailLabels = accounts.map { it.display } + crmSites.map { "via FluentCRM · ${it.host} (tracked)" }
            AlertDialog.Builder(ModalScale.wrap(ctx)).setTitle("Send from")
                .setItems(mailLabels.toTypedArray()) { _, which ->
                    if (which < accounts.size) { crmFrom = null; account = accounts[which] }
                    else crmFrom = crmSites[which - accounts.size]
                    // Remember the pick and load that sender's stationery.
                    prefs.edit().putString("default_from", crmFrom?.fromId ?: account?.id).apply()
                    // Changing the sender reloads that sender's saved stationery, so the pad can
                    // change kind along with it.
                    stationery = stationeryFor(ctx, crmFrom?.fromId ?: account?.id)
                    refreshHeads(); refreshStationery(); applyKindLayout()
                }
                .setNegativeButton(android.R.string.cancel, null).show()
        }

        // Full-screen modal; tapping outside doesn't close it.
        dialog[0] = AlertDialog.Builder(ModalScale.wrap(ctx)).setView(stack).create()
        // A tap outside cannot close the dialog; CANCEL or a successful send dismisses it.
        dialog[0]!!.setCanceledOnTouchOutside(false)
        fragment.showModal(dialog[0]!!)
        // The window is sized to fill the screen after it is shown.
        dialog[0]?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    /**
     * A short toast on the given context; every user message in the composer goes through here.
     */
    internal fun toast(ctx: Context, s: String) =
        Toast.makeText(ctx, s, Toast.LENGTH_SHORT).show()

    private operator fun <T> Ref.ObjectRef<T>.getValue(thisRef: Any?, property: KProperty<*>): T = element

    private operator fun <T> Ref.ObjectRef<T>.setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        element = value
    }
}
