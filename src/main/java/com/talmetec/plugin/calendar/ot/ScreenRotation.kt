/*
 * Reads the rotation settings from the main shared preferences and turns them into an orientation
 * constant, which apply sets on an activity. Automatic rotation is on by default, and so is
 * portrait among the checked orientations.
 */
package com.talmetec.plugin.calendar.ot

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import com.talmetec.di.MainSharedPreferencesModule

/** The orientations the settings let the screen turn to, applied to an activity. */
object ScreenRotation {

    /** The requested orientation for the settings: any when automatic, else the checked ones. */
    fun orientation(ctx: Context): Int {
        val p = ctx.getSharedPreferences(MainSharedPreferencesModule.PREFERENCES_NAME, Context.MODE_PRIVATE)
        if (p.getBoolean("auto_rotate", true)) return ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
        val portrait = p.getBoolean("rotation_portrait", true)
        val reverse = p.getBoolean("rotation_reverse_portrait", false)
        val cw = p.getBoolean("rotation_landscape_cw", false)
        val ccw = p.getBoolean("rotation_landscape_ccw", false)
        // The order of these cases matters. Any portrait choice together with any landscape choice
        // opens all orientations to the sensor, so a mix such as portrait plus clockwise allows
        // more than was checked. With nothing checked the result is portrait. Only
        // counter-clockwise gives reverse landscape.
        return when {
            (portrait || reverse) && (cw || ccw) -> ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
            portrait && reverse -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            cw && ccw -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            reverse -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
            cw -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            ccw -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            else -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    fun apply(activity: Activity) {
        // Sets the requested orientation on the given activity.
        activity.requestedOrientation = orientation(activity)
    }
}
