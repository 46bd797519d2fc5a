/*
 * Drives the workload self-assessment screens of a Robolectric MainActivity with real clicks and
 * touches, and checks the destinations reached, the seek bar's progress and thumb colour, and the
 * row stored in Room. Before each test the tables are emptied, BackendServer and Host are started
 * with a fresh outbox, and Session supplies the signed-in activity; after it, Host and then
 * BackendServer are stopped, the reverse of their start order. Every navigation goes through
 * click(), which hands Host.waitUntil the check that the expected destination is current.
 */
package com.mitabex.healthguard.views.workloadfeedback

import android.graphics.Paint
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.navigation.findNavController
import backend.BackendServer
import com.mitabex.healthguard.R
import com.mitabex.healthguard.host.Host
import com.mitabex.healthguard.host.Session
import com.mitabex.healthguard.repositories.room.MitabexRoomDatabase
import com.mitabex.healthguard.views.main.MainActivity
import com.xw.repo.BubbleSeekBar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J25 from the values screen: the kind of workload, its value on the seek bar, sent to the server. */
@RunWith(RobolectricTestRunner::class)
class WorkloadFeedbackTest {
    @get:Rule
    val folder = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so every use calls MitabexRoomDatabase.getDatabase(app) again rather than keeping
     * one reference.
     */
    private val db get() = MitabexRoomDatabase.getDatabase(app)
    private lateinit var main: MainActivity

    @Before
    fun start() {
        db.clearAllTables()
        val outbox = folder.newFolder("outbox")
        BackendServer.start(outbox)
        Host.start(app)
        main = Session.signedIn(app, outbox)
    }

    @After
    fun stop() {
        Host.stop()
        BackendServer.stop()
    }

    private val destination get() = main.findNavController(R.id.nav_host_fragment).currentDestination?.id
    private val bar get() = main.findViewById<BubbleSeekBar>(R.id.seek_bar)
    /**
     * Reads the private thumbPaint field by reflection, since the bar has setThumbColor but no
     * getter; if that field is renamed, every colour check fails with NoSuchFieldException.
     */
    private val colour get() = (BubbleSeekBar::class.java.getDeclaredField("thumbPaint").apply { isAccessible = true }.get(bar) as Paint).color
    private fun colour(id: Int) = ContextCompat.getColor(app, id)

    private fun click(id: Int, then: Int) {
        main.findViewById<View>(id).performClick()
        // Waiting here means the caller's next findViewById looks at the screen that was navigated
        // to.
        Host.waitUntil { destination == then }
    }

    /** A finger put down and lifted at [fraction] of the bar's width. */
    private fun touch(fraction: Float) = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
        // Only the down event can move the bar; the up only ends the drag. touch(1f) puts x at the
        // full width, past the inset trackEnd, so the fraction is clamped to 1 and the value to
        // the top of the range; touch(0f) likewise gives the bottom.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, bar.width * fraction, bar.height / 2f, 0))
    }

    @Test
    fun selfAssessmentFromTheValuesScreenIsSentAndReturnsThere() {
        click(R.id.view_workload_feedback, R.id.navigation_workload_feedback_type)
        click(R.id.view_mental, R.id.navigation_workload_feedback_value)
        assertEquals(4, bar.progress)
        touch(0.6f)
        assertEquals(6, bar.progress)
        click(R.id.text_view_submit, R.id.navigation_workload_feedback_end)
        Host.waitUntil { main.findViewById<View>(R.id.button_end).isShown }
        // !! turns a missing row into a NullPointerException rather than an assertion message.
        val sent = db.workloadFeedbackDao().get()!!
        assertEquals(listOf("VALUE", "MENTAL", "6"), listOf(sent.sourcePage, sent.workloadLabel, sent.workloadValue.toString()))
        click(R.id.button_end, R.id.navigation_value)
    }

    @Test
    fun recoveryStaysWithinOneToThreeOtherKindsWithinFourToTenColouredByLevel() {
        click(R.id.view_workload_feedback, R.id.navigation_workload_feedback_type)
        click(R.id.view_recovery, R.id.navigation_workload_feedback_value)
        touch(1f)
        assertEquals(3 to colour(R.color.colorLightGreen), bar.progress to colour)

        main.onBackPressedDispatcher.onBackPressed()
        Host.waitUntil { destination == R.id.navigation_workload_feedback_type }
        click(R.id.view_physical, R.id.navigation_workload_feedback_value)
        touch(0f)
        // On the physical kind the bottom, 4, shows orange and the top, 10, shows red, so the
        // thumb colour follows the value and not only the kind.
        assertEquals(4 to colour(R.color.colorOrange), bar.progress to colour)
        touch(1f)
        assertEquals(10 to colour(R.color.colorRed), bar.progress to colour)
    }
}
