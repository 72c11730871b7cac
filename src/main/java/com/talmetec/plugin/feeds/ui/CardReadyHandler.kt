/*
 * Adapts onCardReady into a plain two-argument function: the ledger documents, context, titles,
 * date and callback are fixed at construction, and each call passes them through with the reported
 * URL and optional bitmap.
 */
package com.talmetec.plugin.feeds.ui

import android.content.Context
import android.graphics.Bitmap
import com.talmetec.plugin.calendar.ot.LedgerDocuments
import java.time.LocalDate

class CardReadyHandler(
    private val documents: LedgerDocuments,
    private val context: Context,
    private val title: String,
    private val subtitle: String,
    private val date: LocalDate,
    private val function: () -> Unit,
) : Function2<String?, Bitmap?, Unit> {
    override fun invoke(
        url: String?,
        image: Bitmap?,
    ) = onCardReady(
        documents,
        context,
        title,
        subtitle,
        date,
        function,
        url,
        image,
    )
}
