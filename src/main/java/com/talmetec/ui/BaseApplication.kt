package com.talmetec.ui

import androidx.hilt.work.HiltWorkerFactory
import com.talmetec.ot.CrashRecorder
import com.talmetec.ot.Diagnostics
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject

/**
 * The application: the root of the object graph; records crashes and keeps the diagnostics log from
 * the first line on.
 */
@HiltAndroidApp
class BaseApplication : Hilt_BaseApplication() {

    @Inject
    lateinit var workerFactory: HiltWorkerFactory

    override fun onCreate() {
        CrashRecorder.install(this)
        Diagnostics.start(this)
        super.onCreate()
    }
}
