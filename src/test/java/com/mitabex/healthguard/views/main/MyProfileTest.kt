/*
 * One Robolectric test opens the profile from the drawer and compares its seven fields with the
 * server's data. It then edits the weight, saves it, and reads the profile back from the server.
 * Finally, it saves an unchanged profile while the server is stopped. openMyProfile waits until
 * the page's main view is shown, so the fields it reads are already filled.
 */
package com.mitabex.healthguard.views.main

import android.view.View
import android.widget.EditText
import backend.BackendServer
import com.mitabex.healthguard.R
import com.mitabex.healthguard.host.Host
import com.mitabex.healthguard.host.MainScreenTest
import com.mitabex.healthguard.host.Session
import com.mitabex.healthguard.repositories.UserRepository
import com.mitabex.healthguard.utilities.KeyStoreUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MyProfileTest : MainScreenTest() {

    /**
     * Field texts come back in a fixed order, so index 4 is the weight.
     */
    private fun openMyProfile(): List<String> {
        drawer(R.id.navigation_my_profile)
        Host.waitUntil { view<View>(R.id.view_main).isShown }
        return listOf(R.id.edit_text_first_name, R.id.edit_text_last_name, R.id.edit_text_year_of_birth, R.id.edit_text_gender,
            R.id.edit_text_weight, R.id.edit_text_height, R.id.edit_text_email).map { view<EditText>(it).text.toString() }
    }

    /** J31 */
    @Test
    fun myProfileLoadsFromTheServerAndSavesAnEdit() {
        signIn()
        assertEquals(listOf("Anna", "Berg", "1985", "Female", "64 kg", "170 cm", Session.EMAIL), openMyProfile())

        view<EditText>(R.id.edit_text_weight).setText("66")
        tap(R.id.menu_save)
        // Saving returns to the values screen, and waiting for that destination keeps the
        // read-back from racing the save.
        Host.waitUntil { destination == R.id.navigation_value }
        val users = UserRepository(db.userDao(), db.tempDao(), KeyStoreUtil(app))
        var onServer = 0
        // The first callback gets the profile and the other two are ignored, so onServer stays 0
        // until a profile arrives; the wait below polls for that.
        users.getProfile(users.get().token, { onServer = it.weight }, {}, {})
        Host.waitUntil { onServer != 0 }
        // The "66" typed into the field comes back from the server as 66_000, so the stored weight
        // is the entered number multiplied by 1000.
        assertEquals(66_000, onServer)

        // Nothing changed: nothing is sent, so saving closes the screen even with the server gone.
        assertEquals("66 kg", openMyProfile()[4])
        BackendServer.stop()
        tap(R.id.menu_save)
        // This is checked without waiting: with nothing to send, navigation happens at once and
        // needs no server.
        assertEquals(R.id.navigation_value, destination)
    }
}
