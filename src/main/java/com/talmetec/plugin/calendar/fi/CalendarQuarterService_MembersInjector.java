/*
 * Fills the moshi field of an existing CalendarQuarterService. injectMembers reads the stored
 * Provider on each call and forwards the value to the static injectMoshi, which the factory also
 * calls.
 */
package com.talmetec.plugin.calendar.fi;

import com.squareup.moshi.Moshi;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class CalendarQuarterService_MembersInjector implements MembersInjector<CalendarQuarterService> {
  private final Provider<Moshi> moshiProvider;

  private CalendarQuarterService_MembersInjector(Provider<Moshi> moshiProvider) {
    this.moshiProvider = moshiProvider;
  }

  @Override
  public void injectMembers(CalendarQuarterService instance) {
    // A second call overwrites moshi with whatever the Provider returns at that time.
    injectMoshi(instance, moshiProvider.get());
  }

  public static MembersInjector<CalendarQuarterService> create(Provider<Moshi> moshiProvider) {
    return new CalendarQuarterService_MembersInjector(moshiProvider);
  }

  public static void injectMoshi(CalendarQuarterService instance, Moshi moshi) {
    instance.moshi = moshi;
  }
}
