package com.talmetec.plugin.calendar.ui

import android.content.Context

import androidx.appcompat.app.AlertDialog

import kotlin.jvm.internal.Ref

/**
 * Run the picking gather job (scan off-main, then paint).
 *
 * Paints only if this fragment is still attached AND the dialog is still
 * showing; otherwise the harvest is dropped.
 */
internal suspend fun CalendarDayFragment.runPickingGatherJob(
    dialog: AlertDialog,
    render: Ref.ObjectRef<((CalendarDayFragment.PickingHarvest) -> Unit)?>,
    appCtx: Context?
) {
    val harvest = harvestPickingGrams(appCtx)
    if (isAdded && dialog.isShowing) {
        (render.element ?: throw UninitializedPropertyAccessException("lateinit property render has not been initialized"))
            .invoke(harvest)
    }
}
