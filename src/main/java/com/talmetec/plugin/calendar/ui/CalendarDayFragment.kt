package com.talmetec.plugin.calendar.ui

/**
 * Both constants are private to this file, so the other CalendarDayFragment files can't read them.
 */
private const val PICK_ROWS_PAGE = 40

private const val PICK_DAY_BUDGET = 40
