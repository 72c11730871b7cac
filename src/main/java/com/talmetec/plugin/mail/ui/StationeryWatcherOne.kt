/*
 * Redraws the letter's stationery after each edit to the watched text box by passing its held
 * state to LetterPad.refreshStationery. The Ref holders are passed as they are, not unwrapped, so
 * each redraw can see the CRM site, account and kind as they are now rather than as they were when
 * the watcher was made.
 */
package com.talmetec.plugin.mail.ui

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import com.talmetec.ot.InkPadView
import com.talmetec.plugin.mail.InboxMessage
import com.talmetec.plugin.mail.MailAccount
import com.talmetec.plugin.mail.MailSync

import kotlin.jvm.internal.Ref

/** Watches a text box and redraws the stationery. */
internal class StationeryWatcherOne(
    private val viaCrm: Ref.ObjectRef<MailSync.CrmSite?>,
    private val account: Ref.ObjectRef<MailAccount?>,
    private val subjectIn: EditText,
    private val pads: List<InkPadView>,
    private val ctx: Context,
    private val kind: Ref.ObjectRef<String>,
    private val replyTo: InboxMessage?,
    private val toName: String,
    private val toIn: EditText,
    private val toEmail: String
) : TextWatcher {

    /**
     * Only the finished edit matters, so the earlier callbacks do nothing.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        // This runs after every change, including each typed character.
        LetterPad.refreshStationery(viaCrm, account, subjectIn, pads, ctx, kind, replyTo, toName, toIn, toEmail)
    }
}
