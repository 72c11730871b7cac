/*
 * Starts an import from the device using the fragment's context; requireContext throws if the
 * fragment is detached.
 */
package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.ot.DeviceContactImport

internal fun RolodexFragment.runImportWork() =
    DeviceContactImport.importFromDevice(requireContext())
