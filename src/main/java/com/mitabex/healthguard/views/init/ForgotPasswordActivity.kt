/*
 * Collects an email address, validates it and checks connectivity before asking
 * ForgotPasswordViewModel to request a password reset, then shows a dialog built from the reply
 * code. On success, dismissing the dialog opens ResetPasswordActivity with the trimmed email; the
 * cancel button and back both return to LoginActivity. The view model's showProgress LiveData
 * toggles the progress dialog, and observeLiveData subscribes to it in onCreate. initView binds
 * the lateinit views in onCreate, before any click can reach onClick or validate.
 */
package com.mitabex.healthguard.views.init

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.view.WindowInsets
import android.widget.Button
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import com.google.android.material.textfield.TextInputEditText
import com.mitabex.healthguard.R
import com.mitabex.healthguard.models.params.ForgotPasswordParam
import com.mitabex.healthguard.utilities.AppUtil
import com.mitabex.healthguard.viewmodels.ForgotPasswordViewModel
import com.mitabex.healthguard.views.BaseActivity

class ForgotPasswordActivity : BaseActivity(), View.OnClickListener {

    /**
     * viewModels() scopes the view model to this activity, so it survives configuration changes.
     */
    private val viewModel: ForgotPasswordViewModel by viewModels()

    private lateinit var editTextEmail: TextInputEditText
    private lateinit var buttonRequestPassword: Button
    private lateinit var buttonCancel: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)
        initWindow()
        initView()
        observeLiveData()

        // --- For Development Only --- //
        setDebugValue()
        // ---------------------------- //
    }

    /**
     * super.onBackPressed finishes this screen, and startLoginActivity then opens the login screen
     * in its place.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startLoginActivity()
    }

    /**
     * On API 30 and later, content is laid out behind the system bars, which stay visible; older
     * versions get a similar layout through the layout flags.
     */
    private fun initWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(false)
            window.insetsController?.show(WindowInsets.Type.systemBars())
        } else {
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            )
        }
        window.navigationBarColor = ContextCompat.getColor(this, R.color.colorGreen)
    }

    private fun initView() {
        editTextEmail = findViewById(R.id.edit_text_email)
        buttonRequestPassword = findViewById(R.id.button_request_password)
        buttonCancel = findViewById(R.id.button_cancel)
        buttonRequestPassword.setOnClickListener(this)
        buttonCancel.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.button_request_password -> {
                performForgotPassword()
            }
            R.id.button_cancel -> {
                startLoginActivity()
            }
        }
    }

    /**
     * A request is sent only when validate passes and AppUtil.isOnline reports a connection;
     * otherwise only a toast or a no-internet dialog appears.
     */
    private fun performForgotPassword() {
        if (validate()) {
            if (AppUtil.isOnline(this)) {
                // The trimmed text is the same value validate checked, and params.email is reused
                // for the reset screen.
                val params = ForgotPasswordParam(editTextEmail.text.toString().trim())
                viewModel.performForgotPassword(params, {
                    // success

                    showOkDialog(getString(R.string.password_reset), getSuccessMessage(it)) {
                        startResetPasswordActivity(params.email)
                    }
                }, {
                    // error
                    showOkDialog(getString(R.string.error), getErrorMessage(it)) {

                    }
                })
            } else {
                showOkDialog(getString(R.string.no_internet_title), getString(R.string.no_internet_message)) { }
            }
        }
    }

    /**
     * The empty check runs first, so a blank field gets the required message rather than the
     * invalid one: "  " trims to "" and shows email_required, while "abc" fails the pattern and
     * shows invalid_email.
     */
    private fun validate(): Boolean {
        return when {
            editTextEmail.text.toString().trim().isEmpty() -> {
                showLongToast(getString(R.string.email_required))
                false
            }
            !Patterns.EMAIL_ADDRESS.matcher(editTextEmail.text.toString().trim()).matches() -> {
                showLongToast(getString(R.string.invalid_email))
                false
            }
            else -> true
        }
    }

    /**
     * Known reply codes map to localized text, and any other string is shown as received, e.g.
     * "PWD_RESET_EMAIL_ALREADY_SENT" gives the already-sent message.
     */
    private fun getSuccessMessage(msg: String) =
            when (msg) {
                "PWD_RESET_EMAIL_SENT" -> getString(R.string.password_reset_code_sent_message)
                "PWD_RESET_EMAIL_ALREADY_SENT" -> getString(R.string.password_reset_code_already_sent_message)
                else -> msg
            }

    /**
     * Same mapping for failures: unknown error strings pass through unchanged.
     */
    private fun getErrorMessage(msg: String) =
            when (msg) {
                "ACCOUNT_INACTIVE" -> getString(R.string.account_inactive_message)
                "USER_NOT_FOUND" -> getString(R.string.user_not_found_message)
                else -> msg
            }

    private fun observeLiveData() {
        viewModel.showProgress.observe(this, {
            if (it) startProgressDialog()
            else stopProgressDialog()
        })
    }

    /**
     * finish removes this screen, so back from the login screen does not return here.
     */
    private fun startLoginActivity() {
        startActivity(Intent(this, LoginActivity::class.java))
        finish()
    }

    private fun startResetPasswordActivity(email: String) {
        val intent = Intent(this, ResetPasswordActivity::class.java)
        // The email travels to the reset screen under the "EMAIL" key.
        intent.putExtra("EMAIL", email)
        startActivity(intent)
        finish()
    }

    // --- For Development Only --- //

    private fun setDebugValue() {
    }

    // ---------------------------- //
}
