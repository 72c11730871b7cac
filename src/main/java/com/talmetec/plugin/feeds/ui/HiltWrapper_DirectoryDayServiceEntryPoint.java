/*
 * Exposes DirectoryDayServiceEntryPoint unchanged and adds no methods of its own.
 */
package com.talmetec.plugin.feeds.ui;

public interface HiltWrapper_DirectoryDayServiceEntryPoint extends DirectoryDayServiceEntryPoint {
}
