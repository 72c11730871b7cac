/*
 * Declares the single call that fills the fields of an existing LedgerRhizomeFragment.
 */
package com.talmetec.plugin.calendar.ui;

public interface LedgerRhizomeFragment_GeneratedInjector {
  void injectLedgerRhizomeFragment(LedgerRhizomeFragment ledgerRhizomeFragment);
}
