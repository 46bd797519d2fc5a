/*
 * Stores the signed-in user's account and profile data on the device and talks to the server's
 * user and profile endpoints. Writes go through insert() or update(). Each first refreshes the
 * plain-text copy held in the companion object, then encrypts the personal fields of the passed
 * entity in place before handing it to a DAO. get() serves that copy, or, when none exists,
 * decrypts the stored row and caches the result. Each network method serialises its parameter
 * object with gson and enqueues the request on the OkHttp client. It then maps the HTTP status and
 * the parsed body to one of its callbacks, which it calls inside runOnUiThread.
 */
package com.mitabex.healthguard.repositories

import com.mitabex.healthguard.models.UserModel
import com.mitabex.healthguard.models.params.ActivationParam
import com.mitabex.healthguard.models.params.ForgotPasswordParam
import com.mitabex.healthguard.models.params.LoginParam
import com.mitabex.healthguard.models.params.ProfileParam
import com.mitabex.healthguard.models.params.RegisterParam
import com.mitabex.healthguard.models.params.ResendCodeParam
import com.mitabex.healthguard.models.params.ResetPasswordParam
import com.mitabex.healthguard.models.response.ActivationResponse
import com.mitabex.healthguard.models.response.CreateProfileResponse
import com.mitabex.healthguard.models.response.ForgotPasswordResponse
import com.mitabex.healthguard.models.response.LoginResponse
import com.mitabex.healthguard.models.response.ProfileResponse
import com.mitabex.healthguard.models.response.RegisterResponse
import com.mitabex.healthguard.models.response.ResetPasswordResponse
import com.mitabex.healthguard.repositories.api.ApiRequest
import com.mitabex.healthguard.repositories.room.dao.TempDao
import com.mitabex.healthguard.repositories.room.dao.UserDao
import com.mitabex.healthguard.repositories.room.entity.TempEntity
import com.mitabex.healthguard.repositories.room.entity.UserEntity
import com.mitabex.healthguard.utilities.CipherUtil
import com.mitabex.healthguard.utilities.Constant.Companion.serverOopsMessage
import com.mitabex.healthguard.utilities.Constant.Companion.userActivateUrl
import com.mitabex.healthguard.utilities.Constant.Companion.userForgotPassUrl
import com.mitabex.healthguard.utilities.Constant.Companion.userLoginUrl
import com.mitabex.healthguard.utilities.Constant.Companion.userProfile
import com.mitabex.healthguard.utilities.Constant.Companion.userRegisterUrl
import com.mitabex.healthguard.utilities.Constant.Companion.userResendCodeUrl
import com.mitabex.healthguard.utilities.Constant.Companion.userResetPassUrl
import com.mitabex.healthguard.utilities.KeyStoreUtil
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * Keeps the signed-in user in a Room table and wraps the account and profile endpoints. The
 * user table holds the personal fields encrypted with a key pair from the Android Keystore. A copy
 * of the same fields in plain text is kept in memory only, so reads can skip decryption.
 */
class UserRepository(
    private val userDao: UserDao,
    private val tempDao: TempDao,
    private val keyStoreUtil: KeyStoreUtil
) : ApiRequest() {

    // Room
    fun insert(obj: UserEntity) {
        // Must run before the encryption below. The encrypt calls overwrite the fields of this
        // same object, so calling it afterwards would cache ciphertext in the copy, and get()
        // returns that copy as-is.
        insertTemp(obj)

        // The `!!` throws a NullPointerException if the key pair cannot be obtained. In that case
        // the plain-text copy above has already been made, but the user table is left unchanged.
        val keyPair = keyStoreUtil.getAndroidKeyStoreAsymmetricKeyPair("MITABEX_MASTER_KEY")!!
        // Each call replaces a field's plain text with ciphertext made with the public key. After
        // insert() returns, the caller's obj holds only encrypted values for email through weight,
        // so read the user back with get() rather than reusing obj. id, isLogin, demographicId,
        // userId, address, locationLat and locationLng are not encrypted here.
        obj.email = CipherUtil.encrypt(obj.email, keyPair.public)
        obj.token = CipherUtil.encrypt(obj.token, keyPair.public)
        obj.firstName = CipherUtil.encrypt(obj.firstName, keyPair.public)
        obj.lastName = CipherUtil.encrypt(obj.lastName, keyPair.public)
        obj.gender = CipherUtil.encrypt(obj.gender, keyPair.public)
        obj.yearOfBirth = CipherUtil.encrypt(obj.yearOfBirth, keyPair.public)
        obj.height = CipherUtil.encrypt(obj.height, keyPair.public)
        obj.weight = CipherUtil.encrypt(obj.weight, keyPair.public)
        // The DAO receives the same object, now carrying ciphertext, so the stored row holds these
        // eight fields only in encrypted form.
        userDao.insert(obj)
    }

    /**
     * Replaces the plain-text copy. The temp table is cleared, so no plain text stays on disk.
     */
    private fun insertTemp(obj: UserEntity) {
        // Clears any rows in the temp table before the copy is replaced. Nothing in this class
        // inserts into that table, so the copy lives only in the companion field.
        tempDao.deleteAll()
        // Built from obj while obj still holds plain text. The id comes from obj as well, so the
        // copy's id matches the row being inserted.
        temp = TempEntity(
            obj.id,
            obj.email,
            obj.isLogin,
            obj.token,
            obj.demographicId,
            obj.userId,
            obj.firstName,
            obj.lastName,
            obj.gender,
            obj.yearOfBirth,
            obj.height,
            obj.weight,
            obj.address,
            obj.locationLat,
            obj.locationLng
        )
    }

    /**
     * Same order as insert(). The copy has to be refreshed while obj still holds plain text,
     * because every field from email to weight is encrypted in place below.
     */
    fun update(obj: UserEntity) {
        updateTemp(obj)
        // Fetched after updateTemp(). If the key pair cannot be obtained, the copy already holds
        // the new values while the stored row keeps the old ones.
        val keyPair = keyStoreUtil.getAndroidKeyStoreAsymmetricKeyPair("MITABEX_MASTER_KEY")!!
        obj.email = CipherUtil.encrypt(obj.email, keyPair.public)
        obj.token = CipherUtil.encrypt(obj.token, keyPair.public)
        obj.firstName = CipherUtil.encrypt(obj.firstName, keyPair.public)
        obj.lastName = CipherUtil.encrypt(obj.lastName, keyPair.public)
        obj.gender = CipherUtil.encrypt(obj.gender, keyPair.public)
        obj.yearOfBirth = CipherUtil.encrypt(obj.yearOfBirth, keyPair.public)
        obj.height = CipherUtil.encrypt(obj.height, keyPair.public)
        obj.weight = CipherUtil.encrypt(obj.weight, keyPair.public)
        // The DAO receives the encrypted object. Fields not encrypted above, such as address and
        // the location values, are written exactly as given.
        userDao.update(obj)
    }

    /**
     * Mirrors a user update into the plain-text copy, or makes the copy if there is none. The
     * update branch leaves the copy's id as it is.
     */
    private fun updateTemp(obj: UserEntity) {
        // With no copy, a new one is made from obj instead.
        if (temp != null) {
            // Copied into a local after the null check because temp is a mutable property, which
            // Kotlin will not smart-cast to non-null.
            val tempEntity = temp!!
            tempEntity.email = obj.email
            tempEntity.isLogin = obj.isLogin
            tempEntity.token = obj.token
            tempEntity.demographicId = obj.demographicId
            tempEntity.userId = obj.userId
            tempEntity.firstName = obj.firstName
            tempEntity.lastName = obj.lastName
            tempEntity.gender = obj.gender
            tempEntity.yearOfBirth = obj.yearOfBirth
            tempEntity.height = obj.height
            tempEntity.weight = obj.weight
            tempEntity.address = obj.address
            tempEntity.locationLat = obj.locationLat
            tempEntity.locationLng = obj.locationLng
        } else {
            // Reached when no copy exists, for example after deleteAllTemp() or in a fresh process
            // before any get() or insert(). The new copy takes obj.id.
            temp = TempEntity(
                obj.id,
                obj.email,
                obj.isLogin,
                obj.token,
                obj.demographicId,
                obj.userId,
                obj.firstName,
                obj.lastName,
                obj.gender,
                obj.yearOfBirth,
                obj.height,
                obj.weight,
                obj.address,
                obj.locationLat,
                obj.locationLng
            )
        }
    }

    /**
     * Returns the user with plain-text fields. The copy wins if one exists. Otherwise the
     * encrypted row is decrypted, then cached so the next call skips the keystore work.
     */
    fun get(): UserEntity {
        // Fetched before the branch, so a missing key pair throws even when the copy would
        // have been returned.
        val keyPair = keyStoreUtil.getAndroidKeyStoreAsymmetricKeyPair("MITABEX_MASTER_KEY")!!

        // Example: after insert() with height "170", this branch returns height "170" without
        // touching the DAO or the cipher.
        if (temp != null) {
            val tempEntity = temp!!
            // A new UserEntity is built on each call, so a caller that edits the returned object
            // does not change the cached copy until it passes the object to update() or insert().
            return UserEntity(
                tempEntity.id,
                tempEntity.email,
                tempEntity.isLogin,
                tempEntity.token,
                tempEntity.demographicId,
                tempEntity.userId,
                tempEntity.firstName,
                tempEntity.lastName,
                tempEntity.gender,
                tempEntity.yearOfBirth,
                tempEntity.height,
                tempEntity.weight,
                tempEntity.address,
                tempEntity.locationLat,
                tempEntity.locationLng
            )
        } else {
            // Reached only when there is no copy. The !! requires a stored user row, so with
            // count() at 0 this depends on userDao.get() and throws if it yields null.
            val obj = userDao.get()!!

            // Empty stored values are skipped rather than passed to decrypt, so an empty email or
            // token comes back empty.
            if (obj.email.isNotEmpty()) {
                obj.email = CipherUtil.decrypt(obj.email, keyPair.private)
            }
            if (obj.token.isNotEmpty()) {
                obj.token = CipherUtil.decrypt(obj.token, keyPair.private)
            }
            if (obj.firstName.isNotEmpty()) {
                obj.firstName = CipherUtil.decrypt(obj.firstName, keyPair.private)
            }
            if (obj.lastName.isNotEmpty()) {
                obj.lastName = CipherUtil.decrypt(obj.lastName, keyPair.private)
            }
            if (obj.gender.isNotEmpty()) {
                obj.gender = CipherUtil.decrypt(obj.gender, keyPair.private)
            }
            if (obj.yearOfBirth.isNotEmpty()) {
                obj.yearOfBirth = CipherUtil.decrypt(obj.yearOfBirth, keyPair.private)
            }
            // Height and weight differ from the other fields, because an empty stored value
            // becomes "0" instead of staying empty. Example: a stored height of "" gives "0", and
            // stored ciphertext of "172" gives "172".
            if (obj.height.isNotEmpty()) {
                obj.height = CipherUtil.decrypt(obj.height, keyPair.private)
            } else {
                obj.height = "0"
            }
            if (obj.weight.isNotEmpty()) {
                obj.weight = CipherUtil.decrypt(obj.weight, keyPair.private)
            } else {
                obj.weight = "0"
            }
            // The second check catches a value that decrypted to an empty string. After these
            // checks, height and weight are never empty when this branch returns. Example:
            // ciphertext of "" decrypts to "" and is replaced by "0".
            if (obj.height.isEmpty()) {
                obj.height = "0"
            }
            if (obj.weight.isEmpty()) {
                obj.weight = "0"
            }
            // Keeps the decrypted result as the plain-text copy.
            insertTemp(obj)
            // obj and the new copy are separate objects. Changing obj does not change what the
            // next get() returns until obj is passed to update() or insert().
            return obj
        }
    }

    /**
     * Clears only the encrypted table. While the plain-text copy exists, get() keeps returning it
     * until deleteAllTemp() is also called.
     */
    fun deleteAll() {
        userDao.deleteAll()
    }

    /**
     * Counts rows in the encrypted user table only; the plain-text copy is not included.
     */
    fun count(): Int {
        return userDao.count()
    }

    /**
     * Drops both the temp table rows and the in-memory copy, so the next get() goes back to the
     * encrypted row and decrypts it again. Pair it with deleteAll() to remove every trace of the
     * user.
     */
    fun deleteAllTemp() {
        tempDao.deleteAll()
        temp = null
    }


    // User
    fun postRegister(
        parameters: RegisterParam, onSuccess: () -> Unit, onFailed: (String) -> Unit
    ) {
        // The parameter object is serialised to JSON with gson and sent by POST to
        // userRegisterUrl.
        val request = createPostRequest(userRegisterUrl, gson.toJson(parameters))
        // enqueue runs the call on OkHttp's dispatcher threads and returns at once, so this method
        // returns before any callback fires.
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Any IOException, such as no connection or a timeout, is reported with the
                // generic serverOopsMessage, and the exception itself is dropped.
                runOnUiThread { onFailed(serverOopsMessage) }
            }

            override fun onResponse(call: Call, response: Response) {
                printDebug(response)
                // The buffered value shadows the parameter, so every branch below reads from it.
                // An OkHttp body can be read only once, and each branch calls body.string() at
                // most once.
                val response = response.buffered()
                // The status mapping runs inside runOnUiThread, so gson parsing and the callbacks
                // both run there rather than directly on the OkHttp callback thread.
                runOnUiThread {
                    // Any status not listed, including other 2xx codes, ends in the generic
                    // message.
                    when (response.code) {
                        // Only 201 with a body counts as success. The body's content is never
                        // parsed, so onSuccess receives no data.
                        201 -> {
                            val body = response.body
                            if (body != null) {
                                onSuccess()
                            } else {
                                onFailed(serverOopsMessage)
                            }
                        }
                        // For validation errors, the email message takes priority over the
                        // password message. Example: a body naming both fields reports only the
                        // email text. If neither is set, the generic message is used.
                        422 -> {
                            val body = response.body
                            if (body != null) {
                                val resBody = gson.fromJson(
                                    body.string(), RegisterResponse::class.java
                                )
                                resBody.response.let { responseData ->
                                    if (responseData.email != null) {
                                        onFailed(responseData.email)
                                    } else if (responseData.password != null) {
                                        onFailed(responseData.password)
                                    } else {
                                        onFailed(serverOopsMessage)
                                    }
                                }
                            } else {
                                onFailed(serverOopsMessage)
                            }
                        }
                        else -> onFailed(serverOopsMessage)
                    }
                }
            }
        })
    }

    /**
     * Has four outcomes. onSuccess gets a filled UserModel when the account has demographics, and
     * onProfileEmpty gets a model holding only the token when it does not. onActivation is called
     * for an inactive account, and onFailed for everything else.
     */
    fun postLogin(
        parameters: LoginParam,
        onSuccess: (UserModel) -> Unit,
        onProfileEmpty: (UserModel) -> Unit,
        onActivation: () -> Unit,
        onFailed: (String) -> Unit
    ) {
        // Same request pattern as postRegister, with the login parameters posted to userLoginUrl.
        val request = createPostRequest(userLoginUrl, gson.toJson(parameters))
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                runOnUiThread { onFailed(serverOopsMessage) }
            }

            override fun onResponse(call: Call, response: Response) {
                printDebug(response)
                val response = response.buffered()
                runOnUiThread {
                    when (response.code) {
                        200 -> {
                            val body = response.body
                            if (body != null) {
                                val resBody = gson.fromJson(
                                    body.string(), LoginResponse::class.java
                                )
                                // A 200 whose response object is null is treated like a server
                                // error.
                                if (resBody.response != null) {
                                    // The model starts with empty strings and zeros, and a null
                                    // token becomes "". Only the token is set at this point.
                                    val userModel = UserModel("", "", 0, "", "", "", "", "", 0, 0).apply {
                                        token = resBody.response.token ?: ""
                                    }
                                    // Demographics present means a profile exists. The birth year
                                    // is turned into a String with toString(), and weight and
                                    // height are copied as the response provides them.
                                    if (resBody.response.demographics != null) {
                                        userModel.email = resBody.response.demographics.user.email
                                        userModel.demographicId =
                                            resBody.response.demographics.demographicId
                                        userModel.userId = resBody.response.demographics.userId
                                        userModel.firstName =
                                            resBody.response.demographics.user.firstName
                                        userModel.lastName =
                                            resBody.response.demographics.user.lastName
                                        userModel.yearOfBirth =
                                            resBody.response.demographics.user.birthYear.toString()
                                        userModel.gender = resBody.response.demographics.user.sex
                                        userModel.weight = resBody.response.demographics.weight
                                        userModel.height = resBody.response.demographics.height
                                        onSuccess(userModel)
                                    } else {
                                        // Here only the token is known, and every other field of
                                        // the model keeps its starting value.
                                        onProfileEmpty(userModel)
                                    }
                                } else {
                                    onFailed(serverOopsMessage)
                                }
                            } else {
                                onFailed(serverOopsMessage)
                            }
                        }
                        // A 400 leads to onActivation only when message equals exactly
                        // "ACCOUNT_INACTIVE". Any other 400 message is replaced by the generic
                        // text rather than shown.
                        400 -> {
                            val body = response.body
                            if (body != null) {
                                val resBody = gson.fromJson(
                                    body.string(), LoginResponse::class.java
                                )
                                if (resBody.message == "ACCOUNT_INACTIVE") {
                                    onActivation()
                                } else {
                                    onFailed(serverOopsMessage)
                                }
                            } else {
                                onFailed(serverOopsMessage)
                            }
                        }
                        // Unlike 400, a 404 passes the server's message straight to onFailed.
                        404 -> {
                            val body = response.body
                            if (body != null) {
                                val resBody = gson.fromJson(
                                    body.string(), LoginResponse::class.java
                                )
                                onFailed(resBody.message)
                            } else {
                                onFailed(serverOopsMessage)
                            }
                        }
                        422 -> {
                            val body = response.body
                            if (body != null) {
                                val resBody = gson.fromJson(
                                    body.string(), LoginResponse::class.java
                                )
                                // return@runOnUiThread leaves the whole lambda, so the trailing
                                // onFailed below is skipped once a field message has been
                                // reported. This keeps onFailed from being called twice.
                                resBody.response?.let {
                                    if (it.email != null) {
                                        onFailed(it.email)
                                        return@runOnUiThread
                                    } else if (it.password != null) {
                                        onFailed(it.password)
                                        return@runOnUiThread
                                    }
                                }
                                // Reached when response is null or holds neither an email nor a
                                // password message.
                                onFailed(serverOopsMessage)
                            } else {
                                onFailed(serverOopsMessage)
                            }
                        }
                        else -> onFailed(serverOopsMessage)
                    }
                }
            }
        })
    }

    /**
     * Handles the same 200 response shape as postLogin and builds the UserModel the same way. It
     * has no 400 branch, and its 422 branch also checks a code error.
     */
    fun postActivation(
        parameters: ActivationParam,
        onSuccess: (UserModel) -> Unit,
        onProfileEmpty: (UserModel) -> Unit,
        onFailed: (String) -> Unit
    ) {
        val request = createPostRequest(userActivateUrl, gson.toJson(parameters))
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                runOnUiThread { onFailed(serverOopsMessage) }
            }

            override fun onResponse(call: Call, response: Response) {
                printDebug(response)
                val response = response.buffered()
                runOnUiThread {
                    when (response.code) {
                        200 -> {
                            val body = response.body
                            if (body != null) {
                                val resBody = gson.fromJson(
                                    body.string(), ActivationResponse::class.java
                                )
                                if (resBody.response != null) {
                                    val userModel = UserModel("", "", 0, "", "", "", "", "", 0, 0).apply {
                                        token = resBody.response.token ?: ""
                                    }
                                    if (resBody.response.demographics != null) {
                                        userModel.email = resBody.response.demographics.user.email
                                        userModel.demographicId =
                                            resBody.response.demographics.demographicId
                                        userModel.userId = resBody.response.demographics.userId
                                        userModel.firstName =
                                            resBody.response.demographics.user.firstName
                                        userModel.lastName =
                                            resBody.response.demographics.user.lastName
                                        userModel.yearOfBirth =
                                            resBody.response.demographics.user.birthYear.toString()
                                        userModel.gender = resBody.response.demographics.user.sex
                                        userModel.weight = resBody.response.demographics.weight
                                        userModel.height = resBody.response.demographics.height
                                        onSuccess(userModel)
                                    } else {
                                        onProfileEmpty(userModel)
                                    }
                                } else {
                                    onFailed(serverOopsMessage)
                                }
                            } else {
                                onFailed(serverOopsMessage)
                            }
                        }
                        // A 404 passes the server's message through, as in postLogin.
                        404 -> {
                            val body = response.body
                            if (body != null) {
                                val resBody = gson.fromJson(
                                    body.string(), ActivationResponse::class.java
                                )
                                onFailed(resBody.message)
                            } else {
                                onFailed(serverOopsMessage)
                            }
                        }
                        422 -> {
                            val body = response.body
                            if (body != null) {
                                val resBody = gson.fromJson(
                                    body.string(), ActivationResponse::class.java
                                )
                                // Checks run in the order email, password, then code, so only the
                                // first message present is reported.
                                resBody.response?.let {
                                    if (it.email != null) {
                                        onFailed(it.email)
                                        return@runOnUiThread
                                    } else if (it.password != null) {
                                        onFailed(it.password)
                                        return@runOnUiThread
                                    } else if (it.code != null) {
                                        onFailed(it.code)
                                        return@runOnUiThread
                                    }
                                }
                                onFailed(serverOopsMessage)
                            } else {
                                onFailed(serverOopsMessage)
                            }
                        }
                        else -> onFailed(serverOopsMessage)
                    }
                }
            }
        })
    }

    /**
     * Success is either 200 or 201, and the server's message is handed to onSuccess.
     */
    fun postForgotPassword(
        parameters: ForgotPasswordParam, onSuccess: (String) -> Unit, onFailed: (String) -> Unit
    ) {
        val request = createPostRequest(userForgotPassUrl, gson.toJson(parameters))
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                runOnUiThread { onFailed(serverOopsMessage) }
            }

            override fun onResponse(call: Call, response: Response) {
                printDebug(response)
                val response = response.buffered()
                runOnUiThread {
                    when (response.code) {
                        200, 201 -> {
                            val body = response.body
                            if (body != null) {
                                val resBody = gson.fromJson(
                                    body.string(), ForgotPasswordResponse::class.java
                                )
                                onSuccess(resBody.message)
                            } else {
                                onFailed(serverOopsMessage)
                            }
                        }
                        // For 401 and 404 the server's message is passed to onFailed unchanged.
                        401, 404 -> {
                            val body = response.body
                            if (body != null) {
                                val resBody = gson.fromJson(
                                    body.string(), ForgotPasswordResponse::class.java
                                )
                                onFailed(resBody.message)
                            } else {
                                onFailed(serverOopsMessage)
                            }
                        }
                        422 -> {
                            val body = response.body
                            if (body != null) {
                                val resBody = gson.fromJson(
                                    body.string(), ForgotPasswordResponse::class.java
                                )
                                // Only an email error is checked here. A 422 without one gives the
                                // generic message.
                                resBody.response?.let {
                                    if (it.email != null) {
                                        onFailed(it.email)
                                        return@runOnUiThread
                                    }
                                }
                                onFailed(serverOopsMessage)
                            } else {
                                onFailed(serverOopsMessage)
                            }
                        }
                        else -> onFailed(serverOopsMessage)
                    }
                }
            }
        })
    }

    /**
     * Sends the resend request to userResendCodeUrl. Neither outcome parses a body.
     */
    fun postResendCode(
        parameters: ResendCodeParam, onSuccess: () -> Unit, onFailed: (String) -> Unit
    ) {
        val request = createPostRequest(userResendCodeUrl, gson.toJson(parameters))
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                runOnUiThread { onFailed(serverOopsMessage) }
            }

            override fun onResponse(call: Call, response: Response) {
                printDebug(response)
                val response = response.buffered()
                runOnUiThread {
                    when (response.code) {
                        // 201 with a body counts as success, and onSuccess receives no data.
                        201 -> {
                            val body = response.body
                            if (body != null) {
                                onSuccess()
                            } else {
                                onFailed(serverOopsMessage)
                            }
                        }
                        // A 400 or 429 with a body reports the fixed string "NOT_SENT" instead of
                        // any server text. The body is not parsed.
                        400, 429 -> {
                            val body = response.body
                            if (body != null) {
                                onFailed("NOT_SENT")
                            } else {
                                onFailed(serverOopsMessage)
                            }
                        }
                        else -> onFailed(serverOopsMessage)
                    }
                }
            }
        })
    }

    fun postResetPassword(
        parameters: ResetPasswordParam, onSuccess: (String) -> Unit, onFailed: (String) -> Unit
    ) {
        val request = createPostRequest(userResetPassUrl, gson.toJson(parameters))
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                runOnUiThread { onFailed(serverOopsMessage) }
            }

            override fun onResponse(call: Call, response: Response) {
                printDebug(response)
                val response = response.buffered()
                runOnUiThread {
                    when (response.code) {
                        200, 401, 404 -> {
                            val body = response.body
                            if (body != null) {
                                val resBody = gson.fromJson(
                                    body.string(), ResetPasswordResponse::class.java
                                )
                                onFailed(resBody.message)
                            } else {
                                onFailed(serverOopsMessage)
                            }
                        }
                        // 201 with a body passes the server's message to onSuccess.
                        201 -> {
                            val body = response.body
                            if (body != null) {
                                val resBody = gson.fromJson(
                                    body.string(), ResetPasswordResponse::class.java
                                )
                                onSuccess(resBody.message)
                            } else {
                                onFailed(serverOopsMessage)
                            }
                        }
                        // Validation messages are checked in the order email, password, then code,
                        // and only the first one present is reported.
                        422 -> {
                            val body = response.body
                            if (body != null) {
                                val resBody = gson.fromJson(
                                    body.string(), ResetPasswordResponse::class.java
                                )
                                resBody.response?.let {
                                    if (it.email != null) {
                                        onFailed(it.email)
                                        return@runOnUiThread
                                    } else if (it.password != null) {
                                        onFailed(it.password)
                                        return@runOnUiThread
                                    } else if (it.code != null) {
                                        onFailed(it.code)
                                        return@runOnUiThread
                                    }
                                }
                                onFailed(serverOopsMessage)
                            } else {
                                onFailed(serverOopsMessage)
                            }
                        }
                        else -> onFailed(serverOopsMessage)
                    }
                }
            }
        })
    }


    // Profile
    fun getProfile(
        token: String, onSuccess: (UserModel) -> Unit,
        onFailed: (String) -> Unit, onInvalidToken: () -> Unit
    ) {
        // Sends a GET with the token through createAuthorizeGetRequest. The token argument, not a
        // value from the response, goes into the UserModel built below.
        val request =
            createAuthorizeGetRequest(userProfile, token)
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                runOnUiThread { onFailed(serverOopsMessage) }
            }

            override fun onResponse(call: Call, response: Response) {
                printDebug(response)
                val response = response.buffered()
                runOnUiThread {
                    when (response.code) {
                        200 -> {
                            val body = response.body
                            if (body != null) {
                                val resBody = gson.fromJson(
                                    body.string(), ProfileResponse::class.java
                                )
                                // Unlike login, the demographic fields sit directly on the
                                // response object, so no separate empty-profile callback exists
                                // here.
                                resBody.response?.let {
                                    val userModel = UserModel("", token, 0, "", "", "", "", "", 0, 0).apply {
                                        this.email = it.user.email
                                        this.demographicId = it.demographicId
                                        this.userId = it.userId
                                        this.firstName = it.user.firstName
                                        this.lastName = it.user.lastName
                                        this.yearOfBirth = it.user.birthYear.toString()
                                        this.gender = it.user.sex
                                        this.weight = it.weight
                                        this.height = it.height
                                    }
                                    onSuccess(userModel)
                                    return@runOnUiThread
                                }
                                // Reached only when response is null, because the success path
                                // returns from the lambda.
                                onFailed(serverOopsMessage)
                            } else {
                                onFailed(serverOopsMessage)
                            }
                        }
                        // Any 400 with a body is taken as an invalid token and sent to
                        // onInvalidToken, whatever the body says. A 400 without a body goes to
                        // onFailed.
                        400 -> {
                            val body = response.body
                            if (body != null) {
                                // invalid token
                                onInvalidToken()
                            } else {
                                onFailed(serverOopsMessage)
                            }
                        }
                        else -> onFailed(serverOopsMessage)
                    }
                }
            }
        })
    }

    fun postCreateProfile(
        token: String, parameters: ProfileParam,
        onSuccess: (UserModel) -> Unit,
        onFailed: (String) -> Unit, onInvalidToken: () -> Unit
    ) {
        // POSTs the profile parameters as JSON together with the token. The token argument is
        // copied into the resulting UserModel.
        val request =
            createAuthorizePostRequest(userProfile, token, gson.toJson(parameters))
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                runOnUiThread { onFailed(serverOopsMessage) }
            }

            override fun onResponse(call: Call, response: Response) {
                printDebug(response)
                val response = response.buffered()
                runOnUiThread {
                    when (response.code) {
                        201 -> {
                            val body = response.body
                            if (body != null) {
                                val resBody = gson.fromJson(
                                    body.string(), CreateProfileResponse::class.java
                                )
                                resBody.response?.let {
                                    val userModel = UserModel("", token, 0, "", "", "", "", "", 0, 0).apply {
                                        // Any of these fields may be absent. Only those present
                                        // overwrite the starting values, and height, weight and
                                        // demographicId go through toInt(). Example: a response
                                        // with a height of 180 and no weight sets height to 180
                                        // and leaves weight at its starting value.
                                        if (it.height != null) {
                                            this.height = it.height.toInt()
                                        }
                                        if (it.weight != null) {
                                            this.weight = it.weight.toInt()
                                        }
                                        if (it.demographicId != null) {
                                            this.demographicId = it.demographicId.toInt()
                                        }
                                        if (it.userId != null) {
                                            this.userId = it.userId
                                        }
                                        // Email, names, sex and birth year come only from the
                                        // nested user object. If that object is missing, those
                                        // fields keep their starting values.
                                        it.user?.let { user ->
                                            this.email = user.email
                                            this.firstName = user.firstName
                                            this.lastName = user.lastName
                                            this.yearOfBirth = "${user.birthYear}"
                                            this.gender = user.sex
                                        }
                                    }
                                    // Returns at once, so the generic onFailed below runs only
                                    // when response is null.
                                    onSuccess(userModel)
                                    return@runOnUiThread
                                }
                                onFailed(serverOopsMessage)
                            } else {
                                onFailed(serverOopsMessage)
                            }
                        }
                        // Same rule as getProfile: any 400 with a body is treated as an invalid
                        // token.
                        400 -> {
                            val body = response.body
                            if (body != null) {
                                // invalid token
                                onInvalidToken()
                            } else {
                                onFailed(serverOopsMessage)
                            }
                        }
                        // A 404 passes the server's message through unchanged.
                        404 -> {
                            val body = response.body
                            if (body != null) {
                                val resBody =
                                    gson.fromJson(body.string(), CreateProfileResponse::class.java)
                                onFailed(resBody.message)
                            } else {
                                onFailed(serverOopsMessage)
                            }
                        }
                        422 -> {
                            val body = response.body
                            if (body != null) {
                                val resBody =
                                    gson.fromJson(body.string(), CreateProfileResponse::class.java)
                                // Profile validation reports at most one message, checked in the
                                // order first name, last name, sex, then birth year.
                                resBody.response?.let {
                                    if (it.firstName != null) {
                                        onFailed(it.firstName)
                                        return@runOnUiThread
                                    } else if (it.lastName != null) {
                                        onFailed(it.lastName)
                                        return@runOnUiThread
                                    } else if (it.sex != null) {
                                        onFailed(it.sex)
                                        return@runOnUiThread
                                    } else if (it.birthYear != null) {
                                        onFailed(it.birthYear)
                                        return@runOnUiThread
                                    }
                                }
                                // Reached when response is null or none of the four field messages
                                // is set.
                                onFailed(serverOopsMessage)
                            } else {
                                onFailed(serverOopsMessage)
                            }
                        }
                        else -> onFailed(serverOopsMessage)
                    }
                }
            }
        })
    }

    companion object {
        /**
         * The plain-text copy of the user, shared by every repository. It lives as long as the
         * app's process and is never written to disk.
         */
        @Volatile private var temp: TempEntity? = null
    }
}
