package com.talmetec.plugin.calendar.ui

import android.content.Context

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Gathers the picking grams on the IO dispatcher, off the main thread. */
internal suspend fun CalendarDayFragment.harvestPickingGrams(ctx: Context?): CalendarDayFragment.PickingHarvest =
    withContext(Dispatchers.IO) { gatherPickingGrams(ctx!!) }
