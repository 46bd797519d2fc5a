package com.mitabex.healthguard.views.init

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import backend.BackendServer
import com.mitabex.healthguard.R
import com.mitabex.healthguard.host.Host
import com.mitabex.healthguard.repositories.room.MitabexRoomDatabase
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
        outbox = folder.newFolder("outbox")
        BackendServer.start(outbox)
        MitabexRoomDatabase.getDatabase(app).clearAllTables()
        Host.start(app)
        // The app has been started once: the master key and the setting row are there.
        open(SplashActivity::class.java)
        shadowOf(app).clearNextStartedActivities()
    }

    @After
    fun stop() {
        Host.stop()
        BackendServer.stop()
    }

    private fun <T : Activity> open(type: Class<T>, intent: Intent = Intent(app, type)): T =
        Robolectric.buildActivity(type, intent).setup().get()

    private fun splash() = Host.next(open(SplashActivity::class.java))

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun Activity.click(id: Int) {
        findViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper()
    }

    /** Waits until the screen has moved on and returns the next one. */
    private fun Activity.leads(): Activity {
        Host.waitUntil { isFinishing }
        return Host.next(this)
    }

    /** Waits for the server's answer in an OK dialog and returns its message. */
    private fun answer(): String {
        Host.waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        return ShadowAlertDialog.getLatestAlertDialog().findViewById<TextView>(R.id.text_view_message).text.toString()
    }

    private fun ok() {
        ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(R.id.button_ok).performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun lastCode() = Regex("\\): (\\d+)").find(outbox.listFiles()!!.maxOf { it.name }.let { File(outbox, it) }.readText())!!.groupValues[1]

    private fun Activity.register(email: String, password: String, repeat: String = password, ticked: Boolean = true) {
        type(R.id.edit_text_email, email)
        type(R.id.edit_text_password, password)
        type(R.id.edit_text_repeat_password, repeat)
        findViewById<android.widget.CheckBox>(R.id.checkbox_term).isChecked = ticked
        findViewById<android.widget.CheckBox>(R.id.checkbox_privacy).isChecked = true
        click(R.id.button_register)
    }

    @Test
    fun firstStartShowsTheIntroductionOnceThenLogin() {
        val intro = splash()
        assertEquals(IntroductionActivity::class.java, intro.javaClass)
        val previous = intro.findViewById<View>(R.id.view_previous)
        assertEquals(View.INVISIBLE, previous.visibility)
        repeat(3) { intro.click(R.id.view_next) }
        assertEquals(app.getString(R.string.finalize), intro.findViewById<TextView>(R.id.text_view_next).text)
        intro.click(R.id.view_previous)
        assertEquals(app.getString(R.string.next), intro.findViewById<TextView>(R.id.text_view_next).text)
        intro.click(R.id.view_next)
        intro.click(R.id.view_next)
        assertEquals(LoginActivity::class.java, Host.next(intro).javaClass)
        assertEquals(LoginActivity::class.java, splash().javaClass)
    }

    @Test
    fun registerMakesTheAccountAndReturnsToLogin() {
        val login = open(LoginActivity::class.java)
        login.click(R.id.button_register)
        val register = Host.next(login)
        register.register("anna@example.org", "secret123")
        assertEquals(app.getString(R.string.registration_success_message, "anna@example.org"), answer())
        ok()
        assertEquals(LoginActivity::class.java, Host.next(register).javaClass)
        assertEquals(true, lastCode().length == 6)
    }

    @Test
    fun registerRefusesWhatTheScreenOrServerRejects() {
        val register = open(RegisterActivity::class.java)
        register.register("anna@", "secret123")
        assertEquals(app.getString(R.string.invalid_email), ShadowToast.getTextOfLatestToast())
        register.register("anna@example.org", "abc12")
        assertEquals(app.getString(R.string.password_length), ShadowToast.getTextOfLatestToast())
        register.register("anna@example.org", "secret123", "secret124")
        assertEquals(app.getString(R.string.password_not_match), ShadowToast.getTextOfLatestToast())
        register.register("anna@example.org", "secret123", ticked = false)
        assertEquals(app.getString(R.string.accept_term_and_condition), ShadowToast.getTextOfLatestToast())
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
}
