/*
 * Re-filters the shelf on every edit: each change redraws the rows through openShelfRender,
 * passing the full entry list and current text.
 */
package com.talmetec.plugin.reader.ui

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog

import kotlin.jvm.internal.Ref

/**
 * Shelf search: re-renders the shelf rows for the current search text after every edit.
 */
class ShelfSearchWatcher(
  private val rows: LinearLayout,
  private val all: List<BookshelfSource.Entry>,
  private val ctx: Context,
  private val dp: Float,
  private val dialog: Ref.ObjectRef<AlertDialog>,
  private val fragment: ReaderFragment,
) : TextWatcher {

  /**
   * Only the settled text is used, so the earlier callbacks stay empty.
   */
  override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
  override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

  override fun afterTextChanged(s: Editable?) {
    // A null Editable becomes an empty query.
    openShelfRender(rows, all, ctx, dp, dialog, fragment, s?.toString() ?: "")
  }

}
