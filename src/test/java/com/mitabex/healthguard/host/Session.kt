// Test fixture: a worker who registered, activated the account and made the profile earlier, and who
// signs in on this phone.
package com.mitabex.healthguard.host

import android.app.Application
import android.widget.EditText
import com.mitabex.healthguard.R
import com.mitabex.healthguard.repositories.EmergencyContactRepository
import com.mitabex.healthguard.repositories.SettingRepository
import com.mitabex.healthguard.repositories.room.MitabexRoomDatabase
import com.mitabex.healthguard.repositories.room.entity.EmergencyContactEntity
import com.mitabex.healthguard.views.init.LoginActivity
import com.mitabex.healthguard.views.init.SplashActivity
import com.mitabex.healthguard.views.main.MainActivity
import okhttp3.ConnectionSpec
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

object Session {
    const val EMAIL = "worker@example.org"
    const val PASSWORD = "secret123"

    private val client = OkHttpClient.Builder().connectionSpecs(listOf(ConnectionSpec.MODERN_TLS)).build()

    private fun post(path: String, json: String, token: String? = null): JSONObject {
        val request = Request.Builder().url("https://localhost:8443/$path")
            .post(json.toRequestBody("application/json".toMediaType()))
            .apply { token?.let { header("Authorization", it) } }.build()
        return client.newCall(request).execute().use { JSONObject(it.body!!.string()) }
    }

    /** Registers and activates the account with the code mailed to the outbox; with [profile], creates it. */
    fun account(outbox: File, profile: Boolean = true) {
        val account = """{"email":"$EMAIL","password":"$PASSWORD"}"""
        post("api/register", account)
        val mail = outbox.listFiles()!!.single { it.readText().contains(EMAIL) && it.readText().contains("temp_code") }
        val code = Regex("temp_code\\): (\\d+)").find(mail.readText())!!.groupValues[1]
        val token = post("api/activate", """{"email":"$EMAIL","password":"$PASSWORD","temp_code":"$code"}""")
            .getJSONObject("response").getString("token")
        if (profile) post(
            "api/profile",
            """{"first_name":"Anna","last_name":"Berg","birth_year":"1985","sex":"f","height":170,"weight":64000}""",
            token
        )
    }

    /** The account with its profile, the first start done and one emergency contact on the phone, signed in: the main screen. */
    fun signedIn(app: Application, outbox: File): MainActivity {
        account(outbox)
        // The first start; the introduction it opens counts as read.
        shadowOf(Robolectric.buildActivity(SplashActivity::class.java).setup().get()).nextStartedActivity
        val db = MitabexRoomDatabase.getDatabase(app)
        SettingRepository(db.settingDao()).run { update(get().apply { isShowIntroduction = false }) }
        EmergencyContactRepository(db.emergencyContactDao())
            .insert(EmergencyContactEntity(1, EMAIL, "Ben", "Berg", "1701234567", true))
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.edit_text_email).setText(EMAIL)
        login.findViewById<EditText>(R.id.edit_text_password).setText(PASSWORD)
        login.findViewById<android.view.View>(R.id.button_login).performClick()
        Host.waitUntil { shadowOf(login).peekNextStartedActivity() != null }
        return Host.next(login) as MainActivity
    }
}
