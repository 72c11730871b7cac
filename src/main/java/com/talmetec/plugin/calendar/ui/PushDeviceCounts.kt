/*
 * Returns the pair of counts DeviceContactImport reports for this fragment's context.
 */
package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.ot.DeviceContactImport

internal suspend fun RolodexFragment.pushDeviceCounts(): Pair<Int, Int> =
    DeviceContactImport.pushCounts(requireContext())
