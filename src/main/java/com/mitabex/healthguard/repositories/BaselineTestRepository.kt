/*
 * Stores and reads baseline test rows through BaselineTestDao, and posts a resting heart rate to
 * the server. The DAO methods pass straight through. postHeartRateRest serializes the parameters
 * with gson, sends an authorized POST carrying the token, and reports back through one of three
 * callbacks. Network errors and unexpected status codes end in onFailed with the shared server
 * message. A complete 201 response becomes a UserModel that carries the same token.
 */
package com.mitabex.healthguard.repositories

import com.mitabex.healthguard.models.UserModel
import com.mitabex.healthguard.models.params.HeartRateRestParam
import com.mitabex.healthguard.models.response.HeartRateRestResponse
import com.mitabex.healthguard.repositories.api.ApiRequest
import com.mitabex.healthguard.repositories.room.dao.BaselineTestDao
import com.mitabex.healthguard.repositories.room.entity.BaselineTestEntity
import com.mitabex.healthguard.utilities.Constant
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException
import java.net.HttpURLConnection

class BaselineTestRepository(private val dao: BaselineTestDao) : ApiRequest() {

    fun insert(obj: BaselineTestEntity) {
        dao.insert(obj)
    }

    fun update(obj: BaselineTestEntity) {
        dao.update(obj)
    }

    /**
     * Assumes a row exists: the non-null assertion throws NullPointerException when the DAO
     * returns null, for example before any insert.
     */
    fun get(): BaselineTestEntity {
        return dao.get()!!
    }

    fun getAll(): List<BaselineTestEntity> {
        return dao.getAll()
    }

    fun deleteAll() {
        dao.deleteAll()
    }

    /**
     * The call is enqueued, so this returns before any callback runs. The result arrives only
     * through onSuccess, onFailed or onInvalidToken, called inside runOnUiThread or the failure
     * handler.
     */
    fun postHeartRateRest(parameters: HeartRateRestParam, token: String, onSuccess: (user: UserModel) -> Unit, onFailed: (message: String) -> Unit, onInvalidToken: () -> Unit) {
        okHttpClient.newCall(createAuthorizePostRequest(Constant.heartRateRestUrl, token, gson.toJson(parameters))).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                runOnUiThread { onFailed.invoke(Constant.serverOopsMessage) }
            }

            override fun onResponse(call: Call, response: Response) {
                printDebug(response)
                // The body is read later inside the runOnUiThread block, so the buffered response
                // is captured here and shadows the parameter.
                val response = response.buffered()

                runOnUiThread {
                    when (response.code) {
                        HttpURLConnection.HTTP_CREATED -> {
                            val body = response.body

                            if (body != null) {
                                val responseBody = gson.fromJson(body.string(), HeartRateRestResponse::class.java)

                                // onSuccess needs six non-null values: response, user,
                                // demographicId, userId, weight and height. If any is null, say
                                // height is missing, the chain stops and control falls through to
                                // the onFailed call below.
                                responseBody.response?.let { responseData ->
                                    responseData.user?.let { user ->
                                        responseData.demographicId?.toInt()?.let { demographicId ->
                                            responseData.userId?.let { userId ->
                                                responseData.weight?.toInt()?.let { weight ->
                                                    responseData.height?.toInt()?.let { height ->
                                                        onSuccess.invoke(UserModel(user.email, token, demographicId, userId, user.firstName, user.lastName, user.sex, user.birthYear.toString(), height, weight))

                                                        // Leaves the whole runOnUiThread block, so the
                                                        // fallback onFailed below is not also called after a
                                                        // success.
                                                        return@runOnUiThread
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            onFailed.invoke(Constant.serverOopsMessage)
                        }
                        // A 400 with a body is treated as a rejected token and routed to
                        // onInvalidToken; the body itself is never read.
                        HttpURLConnection.HTTP_BAD_REQUEST -> {
                            if (response.body != null) {
                                onInvalidToken.invoke()
                            } else {
                                onFailed.invoke(Constant.serverOopsMessage)
                            }
                        }
                        HttpURLConnection.HTTP_NOT_FOUND -> {
                            val body = response.body

                            if (body != null) {
                                val responseBody = gson.fromJson(body.string(), HeartRateRestResponse::class.java)

                                // For 404 the server's own message is passed on instead of the
                                // generic one.
                                onFailed.invoke(responseBody.message)
                            } else {
                                onFailed.invoke(Constant.serverOopsMessage)
                            }
                        }
                        else -> onFailed.invoke(Constant.serverOopsMessage)
                    }
                }
            }
        })
    }
}
