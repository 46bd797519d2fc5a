// Job J16, lone worker mode, and J36, tapping its notification: the worker lies still wearing the
// simulated strap; the alarm, the SMS through the replacement server and the cancel notice follow.
package com.mitabex.healthguard.devices

import android.app.Dialog
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.Vibrator
import android.view.View
import android.widget.TextView
import androidx.navigation.findNavController
import backend.BackendServer
import com.mitabex.healthguard.R
import com.mitabex.healthguard.host.Host
import com.mitabex.healthguard.host.Session
import com.mitabex.healthguard.host.Strap
import com.mitabex.healthguard.repositories.SettingRepository
import com.mitabex.healthguard.repositories.room.MitabexRoomDatabase
import com.mitabex.healthguard.views.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration

// The app reads the wall clock in DateUtil: instrumented, it reads the main looper's clock.
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.mitabex.healthguard.utilities"])
class LoneWorkerModeTest {
    @get:Rule val tmp = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Lazy, so the folder is made in start(); the same folder serves the server as its outbox and
     * Session as the place it signs in from.
     */
    private val outbox by lazy { tmp.newFolder("outbox") }
    private val notifications by lazy { shadowOf(app.getSystemService(NotificationManager::class.java)) }
    private val vibrator by lazy { shadowOf(app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator) }
    /**
     * The app's media players, in the order they are created; each test instance starts with an
     * empty list.
     */
    private val players = mutableListOf<ShadowMediaPlayer>()

    @Before fun start() {
        BackendServer.start(outbox)
        Host.start(app)
        // The phone plays any sound for a minute; the players the app makes are heard here.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        ShadowMediaPlayer.setCreateListener { _, player -> players += player }
    }

    @After fun stop() {
        Host.stop()
        BackendServer.stop()
        System.clearProperty("polar.h10.samples")
    }

    /**
     * Checks the condition before each one-second step of looper time; after maxSeconds steps one
     * last check runs, and it fails with the message if the condition still does not hold.
     */
    private fun idleUntil(maxSeconds: Int, condition: () -> Boolean) {
        repeat(maxSeconds) {
            if (condition()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
        assertTrue("not within $maxSeconds s", condition())
    }

    /**
     * Null while no notification with that id is posted.
     */
    private fun notification(id: Int) = notifications.getNotification(id)
    /**
     * Only the dialog shown last is read, so each check sees whichever dialog came up most
     * recently.
     */
    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()
    private fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Signed in with the paired strap: lone worker mode switched on, its info dialog confirmed. */
    private fun lwmOn(): MainActivity {
        val main = Session.signedIn(app, outbox)
        Strap.pair(app, main)
        main.findViewById<View>(R.id.text_view_ok).performClick()
        // Switching lone worker mode on first shows an info dialog; only its OK button turns the
        // label to "On".
        main.findViewById<View>(R.id.switch_lwm).performClick()
        assertEquals(app.getString(R.string.lone_worker_mode_info), dialog().text(R.id.text_view_message))
        dialog().findViewById<View>(R.id.button_ok).performClick()
        assertEquals("On", main.findViewById<TextView>(R.id.text_view_switch_lwm).text)
        return main
    }

    @Test fun lyingStillRaisesTheAlarmThenTheSms() {
        Strap.wear(tmp.newFile("strap.csv"), 70, acc = Strap.lying)
        val main = lwmOn()

        // A minute lying still, then another minute: the alarm.
        idleUntil(125) { notification(702) != null }
        assertEquals("Are you alright?", dialog().text(R.id.text_view_message))
        assertTrue(vibrator.isVibrating)
        assertEquals(ShadowMediaPlayer.State.STARTED, players.single().state)
        // idle() runs what the click posted before the checks that follow.
        dialog().findViewById<View>(R.id.text_view_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(notification(702))
        assertFalse(vibrator.isVibrating)
        assertEquals(ShadowMediaPlayer.State.STOPPED, players.single().state)

        // Without "I am alright" the contacts get the SMS half a minute after the alarm.
        idleUntil(150) { outbox.list()!!.any { it.contains("sms") } }
        val sms = outbox.listFiles()!!.single { it.name.contains("sms") }.readText()
        // "52.52" is the latitude Host.start simulates; the message is the SMS text itself.
        assertTrue(sms, listOf("1701234567", "Anna Berg may need help", "Heart rate: 70 bpm", "52.52").all { it in sms })
        assertTrue(notification(703) != null)
        assertEquals(app.getString(R.string.emergency_contacts_notified), dialog().text(R.id.text_view_message))
        // Once the SMS has gone, the stored setting has lone worker mode off.
        assertFalse(SettingRepository(MitabexRoomDatabase.getDatabase(app).settingDao()).get().isLoneWorkerModeEnable)
        dialog().findViewById<View>(R.id.text_view_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The last button leads to the navigation_value destination.
        assertEquals(R.id.navigation_value, main.findNavController(R.id.nav_host_fragment).currentDestination!!.id)
        assertEquals("Off", main.findViewById<TextView>(R.id.text_view_switch_lwm).text)
    }

    @Test fun gettingUpAfterTheAlarmShowsTheCancelNotice() {
        // Samples below index 130 * 200 are lying, later ones standing, so the worker gets up
        // after the alarm.
        Strap.wear(tmp.newFile("strap.csv"), 70, 150) { if (it < 130 * 200) Strap.lying(it) else Strap.standing(it) }
        lwmOn()
        idleUntil(125) { notification(702) != null }
        // Getting up removes the alarm, and notification 704 appears within 30 s.
        idleUntil(30) { notification(704) != null }
        assertNull(notification(702))
        assertEquals(app.getString(R.string.lone_worker_mode_cancel_info), dialog().text(R.id.text_view_message))
        assertTrue(outbox.list()!!.none { it.contains("sms") })
    }

    @Test fun standingStillRaisesNoAlarm() {
        Strap.wear(tmp.newFile("strap.csv"), 70, acc = Strap.standing)
        lwmOn()
        // Three minutes standing still, longer than the alarm needs when lying.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3))
        assertNull(notification(702))
    }

    @Test fun tappingTheAlarmNotificationOpensTheMainScreen() {
        Strap.wear(tmp.newFile("strap.csv"), 70, acc = Strap.lying)
        val main = lwmOn()
        idleUntil(125) { notification(702) != null }
        // Sending the content intent is what a tap does.
        notification(702).contentIntent.send()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, opened.component!!.className)
        // Only the two flags are masked out, so any other flags the intent carries do not matter.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP, opened.flags and (Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
    }
}
