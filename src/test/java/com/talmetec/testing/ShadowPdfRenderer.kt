/*
 * The constructor reads the descriptor once and keeps a list of page sizes, and every later call
 * answers from that list. openPage builds a real PdfRenderer.Page by reflection, so that
 * Robolectric gives it a ShadowPage, then hands that shadow its entry from the list. The page's
 * width, height and render use only that size. Neither close releases anything.
 */
package com.talmetec.testing

// Test-only stand-in for android.graphics.pdf.PdfRenderer and its Page: Robolectric has no PDF engine
// (the real constructor fails in ParcelFileDescriptor.detachFd). It counts the file's page objects, takes
// each page's size from its /MediaBox (612 × 792 without one) and renders a page as plain white.

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.io.FileInputStream

@Implements(PdfRenderer::class)
class ShadowPdfRenderer {
    /**
     * The PdfRenderer this shadow stands behind; openPage passes it to the Page constructor.
     */
    @RealObject private lateinit var real: PdfRenderer
    /**
     * One (width, height) per page object, in file order; it stays empty until the constructor
     * runs, so the page count is 0 before then.
     */
    private var sizes: List<Pair<Int, Int>> = emptyList()

    @Implementation
    protected fun __constructor__(input: ParcelFileDescriptor) {
        // ISO-8859-1 maps every byte to one char, so binary stream data cannot fail to decode.
        val text = FileInputStream(input.fileDescriptor).readBytes().toString(Charsets.ISO_8859_1)
        // The lazy match takes each object body up to its endobj, and the lookahead drops the
        // /Pages tree node. Sizes are upper minus lower corner, truncated: [10 20 110 220.7] gives
        // 100 to 200.
        sizes = Regex("""obj(.*?)endobj""", RegexOption.DOT_MATCHES_ALL).findAll(text).map { it.groupValues[1] }
            .filter { Regex("""/Type\s*/Page(?!s)""").containsMatchIn(it) }
            .map { obj ->
                Regex("""/MediaBox\s*\[\s*([-\d.]+)\s+([-\d.]+)\s+([-\d.]+)\s+([-\d.]+)\s*]""").find(obj)?.groupValues
                    ?.let { (it[3].toFloat() - it[1].toFloat()).toInt() to (it[4].toFloat() - it[2].toFloat()).toInt() } ?: (612 to 792)
            }.toList()
    }

    @Implementation protected fun getPageCount() = sizes.size

    /**
     * sizes[index] is read after the Page is built, so an index outside 0 until the page count
     * throws IndexOutOfBoundsException there.
     */
    @Implementation
    protected fun openPage(index: Int): PdfRenderer.Page =
        ReflectionHelpers.callConstructor(PdfRenderer.Page::class.java, ClassParameter.from(PdfRenderer::class.java, real), ClassParameter.from(Int::class.javaPrimitiveType, index))
            .also { (org.robolectric.shadow.api.Shadow.extract<ShadowPage>(it)).size = sizes[index] }

    @Implementation protected fun close() {}

    @Implements(PdfRenderer.Page::class)
    class ShadowPage {
        /**
         * This default is what a Page created by any route other than openPage reports.
         */
        var size = 612 to 792

        @Implementation protected fun __constructor__(renderer: PdfRenderer, index: Int) {}
        @Implementation protected fun getWidth() = size.first
        @Implementation protected fun getHeight() = size.second
        /**
         * The whole bitmap is filled, whatever the clip, transform or render mode.
         */
        @Implementation protected fun render(destination: Bitmap, destClip: Rect?, transform: Matrix?, renderMode: Int) = destination.eraseColor(Color.WHITE)
        @Implementation protected fun close() {}
    }
}
