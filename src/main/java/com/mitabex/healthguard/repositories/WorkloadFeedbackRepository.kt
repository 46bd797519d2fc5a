/*
 * Sends workload label feedback to the server and passes local storage calls straight to the Room
 * DAO. postWorkloadLabelFeedback builds an authorized JSON POST with the inherited ApiRequest
 * helpers and queues it on OkHttp. The response is copied into memory on OkHttp's thread, and one
 * of the three callbacks is then posted to the main thread according to the status code.
 */
package com.mitabex.healthguard.repositories

import com.mitabex.healthguard.models.params.WorkloadLabelFeedbackParam
import com.mitabex.healthguard.models.response.WorkloadLabelFeedbackResponse
import com.mitabex.healthguard.repositories.api.ApiRequest
import com.mitabex.healthguard.repositories.room.dao.WorkloadFeedbackDao
import com.mitabex.healthguard.repositories.room.entity.WorkloadFeedbackEntity
import com.mitabex.healthguard.utilities.Constant
import java.io.IOException
import java.net.HttpURLConnection
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class WorkloadFeedbackRepository(private val dao: WorkloadFeedbackDao) : ApiRequest() {

    fun insert(obj: WorkloadFeedbackEntity) {
        dao.insert(obj)
    }

    fun update(obj: WorkloadFeedbackEntity) {
        dao.update(obj)
    }

    fun delete(obj: WorkloadFeedbackEntity) {
        dao.delete(obj)
    }

    /**
     * The non-null assertion throws a NullPointerException whenever the DAO returns null.
     */
    fun get(): WorkloadFeedbackEntity = dao.get()!!

    fun deleteAll() {
        dao.deleteAll()
    }

    fun postWorkloadLabelFeedback(token: String, parameters: WorkloadLabelFeedbackParam, onSuccess: () -> Unit,
                                  onFailed: (String) -> Unit, onInvalidToken: () -> Unit) {
        // The parameters are serialized with the shared Gson, and the token is sent unchanged as
        // the Authorization header.
        val request = createAuthorizePostRequest(Constant.feedback, token, gson.toJson(parameters))
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Transport errors such as no connection or a timeout never reach a status check,
                // so the caller gets the generic server message.
                runOnUiThread { onFailed(Constant.serverOopsMessage) }
            }

            override fun onResponse(call: Call, response: Response) {
                printDebug(response)
                // This shadows the raw response with an in-memory copy, so the posted lambda can
                // still read the body after OkHttp's thread returns.
                val response = response.buffered()
                runOnUiThread {
                    when (response.code) {
                        HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_CREATED -> {
                            // A 200 or 201 counts as success as long as a body object exists; the
                            // body content is never read.
                            if (response.body != null) onSuccess()
                            else onFailed(Constant.serverOopsMessage)
                        }
                        HttpURLConnection.HTTP_NOT_FOUND -> {
                            if (response.body != null)
                                // On 404 the server's JSON message is parsed and passed on;
                                // string() is safe to call here because the buffered body is in
                                // memory.
                                onFailed(gson.fromJson(response.body!!.string(), WorkloadLabelFeedbackResponse::class.java).message)
                            else onFailed(Constant.serverOopsMessage)
                        }
                        // A 400 that has a body goes to onInvalidToken rather than onFailed.
                        HttpURLConnection.HTTP_BAD_REQUEST -> {
                            if (response.body != null)
                                onInvalidToken()
                            else onFailed(Constant.serverOopsMessage)
                        }
                        else -> onFailed(Constant.serverOopsMessage)
                    }
                }
            }
        })
    }

}
