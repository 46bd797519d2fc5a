/*
 * Checks the emergency contact page of the main screen: adding, editing and deleting contacts, the
 * limit of three, and lone worker mode once no contact is left. Results are read from the list
 * adapter's models as "first last number" strings, and from repositories over the same Room
 * database the app uses.
 */
package com.mitabex.healthguard.views.emergencycontact

import android.view.View
import android.widget.EditText
import android.widget.ListView
import com.mitabex.healthguard.R
import com.mitabex.healthguard.host.MainScreenTest
import com.mitabex.healthguard.host.Session
import com.mitabex.healthguard.models.EmergencyContactModel
import com.mitabex.healthguard.repositories.EmergencyContactRepository
import com.mitabex.healthguard.repositories.SettingRepository
import com.mitabex.healthguard.repositories.room.entity.EmergencyContactEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EmergencyContactTest : MainScreenTest() {
    /**
     * Getters, so each use wraps the current database's DAO in a new repository.
     */
    private val contacts get() = EmergencyContactRepository(db.emergencyContactDao())
    private val settings get() = SettingRepository(db.settingDao())

    /** The names and numbers the list shows. */
    private fun list() = view<ListView>(R.id.list_view_emergency_contact).let { list ->
        (0 until list.adapter.count).map { (list.adapter.getItem(it) as EmergencyContactModel).run { "$firstName $lastName $mobileNumber" } }
    }

    /**
     * Fills the three fields of the contact form and leaves saving to the caller.
     */
    private fun type(first: String, last: String, mobile: String) {
        view<EditText>(R.id.edit_text_first_name).setText(first)
        view<EditText>(R.id.edit_text_last_name).setText(last)
        view<EditText>(R.id.edit_text_mobile_number).setText(mobile)
    }

    private fun edit(position: Int) {
        // Robolectric's item click on the shadow list, then idling so the editor is open before
        // the caller reads it.
        shadowOf(view<ListView>(R.id.list_view_emergency_contact)).performItemClick(position)
        idle()
    }

    /** J32 */
    @Test
    fun addEditAndDeleteAContact() {
        signIn()
        drawer(R.id.navigation_emergency_contacts)
        assertEquals(listOf("Ben Berg 1701234567"), list())

        tap(R.id.floating_action_button_add)
        type("Clara", "Voss", "1709876543")
        tap(R.id.menu_save)
        // The typed 1709876543 is listed with +49 in front.
        assertEquals(listOf("Ben Berg 1701234567", "Clara Voss +491709876543"), list())

        edit(1)
        // The editor shows the number without the +49 the list adds.
        assertEquals("1709876543", view<EditText>(R.id.edit_text_mobile_number).text.toString())
        type("Clara", "Kranz", "1705550000")
        tap(R.id.menu_save)
        assertEquals(listOf("Ben Berg 1701234567", "Clara Kranz +491705550000"), list())

        edit(1)
        // Deleting the second contact leaves Ben alone.
        tap(R.id.button_delete)
        assertEquals(listOf("Ben Berg 1701234567"), list())
        edit(0)
        // With one contact left, its editor disables delete.
        assertFalse("the last contact stays", view<View>(R.id.button_delete).isEnabled)
    }

    @Test
    fun atMostThreeContacts() {
        signIn()
        // A second contact with id 2 is added beside Ben, so adding one more reaches three.
        contacts.insert(EmergencyContactEntity(2, Session.EMAIL, "Clara", "Voss", "+491709876543", false))
        drawer(R.id.navigation_emergency_contacts)
        assertTrue(view<View>(R.id.floating_action_button_add).isEnabled)
        tap(R.id.floating_action_button_add)
        type("Dora", "Lenz", "1701112222")
        tap(R.id.menu_save)
        assertEquals(3, list().size)
        // Three contacts disable the add button.
        assertFalse(view<View>(R.id.floating_action_button_add).isEnabled)
    }

    @Test
    fun withNoContactLeftLoneWorkerModeIsSwitchedOff() {
        signIn()
        // The mode is switched on and the only contact, id 1, deleted through the repository
        // before the page is opened.
        settings.update(settings.get().apply { isLoneWorkerModeEnable = true })
        contacts.delete(contacts.get(1))
        drawer(R.id.navigation_emergency_contacts)
        assertTrue(view<View>(R.id.view_info).isShown)
        // Opening the page with no contact shows the info view and switches the mode off in the
        // setting row.
        assertFalse(settings.get().isLoneWorkerModeEnable)
    }
}
