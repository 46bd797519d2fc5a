// Stands in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics). The served package
// (18.4.3) cannot start here: its getInstance() asks the default FirebaseApp, which needs a
// configured Firebase project (the google-services values), and finds its component through its
// library manifest; the first commit holds neither. The service itself is outside: this stand-in
// reports uncaught crashes to the log while collection is enabled.
package com.google.firebase.crashlytics

import android.util.Log

class FirebaseCrashlytics private constructor() {

    @Volatile
    private var collectionEnabled = false
    private var handlerInstalled = false

    /** While enabled, an uncaught exception is logged before the previous handler gets it. */
    @Synchronized
    fun setCrashlyticsCollectionEnabled(enabled: Boolean) {
        collectionEnabled = enabled
        if (enabled && !handlerInstalled) {
            handlerInstalled = true
            val previous = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
                if (collectionEnabled) Log.e(TAG, "Crash in thread ${thread.name}", throwable)
                previous?.uncaughtException(thread, throwable)
            }
        }
    }

    companion object {
        private const val TAG = "FirebaseCrashlytics"
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
