/*
 * Exposes SurfaceFragment's starPath as a bound (Path) -> Unit function value.
 */
package com.talmetec.ui.plugin

import android.graphics.Path

internal val SurfaceFragment.starPathRef: (Path) -> Unit get() = this::starPath
