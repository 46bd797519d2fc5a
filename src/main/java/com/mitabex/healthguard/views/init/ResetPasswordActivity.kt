/*
 * Lets the user set a new password with a reset code: the email passed in the launching intent
 * pre-fills the form, input is checked locally, and only then is the request sent through the view
 * model. onCreate stores that email, sets up the window, binds the views and click handling, and
 * observes the view model's progress flag so a progress dialog covers running requests. Reset and
 * resend both check connectivity first and map known server status strings to localized dialog
 * text. Back, Quit and a confirmed successful reset each open the login screen and finish this
 * one.
 */
package com.mitabex.healthguard.views.init

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.view.WindowInsets
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import com.google.android.material.textfield.TextInputEditText
import com.mitabex.healthguard.R
import com.mitabex.healthguard.models.params.ResendCodeParam
import com.mitabex.healthguard.models.params.ResetPasswordParam
import com.mitabex.healthguard.utilities.AppUtil
import com.mitabex.healthguard.viewmodels.ResetPasswordViewModel
import com.mitabex.healthguard.views.BaseActivity

class ResetPasswordActivity : BaseActivity(), View.OnClickListener  {

    private lateinit var viewRoot: LinearLayout

    private lateinit var editTextEmail: TextInputEditText
    private lateinit var editTextPassword: TextInputEditText
    private lateinit var editTextRepeatPassword: TextInputEditText
    private lateinit var editTextCode: TextInputEditText

    private lateinit var textViewNotReceiveCode: TextView

    private lateinit var buttonReset: Button
    private lateinit var buttonQuit: Button

    private val viewModel: ResetPasswordViewModel by viewModels()
    /**
     * Holds the address from the intent; resend always uses it, while reset reads whatever is
     * currently in the email field.
     */
    private var email: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_password)

        // getStringExtra gives null when the extra is absent, and Kotlin's toString on null yields
        // the text "null", so this field is never null.
        email = intent.getStringExtra("EMAIL").toString()

        initWindow()
        initView()
        observeLiveData()
    }

    /**
     * After the default back handling, the login screen is started so back leads to login.
     */
    override fun onBackPressed() {
        super.onBackPressed()

        startLoginActivity()
    }

    private fun initWindow() {
        // From API 30 content is laid out behind the system bars via setDecorFitsSystemWindows;
        // older versions get the same edge-to-edge layout through the layout flags.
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

        editTextEmail = findViewById(R.id.edit_text_email)
        editTextPassword = findViewById(R.id.edit_text_password)
        editTextRepeatPassword = findViewById(R.id.edit_text_repeat_password)
        editTextCode = findViewById(R.id.edit_text_code)

        textViewNotReceiveCode = findViewById(R.id.text_view_not_received_code)

        buttonReset = findViewById(R.id.button_reset)
        buttonQuit = findViewById(R.id.button_quit)

        // The field is only pre-filled and stays editable, so a reset may go out for a different
        // address than the one stored above.
        editTextEmail.setText(email)

        textViewNotReceiveCode.setOnClickListener(this)
        buttonReset.setOnClickListener(this)
        buttonQuit.setOnClickListener(this)
    }

    /**
     * One listener serves all three clickable views by matching the view id; a null view or any
     * other id does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.text_view_not_received_code -> showResendCodeDialog()
            R.id.button_reset -> performReset()
            R.id.button_quit -> startLoginActivity()
        }
    }

    private fun showResendCodeDialog() {
        val titleText = getString(R.string.resend_code)
        val descText = getString(R.string.resend_code_message)
        val cancelText = getString(R.string.cancel)
        val okText = getString(R.string.resend)
        // The cancel action is an empty lambda; only the trailing lambda sends a request.
        showTwoActionDialog(titleText, descText, cancelText, okText, {}) {
            performResendCode()
        }
    }

    /**
     * When offline, no request is made and only the no-internet dialog appears.
     */
    private fun performResendCode() {
        if (AppUtil.isOnline(this)) {
            val param = ResendCodeParam(email)
            // The first lambda runs on success; the second receives the failure message string.
            viewModel.performResendCode(param,  {
                val titleText = getString(R.string.reset_code_sent)
                val descText = getString(R.string.password_reset_code_sent_message)

                showOkDialog(titleText, descText) {}
            }, { message ->
                val errorText = getString(R.string.error)
                val actMessage = getResendErrorMessage(message)
                showOkDialog(errorText, actMessage) {}
            })
        } else {
            val titleText = getString(R.string.no_internet_title)
            val descText = getString(R.string.no_internet_message)
            showOkDialog(titleText, descText) {}
        }
    }

    private fun performReset() {
        // validate has already shown a toast for the first failed rule when it returns false, so
        // nothing further happens here.
        if (validate()) {
            if (AppUtil.isOnline(this)) {
                // Values are trimmed here, after validate checked the untrimmed text.
                val email = editTextEmail.text.toString().trim()
                val password = editTextPassword.text.toString().trim()
                val code = editTextCode.text.toString().trim()
                val param = ResetPasswordParam(email, password, code)
                viewModel.performResetPassword(param, { response ->
                    val titleText = getString(R.string.password_reset_successful)
                    // The response string is turned into display text; unknown responses are shown
                    // unchanged.
                    val descText = getSuccessMessage(response)

                    showOkDialog(titleText, descText) {
                        // Login opens only when the user dismisses the success dialog.
                        startLoginActivity()
                    }
                }, { message ->
                    val errorText = getString(R.string.error)
                    val actMessage = getErrorMessage(message)
                    showOkDialog(errorText, actMessage) {}
                })
            } else {
                val titleText = getString(R.string.no_internet_title)
                val descText = getString(R.string.no_internet_message)
                showOkDialog(titleText, descText) {}
            }
        }
    }

    /**
     * Rules run in order and stop at the first failure, so only one toast appears; with both the
     * password and the code empty, only the password-required toast shows.
     */
    private fun validate(): Boolean {
        if (editTextEmail.text!!.isEmpty()) {
            showLongToast(getString(R.string.email_required))
            return false
        }

        // The whole text must match the platform email pattern, so "name@" is rejected after
        // passing the empty check.
        if (!Patterns.EMAIL_ADDRESS.matcher(editTextEmail.text.toString()).matches()) {
            showLongToast(getString(R.string.invalid_email))
            return false
        }

        if (editTextPassword.text.toString().isEmpty()) {
            showLongToast(getString(R.string.password_required))
            return false
        }

        // Passwords need at least 6 characters; "abc12" is rejected.
        if (editTextPassword.text.toString().length < 6) {
            showLongToast(getString(R.string.password_length))
            return false
        }

        // The comparison is exact, so a trailing space in only one field counts as a mismatch.
        if (editTextPassword.text.toString() != editTextRepeatPassword.text.toString()) {
            showLongToast(getString(R.string.password_not_match))
            return false
        }

        if (editTextCode.text.toString().isEmpty()) {
            showLongToast(getString(R.string.code_required))
            return false
        }

        return true
    }

    /**
     * Only the exact code PWD_RESET_SUCCESS is replaced with localized text; any other string is
     * returned as received.
     */
    private fun getSuccessMessage(msg: String): String {
        var newMessage = msg

        if (msg == "PWD_RESET_SUCCESS") {
            newMessage = getString(R.string.password_updated)
        }

        return newMessage
    }

    private fun getResendErrorMessage(msg: String): String {
        var newMessage = msg

        // NOT_SENT is the only code translated for resend failures; other messages pass through
        // unchanged.
        if (msg == "NOT_SENT") {
            newMessage = getString(R.string.reset_code_not_sent_message)
        }

        return newMessage
    }

    /**
     * Three known codes map to localized messages; any other message, including server text, is
     * displayed raw.
     */
    private fun getErrorMessage(msg: String): String {
        var newMessage = msg

        if (msg == "CODE_MISMATCH") {
            newMessage = getString(R.string.password_reset_code_invalid)
        } else if (msg == "PWD_RESET_CODE_EXP") {
            newMessage = getString(R.string.password_reset_code_expired)
        } else if (msg == "ACCOUNT_INACTIVE") {
            newMessage = getString(R.string.account_inactive_message)
        }

        return newMessage
    }

    private fun observeLiveData() {
        // Observing with this activity as lifecycle owner ties the observer to the activity's
        // lifecycle; true shows the progress dialog and false hides it.
        viewModel.showProgress.observe(this) {
            if (it) {
                startProgressDialog()
            } else {
                stopProgressDialog()
            }
        }
    }

    private fun startLoginActivity() {
        startActivity(Intent(this@ResetPasswordActivity, LoginActivity::class.java))
        // Finishing removes this screen from the back stack, so pressing back on the login screen
        // does not return here.
        finish()
    }

}
