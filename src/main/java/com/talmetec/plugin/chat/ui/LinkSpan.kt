package com.talmetec.plugin.chat.ui

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.talmetec.plugin.calendar.CalendarNavigator
import com.talmetec.plugin.calendar.ot.CitationLinks

/**
 * Makes a citation link tappable: it opens the page inside that day's note when the link has a note
 * page, otherwise the day's page.
 */
internal class LinkSpan(
    private val link: CitationLinks.Link,
    private val owner: LedgerChatFragment,
) : ClickableSpan() {
    override fun onClick(widget: View) {
        // A link with a note page opens that page; a null one falls back to the whole day.
        if (link.notePage != null) {
            CalendarNavigator.toDayNote(owner, link.date, link.notePage)
        } else {
            CalendarNavigator.toDayPage(owner, link.date)
        }
    }

    /**
     * Link styling is set on every redraw: underlined, in the paint's own link colour.
     */
    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = true
        ds.color = ds.linkColor
    }
}
