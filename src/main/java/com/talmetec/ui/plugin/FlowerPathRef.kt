/*
 * Exposes SurfaceFragment's flowerPath as a bound (Path) -> Unit function value.
 */
package com.talmetec.ui.plugin

import android.graphics.Path

internal val SurfaceFragment.flowerPathRef: (Path) -> Unit get() = this::flowerPath
