/*
 * Declares the one call that fills the fields of an existing LedgerItemsFragment.
 */
package com.talmetec.plugin.calendar.ui;

public interface LedgerItemsFragment_GeneratedInjector {
  void injectLedgerItemsFragment(LedgerItemsFragment ledgerItemsFragment);
}
