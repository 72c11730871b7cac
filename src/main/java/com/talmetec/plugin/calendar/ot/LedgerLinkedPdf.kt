package com.talmetec.plugin.calendar.ot

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import com.talmetec.plugin.calendar.nw.VisionOcr
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Locale

/**
 * The page as a PDF: its picture on the first page, a link made tappable where the vision model
 * placed it on the picture, and, when the page cites links, an index page listing them under
 * where the page came from.
 */
object LedgerLinkedPdf {

    /** The written [file]: whether any link is tappable on the picture, and how many links it lists. */
    class Result(val annotated: Boolean, val linkCount: Int, val file: File)

    fun urlsIn(text: String): List<String> = LedgerSendExport.urlsIn(text)

    /** Writes [out]: [bmp] with the [boxes] of [urls] as links, then the index of [urls] with [stamp]. */
    fun render(ctx: Context, title: String, bmp: Bitmap, urls: List<String>, boxes: Map<String, VisionOcr.Box>, out: File, stamp: LedgerSendExport.Stamp): Result {
        val w = 595f
        val h = w * bmp.height / bmp.width
        val white = Bitmap.createBitmap(bmp.width, bmp.height, Bitmap.Config.ARGB_8888)
        Canvas(white).apply { drawColor(Color.WHITE); drawBitmap(bmp, 0f, 0f, null) }
        val jpeg = ByteArrayOutputStream().also { white.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        white.recycle()
        val links = urls.mapNotNull { u -> boxes[u]?.let { b -> "<< /Type /Annot /Subtype /Link /Border [0 0 0] /Rect [${n(b.left * w)} ${n((1 - b.bottom) * h)} ${n(b.right * w)} ${n((1 - b.top) * h)}] /A << /S /URI /URI (${esc(u)}) >> >>" } }
        val kids = if (urls.isEmpty()) "3 0 R" else "3 0 R 6 0 R"
        val objects = mutableListOf(
            "<< /Type /Catalog /Pages 2 0 R >>".toByteArray(),
            "<< /Type /Pages /Kids [$kids] /Count ${if (urls.isEmpty()) 1 else 2} >>".toByteArray(),
            ("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 ${n(w)} ${n(h)}] /Resources << /XObject << /Im0 4 0 R >> >> /Contents 5 0 R" +
                (if (links.isEmpty()) "" else " /Annots [${links.joinToString(" ")}]") + " >>").toByteArray(),
            stream("/Type /XObject /Subtype /Image /Width ${bmp.width} /Height ${bmp.height} /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /DCTDecode", jpeg),
            stream("", "q ${n(w)} 0 0 ${n(h)} 0 0 cm /Im0 Do Q".toByteArray()),
        )
        if (urls.isNotEmpty()) {
            val lines = listOf(title, listOfNotNull(stamp.surface + " page " + stamp.pageKey, stamp.date?.toString()).joinToString(", "), "", "Links:") + urls
            val text = lines.joinToString(" ") { "(${esc(it)}) Tj 0 -18 Td" }
            objects += "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 7 0 R >> >> /Contents 8 0 R >>".toByteArray()
            objects += "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>".toByteArray()
            objects += stream("", "BT /F1 11 Tf 50 790 Td $text ET".toByteArray(Charsets.ISO_8859_1))
        }
        val pdf = ByteArrayOutputStream()
        val offsets = mutableListOf<Int>()
        pdf.write("%PDF-1.4\n".toByteArray())
        objects.forEachIndexed { i, body ->
            offsets += pdf.size()
            pdf.write("${i + 1} 0 obj\n".toByteArray()); pdf.write(body); pdf.write("\nendobj\n".toByteArray())
        }
        val xref = pdf.size()
        pdf.write(("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n" + offsets.joinToString("") { "%010d 00000 n \n".format(Locale.ROOT, it) } +
            "trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n").toByteArray())
        out.parentFile?.mkdirs()
        out.writeBytes(pdf.toByteArray())
        return Result(links.isNotEmpty(), urls.size, out)
    }

    private fun stream(dict: String, data: ByteArray): ByteArray =
        "<< $dict /Length ${data.size} >>\nstream\n".toByteArray() + data + "\nendstream".toByteArray()

    private fun n(v: Float) = "%.2f".format(Locale.ROOT, v)

    /** [s] as a PDF string's inside: backslash and brackets escaped, what Latin-1 lacks as "?". */
    private fun esc(s: String) = s.map { if (it.code > 255) '?' else it }.joinToString("")
        .replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")
}
