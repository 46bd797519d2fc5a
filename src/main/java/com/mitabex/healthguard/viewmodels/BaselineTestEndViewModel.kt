/*
 * Works out a resting heart rate from the stored baseline-test readings, sends it to the server,
 * and copies the user profile that the server returns into the local user row. The view model gets
 * one Room database and builds two repositories over it: the user repository, which also takes a
 * KeyStoreUtil, and the baseline-test repository. calculateHeartRateRest only reads the stored
 * readings. performSendHeartRateRest reads the stored token to make the request, and on success it
 * goes through updateUserInfo to rewrite the user row.
 */
package com.mitabex.healthguard.viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.mitabex.healthguard.models.UserModel
import com.mitabex.healthguard.models.params.HeartRateRestParam
import com.mitabex.healthguard.repositories.BaselineTestRepository
import com.mitabex.healthguard.repositories.UserRepository
import com.mitabex.healthguard.repositories.room.MitabexRoomDatabase
import com.mitabex.healthguard.utilities.KeyStoreUtil

class BaselineTestEndViewModel(application: Application) : AndroidViewModel(application) {
    private val TAG = "BaselineTestEnd"

    private val keyStoreUtil: KeyStoreUtil = KeyStoreUtil(application)
    private val userRepository: UserRepository
    private val baselineTestRepository: BaselineTestRepository

    init {
        val mitabexRoomDatabase = MitabexRoomDatabase.getDatabase(application)
        userRepository = UserRepository(mitabexRoomDatabase.userDao(), mitabexRoomDatabase.tempDao(), keyStoreUtil)
        baselineTestRepository = BaselineTestRepository(mitabexRoomDatabase.baselineTestDao())
    }

    fun calculateHeartRateRest(): Int {
        val listReading = mutableListOf<Int>()
        val allReading = baselineTestRepository.getAll()

        listReading.clear()
        allReading.forEach { baselineTestEntity ->
            listReading.add(baselineTestEntity.heartRate)
        }

        // Sorting ascending means index 14 is the 15th-lowest reading and index 29 is the
        // 30th-lowest. Readings above the 30th-lowest never affect the result.
        listReading.sort()

        // Needs at least 30 readings; otherwise fall back to the default resting rate of 60
        if (listReading.size >= 30) {
            val heartRate1 = listReading[14]
            val heartRate2 = listReading[29]

            // The 30th-lowest reading must lie in 40..110, inclusive at both ends, or the result
            // is 60. If it does, a gap of under 4 returns the lower value. For example, 62 and 64
            // give 62, while 60 and 70 give 70.
            return when (heartRate2 in 40..110) {
                true -> {
                    return when (heartRate2 - heartRate1 < 4) {
                        true -> heartRate1
                        else -> heartRate2
                    }
                }
                else -> 60
            }
        }
        return 60
    }

    /**
     * The request uses the token of the stored user row. On success the returned profile is
     * written locally before onSuccess runs, so the caller already sees the updated row. The
     * failure message and the invalid-token signal are passed straight through.
     */
    fun performSendHeartRateRest(heartRateRestParam: HeartRateRestParam, onSuccess: () -> Unit, onFailed: (String) -> Unit, onInvalidToken: () -> Unit) {
        baselineTestRepository.postHeartRateRest(heartRateRestParam, userRepository.get().token, { userModel ->
            updateUserInfo(userModel)
            onSuccess()
        }, {
            onFailed(it)
        }, {
            onInvalidToken()
        })
    }

    /**
     * Loads the current user row, overwrites only the profile fields that the server returns, and
     * writes the row back. Height and weight are stored as their toString text.
     */
    private fun updateUserInfo(user: UserModel) {
        var userEntity = userRepository.get()
        userEntity.demographicId = user.demographicId
        userEntity.userId = user.userId
        userEntity.firstName = user.firstName
        userEntity.lastName = user.lastName
        userEntity.gender = user.gender
        userEntity.yearOfBirth = user.yearOfBirth
        userEntity.height = user.height.toString()
        userEntity.weight = user.weight.toString()
        userRepository.update(userEntity)
    }
}
