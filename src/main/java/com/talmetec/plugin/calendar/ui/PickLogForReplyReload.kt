package com.talmetec.plugin.calendar.ui

import android.content.Context
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Seçili aralıktaki log kayıtlarını IO'da yükler; fragment hâlâ ekliyse listeyi yeniden çizer.
 */
internal suspend fun CorrespondenceFragment.pickLogForReplyReload(
    all: Ref.ObjectRef<List<CorrespondenceFragment.LogPick>>,
    ranges: IntArray,
    rangeIdx: Ref.IntRef,
    search: EditText,
    listCol: LinearLayout,
    ctx: Context,
    dp: Float,
    onPicked: (String, String) -> Unit,
    dialog: AlertDialog,
) {
    // The query runs on IO. Execution then resumes on the caller's dispatcher, where the views
    // below are touched.
    val loaded = withContext(Dispatchers.IO) {
        loadLogRange(ranges, rangeIdx)
    }
    // CancellationException yakalanmaz → yeniden fırlatılır, dialog yeniden çizilmez.
    if (!isAdded) return
    // The shared list is replaced only after the attach check, so this render and later searches
    // use the same data.
    all.element = loaded
    pickLogForReplyRender(search, all, listCol, ctx, dp, onPicked, dialog)
}
