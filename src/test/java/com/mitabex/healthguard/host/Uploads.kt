// Test fixture: the strap data of a signed-in worker reaching the server, which answers with the
// notifications its rules give (stubs/server/backend/BackendServer.kt).
package com.mitabex.healthguard.host

import android.app.Application
import backend.BackendServer
import com.mitabex.healthguard.devices.DataPipelineService
import com.mitabex.healthguard.models.RrSignalModel
import com.mitabex.healthguard.repositories.DeviceRepository
import com.mitabex.healthguard.repositories.RrSignalRepository
import com.mitabex.healthguard.repositories.UserRepository
import com.mitabex.healthguard.repositories.room.MitabexRoomDatabase
import com.mitabex.healthguard.repositories.room.entity.DeviceEntity
import com.mitabex.healthguard.repositories.room.entity.RrSignalEntity
import com.mitabex.healthguard.utilities.KeyStoreUtil
import okhttp3.ConnectionSpec
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.ByteArrayOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object Uploads {
    private val client = OkHttpClient.Builder().connectionSpecs(listOf(ConnectionSpec.MODERN_TLS)).build()

    /** One beat a second at [bpm] for [minutes] from [start], as the strap's RR lines (RR in 1/1024 s). */
    private fun beats(start: Long, minutes: Int, bpm: Int) = (0 until minutes * 60).map { s ->
        RrSignalModel(start + s * 1000L, bpm, intArrayOf(61440 / bpm, 0, 0, 0))
    }

    /** A past stretch of work uploaded as DataPipelineService's sync upload sends it (E19). */
    fun past(app: Application, start: Long, minutes: Int, bpm: Int) {
        val db = MitabexRoomDatabase.getDatabase(app)
        val user = UserRepository(db.userDao(), db.tempDao(), KeyStoreUtil(app)).get()
        val zip = ByteArrayOutputStream().also { out ->
            ZipOutputStream(out).use {
                it.putNextEntry(ZipEntry("${start}_Polar_H10_0.0.0_ RRSignal.txt"))
                it.write(("Polar H10 Firmware 3.1.1;\n" + beats(start, minutes, bpm).joinToString("")).toByteArray())
            }
        }.toByteArray()
        val request = Request.Builder().url("https://localhost:8443/pipeline/sync/${user.userId}/${user.demographicId}/$start.zip")
            .header("x-api-key", BackendServer.API_KEY).header("leisure-mode", "0")
            .header("Reminders-Enabled", "1").header("Smart-Notifications-Enabled", "1")
            .post(zip.toRequestBody("application/zip".toMediaType())).build()
        client.newCall(request).execute().use { check(it.code == 200) }
    }

    /** The last [minutes] up to now, as the strap stored them, uploaded by the app's own DataPipelineService. */
    fun recent(app: Application, minutes: Int, bpm: Int) {
        val db = MitabexRoomDatabase.getDatabase(app)
        DeviceRepository(db.deviceDao()).run {
            if (count() == 0) insert(DeviceEntity("A0:9E:1A:00:00:01", "Polar H10 1A2B3C4D", "1A2B3C4D", "Polar H10", "H10", "3.1.1"))
        }
        val now = System.currentTimeMillis()
        beats(now - minutes * 60_000L, minutes, bpm).forEach {
            RrSignalRepository(db.rrSignalDao()).insert(RrSignalEntity(it.dateTime, it.toString()))
        }
        DataPipelineService(app, Host.service!!).saveDataAndUpload()
    }
}
