/*
 * Exposes SurfaceFragment's heartPath as a bound (Path) -> Unit function value.
 */
package com.talmetec.ui.plugin

import android.graphics.Path

internal val SurfaceFragment.heartPathRef: (Path) -> Unit get() = this::heartPath
