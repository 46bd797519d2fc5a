/*
 * Collects a user's profile on a form and submits it through ProfileViewModel. onCreate binds the
 * views, installs focus listeners and observes the view model's progress flag, which opens or
 * closes a progress dialog. The weight and height fields show a bare number while focused and a
 * number with a unit suffix otherwise. Continue runs validate, checks connectivity, builds a
 * ProfileParam and hands it to the view model with three callbacks: success opens the emergency
 * contact screen, an error shows a dialog, and the third returns to login. Cancel and back also go
 * to login, finishing this activity.
 */
package com.mitabex.healthguard.views.init

import android.app.AlertDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsets
import android.widget.Button
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import com.google.android.material.textfield.TextInputEditText
import com.mitabex.healthguard.R
import com.mitabex.healthguard.models.params.ProfileParam
import com.mitabex.healthguard.utilities.AppUtil
import com.mitabex.healthguard.viewmodels.ProfileViewModel
import com.mitabex.healthguard.views.BaseActivity

/**
 * One onClick serves all four clickable views and dispatches on the view id.
 */
class ProfileActivity : BaseActivity(), View.OnClickListener {
    private val viewModel: ProfileViewModel by viewModels()
    private lateinit var viewRoot: LinearLayout
    private lateinit var editTextFirstName: TextInputEditText
    private lateinit var editTextLastName: TextInputEditText
    private lateinit var editTextYearOfBirth: TextInputEditText
    private lateinit var editTextGender: TextInputEditText
    private lateinit var editTextWeight: TextInputEditText
    private lateinit var editTextHeight: TextInputEditText
    private lateinit var buttonContinue: Button
    private lateinit var buttonCancel: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_profile)

        // initView must run before initFocusChange, because the focus listeners read lateinit
        // fields that would otherwise throw when accessed.
        initWindow()
        initView()
        initFocusChange()
        observeLiveData()
    }

    override fun onBackPressed() {
        super.onBackPressed()

        // Back always leads to the login screen rather than to whichever screen launched this one.
        startLoginActivity()
    }

    private fun initWindow() {
        // On API 30 and above, content is laid out behind the system bars through
        // setDecorFitsSystemWindows; older versions request the same stable fullscreen layout
        // through flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(false)
            window.insetsController?.show(WindowInsets.Type.systemBars())
        } else {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        window.navigationBarColor = ContextCompat.getColor(this, R.color.colorGreen)
    }

    private fun initView() {
        viewRoot = findViewById(R.id.view_root)
        editTextFirstName = findViewById(R.id.edit_text_first_name)
        editTextLastName = findViewById(R.id.edit_text_last_name)
        editTextYearOfBirth = findViewById(R.id.edit_text_year_of_birth)
        editTextGender = findViewById(R.id.edit_text_gender)
        editTextWeight = findViewById(R.id.edit_text_weight)
        editTextHeight = findViewById(R.id.edit_text_height)
        buttonContinue = findViewById(R.id.button_continue)
        buttonCancel = findViewById(R.id.button_cancel)

        editTextYearOfBirth.setOnClickListener(this)
        editTextGender.setOnClickListener(this)
        buttonContinue.setOnClickListener(this)
        buttonCancel.setOnClickListener(this)
    }

    private fun initFocusChange() {
        // On focus the unit is dropped so only the number is edited, with the cursor at its end.
        // On blur a positive value such as 70 becomes "70" plus the kg string, and zero or less
        // empties the field.
        editTextWeight.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                val weight = AppUtil.getNumber(editTextWeight.text.toString().trim())
                val value = if (weight > 0) "$weight" else ""
                editTextWeight.setText(value)
                editTextWeight.setSelection(value.length)
            } else {
                val weight = AppUtil.getNumber(editTextWeight.text.toString().trim())
                val value = if (weight > 0) "$weight ${getString(R.string.kg)}" else ""
                editTextWeight.setText(value)
            }
        }

        // Same edit and display toggle as weight, using the cm string as the suffix.
        editTextHeight.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                val height = AppUtil.getNumber(editTextHeight.text.toString().trim())
                val value = if (height > 0) "$height" else ""
                editTextHeight.setText(value)
                editTextHeight.setSelection(value.length)
            } else {
                val height = AppUtil.getNumber(editTextHeight.text.toString().trim())
                val value = if (height > 0) "$height ${getString(R.string.cm)}" else ""
                editTextHeight.setText(value)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.edit_text_year_of_birth -> {
                showYearDialog()
            }
            R.id.edit_text_gender -> {
                showGenderDialog()
            }
            R.id.button_continue -> {
                performCreateProfile()
            }
            R.id.button_cancel -> {
                startLoginActivity()
            }
        }
    }

    private fun showYearDialog() {
        // The field is filled only by the year dialog's callback, so its text is expected to be
        // numeric. An empty field passes 0 to showYearDialog.
        val year = if (editTextYearOfBirth.text.toString().isNotEmpty()) editTextYearOfBirth.text.toString().toInt() else 0
        showYearDialog(year) {
            editTextYearOfBirth.setText(it)
        }
    }

    private fun showGenderDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.gender))
        val genders = resources.getStringArray(R.array.gender)
        // The chosen display text is stored, not an index. performCreateProfile later maps it back
        // with AppUtil.getGenderEnum against the same array.
        builder.setItems(genders) { dialog, which -> editTextGender.setText(genders[which]) }
        builder.show()
    }

    private fun performCreateProfile() {
        if (validate()) {
            // validate runs first, so the connectivity dialog appears only once every field has
            // passed.
            if (AppUtil.isOnline(this)) {
                val firstName = editTextFirstName.text.toString().trim()
                val lastName = editTextLastName.text.toString().trim()
                // The year of birth is sent as the field's text, not converted to a number.
                val yearOfBirth = editTextYearOfBirth.text.toString()
                val gender = editTextGender.text.toString()
                val genders = resources.getStringArray(R.array.gender)
                val genderEnum = AppUtil.getGenderEnum(gender, genders)
                val height = AppUtil.getNumber(editTextHeight.text.toString().trim())
                // Weight is entered in kg but sent multiplied by 1000, so 70 becomes 70000. Height
                // is sent as entered.
                val weight = AppUtil.getNumber(editTextWeight.text.toString().trim()) * 1000
                val param =
                    ProfileParam(firstName, lastName, yearOfBirth, genderEnum, height, weight)
                // Callback order is success, error message, then a third that returns to login.
                // The error dialog's dismiss action does nothing, leaving the form as it was.
                viewModel.performCreateProfile(
                    param,
                    {
                        startEmergencyContactActivity()
                    },
                    { msg ->
                        showOkDialog(getString(R.string.error), getErrorMessage(msg)) {

                        }
                    },
                    {
                        startLoginActivity()
                    }
                )
            } else {
                showOkDialog(
                    getString(R.string.no_internet_title),
                    getString(R.string.no_internet_message)
                ) {

                }
            }
        }
    }

    /**
     * Fields are checked top to bottom. The first failure shows its toast and returns false, so
     * only one message appears per attempt.
     */
    private fun validate(): Boolean {
        if (editTextFirstName.text.toString().trim().isEmpty()) {
            showLongToast(getString(R.string.first_name_required))
            return false
        }

        if (editTextLastName.text.toString().trim().isEmpty()) {
            showLongToast(getString(R.string.last_name_required))
            return false
        }

        // Height and weight are cleared on blur when they are not positive, but a field that still
        // has focus is not, so their numbers are checked here.
        if (editTextYearOfBirth.text.toString().isEmpty()) {
            showLongToast(getString(R.string.year_of_birth_required))
            return false
        }

        if (editTextGender.text.toString().isEmpty()) {
            showLongToast(getString(R.string.gender_required))
            return false
        }

        // Height and weight are compared as numbers, so text that yields zero or less fails even
        // when it is not empty.
        if (AppUtil.getNumber(editTextHeight.text.toString().trim()) <= 0) {
            showLongToast(getString(R.string.height_required))
            return false
        }

        if (AppUtil.getNumber(editTextWeight.text.toString().trim()) <= 0) {
            showLongToast(getString(R.string.weight_required))
            return false
        }

        return true
    }

    private fun getErrorMessage(msg: String): String {
        // Only the USER_NOT_FOUND code is replaced by a localized message. Any other text from the
        // view model is shown as is.
        return when (msg) {
            "USER_NOT_FOUND" -> getString(R.string.user_not_found_message)
            else -> msg
        }
    }

    private fun observeLiveData() {
        // The observer is tied to this activity's lifecycle. true opens the progress dialog and
        // false closes it.
        viewModel.getShowProgress().observe(this, {
            if (it) {
                startProgressDialog()
            } else {
                stopProgressDialog()
            }
        })
    }

    private fun startLoginActivity() {
        startActivity(Intent(this, LoginActivity::class.java))
        // finish removes this screen from the back stack, so back from login does not reopen the
        // form.
        finish()
    }

    private fun startEmergencyContactActivity() {
        // Finishing here means back from the emergency contact screen cannot return to a profile
        // that was already submitted.
        startActivity(Intent(this, EmergencyContactActivity::class.java))
        finish()
    }

}
