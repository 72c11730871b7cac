package com.talmetec.plugin.reader.ui

import android.content.Context
import android.graphics.Color
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

/** [n] dp in pixels, at [dp] pixels a dp. */
internal fun showBookSearchPx(dp: Float, n: Int): Int = (n * dp).toInt()

/** A grey line of [text] in [rows] (nothing found, and the like). */
internal fun showBookSearchNote(rows: LinearLayout, ctx: Context, dp: Float, text: String) {
    rows.addView(TextView(ctx).apply {
        this.text = text
        textSize = 14f
        setTextColor(Color.GRAY)
        setPadding(showBookSearchPx(dp, 4), showBookSearchPx(dp, 10), showBookSearchPx(dp, 4), showBookSearchPx(dp, 10))
    })
}

/** A finder row of [label]; a tap runs [onTap]. */
private fun finderRow(ctx: Context, dp: Float, label: String, onTap: () -> Unit) = TextView(ctx).apply {
    text = label
    textSize = 16f
    setTextColor(Color.BLACK)
    setPadding(showBookSearchPx(dp, 4), showBookSearchPx(dp, 8), showBookSearchPx(dp, 4), showBookSearchPx(dp, 8))
    setOnClickListener { onTap() }
}

/** The chapter finder's rows: the open book's chapters whose title holds [q]; a tap goes there and closes the finder. */
internal fun showChapterFinderRender(rows: LinearLayout, fragment: ReaderFragment, ctx: Context, dp: Float, dialog: Ref.ObjectRef<AlertDialog?>, q: String) {
    rows.removeAllViews()
    val hits = fragment.book?.toc.orEmpty().filter { it.title.contains(q.trim(), ignoreCase = true) }
    if (hits.isEmpty()) showBookSearchNote(rows, ctx, dp, "No chapter is called that.")
    hits.forEach { e -> rows.addView(finderRow(ctx, dp, e.title) { dialog.element?.dismiss(); fragment.goToHref(e.href, manual = true) }) }
}

/** The shelf finder's rows: the books of [all] whose title holds [q]; a tap opens the book and closes the finder. */
internal fun openShelfRender(rows: LinearLayout, all: List<BookshelfSource.Entry>, ctx: Context, dp: Float, dialog: Ref.ObjectRef<AlertDialog>, fragment: ReaderFragment, q: String) {
    rows.removeAllViews()
    val hits = all.filter { it.title.contains(q.trim(), ignoreCase = true) }.sortedWith(EntryTitleComparator())
    if (hits.isEmpty()) showBookSearchNote(rows, ctx, dp, "No book on the shelf is called that.")
    hits.forEach { e ->
        rows.addView(finderRow(ctx, dp, e.title) {
            dialog.element.dismiss()
            fragment.viewLifecycleOwner.lifecycleScope.launch {
                val file = withContext(Dispatchers.IO) { BookshelfSource.materialise(ctx, e) }
                if (fragment.isAdded) if (file == null) fragment.showMessage("Couldn't open ${e.title}") else fragment.openBook(file)
            }
        })
    }
}
