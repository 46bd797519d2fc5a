/*
 * Provides shared HTTP plumbing for the repositories: a Gson instance, a client limited to modern
 * TLS, and builders for every request the app sends. The JSON requests carry language and
 * encoded-response headers, and the authorized ones add a raw token. File uploads go to pipeline
 * URLs built from user and demographic ids and carry an API key header. Subclasses queue a built
 * request on okHttpClient, copy the response with buffered(), and then hand results back through
 * runOnUiThread.
 */
package com.mitabex.healthguard.repositories.api

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.mitabex.healthguard.utilities.AppUtil
import com.mitabex.healthguard.utilities.Constant
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.ConnectionSpec
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

open class ApiRequest {

    val gson: Gson = GsonBuilder().disableHtmlEscaping().create()

    /**
     * With only the MODERN_TLS spec listed, this client refuses cleartext HTTP and older TLS
     * setups.
     */
    val okHttpClient: OkHttpClient =
            OkHttpClient.Builder().connectionSpecs(listOf(ConnectionSpec.MODERN_TLS)).build()

    /**
     * Builds a new client on each call with a whole-call timeout in seconds, and it does not carry
     * okHttpClient's MODERN_TLS restriction.
     */
    fun getHttpClient(timeOut: Long): OkHttpClient =
            OkHttpClient.Builder().callTimeout(timeOut, TimeUnit.SECONDS).build()

    fun runOnUiThread(task: Runnable) {
        // A new Handler on the main Looper is created for each post, and tasks run on the main
        // thread in the order they were posted.
        Handler(Looper.getMainLooper()).post(task)
    }

    fun createPostRequest(url: String, bodyJson: String): Request {
        val body = bodyJson.toRequestBody("application/json; charset=utf-8".toMediaType())
        return Request.Builder()
                .url(url)
                .header("Content-Type", "application/json; charset=utf-8")
                .header("X-App-Feature", "encoded-response")
                .header("Accept-Language", AppUtil.languageCode)
                .post(body)
                .build()
    }

    /**
     * Builds a GET request whose token goes into Authorization exactly as given, so any scheme
     * prefix must already be part of it.
     */
    fun createAuthorizeGetRequest(url: String, token: String): Request {
        return Request.Builder()
                .url(url)
                .header("Content-Type", "application/json; charset=utf-8")
                .header("X-App-Feature", "encoded-response")
                .header("Accept-Language", AppUtil.languageCode)
                .header("Authorization", token)
                .build()
    }

    fun createAuthorizePostRequest(url: String, token: String, bodyJson: String): Request {
        val body = bodyJson.toRequestBody("application/json; charset=utf-8".toMediaType())
        return Request.Builder()
                .url(url)
                .header("Content-Type", "application/json; charset=utf-8")
                .header("X-App-Feature", "encoded-response")
                .header("Accept-Language", AppUtil.languageCode)
                .header("Authorization", token)
                .post(body)
                .build()
    }

    fun createSyncRequest(file: File, userId: String, demographicId: Int, leisureMode: Int): Request {
        return Request.Builder()
                .url("${Constant.syncBaseUrl}$userId/$demographicId/${file.name}")
                .header("x-api-key", Constant.dataPipelineXApiKey)
                .header("leisure-mode", leisureMode.toString())
                .header("Reminders-Enabled", "1")
                .header("Smart-Notifications-Enabled", "1")
                .header("Content-Type", "application/zip")
                .header("Accept-Language", AppUtil.languageCode)
                .post(file.asRequestBody("application/zip".toMediaType()))
                .build()
    }

    /**
     * Uses the same path layout as createSyncRequest, but on asyncBaseUrl and as a PUT without the
     * leisure or feature headers.
     */
    fun createAsyncRequest(file: File, userId: String, demographicId: Int): Request {
        return Request.Builder()
                .url("${Constant.asyncBaseUrl}$userId/$demographicId/${file.name}")
                .header("x-api-key", Constant.dataPipelineXApiKey)
                .header("Content-Type", "application/zip")
                .header("Accept-Language", AppUtil.languageCode)
                .put(file.asRequestBody("application/zip".toMediaType()))
                .build()
    }

    /**
     * Sends a PATCH to sendFeedbackBaseUrl with feedbackId appended directly and no separator
     * added.
     */
    fun createWorkloadFeedbackRequest(feedbackId: String, bodyJson: String): Request {
        val body = bodyJson.toRequestBody("application/json; charset=utf-8".toMediaType())
        return Request.Builder()
                .url(Constant.sendFeedbackBaseUrl + feedbackId)
                .header("x-api-key", Constant.dataPipelineXApiKey)
                .header("Content-Type", "application/json; charset=utf-8")
                .header("Accept-Language", AppUtil.languageCode)
                .patch(body)
                .build()
    }

    fun printDebug(response: Response) {}

    @JvmName("printResponseDebug")
    fun Response.printDebug() = printDebug(this)

    /**
     * Reads the whole body on the calling thread, OkHttp's, and closes it, so the connection is
     * released. The copy holds the body in memory, for the callbacks posted to the UI thread.
     */
    fun Response.buffered(): Response =
            newBuilder().body(body?.let { it.bytes().toResponseBody(it.contentType()) }).build()
}
