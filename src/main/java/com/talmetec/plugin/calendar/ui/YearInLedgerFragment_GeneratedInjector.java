/*
 * Declares the single method through which a YearInLedgerFragment is passed for injection.
 */
package com.talmetec.plugin.calendar.ui;

public interface YearInLedgerFragment_GeneratedInjector {
  void injectYearInLedgerFragment(YearInLedgerFragment yearInLedgerFragment);
}
