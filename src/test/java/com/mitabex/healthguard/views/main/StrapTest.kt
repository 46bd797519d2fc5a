// Jobs J11-J14, J18 and J36: the strap paired and reconnected, its values, graphs and device page,
// run from the values screen against the simulated strap and the replacement server.
package com.mitabex.healthguard.views.main

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.navigation.findNavController
import backend.BackendServer
import com.github.mikephil.charting.charts.LineChart
import com.google.android.material.navigation.NavigationView
import com.mitabex.healthguard.R
import com.mitabex.healthguard.host.Host
import com.mitabex.healthguard.host.Session
import com.mitabex.healthguard.host.Strap
import com.mitabex.healthguard.repositories.AccSignalRepository
import com.mitabex.healthguard.repositories.DeviceRepository
import com.mitabex.healthguard.repositories.HeartRateGraphRepository
import com.mitabex.healthguard.repositories.WorkloadGraphRepository
import com.mitabex.healthguard.repositories.room.MitabexRoomDatabase
import com.mitabex.healthguard.repositories.room.entity.DeviceEntity
import com.mitabex.healthguard.repositories.room.entity.WorkloadGraphEntity
import com.mitabex.healthguard.views.charts.WorkloadChartFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import java.time.Duration

// The app reads the wall clock in DateUtil: instrumented, it reads the main looper's clock.
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.mitabex.healthguard.utilities"])
class StrapTest {
    /**
     * Each test gets a new folder for the outbox and the strap data file, and the folder is
     * deleted afterwards.
     */
    @get:Rule val tmp = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Both are fetched on first use, which falls inside a test after start has already run.
     */
    private val db by lazy { MitabexRoomDatabase.getDatabase(app) }
    private val bluetooth by lazy { shadowOf((app.getSystemService(BluetoothManager::class.java)).adapter) }

    /**
     * The server and Host are started before the strap is worn. The 70 given to the strap is the
     * heart rate that the screens later show as "70".
     */
    @Before fun start() {
        BackendServer.start(tmp.newFolder("outbox"))
        Host.start(app)
        Strap.wear(tmp.newFile("strap.csv"), 70)
    }

    @After fun stop() {
        Host.stop()
        BackendServer.stop()
        // A system property lives on across tests in the same JVM, so it is cleared here to keep
        // it from reaching the next test.
        System.clearProperty("polar.h10.samples")
    }

    /**
     * This advances the main looper's clock and runs whatever falls due; because DateUtil is
     * instrumented, the app's own time moves with it.
     */
    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
    private fun signedIn() = Session.signedIn(app, tmp.root.resolve("outbox"))
    private fun texts(activity: Activity) = Host.visibleTexts(activity)
    private fun title(main: MainActivity) = main.findViewById<TextView>(R.id.text_view_title).text.toString()
    private fun destination(main: MainActivity) = main.findNavController(R.id.nav_host_fragment).currentDestination!!.id

    /** The phone asks the user to switch Bluetooth on (request [code]); the user agrees. */
    private fun allowBluetooth(main: MainActivity, code: Int) {
        // The request is taken off the shadow's list, and its action and request code are compared
        // as a single pair.
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE to code, request.intent.action to request.requestCode)
        // Bluetooth is switched on before the result is delivered, so the app finds the adapter
        // enabled when it handles RESULT_OK.
        bluetooth.setEnabled(true)
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null)
    }

    @Test fun scanAndPairTheStrap() {
        // Starting with Bluetooth off forces the pairing flow to ask for it, which is request 202
        // below.
        bluetooth.setEnabled(false)
        val main = signedIn()
        assertTrue(texts(main).toString(), texts(main).containsAll(listOf("No device connected", "Connect now")))

        // The phone asks for the storage permission (request 103); the user grants it.
        val storage = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // Denying the permissions first makes the click lead to a permission request instead of
        // going straight on.
        shadowOf(app).denyPermissions(*storage)
        main.findViewById<View>(R.id.view_join_now).performClick()
        assertEquals(103, shadowOf(main).lastRequestedPermission.requestCode)
        shadowOf(app).grantPermissions(*storage)
        // Robolectric does not deliver the permission answer by itself, so the grant is passed in
        // by hand.
        main.onRequestPermissionsResult(103, storage, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        allowBluetooth(main, 202)
        // The user closes the search and starts it again.
        main.findViewById<View>(R.id.image_view_close).performClick()
        main.findViewById<View>(R.id.view_join_now).performClick()
        // The strap is advertised only after the search has restarted, so the single list entry
        // comes from the second search.
        Host.advertiseStrap(app, Strap.NAME, Strap.MAC)
        Host.waitUntil { main.findViewById<ListView>(R.id.list_view_device).count == 1 }
        assertTrue(texts(main).containsAll(listOf("Select your device", "Polar H10", "1A2B3C4D")))

        shadowOf(main.findViewById<ListView>(R.id.list_view_device)).performItemClick(0)
        main.findViewById<View>(R.id.button_pair_now).performClick()
        // Two simulated seconds give the connection time to finish before the screen is checked.
        idle(2)
        assertTrue(texts(main).contains("Polar H10 is connected."))
        assertEquals("Polar H10", title(main))
        DeviceRepository(db.deviceDao()).get().run {
            // The stored fields, in order, are the address, name, device id and type.
            assertEquals(listOf(Strap.MAC, "Polar H10", "1A2B3C4D", "polarh10"), listOf(macAddress, name, deviceId, type))
        }
        // Pairing ended every search, and what was found and measured went to the app alone.
        Host.waitUntil { shadowOf(app.getSystemService(BluetoothManager::class.java).adapter.bluetoothLeScanner).scanCallbacks.isEmpty() }
        val sent = shadowOf(app).broadcastIntents.filter { it.action == "com.mitabex.healthguard.data" }
        // Every data broadcast must name the app's own package; one sent without a package would
        // add null to the set and fail the check.
        assertEquals(setOf(app.packageName), sent.map { it.`package` }.toSet())
    }

    @Test fun storedStrapConnectsAndReconnects() {
        // With a device already stored before sign-in, the app connects at start without any
        // search.
        DeviceRepository(db.deviceDao()).insert(DeviceEntity(Strap.MAC, "Polar H10", "1A2B3C4D", "polarh10", "", ""))
        val main = signedIn()
        assertTrue(texts(main).toString(), texts(main).any { it.startsWith("Polar H10 is being paired") })
        idle(2)
        assertEquals("Polar H10", title(main))
        assertEquals("70", main.findViewById<TextView>(R.id.text_view_heart_rate).text)

        // The phone's Bluetooth goes off: the link is lost, the screen shows it, the app asks for Bluetooth.
        bluetooth.setEnabled(false)
        // Losing the adapter drops the link; the title falls back to "Device" and the heart rate
        // to "-".
        idle(2)
        assertEquals("Device", title(main))
        assertEquals("-", main.findViewById<TextView>(R.id.text_view_heart_rate).text)
        // Reconnecting asks for Bluetooth with request code 201, unlike the 202 used while
        // pairing.
        allowBluetooth(main, 201)
        idle(3)
        assertEquals("Polar H10", title(main))
        assertEquals("70", main.findViewById<TextView>(R.id.text_view_heart_rate).text)
    }

    @Test fun liveHeartRateAnalysisTimerThenWorkload() {
        val main = signedIn()
        Strap.pair(app, main)
        main.findViewById<View>(R.id.text_view_ok).performClick()
        // After 60 simulated seconds the heart rate is shown, but the analysis still counts down
        // and no workload is shown yet.
        idle(60)
        assertEquals("70", main.findViewById<TextView>(R.id.text_view_heart_rate).text)
        assertTrue(texts(main).containsAll(listOf("Analysis", "3 min")))
        assertFalse(main.findViewById<View>(R.id.view_workload_progress).isShown)

        // The upload timer runs on the real clock: its first upload answers within 30 s.
        Host.waitUntil(40_000) { main.findViewById<View>(R.id.view_workload_progress).isShown }
        assertEquals("Low", main.findViewById<TextView>(R.id.text_view_workload_type).text)
        assertFalse(texts(main).contains("Analysis"))
    }

    @Test fun heartRateGraphOfToday() {
        val main = signedIn()
        Strap.pair(app, main)
        // Each 15 s of simulated time adds one average: 30 s give the first beat plus two
        // averages, which with the origin point makes the four entries below.
        idle(30)
        main.findViewById<View>(R.id.view_heart_rate).performClick()
        idle(1)
        assertEquals(R.id.navigation_heart_rate_graph, destination(main))
        val chart = main.findViewById<LineChart>(R.id.line_chart_heart_rate)
        // The first beat and two 15-beat averages, after a point at the axis origin.
        assertEquals(listOf(70f, 70f, 70f, 70f), chart.data!!.dataSets[0].entries.map { it.y })
        assertEquals(3, HeartRateGraphRepository(db.heartRateGraphDao()).getAll().size)
        idle(15)
        // Another 15 s adds a single average, which makes the fifth entry.
        assertEquals(5, chart.data!!.dataSets[0].entries.size)
    }

    @Test fun workloadGraphOfTheLastFourHours() {
        val main = signedIn()
        val now = System.currentTimeMillis()
        val graph = WorkloadGraphRepository(db.workloadGraphDao())
        // This point lies five hours back, outside the four-hour window.
        graph.insert(WorkloadGraphEntity(now - 5 * 3_600_000L, now - 5 * 3_600_000L, 9, "PHYSICAL"))
        // The last 40 min, one answer every 30 s: mental work at level 5.
        for (i in 80 downTo 1) graph.insert(WorkloadGraphEntity(now - i * 30_000L, now - i * 30_000L, 5, "MENTAL"))
        main.findViewById<View>(R.id.view_workload).performClick()
        idle(1)
        assertEquals(R.id.navigation_workload_graph, destination(main))
        // 81 rows went in, but 80 remain: opening the graph removed the one older than four hours.
        assertEquals(80, graph.getAll().size)
        // Level 5 reads as "Medium", and MENTAL reads as "Mental".
        assertTrue(texts(main).containsAll(listOf("Medium", "Mental")))
        val types = main.findViewById<LineChart>(R.id.line_chart_workload_type).data!!.dataSets[1].entries
        // All 80 points share one type, so only a single entry carries a type icon.
        assertEquals(1, types.count { it.icon != null })

        // The app moves on to the values (as the lone-worker notice does), and back comes to the graph again.
        main.findNavController(R.id.nav_host_fragment).navigate(R.id.navigation_value)
        idle(1)
        main.onBackPressedDispatcher.onBackPressed()
        idle(1)
        assertEquals(R.id.navigation_workload_graph, destination(main))
        assertTrue(texts(main).containsAll(listOf("Medium", "Mental")))
        // Left, the page takes its chart with it.
        main.onBackPressedDispatcher.onBackPressed()
        idle(1)
        // After the second back has left the graph, no WorkloadChartFragment may remain in the
        // fragment manager.
        assertTrue(main.supportFragmentManager.fragments.none { it is WorkloadChartFragment })
    }

    @Test fun deviceInfoRenameAndEndTheSession() {
        val main = signedIn()
        Strap.pair(app, main)
        main.findViewById<View>(R.id.text_view_ok).performClick()
        // performIdentifierAction runs the drawer item as if the user had chosen it.
        main.findViewById<NavigationView>(R.id.drawer_nav_view)
            .menu.performIdentifierAction(R.id.navigation_device_info, 0)
        idle(1)
        assertEquals(R.id.navigation_device_info, destination(main))
        assertTrue(texts(main).toString(), texts(main).containsAll(listOf("1A2B3C4D", "3.0.35", "79%")))

        main.findViewById<TextView>(R.id.edit_text_device_name).text = "Anna's strap"
        // The new name is applied when the page is left, and the values title shows it.
        main.onBackPressedDispatcher.onBackPressed()
        idle(1)
        assertEquals(R.id.navigation_value, destination(main))
        assertEquals("Anna's strap", title(main))

        main.findViewById<NavigationView>(R.id.drawer_nav_view)
            .menu.performIdentifierAction(R.id.navigation_device_info, 0)
        idle(1)
        main.findViewById<View>(R.id.button_disconnect).performClick()
        idle(2)
        // Disconnecting removes the stored device.
        assertEquals(0, DeviceRepository(db.deviceDao()).count())
        main.onBackPressedDispatcher.onBackPressed()
        idle(1)
        assertTrue(texts(main).contains("No device connected"))

        // Paired again, the strap keeps the name given to it, and its motion is recorded again.
        Strap.pair(app, main)
        // The name survives even though the device row was deleted and the strap was paired again.
        assertEquals("Anna's strap", title(main))
        // Comparing the count before and after two simulated seconds shows that motion samples are
        // being stored again.
        val recorded = AccSignalRepository(db.accSignalDao()).getAllCount()
        idle(2)
        assertTrue(AccSignalRepository(db.accSignalDao()).getAllCount() > recorded)
    }
}
