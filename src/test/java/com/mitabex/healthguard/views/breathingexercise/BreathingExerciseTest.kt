/*
 * Runs the breathing exercise from the tools drawer while strap data flows. The Choreographer is
 * paused, so animation frames advance only when the test moves the main looper clock. It checks
 * the start page's live heart rate, then the running page's timer, breathing prompt and rate after
 * 31 seconds, and finally the return to the start page after 62 more.
 */
package com.mitabex.healthguard.views.breathingexercise

import android.os.Looper
import android.widget.TextView
import com.mitabex.healthguard.R
import com.mitabex.healthguard.host.MainScreenTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BreathingExerciseTest : MainScreenTest() {

    /** Lets [seconds] pass frame by frame, so the animations take the time they take on a screen. */
    private fun watch(seconds: Int) = repeat(seconds) {
        // 62 frames of 16 ms plus 8 ms make 1000 ms, so each round is one second on the looper
        // clock.
        repeat(62) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(8))
        // A short real pause gives work on other threads the chance to post to the main looper.
        Thread.sleep(2)
    }

    /** J27 */
    @Test
    fun breathingExerciseShowsLiveValuesRunsItsTimerAndReturns() {
        signIn(strap = true)
        wear(5)
        drawer(R.id.navigation_tools)
        tap(R.id.view_breathing)
        assertEquals(R.id.navigation_breathing_exercise_start, destination)
        assertTrue(view<TextView>(R.id.text_view_heart_rate).text.toString().toInt() in 61..69)

        ShadowChoreographer.setPaused(true)
        // With frames paused at a 16 ms delay, a frame is drawn each time watch advances the clock
        // by that much.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        tap(R.id.button_start)
        watch(31)
        assertEquals(R.id.navigation_breathing_exercise, destination)
        // 31 seconds in, the timer shows between 1:00 and 1:02 left.
        assertTrue(view<TextView>(R.id.text_view_time_left).text.matches(Regex("1:0[0-2] min")))
        assertTrue(view<TextView>(R.id.text_view_in_out).text in listOf("Breathe in", "Breathe out"))
        assertTrue(view<TextView>(R.id.text_view_heart_rate).text.toString().toInt() in 61..69)

        // The intro animation, then the 91-second timer: the start screen again.
        watch(62)
        // 31 + 62 = 93 seconds in total.
        assertEquals(R.id.navigation_breathing_exercise_start, destination)
    }
}
