/*
 * Fetches calendar, daily and weekly workload reports from authorized endpoints and turns their
 * JSON into model lists. Each method appends its string argument to a base URL from Constant,
 * enqueues the call with OkHttp and buffers the response. It then picks a callback by status code
 * on the UI thread. On 200 the body is mapped and passed to onSuccess. A 400 with a body means an
 * invalid token, and a 404 forwards the server's message. Any other code, a missing body or a
 * network error gives serverOopsMessage. The three methods share this status handling and differ
 * only in the response class and how each entry is mapped.
 */
package com.mitabex.healthguard.repositories

import com.mitabex.healthguard.models.ReportCalendarModel
import com.mitabex.healthguard.models.WeeklyModel
import com.mitabex.healthguard.models.WorkloadModel
import com.mitabex.healthguard.models.response.ReportCalendarResponse
import com.mitabex.healthguard.models.response.ReportDailyResponse
import com.mitabex.healthguard.models.response.ReportWeeklyResponse
import com.mitabex.healthguard.repositories.api.ApiRequest
import com.mitabex.healthguard.utilities.Constant
import com.mitabex.healthguard.utilities.Constant.Companion.serverOopsMessage
import com.mitabex.healthguard.utilities.DateUtil.Companion.getDate
import com.mitabex.healthguard.utilities.DateUtil.Companion.getTimeInMillis
import com.mitabex.healthguard.utilities.ValueParser.Companion.Double
import com.mitabex.healthguard.utilities.WorkloadUtil
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class ReportRepository : ApiRequest() {
    /**
     * yearMonth is appended to the base path with no separator, so the caller supplies the exact
     * suffix the endpoint expects. Each server entry becomes one ReportCalendarModel: recordDate
     * is parsed with the pattern yyyy-MM-dd and workloadAvg is converted to Float.
     */
    fun getReportCalendar(
        yearMonth: String,
        token: String,
        onSuccess: (result: List<ReportCalendarModel>) -> Unit,
        onFailed: (errorMessage: String) -> Unit,
        onInvalidToken: () -> Unit
    ) {
        val request =
            createAuthorizeGetRequest(Constant.reportCalendar + yearMonth, token)

        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                response.printDebug()
                // This local shadows the callback parameter, so every read below, including the
                // body read later inside the UI-thread block, uses what buffered() returned and
                // not the original network response.
                val response = response.buffered()

                // The body is parsed inside this UI-thread block, so callers can update
                // views directly from any callback.
                this@ReportRepository.runOnUiThread {
                    // Only 200, 400 and 404 get their own handling; any other code falls to the
                    // generic message.
                    when (response.code) {
                        200 -> {
                            // The two elvis fallbacks cover different cases. The outer one fires
                            // when the body is null, the inner one when the parsed response list
                            // is null. A successful onSuccess returns Unit, so neither fallback
                            // fires after it.
                            response.body?.let {
                                gson.fromJson(
                                    it.string(),
                                    ReportCalendarResponse::class.java
                                )
                                    .response?.let { list ->
                                        with(arrayListOf<ReportCalendarModel>()) {
                                            // An empty list from the server still reaches
                                            // onSuccess, with an empty result, not onFailed.
                                            list.forEach { data ->
                                                add(
                                                    ReportCalendarModel(
                                                        data.recordDate.getDate("yyyy-MM-dd"),
                                                        data.workloadAvg.toFloat()
                                                    )
                                                )
                                            }

                                            // Inside with, this is the ArrayList that was just
                                            // filled, so the caller gets the mapped models in
                                            // server order.
                                            onSuccess(this)
                                        }
                                    } ?: onFailed(serverOopsMessage)
                            } ?: onFailed(serverOopsMessage)
                        }
                        400 -> {
                            // Any body at all, even an empty one, is taken as an invalid token;
                            // only a null body gives the generic message.
                            if (response.body != null) onInvalidToken()
                            else onFailed(serverOopsMessage)
                        }
                        404 -> {
                            // The 404 body is parsed with the same response class as a success,
                            // and its message field goes to onFailed as is.
                            response.body?.let {
                                onFailed(
                                    gson.fromJson(
                                        it.string(),
                                        ReportCalendarResponse::class.java
                                    ).message
                                )
                            } ?: onFailed(serverOopsMessage)
                        }
                        else -> {
                            onFailed(serverOopsMessage)
                        }
                    }
                }
            }

            // Called for IOExceptions such as timeouts or an unreachable host. It is moved to the
            // UI thread like the success path, so callers handle every outcome on one thread.
            override fun onFailure(call: Call, e: IOException) {
                this@ReportRepository.runOnUiThread { onFailed(serverOopsMessage) }
            }
        })

    }

    /**
     * date has two uses. It is the URL suffix, and it is the date part of each entry's timestamp.
     * It is joined with a space to the entry's time and parsed as yyyy-MM-dd HH:mm:ss, so it must
     * be in yyyy-MM-dd form.
     */
    fun getReportDaily(
        date: String,
        token: String,
        onSuccess: (result: List<WorkloadModel>) -> Unit,
        onFailed: (errorMessage: String) -> Unit,
        onInvalidToken: () -> Unit
    ) {
        val request =
            createAuthorizeGetRequest(Constant.reportDaily + date, token)

        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                response.printDebug()
                val response = response.buffered()

                this@ReportRepository.runOnUiThread {
                    when (response.code) {
                        200 -> {
                            response.body?.let {
                                // Parsed once and kept in a local because both the response object
                                // and its nested workload list are needed.
                                val dailyResponse = gson.fromJson(it.string(), ReportDailyResponse::class.java)
                                with(arrayListOf<WorkloadModel>()) {
                                    // If either response or workload is null, the loop is skipped
                                    // and onSuccess gets an empty list. Unlike the calendar and
                                    // weekly calls, this does not fall back to onFailed.
                                    dailyResponse.response?.workload?.forEach { workloadResponse ->
                                        val dateTime = (date + " " + workloadResponse.time)
                                            .getDate("yyyy-MM-dd HH:mm:ss")

                                        // The model holds the timestamp as epoch milliseconds, the
                                        // level unchanged and the type as mapped by
                                        // WorkloadUtil.getWorkloadType.
                                        add(
                                            WorkloadModel(
                                                dateTime.getTimeInMillis(),
                                                workloadResponse.workloadLevel,
                                                WorkloadUtil.getWorkloadType(workloadResponse.workloadType)
                                            )
                                        )
                                    }

                                    onSuccess(this)
                                }
                            } ?: onFailed(serverOopsMessage)
                        }
                        400 -> {
                            if (response.body != null) onInvalidToken()
                            else onFailed(serverOopsMessage)
                        }
                        404 -> {
                            response.body?.let {
                                onFailed(
                                    gson.fromJson(
                                        it.string(),
                                        ReportDailyResponse::class.java
                                    ).message
                                )
                            } ?: onFailed(serverOopsMessage)
                        }
                        else -> {
                            onFailed(serverOopsMessage)
                        }
                    }
                }
            }

            override fun onFailure(call: Call, e: IOException) {
                this@ReportRepository.runOnUiThread { onFailed(serverOopsMessage) }
            }
        })

    }

    /**
     * date is appended directly to the weekly base path. Each entry keeps recordDate as the
     * server's string, unparsed.
     */
    fun getReportWeekly(
        date: String,
        token: String,
        onSuccess: (result: List<WeeklyModel>) -> Unit,
        onFailed: (errorMessage: String) -> Unit,
        onInvalidToken: () -> Unit
    ) {
        val request =
            createAuthorizeGetRequest(Constant.reportWeekly + date, token)

        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                response.printDebug()
                val response = response.buffered()

                this@ReportRepository.runOnUiThread {
                    when (response.code) {
                        200 -> {
                            response.body?.let {
                                gson.fromJson(
                                    it.string(),
                                    ReportWeeklyResponse::class.java
                                )
                                    .response?.let { list ->
                                        with(arrayListOf<WeeklyModel>()) {
                                            list.forEach { data ->
                                                add(
                                                    with(data) {
                                                        // The four workload values go through ValueParser's
                                                        // Double extension before they are stored in
                                                        // WeeklyModel.
                                                        WeeklyModel(
                                                            recordDate,
                                                            workloadLow.Double(),
                                                            workloadMid.Double(),
                                                            workloadHigh.Double(),
                                                            workloadAvg.Double()
                                                        )
                                                    }
                                                )
                                            }

                                            onSuccess(this)
                                        }
                                    } ?: onFailed(serverOopsMessage)
                            } ?: onFailed(serverOopsMessage)
                        }
                        400 -> {
                            if (response.body != null) onInvalidToken()
                            else onFailed(serverOopsMessage)
                        }
                        404 -> {
                            response.body?.let {
                                onFailed(
                                    gson.fromJson(
                                        it.string(),
                                        ReportWeeklyResponse::class.java
                                    ).message
                                )
                            } ?: onFailed(serverOopsMessage)
                        }
                        else -> {
                            onFailed(serverOopsMessage)
                        }
                    }
                }
            }

            override fun onFailure(call: Call, e: IOException) {
                this@ReportRepository.runOnUiThread { onFailed(serverOopsMessage) }
            }
        })
    }
}
