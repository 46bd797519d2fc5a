/*
 * Collects an emergency contact's first name, last name and mobile number and checks that all
 * three are non-blank. It then passes them to EmergencyContactAddViewModel, calls updateIsLogin
 * and opens MainActivity. onCreate must set the layout before initView, because the lateinit view
 * fields are only assigned there. Both the back press and the cancel button lead to LoginActivity.
 */
package com.mitabex.healthguard.views.init

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowInsets
import android.widget.Button
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.mitabex.healthguard.R
import com.mitabex.healthguard.viewmodels.EmergencyContactAddViewModel
import com.mitabex.healthguard.views.BaseActivity
import com.mitabex.healthguard.views.main.MainActivity

class EmergencyContactActivity : BaseActivity(), View.OnClickListener {

    //region Standard override methods
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_emergency_contact)

        initWindow()
        initView()
        setDebugValue()
    }

    /**
     * The default back handling runs first, then LoginActivity is opened in place of this screen.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startLoginActivity()
    }
    //endregion

    //region Properties
    private val viewModel: EmergencyContactAddViewModel by viewModels()

    private lateinit var editTextFirstName: TextInputEditText
    private lateinit var editTextLastName: TextInputEditText
    private lateinit var editTextMobileNumber: TextInputEditText
    private lateinit var buttonFinish: Button
    private lateinit var buttonCancel: Button
    //endregion

    //region Custom methods
    private fun initWindow() {
        // On API 30 and above, content is drawn behind the system bars while the bars stay
        // visible. Older versions get the same edge-to-edge layout through the legacy visibility
        // flags.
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
        editTextFirstName = findViewById(R.id.edit_text_first_name)
        editTextLastName = findViewById(R.id.edit_text_last_name)
        editTextMobileNumber = findViewById(R.id.edit_text_mobile_number)
        buttonFinish = findViewById(R.id.button_finish)
        buttonCancel = findViewById(R.id.button_cancel)

        // Center the "+49" prefix vertically inside the mobile number field
        val textInputLayoutMobile: TextInputLayout =
            findViewById(R.id.text_input_layout_mobile)
        // The prefix view is fetched from inside the TextInputLayout by its textinput_prefix_text
        // id, so this lookup depends on that id being present in the layout.
        val textView: AppCompatTextView =
            textInputLayoutMobile.findViewById(R.id.textinput_prefix_text)
        textView.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        textView.gravity = Gravity.CENTER

        buttonFinish.setOnClickListener(this)
        buttonCancel.setOnClickListener(this)
    }
    //endregion

    //region Override methods
    override fun onClick(v: View?) {
        // A null view or any other id falls through and does nothing.
        when (v?.id) {
            R.id.button_finish -> {
                performSave()
            }
            R.id.button_cancel -> {
                startLoginActivity()
            }
        }
    }
    //endregion

    //region Private methods
    private fun setDebugValue() {
    }

    private fun performSave() {
        // The keyboard is hidden even when validation then fails.
        hideSoftKeyboard()

        if (validate()) {
            val firstName: String = editTextFirstName.text.toString().trim()
            val lastName: String = editTextLastName.text.toString().trim()
            // The stored number is the plus_49 string followed by the trimmed input. For example,
            // with the "+49" prefix, an input of " 1701234567 " is saved as "+491701234567".
            val mobileNumber: String =
                getString(R.string.plus_49) + editTextMobileNumber.text.toString().trim()

            // The contact is saved and login is updated before navigating. startMainActivity
            // finishes this activity, so the form is gone afterwards.
            viewModel.addEmergencyContact(firstName, lastName, mobileNumber)
            viewModel.updateIsLogin()
            startMainActivity()
        }
    }

    /**
     * Checks run in field order and stop at the first blank field, so each attempt shows at most
     * one toast. Whitespace-only input counts as blank because of trim. For example, a first name
     * of "  " with an empty last name shows only first_name_required.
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

        if (editTextMobileNumber.text.toString().trim().isEmpty()) {
            showLongToast(getString(R.string.mobile_number_required))
            return false
        }

        return true
    }

    private fun startLoginActivity() {
        startActivity(Intent(this, LoginActivity::class.java))
        // finish() removes this screen from the back stack, so going back from LoginActivity does
        // not return to the form.
        finish()
    }

    private fun startMainActivity() {
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing here keeps the back press in MainActivity from reopening the contact form.
        finish()
    }
    //endregion
}
