/*
 * Runs the alert screens of the main activity against a local backend, on three days of uploads
 * that the server answers with the eleven notifications the class comment lists. Setup empties the
 * Room database, starts BackendServer on a fresh outbox folder, starts Host, signs in, pushes the
 * uploads and waits until the setting row reports a new notification. Tests move through the
 * bottom navigation and the alert pages. They read results from the views, from the navigation
 * controller's current destination and from the database the app writes, waiting with
 * Host.waitUntil wherever the app works in the background. Some tests stop, restart or lock the
 * server, or answer alerts on it directly.
 */
package com.mitabex.healthguard.views.alerts

import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.navigation.findNavController
import backend.BackendServer
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mitabex.healthguard.R
import com.mitabex.healthguard.host.Host
import com.mitabex.healthguard.host.Session
import com.mitabex.healthguard.host.Uploads
import com.mitabex.healthguard.models.AlertListModel
import com.mitabex.healthguard.models.TaskModel
import com.mitabex.healthguard.repositories.AlertRepository
import com.mitabex.healthguard.repositories.UserRepository
import com.mitabex.healthguard.repositories.room.MitabexRoomDatabase
import com.mitabex.healthguard.utilities.DateUtil
import com.mitabex.healthguard.utilities.KeyStoreUtil
import com.mitabex.healthguard.utilities.enums.AlertType
import com.mitabex.healthguard.views.init.LoginActivity
import com.mitabex.healthguard.views.main.MainActivity
import okhttp3.ConnectionSpec
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration

/**
 * J19-J24 from the main screen, on three days of a worker's uploads: two days ago 10 min of hard
 * work, then an hour of rest; yesterday an hour of rest, half an hour of moderate and forty minutes
 * of hard work; today ten minutes of hard work, whose last minute the app uploads itself. The server
 * answers with eleven notifications: HIGH, MICRO_LEARNING, LOW; LOW, WORKLOAD_TREND, MICRO_LEARNING,
 * MODERATE, HIGH, SAFETY_IMPULSE, REMINDER; HIGH.
 */
@RunWith(RobolectricTestRunner::class)
class AlertJobsTest {
    /**
     * A new temporary folder per test, so each test's outbox starts empty.
     */
    @get:Rule
    val folder = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so every use asks MitabexRoomDatabase.getDatabase for the database the app itself
     * uses.
     */
    private val db get() = MitabexRoomDatabase.getDatabase(app)
    private lateinit var outbox: File
    private lateinit var main: MainActivity

    /** [daysAgo] days before today at [hour]:[minute], device time. */
    private fun at(daysAgo: Int, hour: Int, minute: Int) =
        DateUtil.todayStartTimeInMillis - daysAgo * 86_400_000L + (hour * 60 + minute) * 60_000L

    @Before
    fun start() {
        // Cleared first, so no rows of an earlier test survive into the sign-in and the uploads
        // that follow.
        db.clearAllTables()
        outbox = folder.newFolder("outbox")
        BackendServer.start(outbox)
        Host.start(app)
        main = Session.signedIn(app, outbox)
        // Two days ago at 8:00, ten minutes at 170, the class comment's hard work; the durations
        // there show the third argument is the minutes and the fourth the level.
        Uploads.past(app, at(2, 8, 0), 10, 170)
        // m runs 10, 20, up to 60, so six ten-minute blocks at 70 cover 8:10 to 9:10, the hour of
        // rest.
        for (m in 10 until 70 step 10) Uploads.past(app, at(2, 8, m), 10, 70)
        for (m in 0 until 60 step 10) Uploads.past(app, at(1, 6, m), 10, 70)
        // at adds the minutes as given, so 6:60 to 6:80 means 7:00, 7:10 and 7:20, which is half
        // an hour at 120.
        for (m in 60 until 90 step 10) Uploads.past(app, at(1, 6, m), 10, 120)
        // Four blocks from 7:30 to 8:10 at 170 make the forty minutes of hard work.
        for (m in 90 until 130 step 10) Uploads.past(app, at(1, 6, m), 10, 170)
        // Nine minutes starting ten minutes ago; Uploads.recent adds the last minute of today's
        // ten.
        Uploads.past(app, System.currentTimeMillis() - 600_000, 9, 170)
        Uploads.recent(app, 1, 170)
        // Every test starts only after the app has marked a new notification in the setting row.
        Host.waitUntil { db.settingDao().get()!!.isNewNotification }
    }

    @After
    fun stop() {
        // Stopped in the reverse of the order setup started them.
        Host.stop()
        BackendServer.stop()
    }

    /**
     * The !! makes the read fail if the alert item has no badge at all; the tests check its
     * visibility.
     */
    private val badge get() = main.findViewById<BottomNavigationView>(R.id.bottom_nav_view).getBadge(R.id.navigation_alert)!!
    private val list get() = main.findViewById<ListView>(R.id.list_view_alert)
    private val destination get() = main.findNavController(R.id.nav_host_fragment).currentDestination?.id
    /**
     * The view of the page now shown, which is the last fragment of the navigation host's child
     * fragment manager.
     */
    private val page get() = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.fragments.last().requireView()
    /**
     * Reads a text from the page now shown, so ids that several pages share resolve on the right
     * one.
     */
    private fun text(id: Int) = page.findViewById<TextView>(id).text.toString()

    /** The alert list as a new notification leaves it: read again from the server's first page on the next visit. */
    private fun reloadOnNextVisit() {
        // The setting row is edited directly, and the value tab is visited first so the alerts tab
        // is entered anew.
        db.settingDao().run { update(get()!!.apply { notificationOffset = ""; isReloadNotification = true }) }
        main.findViewById<View>(R.id.navigation_value).performClick()
        openAlerts()
    }

    private fun openAlerts() {
        main.findViewById<View>(R.id.navigation_alert).performClick()
        // A missing list or adapter counts as zero, so the wait also covers a page still being
        // built; the elvis binds tighter than the comparison.
        Host.waitUntil { list?.adapter?.count ?: 0 > 0 }
    }

    /** Taps the first alert of [type] in the list and waits for the page it leads to. */
    private fun tap(type: AlertType, page: Int) {
        // The first row whose type matches; if none matches, first throws and the test fails.
        val position = (0 until list.adapter.count).first { (list.adapter.getItem(it) as AlertListModel).type == type }
        // The click passes a freshly built row view along with its position and id.
        list.performItemClick(list.adapter.getView(position, null, list), position, position.toLong())
        Host.waitUntil { destination == page }
    }

    /**
     * The first stored alert whose type string matches, in the order the DAO returns them.
     */
    private fun alert(type: AlertType) = db.alertDao().getAll().first { it.type == type.toString() }

    /** E12 as another phone of the worker would have sent it. */
    private fun answerOnServer(id: String, json: String) {
        // The signed-in user's token is read through the same repository and key store as the app,
        // then sent as the Authorization header.
        val token = UserRepository(db.userDao(), db.tempDao(), KeyStoreUtil(app)).get().token
        val request = Request.Builder().url("https://localhost:8443/api/notifications/$id/feedback").header("Authorization", token)
            .post(json.toRequestBody("application/json".toMediaType())).build()
        // Only MODERN_TLS is offered; the call runs synchronously and the response is closed at
        // once, since only the server's stored answer matters.
        OkHttpClient.Builder().connectionSpecs(listOf(ConnectionSpec.MODERN_TLS)).build().newCall(request).execute().close()
    }

    @Test
    fun alertsListGroupsByDayPagesOnScrollClearsTheBadgeAndIsReadOfflineAfterwards() {
        // The notification from setup has left the badge on, and opening the list clears it.
        assertTrue(badge.isVisible)
        openAlerts()
        // Ten of the eleven alerts make up the first page.
        assertEquals(10, list.adapter.count)
        assertFalse(badge.isVisible)
        // Only rows with a group key carry one, one per day header, so the keys show how the rows
        // are grouped.
        val groups = { (0 until list.adapter.count).map { (list.adapter.getItem(it) as AlertListModel).group }.filter { it != "" } }
        val twoDaysAgo = DateUtil.getFormatDate(at(2, 0, 0), "dd.MM.yyyy")
        assertEquals(listOf("today", "yesterday", twoDaysAgo), groups())
        // The keys are lower case, while the headers on screen read Today and Yesterday.
        assertTrue(Host.visibleTexts(main).containsAll(listOf("Today", "Yesterday")))

        // Scrolling to the last of the ten rows loads the next page, which brings the eleventh
        // alert into the same three days.
        list.setSelection(9)
        Host.waitUntil { list.adapter.count == 11 }
        assertEquals(listOf("today", "yesterday", twoDaysAgo), groups())
        // The end again: an empty page ends the paging.
        list.setSelection(10)
        // The request for the page after the last returns nothing, which clears
        // isPossibleMoreData, and the count stays eleven.
        Host.waitUntil { !db.settingDao().get()!!.isPossibleMoreData }
        assertEquals(11, list.adapter.count)

        // Nothing new: the list comes from the phone, even with the server gone.
        BackendServer.stop()
        // Leaving and reopening with nothing new shows the eleven rows from the database, since
        // the stopped server cannot answer.
        main.findViewById<View>(R.id.navigation_value).performClick()
        openAlerts()
        assertEquals(11, list.adapter.count)
    }

    @Test
    fun invalidTokenLogsOut() {
        // The server is stopped and started again between sign-in and the first alert request, and
        // the test then expects the stored user to be logged out.
        BackendServer.stop()
        BackendServer.start(outbox)
        main.findViewById<View>(R.id.navigation_alert).performClick()
        Host.waitUntil { db.userDao().get()?.isLogin == false }
        // Moves the main looper clock on by one second before the started activity is read, so
        // work posted with a delay has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun alertQuestionShowsTheEpisodeMarksItSeenAndLeadsOn() {
        openAlerts()
        tap(AlertType.HIGH, R.id.navigation_alert_question)
        val high = alert(AlertType.HIGH)
        // Of the three HIGH episodes, the one two days ago and today's last ten minutes and
        // yesterday's lasts forty; the first stored HIGH alert must be a ten-minute one.
        assertEquals(10, (high.dateEnd - high.dateStart) / 60_000)
        val from = DateUtil.getFormatDate(high.dateStart, "HH:mm")
        assertEquals("from $from to ${DateUtil.getFormatDate(high.dateEnd, "HH:mm")}", text(R.id.text_view_time))
        // Opening the question page is what marks the alert seen.
        Host.waitUntil { alert(AlertType.HIGH).isSeen }
        // Answering No leads to the task page, whose list must reach two tasks, and the answer is
        // stored as NO.
        main.findViewById<View>(R.id.text_view_no).performClick()
        Host.waitUntil { destination == R.id.navigation_alert_task }
        Host.waitUntil { main.findViewById<ListView>(R.id.list_view_task).adapter?.count == 2 }
        assertEquals("NO", db.alertAnswerDao().get()!!.inHazardousEnv)

        // Marked seen once more, the answer gives its connection back.
        val alerts = AlertRepository(db.alertDao())
        // A second seen mark for the same alert; once its success callback runs, every pooled
        // connection of the repository's client must be idle, so the response holds none open.
        var seen = false
        // Only the first of the three callbacks sets the flag; the other two do nothing.
        alerts.postIsSeen(UserRepository(db.userDao(), db.tempDao(), KeyStoreUtil(app)).get().token, high.id, { seen = true }, {}, {})
        Host.waitUntil { seen }
        alerts.okHttpClient.connectionPool.run { assertEquals(connectionCount(), idleConnectionCount()) }
    }

    @Test
    fun taskOpensItsRecommendationAndUnderstandingSendsTheFeedback() {
        openAlerts()
        tap(AlertType.HIGH, R.id.navigation_alert_question)
        main.findViewById<View>(R.id.text_view_yes).performClick()
        // A missing list or adapter counts as zero, as in openAlerts.
        Host.waitUntil { main.findViewById<ListView>(R.id.list_view_task)?.adapter?.count ?: 0 > 0 }
        val tasks = main.findViewById<ListView>(R.id.list_view_task)
        // Row 1 of the task list for a HIGH alert answered Yes.
        assertEquals("Work in heat or with protective clothing", (tasks.adapter.getItem(1) as TaskModel).name)
        tasks.performItemClick(tasks.adapter.getView(1, null, tasks), 1, 1)
        Host.waitUntil { destination == R.id.navigation_alert_recommendation }
        assertEquals("Cool down", text(R.id.text_view_title))
        assertEquals("Move to a cool place, drink water and loosen your protective clothing.", text(R.id.text_view_recommendation))
        // createdFromResId tells which drawable the background was inflated from, here the red
        // circle for this task.
        assertEquals(R.drawable.shape_red_circle, shadowOf(page.findViewById<ImageView>(R.id.image_view_type).background).createdFromResId)

        main.findViewById<View>(R.id.text_view_i_understand).performClick()
        Host.waitUntil { destination == R.id.navigation_alert }
        val answered = alert(AlertType.HIGH)
        assertEquals("YES" to "HIGH_HAZ_HEAT", answered.inHazardousEnv to answered.task)
        // The server holds the answer too: a fresh list from it routes the alert as answered.
        reloadOnNextVisit()
        // After the reload, tapping the HIGH alert opens the recommendation info page instead of
        // the question.
        tap(AlertType.HIGH, R.id.navigation_alert_recommendation_info)
    }

    /** The answers reach pages the user has left: the server holds the tasks (it waits for its lock) until then. */
    @Test
    fun aPageLeftBeforeItsAnswerArrivesDropsTheAnswer() {
        openAlerts()
        tap(AlertType.HIGH, R.id.navigation_alert_question)
        // While the test holds BackendServer's monitor, the server's task answer waits, so Yes is
        // tapped and the task page left before the answer can arrive.
        synchronized(BackendServer) {
            main.findViewById<View>(R.id.text_view_yes).performClick()
            Host.waitUntil { destination == R.id.navigation_alert_task }
            main.onBackPressedDispatcher.onBackPressed()
            Host.waitUntil { destination == R.id.navigation_alert_question }
        }
        // With the lock released, a new Yes gets its tasks, so the late answer to the page that
        // was left does not block the next one.
        main.findViewById<View>(R.id.text_view_yes).performClick()
        Host.waitUntil { main.findViewById<ListView>(R.id.list_view_task)?.adapter?.count ?: 0 > 0 }

        // The list is opened to reload and left; only then does the network fail: the server is gone and
        // a port that takes the connection but never answers closes.
        main.onBackPressedDispatcher.onBackPressed()
        // Back twice: from the task page to the question, then from the question to the list.
        main.onBackPressedDispatcher.onBackPressed()
        Host.waitUntil { destination == R.id.navigation_alert }
        // The same setting edit as in reloadOnNextVisit, so the next opening of the alerts tab
        // loads from the server.
        db.settingDao().run { update(get()!!.apply { notificationOffset = ""; isReloadNotification = true }) }
        main.findViewById<View>(R.id.navigation_value).performClick()
        Host.waitUntil { destination == R.id.navigation_value }
        BackendServer.stop()
        // The socket is bound to the server's loopback port with a backlog of 50 and never
        // accepted, so it takes the connection without answering; leaving use closes it and so
        // fails the pending request.
        ServerSocket(8443, 50, InetAddress.getLoopbackAddress()).use {
            main.findViewById<View>(R.id.navigation_alert).performClick()
            // The loading flag shows the request is in flight before the page is left.
            Host.waitUntil { db.settingDao().get()!!.isNotificationLoading }
            main.findViewById<View>(R.id.navigation_value).performClick()
            // Moves the main looper clock on by one second while the connection hangs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
        // Even with the page gone, the failed load must clear the loading flag.
        Host.waitUntil { !db.settingDao().get()!!.isNotificationLoading }
    }

    @Test
    fun answeredAlertOpensItsRecommendationAgain() {
        // The first alert of a type whose time is not on today's date.
        val yesterday = { type: String -> db.alertDao().getAll().first { it.type == type && !DateUtil.isSameDay(it.dateTime, System.currentTimeMillis()) } }
        openAlerts()
        // Posts an answer as another phone would, with a task and its own recommendation texts.
        answerOnServer(yesterday("HIGH").id, """{"in_hazardous_env":false,"task":"HIGH_DESK","task_name":"Meeting or screen work",
            "recommendation_title":"Step away","recommendation_body":"Stand up, walk a few steps and breathe slowly.","recommendation_icon_color":"yellow"}""")
        // An answer with only the hazardous-environment flag and no task.
        answerOnServer(yesterday("MODERATE").id, """{"in_hazardous_env":true}""")
        reloadOnNextVisit()

        val position = (0 until list.adapter.count).first { (list.adapter.getItem(it) as AlertListModel).id == yesterday("HIGH").id }
        list.performItemClick(list.adapter.getView(position, null, list), position, position.toLong())
        Host.waitUntil { destination == R.id.navigation_alert_recommendation_info }
        // The page shows the recommendation posted for the alert.
        assertEquals("Step away" to "Stand up, walk a few steps and breathe slowly.", text(R.id.text_view_title) to text(R.id.text_view_recommendation))
        main.onBackPressedDispatcher.onBackPressed()
        Host.waitUntil { destination == R.id.navigation_alert }
        tap(AlertType.MODERATE, R.id.navigation_alert_recommendation_info)
        // With no task in the answer, the page shows a moderate-workload recommendation that the
        // posted JSON did not contain.
        assertEquals("Moderate workload" to "Plan a short break in a safe place before you go on.",
            text(R.id.text_view_title) to text(R.id.text_view_recommendation))
    }

    @Test
    fun reminderLeadsToTheSelfAssessment() {
        openAlerts()
        tap(AlertType.REMINDER, R.id.navigation_alert_reminder)
        assertEquals("How do you feel?" to "Rate your workload and its kind.", text(R.id.text_view_title) to text(R.id.text_view_recommendation))
        // Opening the reminder marks it seen.
        Host.waitUntil { alert(AlertType.REMINDER).isSeen }
        main.findViewById<View>(R.id.button_give_feedback).performClick()
        Host.waitUntil { destination == R.id.navigation_workload_feedback_type }
        // The feedback flow records that it was entered from an alert.
        assertEquals("ALERT", db.workloadFeedbackDao().get()!!.sourcePage)
        main.findViewById<View>(R.id.view_physical).performClick()
        Host.waitUntil { destination == R.id.navigation_workload_feedback_value }
        main.findViewById<View>(R.id.text_view_submit).performClick()
        // The end button appears after submitting, and the null-safe check keeps waiting while it
        // is not yet in the layout.
        Host.waitUntil { main.findViewById<View>(R.id.button_end)?.isShown == true }
        main.findViewById<View>(R.id.button_end).performClick()
        Host.waitUntil { destination == R.id.navigation_alert }
    }

    /** Picasso hands the picture over after a batch delay on its own looper, which runs on the looper clock. */
    private fun imageLoaded() = Host.waitUntil {
        // Each round moves the main looper clock on by 100 ms until the page's progress bar is
        // hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        !page.findViewById<View>(R.id.progress_bar).isShown
    }

    @Test
    fun smartAlertShowsTitleTextAndImage() {
        openAlerts()
        tap(AlertType.WORKLOADTREND, R.id.navigation_alert_smart)
        assertEquals("Workload rising" to "Check whether you can spread the work more evenly.", text(R.id.text_view_title) to text(R.id.text_view_recommendation))
        imageLoaded()
        assertNotNull(page.findViewById<ImageView>(R.id.image_view_small).drawable)
        // A workload-trend alert shows its image in the small view and keeps the big one hidden.
        assertFalse(page.findViewById<View>(R.id.image_view_big).isShown)
        main.findViewById<View>(R.id.text_view_i_understand).performClick()
        Host.waitUntil { destination == R.id.navigation_alert }
        tap(AlertType.SAFETYIMPULSE, R.id.navigation_alert_smart)
        assertEquals("Safety first", text(R.id.text_view_title))
        imageLoaded()
        // A safety impulse shows its image in the big view.
        assertTrue(page.findViewById<ImageView>(R.id.image_view_big).run { isShown && drawable != null })
    }
}
