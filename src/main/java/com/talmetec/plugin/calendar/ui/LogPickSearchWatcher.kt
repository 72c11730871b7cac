/*
 * Re-renders the log pick list through pickLogForReplyRender after every edit of the search field,
 * passing along the fields it holds.
 */
package com.talmetec.plugin.calendar.ui

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import kotlin.jvm.internal.Ref

/**
 * The holder itself is passed on rather than its list, so a list stored into it later is what the
 * next render receives.
 */
internal class LogPickSearchWatcher(
    private val search: EditText,
    private val all: Ref.ObjectRef<List<CorrespondenceFragment.LogPick>>,
    private val listCol: LinearLayout,
    private val ctx: Context,
    private val dp: Float,
    private val onPicked: (String, String) -> Unit,
    private val dialog: AlertDialog
) : TextWatcher {
    /**
     * Only afterTextChanged acts; the other two callbacks are empty.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        // The edited text in s is ignored; the render receives the EditText itself.
        pickLogForReplyRender(search, all, listCol, ctx, dp, onPicked, dialog)
    }
}
