/*
 * Reads ranges at index rangeIdx.element, which must be in bounds, and passes it to gatherLog.
 */
package com.talmetec.plugin.calendar.ui

import kotlin.jvm.internal.Ref

internal suspend fun CorrespondenceFragment.loadLogRange(ranges: IntArray, rangeIdx: Ref.IntRef): List<CorrespondenceFragment.LogPick> =
    gatherLog(ranges[rangeIdx.element])
