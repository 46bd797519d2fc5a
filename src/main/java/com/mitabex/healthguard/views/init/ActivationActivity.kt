/*
 * Collects an activation code for an account whose email and password arrive as intent extras, and
 * submits all three to ActivationViewModel. onCreate reads the extras, sets up the window, binds
 * the views and starts observing the view model's progress flag before any click can reach
 * performActivation. The view model answers through one of three callbacks, which lead to the
 * main, emergency contact or profile screen, or to an error dialog. Every navigation helper
 * finishes this activity, so Back never returns to it from those screens.
 */
package com.mitabex.healthguard.views.init

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.widget.Button
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import com.google.android.material.textfield.TextInputEditText
import com.mitabex.healthguard.R
import com.mitabex.healthguard.models.params.ActivationParam
import com.mitabex.healthguard.utilities.AppUtil
import com.mitabex.healthguard.viewmodels.ActivationViewModel
import com.mitabex.healthguard.views.BaseActivity
import com.mitabex.healthguard.views.main.MainActivity

class ActivationActivity : BaseActivity(), View.OnClickListener {

    /**
     * Kept so they can be sent again together with the code; filled in onCreate from the EMAIL and
     * PASSWORD extras.
     */
    private var email = ""
    private var password = ""
    private lateinit var editTextCode: TextInputEditText
    private lateinit var buttonActivate: Button
    private lateinit var buttonCancel: Button

    private val viewModel: ActivationViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_activation)

        email = intent.getStringExtra("EMAIL").toString()
        password = intent.getStringExtra("PASSWORD").toString()

        initWindow()
        initView()
        observeLiveData()
    }

    /**
     * The default handling finishes this activity first, then the login screen is opened in its
     * place.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startLoginActivity()
    }

    /**
     * On API 30 and above the window is laid out edge to edge with the system bars kept visible;
     * older versions get the same layout through the deprecated flags.
     */
    private fun initWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(false)
            window.insetsController?.show(WindowInsets.Type.systemBars())
        } else {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        window.navigationBarColor = ContextCompat.getColor(this, R.color.colorGreen)
    }

    private fun initView() {
        editTextCode = findViewById(R.id.edit_text_code)
        buttonActivate = findViewById(R.id.button_activate)
        buttonCancel = findViewById(R.id.button_cancel)

        buttonActivate.setOnClickListener(this)
        buttonCancel.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.button_activate -> performActivation()
            R.id.button_cancel -> startLoginActivity()
        }
    }

    private fun performActivation() {
        if (!validate()) {
            return
        }

        if (AppUtil.isOnline(this)) {
            val param =
                ActivationParam(
                    email,
                    password,
                    editTextCode.text.toString().trim()
                )
            // The first callback chooses the next screen from hasEmergencyContact, the second
            // opens the profile screen, and the third shows the text returned by getErrorMessage.
            viewModel.performActivation(param,
                {
                    if (viewModel.hasEmergencyContact()) {
                        startMainActivity()
                    } else {
                        startEmergencyContactActivity()
                    }
                },
                {
                    startProfileActivity()
                },
                {
                    showOkDialog(getString(R.string.error), getErrorMessage(it)) {}
                }
            )
        } else {
            showOkDialog(
                getString(R.string.no_internet_title),
                getString(R.string.no_internet_message)
            ) {}
        }
    }

    /**
     * Only an empty field is rejected here; performActivation trims the code afterwards.
     */
    private fun validate(): Boolean {
        if (editTextCode.text.toString().isEmpty()) {
            showLongToast(getString(R.string.code_required))
            return false
        }

        return true
    }

    /**
     * Known codes map to localized text, and any other string is shown as received:
     * "INVALID_CREDENTIALS" becomes the invalid activation code message, while "TIMEOUT" stays
     * "TIMEOUT".
     */
    private fun getErrorMessage(msg: String): String {
        var message = msg
        when (msg) {
            "INVALID_CREDENTIALS" -> {
                message = getString(R.string.invalid_activation_code_message)
            }
            "EMAIL_DOMAIN_USER_LIMIT_REACHED" -> {
                message = getString(R.string.user_limit_reached_message)
            }
        }
        return message
    }

    private fun observeLiveData() {
        // Observed with this activity as lifecycle owner, so the dialog follows the view model's
        // true and false values only while the activity is active.
        viewModel.showProgress.observe(this) {
            if (it) startProgressDialog() else stopProgressDialog()
        }
    }

    /**
     * Finishing right after starting keeps this screen off the back stack; the three helpers below
     * do the same.
     */
    private fun startLoginActivity() {
        val intent = Intent(this, LoginActivity::class.java)
        startActivity(intent)
        finish()
    }

    private fun startProfileActivity() {
        val intent = Intent(this, ProfileActivity::class.java)
        startActivity(intent)
        finish()
    }

    private fun startEmergencyContactActivity() {
        val intent = Intent(this, EmergencyContactActivity::class.java)
        startActivity(intent)
        finish()
    }

    private fun startMainActivity() {
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        finish()
    }
}
