package com.talmetec.plugin.calendar.ui

import android.content.Context
import com.talmetec.plugin.calendar.da.v2.LedgerItem
import com.talmetec.plugin.calendar.nw.LedgerTaskSync

/** Публикует задачу из ссылки; ошибка возвращается в Result. */
internal suspend fun SiteWebFragment.pushTaskFromLink(context: Context, item: LedgerItem): Result<Unit> = runCatching {
    // Any exception from the push becomes a failed Result instead of propagating.
    LedgerTaskSync.pushTask(context, item)
}
