/*
 * Walks a new user from the first start to a signed-in account through the real activities,
 * against a local backend whose mail goes to an outbox folder. Setup starts BackendServer on a
 * fresh outbox, empties the database and starts Host. It then opens the splash screen once so the
 * app's first-start state exists, and forgets the activities that started. Helpers type, click and
 * idle the main looper, wait for the server's answer dialog and its OK, follow the next started
 * activity with Host.next, and read codes from the newest mail. Tests check screens, toasts,
 * dialog messages and the stored user and setting rows.
 */
package com.mitabex.healthguard.views.init

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import backend.BackendServer
import com.mitabex.healthguard.R
import com.mitabex.healthguard.host.Host
import com.mitabex.healthguard.host.Session
import com.mitabex.healthguard.repositories.EmergencyContactRepository
import com.mitabex.healthguard.repositories.SettingRepository
import com.mitabex.healthguard.repositories.UserRepository
import com.mitabex.healthguard.repositories.room.MitabexRoomDatabase
import com.mitabex.healthguard.repositories.room.entity.EmergencyContactEntity
import com.mitabex.healthguard.utilities.KeyStoreUtil
import com.mitabex.healthguard.views.main.MainActivity
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** J1-J10: a new user's way from the first start to a signed-in account, through the screens. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    @get:Rule
    val folder = TemporaryFolder()
    private lateinit var outbox: File
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        // A fresh outbox per test, so lastCode sees only this test's mail.
        outbox = folder.newFolder("outbox")
        BackendServer.start(outbox)
        db.clearAllTables()
        Host.start(app)
        // The app has been started once: the master key and the setting row are there.
        open(SplashActivity::class.java)
        // Drops the activities the splash screen queued, so Host.next in a test sees only what
        // that test starts.
        shadowOf(app).clearNextStartedActivities()
    }

    @After
    fun stop() {
        Host.stop()
        BackendServer.stop()
    }

    /**
     * setup takes the activity to its resumed, visible state before it is returned.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent = Intent(app, type)): T =
        Robolectric.buildActivity(type, intent).setup().get()

    private fun splash() = Host.next(open(SplashActivity::class.java))

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun Activity.click(id: Int) {
        findViewById<View>(id).performClick()
        // Idles the main looper so the work the click posts runs before the caller checks the
        // screen.
        ShadowLooper.idleMainLooper()
    }

    /** Waits until the screen has moved on and returns the next one. */
    private fun Activity.leads(): Activity {
        // The current screen finishes when it moves on, and only then is the next activity read.
        Host.waitUntil { isFinishing }
        return Host.next(this)
    }

    /** Waits for the server's answer in an OK dialog and returns its message. */
    private fun answer(): String {
        // Waits for the latest dialog to show, since the server's answer arrives in the
        // background.
        Host.waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        return ShadowAlertDialog.getLatestAlertDialog().findViewById<TextView>(R.id.text_view_message).text.toString()
    }

    private fun ok() {
        // Closes the dialog with its own OK button and idles, so whatever the OK starts has
        // happened.
        ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(R.id.button_ok).performClick()
        ShadowLooper.idleMainLooper()
    }

    /** The code in the newest mail of the outbox. */
    private fun lastCode() = Regex("\\): (\\d+)").find(outbox.listFiles()!!.maxBy { it.name }.readText())!!.groupValues[1]

    /**
     * Privacy is always ticked and ticked controls only the terms box, so one check can fail at a
     * time.
     */
    private fun Activity.register(email: String, password: String, repeat: String = password, ticked: Boolean = true) {
        type(R.id.edit_text_email, email)
        type(R.id.edit_text_password, password)
        type(R.id.edit_text_repeat_password, repeat)
        findViewById<CheckBox>(R.id.checkbox_term).isChecked = ticked
        findViewById<CheckBox>(R.id.checkbox_privacy).isChecked = true
        click(R.id.button_register)
    }

    /**
     * Returns the activity itself so that leads can follow it.
     */
    private fun Activity.logIn(email: String, password: String): Activity {
        type(R.id.edit_text_email, email)
        type(R.id.edit_text_password, password)
        click(R.id.button_login)
        return this
    }

    /**
     * Logs Session's account in from a fresh login screen and returns the screen it leads to.
     */
    private fun loggedIn(password: String = Session.PASSWORD) =
        open(LoginActivity::class.java).logIn(Session.EMAIL, password).leads()

    private val db get() = MitabexRoomDatabase.getDatabase(app)
    /**
     * The repository reads the user through KeyStoreUtil, so assertions see decrypted values.
     */
    private val users get() = UserRepository(db.userDao(), db.tempDao(), KeyStoreUtil(app))

    @Test
    fun firstStartShowsTheIntroductionOnceThenLogin() {
        val intro = splash()
        assertEquals(IntroductionActivity::class.java, intro.javaClass)
        val previous = intro.findViewById<View>(R.id.view_previous)
        // The first page has no way back.
        assertEquals(View.INVISIBLE, previous.visibility)
        // Three steps forward reach the last page, whose button reads finalize; one step back and
        // one forward return to it, and the next step leaves.
        repeat(3) { intro.click(R.id.view_next) }
        assertEquals(app.getString(R.string.finalize), intro.findViewById<TextView>(R.id.text_view_next).text)
        intro.click(R.id.view_previous)
        assertEquals(app.getString(R.string.next), intro.findViewById<TextView>(R.id.text_view_next).text)
        intro.click(R.id.view_next)
        intro.click(R.id.view_next)
        assertEquals(LoginActivity::class.java, Host.next(intro).javaClass)
        // A second splash skips the introduction and goes straight to login.
        assertEquals(LoginActivity::class.java, splash().javaClass)
    }

    @Test
    fun registerMakesTheAccountAndReturnsToLogin() {
        val login = open(LoginActivity::class.java)
        login.click(R.id.button_register)
        val register = Host.next(login)
        register.register("anna@example.org", "secret123")
        // The success message carries the address.
        assertEquals(app.getString(R.string.registration_success_message, "anna@example.org"), answer())
        ok()
        assertEquals(LoginActivity::class.java, Host.next(register).javaClass)
        // The activation mail holds a six-digit code.
        assertEquals(6, lastCode().length)
    }

    @Test
    fun registerRefusesWhatTheScreenOrServerRejects() {
        val register = open(RegisterActivity::class.java)
        // Each of the first four attempts is refused on the phone with a toast.
        register.register("anna@", "secret123")
        assertEquals(app.getString(R.string.invalid_email), ShadowToast.getTextOfLatestToast())
        // Five characters are refused by the phone.
        register.register("anna@example.org", "abc12")
        assertEquals(app.getString(R.string.password_length), ShadowToast.getTextOfLatestToast())
        register.register("anna@example.org", "secret123", "secret124")
        assertEquals(app.getString(R.string.password_not_match), ShadowToast.getTextOfLatestToast())
        register.register("anna@example.org", "secret123", ticked = false)
        assertEquals(app.getString(R.string.accept_term_and_condition), ShadowToast.getTextOfLatestToast())
        // Six characters pass the phone's check, and the server refuses them with its own message.
        register.register("anna@example.org", "abc123")
        assertEquals("The password must be at least 8 characters.", answer())
    }

    @Test
    fun termsAndPrivacyOpenTheirPages() {
        val register = open(RegisterActivity::class.java)
        register.click(R.id.text_view_term)
        val terms = Host.next(register)
        assertEquals("https://www.provider.example/en/terms", shadowOf(terms.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        register.click(R.id.text_view_privacy)
        val privacy = Host.next(register)
        assertEquals("https://www.provider.example/en/privacy", shadowOf(privacy.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }

    @Test
    fun newAccountIsActivatedWithTheMailedCode() {
        val register = open(RegisterActivity::class.java)
        register.register("anna@example.org", "secret123")
        answer()
        ok()
        // Logging in with the registered but not yet activated account leads to activation.
        val activation = Host.next(register).logIn("anna@example.org", "secret123").leads()
        assertEquals(ActivationActivity::class.java, activation.javaClass)
        // A wrong code gets the invalid-code message, and the dialog must be closed before the
        // next try.
        activation.type(R.id.edit_text_code, "000000")
        activation.click(R.id.button_activate)
        assertEquals(app.getString(R.string.invalid_activation_code_message), answer())
        ok()
        activation.type(R.id.edit_text_code, lastCode())
        activation.click(R.id.button_activate)
        // The mailed code activates the account and leads to the profile.
        assertEquals(ProfileActivity::class.java, activation.leads().javaClass)
        // Signed in to the server, not yet in the app: the profile comes first.
        assertEquals(true to false, users.get().run { token.isNotEmpty() to isLogin })
    }

    @Test
    fun logInAnswersAWrongPasswordAndOpensTheMainScreen() {
        // Session.account makes the server account without going through registration.
        Session.account(outbox)
        // This phone keeps the emergency contact of an earlier sign-in.
        EmergencyContactRepository(db.emergencyContactDao())
            .insert(EmergencyContactEntity(1, Session.EMAIL, "Ben", "Berg", "+491701234567", false))
        // A wrong password stays on the login screen with the invalid-credentials message.
        val login = open(LoginActivity::class.java).logIn(Session.EMAIL, "wrong-password")
        assertEquals(app.getString(R.string.invalid_credentials), answer())
        ok()
        // With a contact already stored, login leads straight to the main screen; without one, as
        // in firstEmergencyContactOpensTheMainScreen, it leads to the contact screen.
        assertEquals(MainActivity::class.java, login.logIn(Session.EMAIL, Session.PASSWORD).leads().javaClass)
        // The first name arrives with the login, and the user is now marked logged in.
        assertEquals("Anna" to true, users.get().run { firstName to isLogin })
    }

    @Test
    fun profileIsStoredOnTheServerAndEncryptedOnThePhone() {
        // profile = false leaves the server account without a profile, so login leads to the
        // profile screen.
        Session.account(outbox, profile = false)
        val profile = loggedIn()
        assertEquals(ProfileActivity::class.java, profile.javaClass)
        profile.type(R.id.edit_text_first_name, "Anna")
        profile.type(R.id.edit_text_last_name, "Berg")
        profile.click(R.id.edit_text_year_of_birth)
        ShadowAlertDialog.getLatestAlertDialog().run {
            // The year is set on the dialog's picker and confirmed with its OK.
            findViewById<NumberPicker>(R.id.number_picker).value = 1985
            findViewById<View>(R.id.text_view_ok).performClick()
        }
        profile.click(R.id.edit_text_gender)
        // Item 1 of the gender list, stored as f below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        // Focus moves into each field before typing and away at the end, so the weight field
        // formats its value when it loses focus.
        profile.findViewById<EditText>(R.id.edit_text_weight).run { requestFocus(); setText("64") }
        profile.findViewById<EditText>(R.id.edit_text_height).run { requestFocus(); setText("170") }
        profile.findViewById<EditText>(R.id.edit_text_first_name).requestFocus()
        // The 64 typed is shown as 64 kg.
        assertEquals("64 kg", profile.findViewById<EditText>(R.id.edit_text_weight).text.toString())
        profile.click(R.id.button_continue)
        assertEquals(EmergencyContactActivity::class.java, profile.leads().javaClass)
        // The phone keeps what the server answered; its user table holds it encrypted.
        assertEquals(listOf("Anna", "Berg", "1985", "f", "170", "64000"),
            users.get().run { listOf(firstName, lastName, yearOfBirth, gender, height, weight) })
        // The raw DAO row does not hold the first name as typed, while the repository returns it.
        assertEquals(false, db.userDao().get()!!.firstName == "Anna")
        // No file of the database holds the token in plain text.
        val token = users.get().token
        // Every file in the database folder, not only the main database file.
        val files = app.getDatabasePath("MitabexHealthGuard").parentFile!!.listFiles()!!
        // ISO_8859_1 maps each byte to one char, so the raw bytes of any file can be searched for
        // the token.
        assertEquals(false, files.any { String(it.readBytes(), Charsets.ISO_8859_1).contains(token) })
        // With the temp rows deleted, the weight still comes back from the user row.
        users.deleteAllTemp()
        assertEquals("64000", users.get().weight)
    }

    @Test
    fun firstEmergencyContactOpensTheMainScreen() {
        Session.account(outbox)
        val contact = loggedIn()
        contact.type(R.id.edit_text_first_name, "Ben")
        contact.type(R.id.edit_text_last_name, "Berg")
        contact.click(R.id.button_finish)
        // A contact without a mobile number is refused with a toast.
        assertEquals(app.getString(R.string.mobile_number_required), ShadowToast.getTextOfLatestToast())
        contact.type(R.id.edit_text_mobile_number, "1701234567")
        contact.click(R.id.button_finish)
        assertEquals(MainActivity::class.java, Host.next(contact).javaClass)
        // The typed 1701234567 is stored with +49 in front, as the account's only contact.
        assertEquals("+491701234567", EmergencyContactRepository(db.emergencyContactDao()).getAll(Session.EMAIL).single().mobileNumber)
        assertEquals(true, users.get().isLogin)
        // The next start, the introduction read, opens the main screen.
        SettingRepository(db.settingDao()).run { update(get().apply { isShowIntroduction = false }) }
        assertEquals(MainActivity::class.java, splash().javaClass)
    }

    @Test
    fun forgotPasswordMailsTheResetCode() {
        Session.account(outbox)
        val login = open(LoginActivity::class.java)
        login.click(R.id.text_lost_password)
        val forgot = Host.next(login)
        // An unknown address gets the user-not-found message.
        forgot.type(R.id.edit_text_email, "nobody@example.org")
        forgot.click(R.id.button_request_password)
        assertEquals(app.getString(R.string.user_not_found_message), answer())
        ok()
        forgot.type(R.id.edit_text_email, Session.EMAIL)
        forgot.click(R.id.button_request_password)
        assertEquals(app.getString(R.string.password_reset_code_sent_message), answer())
        ok()
        val reset = Host.next(forgot)
        // The reset screen starts with the address already filled in.
        assertEquals(Session.EMAIL, reset.findViewById<EditText>(R.id.edit_text_email).text.toString())
        // The newest mail is the reset mail.
        assertEquals(true, outbox.listFiles()!!.maxBy { it.name }.readText().contains("pw_reset_code"))
    }

    @Test
    fun resetPasswordWithTheMailedCode() {
        Session.account(outbox)
        val forgot = open(ForgotPasswordActivity::class.java)
        forgot.type(R.id.edit_text_email, Session.EMAIL)
        forgot.click(R.id.button_request_password)
        answer()
        ok()
        val reset = Host.next(forgot)
        // A new code is sent at most once a minute.
        reset.click(R.id.text_view_not_received_code)
        // Confirms the resend in the dialog; a code was sent moments before, so the server refuses
        // to send another.
        ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(R.id.button_right).performClick()
        assertEquals(app.getString(R.string.reset_code_not_sent_message), answer())
        ok()
        reset.type(R.id.edit_text_password, "newsecret1")
        reset.type(R.id.edit_text_repeat_password, "newsecret1")
        // A wrong code gets the invalid-code message, and the typed passwords stay for the next
        // try.
        reset.type(R.id.edit_text_code, "000000")
        reset.click(R.id.button_reset)
        assertEquals(app.getString(R.string.password_reset_code_invalid), answer())
        ok()
        reset.type(R.id.edit_text_code, lastCode())
        reset.click(R.id.button_reset)
        // The password is updated, and OK leads back to login.
        assertEquals(app.getString(R.string.password_updated), answer())
        ok()
        assertEquals(LoginActivity::class.java, Host.next(reset).javaClass)
        // The new password logs in, and with no emergency contact stored yet the contact screen
        // follows.
        assertEquals(EmergencyContactActivity::class.java, loggedIn("newsecret1").javaClass)
    }
}
