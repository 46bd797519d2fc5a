/*
 * Combines direct AlertDao pass-through calls with four asynchronous HTTP calls that fetch
 * notifications and tasks and post seen flags and feedback. The request builders, okHttpClient,
 * gson, printDebug, buffered and runOnUiThread all come from ApiRequest. Each network method
 * builds a URL from Constant, enqueues the call, logs and buffers the response on the callback
 * thread, then switches to the UI thread. There it maps the status code to onSuccess, onFailed or
 * onInvalidToken. Network failures and unhandled codes report Constant.serverOopsMessage.
 */
package com.mitabex.healthguard.repositories

import com.mitabex.healthguard.models.AlertModel
import com.mitabex.healthguard.models.TaskModel
import com.mitabex.healthguard.models.params.AlertFeedbackParam
import com.mitabex.healthguard.models.response.AlertResponse
import com.mitabex.healthguard.models.response.AlertTaskResponse
import com.mitabex.healthguard.repositories.api.ApiRequest
import com.mitabex.healthguard.repositories.room.dao.AlertDao
import com.mitabex.healthguard.repositories.room.entity.AlertEntity
import com.mitabex.healthguard.utilities.AlertUtil
import com.mitabex.healthguard.utilities.Constant
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

/**
 * The DAO methods return their results directly, while the network methods return Unit and report
 * results only through the callbacks passed to them.
 */
class AlertRepository(private val dao: AlertDao) : ApiRequest() {

    fun insert(obj: AlertEntity) = dao.insert(obj)

    fun update(obj: AlertEntity) = dao.update(obj)

    /**
     * The non-null assertion throws NullPointerException when the DAO returns null for this id.
     */
    fun get(id: String) = dao.get(id)!!

    fun getAll() = dao.getAll()

    fun deleteAll() = dao.deleteAll()


    fun getAlerts(offset: String, token: String, onSuccess: (String, List<AlertModel>) -> Unit, onFailed: (String) -> Unit, onInvalidToken: () -> Unit){
        // With offset "" the URL is Constant.notifications alone; with offset "abc" it becomes
        // Constant.notifications + "?offset=abc".
        val url = Constant.notifications + if(offset!="") "?offset=$offset" else ""
        val request = createAuthorizeGetRequest(url,token)
        okHttpClient.newCall(request).enqueue(object :Callback{
            // onFailure runs off the UI thread, so the callback is posted to it like every other
            // outcome.
            override fun onFailure(call: Call, e: IOException) {
                runOnUiThread{onFailed(Constant.serverOopsMessage)}
            }

            override fun onResponse(call: Call, response: Response) {
                response.printDebug()
                // This rebinding shadows the parameter, so the UI-thread block below reads only
                // from the buffered value.
                val response = response.buffered()
                runOnUiThread{
                    // 200 parses alerts, 400 is treated as an invalid token, 404 reports the
                    // server's message, and any other code reports the generic message.
                    when(response.code){
                        200 -> {
                            response.body?.let {
                                val alertResponse = gson.fromJson(it.string(),AlertResponse::class.java)
                                // A 200 whose parsed response is null still ends in onFailed
                                // rather than onSuccess.
                                alertResponse.response?.let {res ->
                                    val alertModelList = ArrayList<AlertModel>()
                                    // Id, start and end dates, seen flag and task fields come from
                                    // the nested feedback object. getDateTime() is the only timestamp
                                    // taken from the notification itself.
                                    res.notifications.forEach {alert ->

                                        alertModelList.add(AlertModel(
                                                alert.feedback.id,
                                                alert.getDateTime(),
                                                alert.feedback.getDateStart(),
                                                alert.feedback.getDateEnd(),
                                                alert.getAlertType(),
                                                alert.type,
                                                alert.title,
                                                alert.body,
                                                alert.getImageUrl(),
                                                alert.recommendations,
                                                alert.getRecommendationYes(),
                                                alert.getRecommendationNo(),
                                                alert.feedback.getIsSeen(),
                                                alert.feedback.getHazardousEnv(),
                                                alert.feedback.getTask(),
                                                alert.feedback.getTaskName(),
                                                alert.feedback.getRecommendationTitle(),
                                                alert.feedback.getRecommendationBody(),
                                                alert.feedback.getIconColor()
                                        ))
                                    }
                                    // The list keeps the order of res.notifications, and the end
                                    // of the response's dateSpan is passed alongside it.
                                    onSuccess(res.dateSpan.end,alertModelList)
                                }?: onFailed(Constant.serverOopsMessage)
                            }?:onFailed(Constant.serverOopsMessage)
                        }
                        400 -> {
                            // The 400 body is never read; its presence alone decides between
                            // onInvalidToken and the generic failure.
                            response.body?.let {_->
                                onInvalidToken()
                            }?:onFailed(Constant.serverOopsMessage)
                        }
                        404 ->{
                            response.body?.let {
                                // For 404 the message comes from the body parsed as AlertResponse.
                                val alertResponse = gson.fromJson(it.string(),AlertResponse::class.java)
                                onFailed(alertResponse.message)
                            }?:onFailed(Constant.serverOopsMessage)
                        }
                        else -> onFailed(Constant.serverOopsMessage)
                    }
                }
            }
        })
    }

    fun getTasks(inHazardous:Boolean,type:String,token: String, onSuccess:(List<TaskModel>)->Unit, onFailed:(String)->Unit, onInvalidToken: ()-> Unit){
        // For example, inHazardous true with type "X" appends
        // "?in_hazardous_env=1&notification_type=X" to Constant.tasks.
        val url = Constant.tasks + "?in_hazardous_env=${if(inHazardous) "1" else "0"}&notification_type=$type"
        val request = createAuthorizeGetRequest(url,token)
        okHttpClient.newCall(request).enqueue(object :Callback{
            override fun onFailure(call: Call, e: IOException) {
                runOnUiThread{onFailed(Constant.serverOopsMessage)}
            }

            override fun onResponse(call: Call, response: Response) {
                response.printDebug()
                val response = response.buffered()
                runOnUiThread{
                    when(response.code){
                        200 -> {
                            response.body?.let {
                                // The body is read and parsed on the UI thread.
                                val alertTaskResponse = gson.fromJson(it.string(), AlertTaskResponse::class.java)

                                val taskModelList = ArrayList<TaskModel>()

                                // If response is null, nothing is added and onSuccess still runs
                                // with an empty list, unlike getAlerts, which fails in that case.
                                alertTaskResponse.response?.forEach {
                                    // The raw iconColor is converted through
                                    // AlertUtil.getIconColor, and the other fields are copied as
                                    // they are.
                                    taskModelList.add(TaskModel(
                                       it.task,
                                       it.name,
                                       it.title,
                                       it.recommendation,
                                            AlertUtil.getIconColor(it.iconColor)
                                    ))
                                }
                                onSuccess(taskModelList)

                            }?:onFailed(Constant.serverOopsMessage)
                        }
                        400 -> {
                            // The same rule as getAlerts applies: any 400 with a body is treated
                            // as an invalid token.
                            response.body?.let {_->
                                onInvalidToken()
                            }?:onFailed(Constant.serverOopsMessage)
                        }
                        404 ->{
                            response.body?.let {
                                // For 404 the message is taken from the body parsed as
                                // AlertTaskResponse.
                                val alertResponse = gson.fromJson(it.string(),AlertTaskResponse::class.java)
                                onFailed(alertResponse.message)
                            }?:onFailed(Constant.serverOopsMessage)
                        }
                        else -> onFailed(Constant.serverOopsMessage)
                    }
                }
            }
        })
    }

    /**
     * Marks notification id as seen by posting an empty body to Constant.notifications + "/" + id
     * + "/seen".
     */
    fun postIsSeen(token: String, id:String, onSuccess: () -> Unit, onFailed: (String) -> Unit, onInvalidToken: () -> Unit){
        val url = Constant.notifications + "/" +id + "/seen"
        val request = createAuthorizePostRequest(url,token,"")
        okHttpClient.newCall(request).enqueue(object :Callback{
            override fun onFailure(call: Call, e: IOException) {
                runOnUiThread{onFailed(Constant.serverOopsMessage)}
            }

            override fun onResponse(call: Call, response: Response) {
                response.printDebug()
                val response = response.buffered()
                runOnUiThread{
                    when(response.code){
                        200 -> {
                            // The 200 body is not parsed; a non-null body is enough for onSuccess.
                            response.body?.let {
                                onSuccess()
                            }?:onFailed(Constant.serverOopsMessage)
                        }
                        400 -> {
                            response.body?.let {
                                onInvalidToken()
                            }?:onFailed(Constant.serverOopsMessage)
                        }
                        else ->{
                          onFailed(Constant.serverOopsMessage)
                        }
                    }
                }
            }
        })
    }

    /**
     * Posts parameters serialized by gson to Constant.notifications + "/" + id + "/feedback", with
     * the same status handling as postIsSeen.
     */
    fun postAlertFeedback(parameters: AlertFeedbackParam,token:String,id:String,onSuccess: () -> Unit, onFailed: (String) -> Unit, onInvalidToken: () -> Unit){
        val url = Constant.notifications + "/" +id + "/feedback"
        val request = createAuthorizePostRequest(url,token,gson.toJson(parameters))
        okHttpClient.newCall(request).enqueue(object :Callback{
            override fun onFailure(call: Call, e: IOException) {
                runOnUiThread{onFailed(Constant.serverOopsMessage)}
            }

            override fun onResponse(call: Call, response: Response) {
                response.printDebug()
                val response = response.buffered()
                runOnUiThread{
                    when(response.code){
                        200 -> {
                            // The server's reply body is ignored beyond the null check.
                            response.body?.let {
                                onSuccess()
                            }?:onFailed(Constant.serverOopsMessage)
                        }
                        400 -> {
                            response.body?.let {
                                onInvalidToken()
                            }?:onFailed(Constant.serverOopsMessage)
                        }
                        else ->{
                            // Any code other than 200 or 400, including 404, ends here with the
                            // generic message.
                            onFailed(Constant.serverOopsMessage)
                        }
                    }
                }
            }
        })
    }
}
