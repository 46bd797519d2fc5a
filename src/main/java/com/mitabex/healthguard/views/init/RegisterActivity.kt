/*
 * Registration screen: it reads an email, a password typed twice and two consent checkboxes,
 * checks them locally, and only then hands a RegisterParam to RegisterViewModel. Clicks on the two
 * consent labels, the register button and the cancel button all go through one onClick dispatcher
 * keyed by view id. The view model reports back through a success callback, a failure callback
 * carrying a message, and a progress LiveData that shows or hides the progress dialog. Cancel,
 * back and a confirmed successful registration each open LoginActivity and finish this screen.
 * initView must run after setContentView, since every lateinit field is looked up in that layout.
 */
package com.mitabex.healthguard.views.init

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.view.WindowInsets
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import com.google.android.material.textfield.TextInputEditText
import com.mitabex.healthguard.R
import com.mitabex.healthguard.models.params.RegisterParam
import com.mitabex.healthguard.utilities.AppUtil
import com.mitabex.healthguard.viewmodels.RegisterViewModel
import com.mitabex.healthguard.views.BaseActivity

class RegisterActivity : BaseActivity(), View.OnClickListener {

    // Initialize View Model
    private val viewModel: RegisterViewModel by viewModels()

    // Initialize properties from layout
    private lateinit var viewRoot: LinearLayout
    private lateinit var editTextEmail: TextInputEditText
    private lateinit var editTextPassword: TextInputEditText
    private lateinit var editTextRepeatPassword: TextInputEditText
    private lateinit var checkBoxTerm: CheckBox
    private lateinit var textViewTerm: TextView
    private lateinit var checkBoxPrivacy: CheckBox
    private lateinit var textViewPrivacy: TextView
    private lateinit var buttonRegister: Button
    private lateinit var buttonCancel: Button

    /**
     * Order matters: the layout must be set before initView looks up views. observeLiveData
     * subscribes with this activity as lifecycle owner, so progress updates stop once it is
     * destroyed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        initWindow()
        initView()
        observeLiveData()
    }

    /**
     * After the default back handling, the login screen is started, so back always leads there.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startLoginActivity()
    }

    // Initialize window
    private fun initWindow() {
        // API 30 and later use the window insets API, and older versions use the system UI flags.
        // Both let content draw behind the system bars while keeping the bars visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(false)
            window.insetsController?.show(WindowInsets.Type.systemBars())
        } else {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        window.navigationBarColor = ContextCompat.getColor(this, R.color.colorGreen)
    }

    // Method for initialize all view
    private fun initView() {
        // Set reference of view from layout
        viewRoot = findViewById(R.id.view_root)
        editTextEmail = findViewById(R.id.edit_text_email)
        editTextPassword = findViewById(R.id.edit_text_password)
        editTextRepeatPassword = findViewById(R.id.edit_text_repeat_password)
        checkBoxTerm = findViewById(R.id.checkbox_term)
        textViewTerm = findViewById(R.id.text_view_term)
        checkBoxPrivacy = findViewById(R.id.checkbox_privacy)
        textViewPrivacy = findViewById(R.id.text_view_privacy)
        buttonRegister = findViewById(R.id.button_register)
        buttonCancel = findViewById(R.id.button_cancel)

        // Set onClick Listener and this class as Listener
        textViewTerm.setOnClickListener(this)
        textViewPrivacy.setOnClickListener(this)
        buttonRegister.setOnClickListener(this)
        buttonCancel.setOnClickListener(this)
    }

    /**
     * A null view, or an id not listed here, falls through with no action.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.text_view_term -> {
                // The tag string reaches WebViewActivity as the "TAG" extra.
                startWebViewActivity("terms")
            }
            R.id.text_view_privacy -> {
                startWebViewActivity("privacy")
            }
            R.id.button_register -> {
                performRegister()
            }
            R.id.button_cancel -> {
                startLoginActivity()
            }
        }
    }

    private fun performRegister () {
        if (validate()) {
            // When offline, nothing is sent and the user gets a dialog instead.
            if (AppUtil.isOnline(this)) {
                // The email is trimmed but the password is kept as typed, so surrounding spaces
                // stay part of the password, as in validate.
                val param = RegisterParam(
                    email = editTextEmail.text.toString().trim(),
                    password = editTextPassword.text.toString()
                )
                // The first lambda runs on success, and the second receives an error message
                // string.
                viewModel.performRegister(param, {
                    showOkDialog(
                        title = getString(R.string.registration_successful),
                        message = getString(R.string.registration_success_message, param.email)
                    ) {
                        // The login screen opens only after the user dismisses the success dialog.
                        startLoginActivity()
                    }
                }, {
                    showOkDialog(
                        title = getString(R.string.error),
                        message = it
                    ) { }
                })
            } else {
                showOkDialog(
                    title = getString(R.string.no_internet_title),
                    message = getString(R.string.no_internet_message)
                ) { }
            }
        }
    }

    private fun validate () : Boolean {
        when {
            editTextEmail.text.toString().trim().isEmpty() -> {
                showLongToast(getString(R.string.email_required))
            }
            // Android's built-in email pattern is applied to the trimmed text.
            !Patterns.EMAIL_ADDRESS.matcher(editTextEmail.text.toString().trim()).matches() -> {
                showLongToast(getString(R.string.invalid_email))
            }
            editTextPassword.text.toString().isEmpty() -> {
                showLongToast(getString(R.string.password_required))
            }
            editTextPassword.text.toString().length < 6 -> {
                showLongToast(getString(R.string.password_length))
            }
            // This is an exact string comparison, so case or whitespace differences count as a
            // mismatch.
            editTextPassword.text.toString() != editTextRepeatPassword.text.toString() -> {
                showLongToast(getString(R.string.password_not_match))
            }
            !checkBoxTerm.isChecked -> {
                showLongToast(getString(R.string.accept_term_and_condition))
            }
            !checkBoxPrivacy.isChecked -> {
                showLongToast(getString(R.string.accept_privacy))
            }
            else -> {
                return true
            }
        }
        return false
    }

    // Method for initialize observing of live data
    private fun observeLiveData () {
        // Observe show progress value
        viewModel.getShowProgress().observe(this) {
            if (it) startProgressDialog()
            else stopProgressDialog()
        }
    }

    /**
     * This helper is public, unlike the others. finish removes this screen from the back stack, so
     * leaving the login screen does not reopen the form.
     */
    fun startLoginActivity () {
        startActivity(Intent(this, LoginActivity::class.java))
        finish()
    }

    /**
     * The web page opens without finish, so back returns to this form.
     */
    private fun startWebViewActivity (tag: String) {
        val intent = Intent(this, WebViewActivity::class.java)
        intent.putExtra("TAG", tag)
        startActivity(intent)
    }

}
