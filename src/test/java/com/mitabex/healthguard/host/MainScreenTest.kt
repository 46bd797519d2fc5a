// Test frame for the jobs a signed-in worker runs from the main screen: the replacement server and the
// phone around each test, the sign-in (with the strap paired earlier, if asked), and the user's moves.
package com.mitabex.healthguard.host

import android.os.Looper
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import androidx.navigation.findNavController
import backend.BackendServer
import com.google.android.material.navigation.NavigationView
import com.mitabex.healthguard.R
import com.mitabex.healthguard.repositories.DeviceRepository
import com.mitabex.healthguard.repositories.room.MitabexRoomDatabase
import com.mitabex.healthguard.repositories.room.entity.DeviceEntity
import com.mitabex.healthguard.views.main.MainActivity
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.rules.TemporaryFolder
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration
import kotlin.concurrent.thread

abstract class MainScreenTest {
    @get:Rule val tmp = TemporaryFolder()
    protected val app = RuntimeEnvironment.getApplication()
    protected val db get() = MitabexRoomDatabase.getDatabase(app)
    protected lateinit var outbox: File
    protected lateinit var main: MainActivity

    @Before fun startServerAndPhone() {
        // The database object outlives a test in the same sandbox: each test starts on an empty one.
        thread { db.clearAllTables() }.join()
        outbox = tmp.newFolder("outbox")
        BackendServer.start(outbox)
        Host.start(app)
    }

    @After fun stopServerAndPhone() {
        Host.stop()
        BackendServer.stop()
    }

    /** Signs in to the values screen; with [strap], the strap paired earlier is stored and the service reconnects it. */
    fun signIn(strap: Boolean = false) {
        if (strap) DeviceRepository(db.deviceDao())
            .insert(DeviceEntity("A0:9E:1A:00:00:01", "Polar H10 1A2B3C4D", "1A2B3C4D", "polarh10", "", ""))
        main = Session.signedIn(app, outbox)
    }

    fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** Lets [seconds] pass with the strap on: the app keys its readings by the wall clock, so each second takes a little real time too. */
    fun wear(seconds: Int) = repeat(seconds) {
        idle(1)
        Thread.sleep(2)
    }

    val destination get() = main.findNavController(R.id.nav_host_fragment).currentDestination!!.id

    fun <T : View> view(id: Int): T = main.findViewById(id)

    fun tap(id: Int) {
        view<View>(id).performClick()
        idle()
    }

    /** Opens the drawer with the toolbar's button and picks [item]. */
    fun drawer(item: Int) {
        val toolbar = view<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        idle()
        view<NavigationView>(R.id.drawer_nav_view).menu.performIdentifierAction(item, 0)
        idle()
    }

    fun texts() = Host.visibleTexts(main)
}
