/*
 * Supplies CalendarEventsService objects through Dagger's Factory interface. The service gets no
 * injected members, so get simply returns a new instance from newInstance.
 */
package com.talmetec.plugin.calendar.fi;

import dagger.internal.Factory;

public final class CalendarEventsService_Factory implements Factory<CalendarEventsService> {
  @Override
  public CalendarEventsService get() {
    return newInstance();
  }

  public static CalendarEventsService_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CalendarEventsService newInstance() {
    return new CalendarEventsService();
  }

  /**
   * A shared factory with no state, created when create is first called.
   */
  private static final class InstanceHolder {
    static final CalendarEventsService_Factory INSTANCE = new CalendarEventsService_Factory();
  }
}
