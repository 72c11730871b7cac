package com.talmetec.plugin.calendar.ui

/**
 * A private top-level constant, visible only within this file.
 */
private const val BOOKING_PREFIX = "booking-"
