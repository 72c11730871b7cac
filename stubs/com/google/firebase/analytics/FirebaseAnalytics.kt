// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics, not served here): the
// process-wide instance that getInstance hands out. Nothing is recorded or sent.
package com.google.firebase.analytics

import android.content.Context

class FirebaseAnalytics private constructor() {

    companion object {
        private val instance by lazy { FirebaseAnalytics() }

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = instance
    }
}
