package com.talmetec.plugin.calendar.ot

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import com.talmetec.ot.ModalScale
import com.talmetec.plugin.calendar.nw.WPPublish
import com.talmetec.ui.plugin.ScreenFragment
import kotlinx.coroutines.launch
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.LocalDate

/**
 * Sending the open page on: the page's send menu ([show]) and what its entries share — the
 * page as a PNG, as plain text, as a Markdown file, posted into a community space.
 */
object LedgerSendExport {

    /**
     * The page to send: its title, day, page key and surface ("day", "week", ...), and how to get
     * its text (typed and recognised) and its picture.
     */
    class Payload(
        val title: String,
        val date: LocalDate?,
        val pageKey: String,
        val surface: String,
        private val textOf: suspend () -> String,
        private val bitmapOf: suspend () -> Bitmap?,
    ) {
        suspend fun text(): String = textOf()
        suspend fun bitmap(): Bitmap? = bitmapOf()
    }

    /** Where a page came from, and the links it cites. */
    data class Stamp(
        val title: String,
        val date: LocalDate?,
        val surface: String,
        val pageKey: String,
        val links: List<String>,
    )

    private val URL = Regex("""https?://[^\s<>"')\]]+""")

    /** The page's send menu; [extra] rows are the screen's own. */
    fun show(fragment: ScreenFragment, payload: Payload, extra: List<Pair<String, suspend () -> Unit>> = emptyList()) {
        val ctx = fragment.requireContext()
        val entries: List<Pair<String, suspend () -> Unit>> = listOf<Pair<String, suspend () -> Unit>>(
            "PNG image" to { sharePng(ctx, payload) },
            "Plain text" to { sharePlainText(ctx, payload) },
            "Markdown file" to { shareMarkdownFile(ctx, payload) },
            "Post into a space…" to { pickSpace(ctx, fragment, payload) },
            "WordPress draft" to { publishToWordPress(false, false, ctx, payload) },
            "Publish on WordPress" to { publishToWordPress(true, true, ctx, payload) },
            "Send to a webhook…" to { sendToWebhook(ctx, fragment, payload) },
            "Page with tappable links" to { shareLinkedPdf(ctx, payload) },
            "E-mail through the site…" to { askEmailAddress(ctx, fragment, payload) },
        ) + extra
        fragment.showModal(AlertDialog.Builder(ModalScale.wrap(ctx))
            .setTitle("Send page")
            .setItems(entries.map { it.first }.toTypedArray()) { _, which ->
                fragment.lifecycleScope.launch { entries[which].second() }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create())
    }

    /** Asks for the address to e-mail the page to; the connected site sends it. */
    private fun askEmailAddress(ctx: Context, fragment: ScreenFragment, payload: Payload) {
        val field = android.widget.EditText(ctx).apply {
            hint = "name@example.org"
            inputType = android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS or android.text.InputType.TYPE_CLASS_TEXT
        }
        fragment.showModal(AlertDialog.Builder(ModalScale.wrap(ctx))
            .setTitle("E-mail the page to")
            .setView(field)
            .setPositiveButton("Send") { _, _ ->
                val to = field.text.toString().trim()
                if (to.isNotEmpty()) fragment.lifecycleScope.launch { promptEmailStatus(ctx, payload, com.talmetec.plugin.calendar.nw.LedgerWebBridge.config(ctx), to) }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create())
    }

    /** A short message, shown on the main thread whichever thread asks. */
    fun toast(ctx: Context, msg: String) {
        val show = { Toast.makeText(ctx.applicationContext, msg, Toast.LENGTH_SHORT).show() }
        if (Looper.myLooper() == Looper.getMainLooper()) show() else Handler(Looper.getMainLooper()).post(show)
    }

    /** The shared files; a root the app's FileProvider serves. */
    fun exportsDir(ctx: Context): File = File(ctx.cacheDir, "exports").apply { mkdirs() }

    /** [title] as a file name: path-unsafe characters become "-", a blank title is "page". */
    fun safeName(title: String): String =
        title.trim().replace(Regex("""[/\\:*?"<>|\s]+"""), "-").trim('-').take(80).ifBlank { "page" }

    /**
     * The page's picture as PNG on white, or null when the page has nothing to draw. [text] is
     * the page's text when the caller has read it already; it is not needed for the picture.
     */
    suspend fun pngOf(ctx: Context, payload: Payload, text: String? = null): ByteArray? {
        val bmp = payload.bitmap() ?: return null
        val out = Bitmap.createBitmap(bmp.width, bmp.height, Bitmap.Config.ARGB_8888)
        Canvas(out).apply { drawColor(Color.WHITE); drawBitmap(bmp, 0f, 0f, null) }
        return ByteArrayOutputStream().also { out.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
    }

    /** Offers [file] to the apps that take [mime], through the app's FileProvider. */
    fun shareFile(ctx: Context, file: File, mime: String, chooserTitle: String) {
        val uri = FileProvider.getUriForFile(ctx, ctx.packageName + ".fileprovider", file)
        val send = Intent(Intent.ACTION_SEND)
            .setType(mime)
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val sent = runCatching {
            ctx.startActivity(Intent.createChooser(send, chooserTitle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }.isSuccess
        if (!sent) toast(ctx, "Nothing on this device can take it")
    }

    fun urlsIn(text: String): List<String> = URL.findAll(text).map { it.value.trimEnd('.', ',', ';') }.distinct().toList()

    fun provenanceOf(ctx: Context, payload: Payload, text: String): Stamp =
        Stamp(payload.title, payload.date, payload.surface, payload.pageKey, urlsIn(text))

    /** The id of the site's "essay" tag, made when the site lacks it; empty when neither works. */
    fun essayTagIds(ctx: Context): List<Int> {
        val term = WPPublish.termBySlug(ctx, "post_tag", "essay") ?: WPPublish.createTerm(ctx, "post_tag", "essay")
        return listOfNotNull(term?.id)
    }

    /** Passages (split on blank lines) become paragraphs, single newlines line breaks. */
    fun htmlBody(text: String): String =
        text.split("\n\n").filter { it.isNotBlank() }.joinToString("") {
            "<p>" + TextUtils.htmlEncode(it.trim()).replace("\n", "<br>") + "</p>"
        }

    /** The links the page cites, as a list under "Sources"; empty when it cites none. */
    fun sourcesHtml(payload: Payload, text: String): String {
        val urls = urlsIn(text)
        if (urls.isEmpty()) return ""
        return "<p>Sources:</p><ul>" + urls.joinToString("") {
            val u = TextUtils.htmlEncode(it)
            "<li><a href=\"$u\">$u</a></li>"
        } + "</ul>"
    }
}
