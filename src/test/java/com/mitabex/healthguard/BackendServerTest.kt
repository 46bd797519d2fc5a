/*
 * Starts BackendServer with a fresh outbox folder before each test and stops it after, then drives
 * its HTTPS API through OkHttp. The call helper builds every request, and activatedUser runs
 * register, reads the mailed code from the outbox and activates to get a token. The profile test
 * checks token-bound reads. The upload test writes RR and acceleration files, zips them with the
 * app's FileUtil, posts the zip to the pipeline and checks the computed workload, notification and
 * reports.
 */
package com.mitabex.healthguard

import backend.BackendServer
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.mitabex.healthguard.repositories.room.entity.DataPipelineEntity
import com.mitabex.healthguard.utilities.FileUtil
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import okhttp3.ConnectionSpec
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BackendServerTest {
    @get:Rule
    val folder = TemporaryFolder()
    private lateinit var outbox: File
    /**
     * With MODERN_TLS as the only connection spec, the client speaks TLS alone and would refuse a
     * plain http URL.
     */
    private val client = OkHttpClient.Builder().connectionSpecs(listOf(ConnectionSpec.MODERN_TLS)).build()
    /**
     * The register body; its email and password must match the ones sent to api/activate.
     */
    private val account = """{"email":"anna@example.org","password":"secret123"}"""

    @Before
    fun start() {
        // A new outbox per test keeps exactly one mail in it after registering, which
        // activatedUser relies on.
        outbox = folder.newFolder("outbox")
        BackendServer.start(outbox)
    }

    @After
    fun stop() = BackendServer.stop()

    /**
     * A json body makes the request a POST, otherwise it is a GET. The token goes into
     * Authorization as given, with no scheme prefix. The more block runs last, so it can add
     * headers or set its own body. Every response body must be a JSON object, or parsing throws.
     */
    private fun call(path: String, json: String? = null, token: String? = null, more: Request.Builder.() -> Unit = {}): Pair<Int, JsonObject> {
        val request = Request.Builder().url("https://localhost:8443/$path").header("Accept-Language", "en").apply {
            token?.let { header("Authorization", it) }
            json?.let { post(it.toRequestBody("application/json; charset=utf-8".toMediaType())) }
            more()
        }.build()
        return client.newCall(request).execute().use { it.code to JsonParser.parseString(it.body!!.string()).asJsonObject }
    }

    private fun JsonObject.response() = getAsJsonObject("response")

    /** Register, read the code from the outbox, activate; returns the token. */
    private fun activatedUser(): String {
        assertEquals(201, call("api/register", account).first)
        // single() fails if the outbox holds no file or several. The regex takes the digits after
        // "temp_code): " in that mail.
        val code = Regex("temp_code\\): (\\d+)").find(outbox.listFiles()!!.single().readText())!!.groupValues[1]
        val activated = call("api/activate", """{"email":"anna@example.org","password":"secret123","temp_code":"$code"}""")
        assertEquals(200, activated.first)
        return activated.second.response()["token"].asString
    }

    // The account flow (E1-E6, E8) is tried through the app's screens in views/init/AccountTest.
    @Test
    fun profileIsReadBackOnlyWithAKnownToken() {
        val token = activatedUser()
        val profile = """{"first_name":"Anna","last_name":"Berg","birth_year":"1985","sex":"f","height":170,"weight":64000}"""
        val created = call("api/profile", profile, token)
        val read = call("api/profile", token = token)
        assertEquals(200, read.first)
        // Equal ids show that the GET returns the row the POST created.
        assertEquals(created.second.response()["id"], read.second.response()["id"])
        assertEquals("Anna", read.second.response().getAsJsonObject("user")["first_name"].asString)
        // An unrecognised token is answered with 400.
        assertEquals(400, call("api/profile", token = "unknown").first)
    }

    @Test
    fun syncUploadComputesWorkloadNotificationAndReports() {
        val token = activatedUser()
        val demographics = call("api/profile", """{"first_name":"Anna","last_name":"Berg","birth_year":"1985","sex":"f","height":170,"weight":64000}""", token).second.response()
        assertEquals(201, call("api/profile/hr-rest", """{"hr_rest":60}""", token).first)

        // Ten minutes at 170 bpm (RR 361/1024 s) with the strap lying still, written and zipped as
        // DataPipelineService does.
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ").apply { timeZone = TimeZone.getTimeZone("GMT+02:00") }
        // start is 10:00 at +02:00, which is 08:00 UTC.
        val start = format.parse("2024-05-03T10:00:00.000+0200")!!.time
        val header = "Polar H10 Firmware 3.1.1; AppVersion 4.7; Mobile osVersion-Android 15;\n"
        val rr = StringBuilder(header)
        val acc = StringBuilder(header)
        for (s in 0 until 600) {
            rr.append("${format.format(Date(start + s * 1000L))};170;(361,0,0,0)\n")
            for (k in 0 until 5) acc.append("${format.format(Date(start + s * 1000L + k * 200))};3;-8;${1000 + k % 2}\n")
        }
        // end is the last RR timestamp, start plus 599 s, which is 10:09:59 local.
        val end = start + 599_000L
        val entity = DataPipelineEntity(start, end, end, "${format.format(Date(end))}_Polar_H10_0.0.0_ RRSignal.txt", "${format.format(Date(end))}_Polar_H10_0.0.0_AccSignal.txt")
        val fileUtil = FileUtil(RuntimeEnvironment.getApplication())
        fileUtil.writeStringToFile(entity.rrFileName, rr.toString())
        fileUtil.writeStringToFile(entity.accFileName, acc.toString())
        var zip: File? = null
        // The zip name is end written in UTC. zip is dereferenced right after this call, so the
        // success callback must have run before createZipFile returns.
        fileUtil.createZipFile("2024-05-03T08:09:59.000Z.zip", entity, true, { zip = it }, {})

        // The path is the user id, the demographic id and the zip name, matching the layout of
        // syncBaseUrl; the ids come from the profile response.
        val sync = call("pipeline/sync/${demographics["user_id"].asString}/${demographics["id"].asInt}/${zip!!.name}") {
            // Pipeline calls carry the API key instead of a user token.
            header("x-api-key", BackendServer.API_KEY).header("leisure-mode", "0")
            header("Reminders-Enabled", "1").header("Smart-Notifications-Enabled", "1")
            post(zip!!.asRequestBody("application/zip".toMediaType()))
        }
        assertEquals(200 to "OK", sync.first to sync.second["message"].asString)
        val response = sync.second.response()
        assertEquals("2024-05-03 10:09:59.000+0200", response["datetime_end"].asString)
        // The returned end time, in local form with a space separator, must parse back to exactly
        // end.
        assertEquals(end, SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZZZZZ").parse(response["datetime_end"].asString)!!.time)
        assertEquals("""{"label":"MENTAL","value":9}""", response["workload"].toString())
        assertEquals("HIGH_01", response.getAsJsonObject("application").getAsJsonObject("notifications")["type"].asString)

        val alerts = call("api/notifications", token = token).second.response()
        // The notification's feedback end time is the same instant without milliseconds or offset.
        assertEquals("2024-05-03 10:09:59", alerts.getAsJsonArray("notifications").single().asJsonObject.getAsJsonObject("feedback")["end_at"].asString)
        val daily = call("api/reports/daily/2024-05-03", token = token).second.response().getAsJsonArray("workload_signal")
        // The day's workload signal holds 20 points; the last is stamped at the upload's end and
        // repeats the label and value of the sync response.
        assertEquals(20, daily.size())
        assertEquals("""{"t":"10:09:59","l":"MENTAL","v":9}""", daily.last().toString())
        assertEquals("""[{"record_date":"2024-05-03","avg_workload_risk":"9.0"}]""", call("api/reports/calendar/2024-05", token = token).second["response"].toString())
        // 2024-04-29 is the Monday of the week holding 3 May, so the upload falls in this weekly
        // report.
        assertEquals("1.00", call("api/reports/weekly/2024-04-29", token = token).second["response"].asJsonArray.single().asJsonObject["pct_in_high_workload"].asString)
    }
}
