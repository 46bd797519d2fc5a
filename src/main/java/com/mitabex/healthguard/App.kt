/*
 * Initializes the ThreeTen date-time backport before any date code runs, then turns on Crashlytics
 * crash reporting for the whole process.
 */
package com.mitabex.healthguard

import android.app.Application
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jakewharton.threetenabp.AndroidThreeTen

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        AndroidThreeTen.init(this)
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
    }
}
