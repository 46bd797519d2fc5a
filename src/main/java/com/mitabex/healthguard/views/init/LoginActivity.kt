/*
 * Login screen that checks the email and password fields and connectivity, then passes a
 * LoginParam to LoginViewModel, which reports the outcome through one of four callbacks. Three of
 * those callbacks start another activity and finish this one. The fourth shows an error dialog and
 * leaves the user here. A progress dialog follows the view model's showProgress LiveData, which is
 * observed from onCreate.
 */
package com.mitabex.healthguard.views.init

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.view.WindowInsets
import android.widget.Button
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import com.google.android.material.textfield.TextInputEditText
import com.mitabex.healthguard.R
import com.mitabex.healthguard.models.params.LoginParam
import com.mitabex.healthguard.utilities.AppUtil
import com.mitabex.healthguard.viewmodels.LoginViewModel
import com.mitabex.healthguard.views.BaseActivity
import com.mitabex.healthguard.views.main.MainActivity

/**
 * Implementing OnClickListener lets a single onClick serve all three clickable views by switching
 * on their ids.
 */
class LoginActivity : BaseActivity(), View.OnClickListener {

    private val viewModel: LoginViewModel by viewModels()
    private lateinit var editTextEmail: TextInputEditText
    private lateinit var editTextPassword: TextInputEditText
    private lateinit var textViewLostPassword: TextView
    private lateinit var buttonLogin: Button
    private lateinit var buttonRegister: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_login)

        initWindow()
        initView()
        observeLiveData()
        setDebugValue()

        // This runs on every onCreate, including recreation after a configuration change, even
        // though the viewModels() instance survives that recreation.
        viewModel.deleteData()
    }

    private fun initWindow() {
        // From API 30 the window is laid out behind the system bars through the insets API. Older
        // versions get the same edge-to-edge layout through the deprecated visibility flags.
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
        editTextEmail = findViewById(R.id.edit_text_email)
        editTextPassword = findViewById(R.id.edit_text_password)
        textViewLostPassword = findViewById(R.id.text_lost_password)
        buttonLogin = findViewById(R.id.button_login)
        buttonRegister = findViewById(R.id.button_register)

        textViewLostPassword.setOnClickListener(this)
        buttonLogin.setOnClickListener(this)
        buttonRegister.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view or an unlisted id matches no branch, so the click does nothing.
        when (v?.id) {
            R.id.text_lost_password -> startForgotPasswordActivity()
            R.id.button_login -> performLogin()
            R.id.button_register -> startRegisterActivity()
        }
    }

    private fun observeLiveData() {
        // Using the activity as lifecycle owner means updates arrive only while it is started, and
        // the observer is dropped when it is destroyed.
        viewModel.showProgress.observe(this, { showProgress ->
            if (showProgress) startProgressDialog()
            else stopProgressDialog()
        })
    }

    private fun performLogin() {
        if (validate()) {
            if (AppUtil.isOnline(this)) {
                val email = editTextEmail.text.toString().trim()
                val password = editTextPassword.text.toString().trim()
                val param = LoginParam(email, password)
                // The lambdas are positional. The first goes to main or emergency contact
                // depending on hasEmergencyContact. The second opens the profile. The third opens
                // activation with the credentials. The fourth shows the error text.
                viewModel.performLogin(
                    param,
                    {
                        if (viewModel.hasEmergencyContact()) startMainActivity()
                        else startEmergencyContactActivity()
                    },
                    {
                        startProfileActivity()
                    },
                    {
                        // The fields are read again when the callback fires, not taken from the
                        // email and password captured above.
                        startActivationActivity(
                            editTextEmail.text.toString().trim(),
                            editTextPassword.text.toString().trim()
                        )
                    },
                    { msg ->
                        showOkDialog(getString(R.string.error), getErrorMessage(msg)) {

                        }
                    })
            } else showOkDialog(
                getString(R.string.no_internet_title),
                getString(R.string.no_internet_message)
            ) {

            }
        }
    }

    private fun validate(): Boolean {
        // Checks run in order, and the first failure shows its toast and returns. For example,
        // "abc" passes the empty check but fails the email pattern.
        if (editTextEmail.text.toString().trim().isEmpty()) {
            showLongToast(getString(R.string.email_required))
            return false
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(editTextEmail.text.toString().trim())
                .matches()
        ) {
            showLongToast(getString(R.string.invalid_email))
            return false
        }
        // Unlike the email, the password is not trimmed here, so a password made only of spaces
        // passes this check.
        if (editTextPassword.text.toString().isEmpty()) {
            showLongToast(getString(R.string.password_required))
            return false
        }

        return true
    }

    private fun getErrorMessage(msg: String): String {
        var str = msg
        // Only the exact code INVALID_CREDENTIALS is mapped to a localized string. Any other
        // message is shown unchanged.
        if (str == "INVALID_CREDENTIALS")
            str = getString(R.string.invalid_credentials)
        return str
    }

    private fun startProfileActivity() {
        startActivity(Intent(this, ProfileActivity::class.java))
        // finish() removes the login screen, so pressing back from the started screen does not
        // return to it.
        finish()
    }

    private fun startEmergencyContactActivity() {
        startActivity(Intent(this, EmergencyContactActivity::class.java))
        finish()
    }

    private fun startMainActivity() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    private fun startRegisterActivity() {
        startActivity(Intent(this, RegisterActivity::class.java))
        finish()
    }

    private fun startForgotPasswordActivity() {
        startActivity(Intent(this, ForgotPasswordActivity::class.java))
        finish()
    }

    private fun startActivationActivity(email: String, password: String) {
        val intent = Intent(this, ActivationActivity::class.java)
        // The keys EMAIL and PASSWORD must match the ones ActivationActivity reads.
        intent.putExtra("EMAIL", email)
        intent.putExtra("PASSWORD", password)
        startActivity(intent)
        finish()
    }

    /**
     * The body is empty, so the call in onCreate has no effect.
     */
    private fun setDebugValue() {}
}
