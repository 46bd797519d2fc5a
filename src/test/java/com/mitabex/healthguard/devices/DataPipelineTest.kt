// Jobs J35, the background upload, and J17, leisure mode, with the simulated strap and the
// replacement server; then the rules of DataPipelineService: pruning and the sync/async switch.
package com.mitabex.healthguard.devices

import android.app.NotificationManager
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import backend.BackendServer
import com.mitabex.healthguard.R
import com.mitabex.healthguard.host.Host
import com.mitabex.healthguard.host.Session
import com.mitabex.healthguard.host.Strap
import com.mitabex.healthguard.models.AccSignalModel
import com.mitabex.healthguard.models.RrSignalModel
import com.mitabex.healthguard.repositories.AccSignalRepository
import com.mitabex.healthguard.repositories.DataPipelineRepository
import com.mitabex.healthguard.repositories.DeviceRepository
import com.mitabex.healthguard.repositories.RrSignalRepository
import com.mitabex.healthguard.repositories.UserRepository
import com.mitabex.healthguard.repositories.WorkloadGraphRepository
import com.mitabex.healthguard.repositories.room.MitabexRoomDatabase
import com.mitabex.healthguard.repositories.room.entity.AccSignalEntity
import com.mitabex.healthguard.repositories.room.entity.DataPipelineEntity
import com.mitabex.healthguard.repositories.room.entity.DeviceEntity
import com.mitabex.healthguard.repositories.room.entity.RrSignalEntity
import com.mitabex.healthguard.utilities.KeyStoreUtil
import com.mitabex.healthguard.views.main.MainActivity
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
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
import org.robolectric.shadows.ShadowSystemClock
import java.io.File
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.ServerSocket
import java.net.SocketAddress
import java.net.URI
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.util.concurrent.atomic.AtomicInteger

// The app reads the wall clock in DateUtil: instrumented, it reads the main looper's clock.
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.mitabex.healthguard.utilities"])
class DataPipelineTest {
    /**
     * TemporaryFolder gives each test a fresh folder for the strap's CSV and the server's outbox,
     * so files left by one test never reach the next.
     */
    @get:Rule val tmp = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Lazy, so the database opens only on first use, after start() has run; Host.stop() closes it
     * and clears its static instance, so every test works on a database of its own.
     */
    private val db by lazy { MitabexRoomDatabase.getDatabase(app) }
    private val pipeline by lazy { DataPipelineRepository(db.dataPipelineDao()) }
    private val rr by lazy { RrSignalRepository(db.rrSignalDao()) }
    private val acc by lazy { AccSignalRepository(db.accSignalDao()) }
    /**
     * The JVM-wide selector in force before any test; offline() replaces it, and stop() puts it
     * back so the next test is not left without a network.
     */
    private val online = ProxySelector.getDefault()

    /**
     * The server starts before the phone, and stop() undoes both in the reverse order.
     */
    @Before fun start() {
        BackendServer.start(tmp.newFolder("outbox"))
        Host.start(app)
    }

    /**
     * ProxySelector and system properties are global to the JVM, so both are reset here, or they
     * would outlast this test.
     */
    @After fun stop() {
        ProxySelector.setDefault(online)
        Host.stop()
        BackendServer.stop()
        System.clearProperty("polar.h10.samples")
    }

    /**
     * Moves the main looper's clock forward and runs every task that falls due; the app's wall
     * clock moves with it, because DateUtil is instrumented.
     */
    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
    /**
     * The files in the app's private folder with one extension, such as "txt" or "zip"; filesDir
     * exists, so listFiles does not return null here.
     */
    private fun files(extension: String) = app.filesDir.listFiles()!!.filter { it.extension == extension }
    /**
     * Id 701 is the notification these tests read as the workload notice; the result is null while
     * none is posted.
     */
    private fun workloadNotification() = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(701)

    /** Signed in, the strap at hard physical work paired. */
    private fun working(): MainActivity {
        Strap.wear(tmp.newFile("strap.csv"), 160, 10, Strap.working)
        val main = Session.signedIn(app, tmp.root.resolve("outbox"))
        Strap.pair(app, main)
        // After pairing, the OK view is tapped as a user would, so the main screen takes the
        // clicks that follow.
        main.findViewById<View>(R.id.text_view_ok).performClick()
        return main
    }

    /** The phone loses its network: every connection goes to a closed port; [attempts] counts the tries. */
    private fun offline(attempts: AtomicInteger) {
        // Port 0 binds any free port, and closing the socket at once leaves a port nothing listens
        // on, so each connection there is refused at once instead of timing out.
        val closed = ServerSocket(0).use { it.localPort }
        ProxySelector.setDefault(object : ProxySelector() {
            // Every URI, localhost included, is routed to that closed port, and each select call
            // counts as one attempt.
            override fun select(uri: URI) = listOf(Proxy(Proxy.Type.HTTP, InetSocketAddress("localhost", closed)))
                .also { attempts.incrementAndGet() }
            // No other route exists, so a failed proxy needs no handling.
            override fun connectFailed(uri: URI, address: SocketAddress, e: IOException) {}
        })
    }

    /** The workload points the server holds for today (E15), as "<level>/<label>". */
    private fun dailyReport(): List<String> {
        // The signed-in user's token, read through UserRepository as the app reads it, authorizes
        // the request.
        val token = UserRepository(db.userDao(), db.tempDao(), KeyStoreUtil(app)).get().token
        val request = Request.Builder().url("https://localhost:8443/api/reports/daily/${LocalDate.now()}").header("Authorization", token).build()
        val body = OkHttpClient().newCall(request).execute().use { JSONObject(it.body!!.string()) }
        val points = body.getJSONObject("response").getJSONArray("workload_signal")
        // Each point becomes "level/label"; a point without a label reads e.g. "8/null", which the
        // first test looks for.
        return (0 until points.length()).map { points.getJSONObject(it).run { "${getInt("v")}/${opt("l")}" } }
    }

    @Test fun uploadEveryHalfMinuteAndTheBacklogWhenOffline() {
        val main = working()
        // Eleven minutes of looper time let the strap's samples and the app's timers run; the
        // upload itself answers on real network threads, hence the real-time waits that follow.
        idle(11 * 60)

        // The first upload (a real 30 s after connecting) answers: workload, graph, notification.
        Host.waitUntil(40_000) { main.findViewById<TextView>(R.id.text_view_workload_type).text == "High" }
        assertEquals("High workload", workloadNotification().extras.getString("android.title"))
        assertEquals(listOf(8 to "PHYSICAL"), WorkloadGraphRepository(db.workloadGraphDao()).getAll().map { it.workloadLevel to it.workloadType })
        // After a successful upload, neither a pipeline row nor a txt or zip file is left behind.
        assertTrue(pipeline.getAll().isEmpty() && files("txt").isEmpty() && files("zip").isEmpty())

        // Offline: the upload and its retry 3 s later fail; the data stays as backlog.
        val attempts = AtomicInteger()
        offline(attempts)
        idle(30)
        // A counted try with no zip file left means the failed try has finished.
        Host.waitUntil(40_000) { attempts.get() > 0 && files("zip").isEmpty() }
        // The number of tries so far; the retry three seconds later shows up as a higher count.
        val first = attempts.get()
        idle(3)
        Host.waitUntil { attempts.get() > first && files("zip").isEmpty() }
        // The failed data stays behind as exactly one pipeline row.
        assertEquals(1, pipeline.getAll().size)

        // Online again: the backlog goes up as RR data only (the server can then tell no label).
        ProxySelector.setDefault(online)
        // The next 30 s tick finds the network back and sends the backlog.
        idle(30)
        Host.waitUntil(40_000) { pipeline.getAll().isEmpty() }
        assertTrue(files("txt").isEmpty())
        // The assertion message is the whole list, so a failure shows which points the server
        // held.
        assertTrue(dailyReport().toString(), dailyReport().any { it.endsWith("/null") })
    }

    @Test fun leisureModeIsSentWithTheUpload() {
        val main = working()
        // The leisure switch is turned on before any data flows, so the upload carries it.
        main.findViewById<View>(R.id.switch_lm).performClick()
        assertEquals("On", main.findViewById<TextView>(R.id.text_view_switch_lm).text)
        idle(11 * 60)
        Host.waitUntil(40_000) { main.findViewById<TextView>(R.id.text_view_workload_type).text == "High" }
        // Ten minutes of high workload in leisure time: the server raises no alert.
        assertNull(workloadNotification())
    }

    /** The next day at [time] on the main looper's clock, the app's wall clock; returns it in ms. */
    private fun clockAt(time: LocalTime): Long {
        // The looper's uptime was set to epoch milliseconds by Host.start, so read as an Instant
        // it gives today's date.
        val zone = ZoneId.systemDefault()
        val today = Instant.ofEpochMilli(SystemClock.uptimeMillis()).atZone(zone).toLocalDate()
        // The next day keeps the move forward whatever the real time; e.g. at 15:20 on day D,
        // clockAt(12:00) advances the clock 20 h 40 min, to D+1 at 12:00.
        val at = today.plusDays(1).atTime(time).atZone(zone).toInstant().toEpochMilli()
        ShadowSystemClock.advanceBy(Duration.ofMillis(at - SystemClock.uptimeMillis()))
        return at
    }

    /**
     * Each time gets one RR row and one ACC row with the same fixed values, both keyed by that
     * time.
     */
    private fun signals(vararg times: Long) = times.forEach {
        rr.insert(RrSignalEntity(it, RrSignalModel(it, 70, intArrayOf(878, 0, 0, 0)).toString()))
        acc.insert(AccSignalEntity(it, AccSignalModel(it, -1000, 30, 140).toString()))
    }

    /**
     * Session.signedIn opens MainActivity, whose creation makes Host create DeviceService, so
     * Host.service is set by the time it is read here.
     */
    private fun service(): DataPipelineService {
        Session.signedIn(app, tmp.root.resolve("outbox"))
        DeviceRepository(db.deviceDao()).insert(DeviceEntity(Strap.MAC, "Polar H10", "1A2B3C4D", "polarh10", "1A2B3C4D", "3.0.35"))
        return DataPipelineService(app, Host.service!!)
    }

    @Test fun oldAndDaySpanningSignalsArePruned() {
        val service = service()
        val now = clockAt(LocalTime.of(12, 0))
        // Rows at 40 min, 20 s and 10 s before now; only the last two fall within the 35 minutes
        // the service keeps.
        signals(now - 40 * 60_000, now - 20_000, now - 10_000)
        service.saveDataAndUpload()
        // Sync: both files of the last 35 min, then uploaded.
        val written = files("txt").associate { (if ("RRSignal" in it.name) "rr" else "acc") to it.readLines().size - 1 }
        assertEquals(mapOf("rr" to 2, "acc" to 2), written)
        Host.waitUntil { pipeline.getAll().isEmpty() }

        // Ten past midnight minus ten minutes is midnight itself, so the two signals, five minutes
        // either side of it, fall on two different days.
        val midnight = clockAt(LocalTime.of(0, 10)) - 10 * 60_000
        signals(midnight - 5 * 60_000, midnight + 5 * 60_000)
        service.saveDataAndUpload()
        // Signals that span the day boundary are discarded: both signal tables and the pipeline
        // end up empty.
        assertEquals(listOf(0, 0, 0), listOf(rr.count(), acc.getAllCount(), pipeline.getAll().size))
        assertTrue(files("txt").isEmpty())
    }

    @Test fun backlogAppendsRrOnlyKeepsThreeDaysAndUploadsOldestFirst() {
        val service = service()
        val now = clockAt(LocalTime.of(12, 0))
        // Five backlog rows, from 4 days back to today, each starting an hour before that day's
        // noon; e.g. days = 2 starts 49 h before now.
        val backlog = (4 downTo 0).map { days ->
            val start = now - days * 86_400_000L - 3_600_000L
            DataPipelineEntity(start, start + 60_000, start + 60_000, "$days-rr.txt", "$days-acc.txt").also { row ->
                File(app.filesDir, row.rrFileName).writeText("polarh10;\n" + (0 until 60).joinToString("") { RrSignalModel(start + it * 1000L, 70, intArrayOf(878, 0, 0, 0)).toString() })
                File(app.filesDir, row.accFileName).writeText("polarh10;\n")
                pipeline.insert(row)
            }
        }
        signals(now - 20_000, now - 10_000)
        service.saveDataAndUpload()

        // Today's backlog file takes the new RR lines, the ACC rows are dropped, days 4 and 3 back go.
        assertEquals(62, File(app.filesDir, "0-rr.txt").readLines().size - 1)
        assertEquals(0, acc.getAllCount())
        assertFalse(File(app.filesDir, "3-rr.txt").exists() || File(app.filesDir, "4-rr.txt").exists())
        // drop(2) removes the rows of 4 and 3 days back, leaving days 2, 1 and 0 in that order.
        assertEquals(backlog.drop(2).map { it.startTime }, pipeline.getAll().map { it.startTime })
        Host.waitUntil { pipeline.getAll().isEmpty() }
        assertTrue(files("txt").isEmpty())
    }
}
