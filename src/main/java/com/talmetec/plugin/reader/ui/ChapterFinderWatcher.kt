/*
 * Connects an edit field to the chapter finder so that each completed edit re-renders the rows for
 * the current text, reusing the shared dialog reference.
 */
package com.talmetec.plugin.reader.ui

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import kotlin.jvm.internal.Ref

/**
 * Re-renders the chapter finder rows whenever the typed query changes.
 */
internal class ChapterFinderWatcher(
    private val rows: LinearLayout,
    private val fragment: ReaderFragment,
    private val ctx: Context,
    private val dp: Float,
    private val dialog: Ref.ObjectRef<AlertDialog?>,
) : TextWatcher {
    /**
     * Only afterTextChanged acts, so these two callbacks are no-ops.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
    override fun afterTextChanged(s: Editable?) {
        // A null Editable renders as an empty query.
        showChapterFinderRender(rows, fragment, ctx, dp, dialog, q = s?.toString() ?: "")
    }
}
