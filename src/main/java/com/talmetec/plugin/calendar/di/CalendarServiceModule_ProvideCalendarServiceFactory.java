/*
 * Exposes CalendarServiceModule's provideCalendarService as a Dagger Factory. get takes a Retrofit
 * from the provider and passes it to the module's static INSTANCE, then returns the
 * CalendarService that the module builds.
 */
package com.talmetec.plugin.calendar.di;

import com.talmetec.plugin.calendar.nw.CalendarService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

public final class CalendarServiceModule_ProvideCalendarServiceFactory implements Factory<CalendarService> {
  private final Provider<Retrofit> retrofitProvider;

  private CalendarServiceModule_ProvideCalendarServiceFactory(
      Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public CalendarService get() {
    // A Retrofit is requested from the provider on every get call.
    return provideCalendarService(retrofitProvider.get());
  }

  public static CalendarServiceModule_ProvideCalendarServiceFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new CalendarServiceModule_ProvideCalendarServiceFactory(retrofitProvider);
  }

  public static CalendarService provideCalendarService(Retrofit retrofit) {
    // checkNotNullFromProvides throws if the module returns null, so callers never receive a null
    // CalendarService.
    return Preconditions.checkNotNullFromProvides(CalendarServiceModule.INSTANCE.provideCalendarService(retrofit));
  }
}
