/*
 * Stores and queries lone-worker samples by time window, and posts an SMS request to the server.
 * Each database method hands its arguments straight to the DAO on the caller's thread and returns
 * its result, with nothing cached in between. postSendSMS serializes the parameter object to JSON
 * with gson and sends it asynchronously with the token. Neither the server's reply nor a network
 * failure is reported back to the caller.
 */
package com.mitabex.healthguard.repositories

import com.mitabex.healthguard.models.params.LwmSmsParam
import com.mitabex.healthguard.repositories.api.ApiRequest
import com.mitabex.healthguard.repositories.room.dao.LoneWorkerDao
import com.mitabex.healthguard.repositories.room.entity.LoneWorkerEntity
import com.mitabex.healthguard.utilities.Constant
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class LoneWorkerModeRepository(private val dao: LoneWorkerDao) : ApiRequest() {

    fun insert(list: List<LoneWorkerEntity>) {
        dao.insert(list)
    }

    fun getPeriodData(time1: Long, time2: Long): List<LoneWorkerEntity> {
        return dao.getPeriodData(time1, time2)
    }

    fun getPeriodAccYAvg(time1: Long, time2: Long): Int {
        return dao.getPeriodAccYAvg(time1, time2)
    }

    fun getPeriodHeartRateAvg(time1: Long, time2: Long): Int {
        return dao.getPeriodHeartRateAvg(time1, time2)
    }

    fun getPeriodCount(time1: Long, time2: Long): Int {
        return dao.getPeriodCount(time1, time2)
    }

    fun getAllCount(): Int {
        return dao.getAllCount()
    }

    fun removePeriodData(time1: Long, time2: Long) {
        return dao.removePeriodData(time1, time2)
    }

    fun removeOldData(time: Long) {
        return dao.removeOldData(time)
    }

    fun deleteAll() {
        return dao.deleteAll()
    }

    fun postSendSMS(
        parameters: LwmSmsParam,
        token: String
    ) {
        // The parameters become the JSON body, so every field in LwmSmsParam that gson can
        // serialize is sent.
        val request =
            createAuthorizePostRequest(Constant.sendSmsUrl, token, gson.toJson(parameters))

        okHttpClient.newCall(request).enqueue(object : Callback {
            // OkHttp runs this on a background thread; the reply is only printed for debugging.
            override fun onResponse(call: Call, response: Response) {
                response.printDebug()
                // The body is never read, so closing the response here is what frees its
                // connection back to OkHttp.
                response.close()
            }

            override fun onFailure(call: Call, e: IOException) {

            }

        })
    }
}
