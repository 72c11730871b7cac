/*
 * Declares the single call that fills the fields of an existing LedgerMapFragment.
 */
package com.talmetec.plugin.calendar.ui;

public interface LedgerMapFragment_GeneratedInjector {
  void injectLedgerMapFragment(LedgerMapFragment ledgerMapFragment);
}
