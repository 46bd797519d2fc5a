/*
 * Runs the login flow by sending credentials through the user repository and routing each outcome
 * to one of four callbacks. Both outcomes that return a user first reset the single view-model row
 * and then replace the stored user with a row built from the response. The progress flag is set
 * true before the request, and each callback path sets it back to false before notifying the
 * caller.
 */
package com.mitabex.healthguard.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.mitabex.healthguard.models.UserModel
import com.mitabex.healthguard.models.params.LoginParam
import com.mitabex.healthguard.repositories.EmergencyContactRepository
import com.mitabex.healthguard.repositories.HeartRateGraphRepository
import com.mitabex.healthguard.repositories.UserRepository
import com.mitabex.healthguard.repositories.ViewModelRepository
import com.mitabex.healthguard.repositories.WorkloadGraphRepository
import com.mitabex.healthguard.repositories.room.MitabexRoomDatabase
import com.mitabex.healthguard.repositories.room.entity.UserEntity
import com.mitabex.healthguard.repositories.room.entity.ViewModelEntity
import com.mitabex.healthguard.utilities.KeyStoreUtil
import com.mitabex.healthguard.utilities.enums.WorkloadType

class LoginViewModel(application: Application) : AndroidViewModel(application) {
    val showProgress: MutableLiveData<Boolean> = MutableLiveData(false)

    private val keyStoreUtil: KeyStoreUtil

    private val userRepository : UserRepository
    private val emergencyContactRepository : EmergencyContactRepository
    private val heartRateGraphRepository : HeartRateGraphRepository
    private val workloadGraphRepository : WorkloadGraphRepository
    private val viewModelRepository : ViewModelRepository

    init{
        keyStoreUtil = KeyStoreUtil(application)

        val database = MitabexRoomDatabase.getDatabase(application)
        val userDao = database.userDao()
        val tempDao = database.tempDao()
        userRepository = UserRepository(userDao, tempDao, keyStoreUtil)

        val emergencyContactDao = database.emergencyContactDao()
        emergencyContactRepository = EmergencyContactRepository(emergencyContactDao)

        val heartRateGraphDao = database.heartRateGraphDao()
        heartRateGraphRepository = HeartRateGraphRepository(heartRateGraphDao)

        val workloadGraphDao = database.workloadGraphDao()
        workloadGraphRepository = WorkloadGraphRepository(workloadGraphDao)

        val viewModelDao = database.viewModelDao()
        viewModelRepository = ViewModelRepository(viewModelDao)
    }

    /**
     * Success stores the user together with whether the stored emergency contacts for this email
     * exist. An empty profile stores false for that value. Activation and failure store nothing.
     */
    fun performLogin(
        loginParam: LoginParam,
        onSuccess: () -> Unit,
        onProfileEmpty: () -> Unit,
        onActivation: () -> Unit,
        onFailed: (String) -> Unit
    ) {
        showProgress.value = true
        userRepository.postLogin(loginParam, { result ->
            val hasEmergencyContact = emergencyContactRepository.count(loginParam.email) > 0
            saveUserInfo(hasEmergencyContact, result)
            showProgress.value = false
            onSuccess()
        }, { result ->
            saveUserInfo(false, result)
            showProgress.value = false
            onProfileEmpty()
        }, {
            showProgress.value = false
            onActivation()
        }, { msg ->
            showProgress.value = false
            onFailed(msg)
        })
    }

    /**
     * The isLogin value ends up in the third UserEntity field, so it reflects the
     * emergency-contact check rather than login success.
     */
    private fun saveUserInfo(isLogin: Boolean, userModel: UserModel) {
        initViewModelData()
        // Deleting all users before inserting a row with id 1 leaves exactly one stored user,
        // whoever logged in last.
        userRepository.deleteAll()
        val user = UserEntity(
            1,
            userModel.email,
            isLogin,
            userModel.token,
            userModel.demographicId,
            userModel.userId,
            userModel.firstName,
            userModel.lastName,
            userModel.gender,
            userModel.yearOfBirth,
            userModel.height.toString(),
            userModel.weight.toString()
        )
        userRepository.insert(user)
    }

    /**
     * Replaces any existing view-model row with a fresh row of id 1 holding default values and
     * WorkloadType.NONE.
     */
    private fun initViewModelData() {
        viewModelRepository.deleteAll()

        val viewModelEntity = ViewModelEntity(
            1, false, false, false,
            false, false, false, 0,
            "-", 0, "-", WorkloadType.NONE.toString(), false, false, false
        )

        viewModelRepository.insert(viewModelEntity)
    }

    /**
     * Uses the email of the stored user rather than a login parameter, so it reflects whoever was
     * saved by the last login.
     */
    fun hasEmergencyContact() : Boolean {
        return emergencyContactRepository.count(userRepository.get().email) > 0
    }

    /**
     * Clears only the heart-rate and workload graph tables; the user, contacts and view-model rows
     * stay in place.
     */
    fun deleteData() {
        heartRateGraphRepository.deleteAll()
        workloadGraphRepository.deleteAll()
    }
}
