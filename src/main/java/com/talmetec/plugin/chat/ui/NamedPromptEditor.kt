/*
 * Builds and shows a dialog for adding or editing a named system prompt, and hands the result back
 * through callbacks without saving anything itself. The name and prompt fields start from original
 * and prompt, and sit with the footnote in a scrolling vertical layout. The fields are read only
 * when Save is tapped: both are trimmed, and onSave runs only if neither is empty. Delete reports
 * the name the dialog opened with.
 */
package com.talmetec.plugin.chat.ui

import android.graphics.Color
import android.text.InputType
import android.view.Gravity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.talmetec.ot.ModalScale
import com.talmetec.ui.plugin.ScreenFragment

/**
 * Add/edit a named system prompt. Two fields (name, prompt), a footnote and an optional Delete for an
 * existing name. Save is validated by hand: it needs both a name and a prompt.
 */
object NamedPromptEditor {

    fun show(
        fragment: ScreenFragment,
        title: String,
        nameHint: String,
        promptHint: String,
        footnote: String,
        original: String,
        prompt: String,
        onSave: (name: String, prompt: String) -> Unit,
        onDelete: ((previousName: String) -> Unit)? = null,
    ) {
        val ctx = fragment.requireContext()
        // This is 16dp in pixels. At density 2.0 it is 32, so the layout gets 16 px of top padding
        // and the footnote 10 px (integer division).
        val pad = (16 * ctx.resources.displayMetrics.density).toInt()

        val nameField = EditText(ctx).apply {
            hint = nameHint
            setText(original)
            setSingleLine()
            setTextColor(Color.BLACK)
        }
        val promptField = EditText(ctx).apply {
            hint = promptHint
            setText(prompt)
            minLines = 6
            gravity = Gravity.TOP or Gravity.START
            inputType = InputType.TYPE_CLASS_TEXT or
                    InputType.TYPE_TEXT_FLAG_MULTI_LINE or
                    InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
            setTextColor(Color.BLACK)
        }
        val note = TextView(ctx).apply {
            text = footnote
            textSize = 12f
            setTextColor(Color.DKGRAY)
            setPadding(0, pad / 3, 0, 0)
        }
        val holder = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad / 2, pad, 0)
            addView(nameField)
            addView(promptField)
            addView(note)
        }

        val builder = AlertDialog.Builder(ModalScale.wrap(ctx))
            .setTitle(title)
            .setView(ScrollView(ctx).apply { addView(holder) })
            .setPositiveButton("Save") { _, _ ->
                val n = nameField.text.toString().trim()
                val p = promptField.text.toString().trim()
                // The check runs after trimming, so input made only of whitespace counts as
                // missing. AlertDialog buttons dismiss the dialog on click, so the dialog closes
                // even when the message is shown.
                when {
                    n.isEmpty() || p.isEmpty() ->
                        fragment.showMessage("Give it a name and a prompt.", fragment.getView())
                    else -> onSave(n, p)
                }
            }
            .setNegativeButton(android.R.string.cancel, null)

        // A blank original means a new prompt with nothing to delete. The callback receives
        // original, not the possibly edited name field.
        if (onDelete != null && original.isNotBlank()) {
            builder.setNeutralButton("Delete") { _, _ -> onDelete(original) }
        }
        fragment.showGuardedModal(builder.create())
    }
}
