package com.mitabex.healthguard.views.main

import android.widget.Button
import backend.BackendServer
import com.mitabex.healthguard.R
import com.mitabex.healthguard.devices.DeviceService
import com.mitabex.healthguard.host.Host
import com.mitabex.healthguard.host.MainScreenTest
import com.mitabex.healthguard.repositories.UserRepository
import com.mitabex.healthguard.utilities.KeyStoreUtil
import com.mitabex.healthguard.views.init.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LogoutTest : MainScreenTest() {

    /** The service was told to stop, the user is signed out with the strap and its signals gone, and the login screen follows. */
    private fun assertLoggedOut() {
        assertEquals(DeviceService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        assertFalse(UserRepository(db.userDao(), db.tempDao(), KeyStoreUtil(app)).get().isLogin)
        assertEquals(0, db.deviceDao().count())
        assertTrue(db.rrSignalDao().getAll().isEmpty())
        idle(1)
        assertTrue(main.isFinishing)
        assertTrue(Host.next(main) is LoginActivity)
    }

    /** J34 */
    @Test
    fun logOutFromTheDrawer() {
        signIn(strap = true)
        wear(5)
        assertTrue(db.rrSignalDao().getAll().isNotEmpty())
        tap(R.id.view_logout)
        assertLoggedOut()
    }

    @Test
    fun anInvalidTokenLogsOut() {
        signIn(strap = true)
        wear(3)
        // The server forgets its sessions.
        BackendServer.stop()
        BackendServer.start(outbox)
        drawer(R.id.navigation_my_profile)
        Host.waitUntil { db.deviceDao().count() == 0 }
        assertLoggedOut()
    }

    @Test
    fun backOnTheValuesScreenAsksBeforeClosingTheApp() {
        signIn()
        main.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<Button>(R.id.button_no).performClick()
        assertFalse(main.isFinishing)

        main.onBackPressed()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.button_yes).performClick()
        assertEquals(DeviceService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        assertTrue(main.isFinishing)
    }
}
