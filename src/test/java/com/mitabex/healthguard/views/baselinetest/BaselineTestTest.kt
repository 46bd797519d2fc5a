/*
 * Runs the baseline test from the tools drawer for a user signed in with a strap, using
 * MainScreenTest's helpers to move through pages and feed strap seconds. It checks that the ready
 * button waits for the strap and that the timer counts down beside a live rate. It also checks
 * that five minutes of wear lead to the end page with the resting rate and one stored reading per
 * second.
 */
package com.mitabex.healthguard.views.baselinetest

import android.view.View
import android.widget.TextView
import com.mitabex.healthguard.R
import com.mitabex.healthguard.host.Host
import com.mitabex.healthguard.host.MainScreenTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BaselineTestTest : MainScreenTest() {

    /** J26: five minutes at rest on the strap give the resting rate, which is shown and sent. */
    @Test
    fun baselineTestMeasuresAndSendsTheRestingRate() {
        signIn(strap = true)
        drawer(R.id.navigation_tools)
        tap(R.id.view_baseline)
        assertFalse("the strap is still connecting", view<View>(R.id.button_ok_ready).isEnabled)

        // After three seconds of strap data, leaving the page and opening it again enables the
        // ready button.
        wear(3)
        main.onBackPressed()
        idle()
        tap(R.id.view_baseline)
        assertTrue(view<View>(R.id.button_ok_ready).isEnabled)
        tap(R.id.button_ok_ready)
        wear(10)
        assertEquals(R.id.navigation_baseline_test, destination)
        // Ten seconds into five minutes leaves 4:50, and 4:49 allows a second of drift.
        assertTrue(view<TextView>(R.id.text_view_timer).text.matches(Regex("4:(49|50) min")))
        assertTrue(view<TextView>(R.id.text_view_heart_rate).text.toString().toInt() in 61..69)

        // 10 + 290 = 300 seconds, the full five minutes, which matches the 300 stored readings.
        wear(290)
        assertEquals(R.id.navigation_baseline_test_end, destination)
        Host.waitUntil { view<View>(R.id.view_main).isShown }
        // The strap's samples at rest: 300 readings, the 15th and 30th lowest both 62.
        assertEquals("62", view<TextView>(R.id.text_view_heart_rate).text.toString())
        assertEquals(300, db.baselineTestDao().getAll().size)

        tap(R.id.button_end)
        assertEquals(R.id.navigation_tools, destination)
    }
}
