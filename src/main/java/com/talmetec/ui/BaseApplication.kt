package com.talmetec.ui

import com.talmetec.ot.CrashRecorder
import com.talmetec.ot.Diagnostics

/** The application: records crashes and keeps the diagnostics log from the first line on. */
class BaseApplication : Hilt_BaseApplication() {

    override fun onCreate() {
        CrashRecorder.install(this)
        Diagnostics.start()
        super.onCreate()
    }
}
