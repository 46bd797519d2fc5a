/*
 * Keeps a local queue of data pipeline rows through DataPipelineDao and sends recorded files and
 * workload feedback to the server. uploadSync and uploadAsync build a client with the caller's
 * timeout and post a file tagged with userId and demographicId. uploadSync also parses the reply
 * and may emit a notification and a workload point before it signals success. sendFeedback posts
 * gson-serialized feedback for a feedbackId on the shared client. Network results are delivered
 * through runOnUiThread, and each call returns before its callbacks run.
 */
package com.mitabex.healthguard.repositories

import com.mitabex.healthguard.models.WorkloadModel
import com.mitabex.healthguard.models.WorkloadNotificationModel
import com.mitabex.healthguard.models.params.WorkloadFeedbackParam
import com.mitabex.healthguard.models.response.SyncResponse
import com.mitabex.healthguard.repositories.api.ApiRequest
import com.mitabex.healthguard.repositories.room.dao.DataPipelineDao
import com.mitabex.healthguard.repositories.room.entity.DataPipelineEntity
import com.mitabex.healthguard.utilities.AlertUtil
import com.mitabex.healthguard.utilities.DateUtil
import com.mitabex.healthguard.utilities.WorkloadUtil
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection

class DataPipelineRepository(private val dao: DataPipelineDao) : ApiRequest() {

    fun insert(obj: DataPipelineEntity) {
        dao.insert(obj)
    }

    fun delete(obj: DataPipelineEntity) {
        dao.delete(obj)
    }

    fun update(obj: DataPipelineEntity) {
        dao.update(obj)
    }

    fun getAll(): List<DataPipelineEntity> {
        return dao.getAll()
    }

    fun getAllReverse(): List<DataPipelineEntity> {
        return dao.getAllReverse()
    }

    fun deleteAll() {
        dao.deleteAll()
    }

    fun uploadSync(file: File, userId: String, demographicId: Int, leisureMode: Int, timeoutInterval: Long, onSuccess: () -> Unit, onWorkloadNotification: (workloadNotification: WorkloadNotificationModel) -> Unit, onWorkload: (workload: WorkloadModel) -> Unit, onFailed: () -> Unit) {
        // A timeout below 1 is rejected before any client is built, and onFailed then runs
        // synchronously on the caller's thread rather than through runOnUiThread; for example
        // timeoutInterval = 0 fails at once.
        if (timeoutInterval < 1) {
            onFailed.invoke()

            return
        }

        getHttpClient(timeoutInterval).newCall(createSyncRequest(file, userId, demographicId, leisureMode)).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                runOnUiThread { onFailed.invoke() }
            }

            override fun onResponse(call: Call, response: Response) {
                printDebug(response)
                val response = response.buffered()

                runOnUiThread {
                    if (response.code == HttpURLConnection.HTTP_OK) {
                        val body = response.body

                        if (body != null) {
                            val responseBody = gson.fromJson(body.string(), SyncResponse::class.java)

                            // HTTP 200 alone is not enough: the parsed message must equal "OK",
                            // otherwise onFailed runs. With "OK", onSuccess still follows even
                            // when response, application or workload are absent.
                            if (responseBody.message == "OK") {
                                responseBody.response?.let { responseData ->
                                    responseData.application?.let { application ->
                                        application.notifications?.let { notifications ->
                                            onWorkloadNotification.invoke(WorkloadNotificationModel(AlertUtil.getAlertType(notifications.type), notifications.feedbackId, notifications.title, notifications.body))
                                        }
                                    }

                                    // A workload point is emitted only when workload, datetimeEnd,
                                    // the time from getTimeInMillis and value are all non-null. If
                                    // the timestamp comes back null, the point is skipped and the
                                    // upload still counts as a success.
                                    responseData.workload?.let { workload ->
                                        responseData.datetimeEnd?.let { dateTimeEnd ->
                                            val date = DateUtil.getTimeInMillis(dateTimeEnd, "yyyy-MM-dd HH:mm:ss.SSSZZZZZ")

                                            val value = workload.value

                                            if (date != null && value != null) {
                                                onWorkload.invoke(WorkloadModel(date, value, WorkloadUtil.getWorkloadType(workload.label)))
                                            }
                                        }
                                    }
                                }

                                // Runs after the optional notification and workload callbacks, so
                                // callers see those before the success signal.
                                onSuccess.invoke()
                            } else {
                                onFailed.invoke()
                            }
                        } else {
                            onFailed.invoke()
                        }
                    } else {
                        onFailed.invoke()
                    }
                }
            }
        })
    }

    /**
     * Uses the same timeout guard as uploadSync, but the reply body is never read; only the status
     * code decides between onSuccess and onFailed.
     */
    fun uploadAsync(file: File, userId: String, demographicId: Int, timeoutInterval: Long, onSuccess: () -> Unit, onFailed: () -> Unit) {
        if (timeoutInterval < 1) {
            onFailed.invoke()

            return
        }

        getHttpClient(timeoutInterval).newCall(createAsyncRequest(file, userId, demographicId)).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                runOnUiThread { onFailed.invoke() }
            }

            override fun onResponse(call: Call, response: Response) {
                printDebug(response)
                // The response is closed at once because only the status code is used; code stays
                // readable on the closed response.
                response.close()

                runOnUiThread {
                    if (response.code == HttpURLConnection.HTTP_OK) {
                        onSuccess.invoke()
                    } else {
                        onFailed.invoke()
                    }
                }
            }
        })
    }

    /**
     * Uses the shared okHttpClient with no timeout check, unlike the two uploads; any status other
     * than 200 counts as failure.
     */
    fun sendFeedback(feedbackId: String, parameters: WorkloadFeedbackParam, onSuccess: () -> Unit, onFailed: () -> Unit) {
        okHttpClient.newCall(createWorkloadFeedbackRequest(feedbackId, gson.toJson(parameters))).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                runOnUiThread { onFailed.invoke() }
            }

            override fun onResponse(call: Call, response: Response) {
                printDebug(response)
                response.close()

                runOnUiThread {
                    if (response.code == HttpURLConnection.HTTP_OK) {
                        onSuccess.invoke()
                    } else {
                        onFailed.invoke()
                    }
                }
            }
        })
    }
}
