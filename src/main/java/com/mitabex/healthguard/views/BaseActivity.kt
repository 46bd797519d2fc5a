/*
 * Gives every screen that extends it shared helpers for a blocking progress dialog, styled
 * snackbars, custom-layout alert dialogs, the soft keyboard and runtime location and storage
 * permissions. onCreate must run first, because it sets up the lateinit input manager and the
 * single progress dialog that the later calls rely on. Each snackbar helper goes through one
 * styling routine and stores its snackbar in a shared field, so hideSnackBar can dismiss whichever
 * one was shown last. The permission checks choose between a rationale dialog, a system request or
 * a success callback. Requests use code 101 for location and 103 for storage, and the same code is
 * used when the app settings screen is opened.
 */
package com.mitabex.healthguard.views

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.NumberPicker
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.mitabex.healthguard.R
import com.mitabex.healthguard.utilities.DateUtil

/**
 * Open so that screens can subclass it and call the helpers directly on themselves.
 */
open class BaseActivity : AppCompatActivity() {

    private lateinit var inputMethodManager: InputMethodManager
    private lateinit var progressDialog : Dialog
    private lateinit var textViewProgressMessage: TextView
    /**
     * Holds the most recently shown snackbar, or null before the first one, so hideSnackBar can
     * dismiss it.
     */
    private var snackBar : Snackbar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must be set here because hideSoftKeyboard reads the lateinit field and would throw
        // if called before onCreate.
        inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        initProgressDialog()
    }

    /**
     * Converts a pixel count to dp by dividing by the system display density and truncating. For
     * example, 300 at density 3.0 gives 100, and 100 at density 2.625 gives 38. It is a member
     * extension, so it can only be used inside this class and its subclasses.
     */
    fun Int.toDp():Int = (this / Resources.getSystem().displayMetrics.density).toInt()

    fun showLongToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    /**
     * Builds the dialog once per activity, and start and stop then only show or hide it. The text
     * view is kept in a field so later calls can change the message without inflating the layout
     * again.
     */
    private fun initProgressDialog() {
        progressDialog = Dialog(this)
        val view = View.inflate(this, R.layout.dialog_progress, null)
        textViewProgressMessage = view.findViewById(R.id.text_message)
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        progressDialog.setContentView(view)
        progressDialog.window!!.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )
        // The user cannot dismiss it with back or an outside touch, so stopProgressDialog is the
        // only way it closes.
        progressDialog.setCancelable(false)
    }

    /**
     * The message is updated even when the dialog is already showing, so calling this twice only
     * changes the text and never stacks dialogs.
     */
    fun startProgressDialog(message: String = getString(R.string.please_wait)) {
        textViewProgressMessage.text = message
        if (!progressDialog.isShowing) {
            progressDialog.show()
        }
    }

    fun stopProgressDialog() {
        if(progressDialog.isShowing) {
            progressDialog.dismiss()
        }
    }

    /**
     * Returns true only when some view has focus and the hide call did not throw. It returns false
     * when nothing is focused or the call failed.
     */
    fun hideSoftKeyboard(): Boolean {
        try {
            currentFocus?.apply {
                inputMethodManager.hideSoftInputFromWindow(this.windowToken, 0)
                // This return is non-local: it exits hideSoftKeyboard itself, not just the apply
                // block.
                return true
            }
        }catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * An empty actionText, the default, gives a long-duration snackbar with no action. Any other
     * text gives an indefinite snackbar whose action only dismisses it.
     */
    fun showSnackBarWarning(view: View, message: String, actionText: String = "") {
        showSnackBar(R.drawable.shape_snack_bar_warning_bg, view, message, actionText)
    }

    fun showSnackBarError(view: View, message: String, actionText: String = "") {
        showSnackBar(R.drawable.shape_snack_bar_error_bg, view, message, actionText)
    }

    fun showSnackBarInfo(view: View, message: String, actionText: String = "") {
        showSnackBar(R.drawable.shape_snack_bar_info_bg, view, message, actionText)
    }

    /**
     * Unlike showSnackBarError, this stays on screen until the action is tapped or hideSnackBar is
     * called, and the tap runs onActionClick.
     */
    fun showSnackBarErrorWithAction(view: View, message: String, actionText: String, onActionClick: () -> Unit) {
        showSnackBarWithAction(R.drawable.shape_snack_bar_error_bg, view, message, actionText, onActionClick)
    }

    fun hideSnackBar() {
        snackBar?.dismiss()
    }

    /**
     * The snackbar is attached to the nearest suitable parent found from the given view.
     */
    private fun showSnackBar(backgroundDrawableId: Int, view: View, message: String, actionText: String = "") {
        // Checked against the empty string, so a blank but non-empty label such as a single space
        // still creates an indefinite snackbar with an action.
        snackBar = if (actionText != "") {
            val snackbar = Snackbar.make(view, message, BaseTransientBottomBar.LENGTH_INDEFINITE)
            config(snackbar, snackbar.context, R.drawable.shape_snack_bar_warning_bg)
            // The empty lambda still makes the action visible, and tapping it dismisses the
            // snackbar.
            snackbar.setAction(actionText) {}
            snackbar.setActionTextColor(ContextCompat.getColor(snackbar.context, R.color.colorWhite))
            snackbar
        } else {
            Snackbar.make(view, message, Snackbar.LENGTH_LONG)
        }
        // This second config pass replaces the warning background set in the action branch with
        // backgroundDrawableId, so the final background is always the one the caller asked for.
        snackBar?.apply { config(this, this@BaseActivity, backgroundDrawableId) }
        snackBar?.show()
    }

    private fun showSnackBarWithAction(backgroundDrawableId: Int, view: View, message: String, actionText: String, onActionClick: () -> Unit) {
        val snackbar = Snackbar.make(view, message, BaseTransientBottomBar.LENGTH_INDEFINITE)
        // The background set here is overwritten by the config call below, which applies
        // backgroundDrawableId.
        config(snackbar, snackbar.context, R.drawable.shape_snack_bar_warning_bg)
        snackbar.setAction(actionText) { onActionClick() }
        snackbar.setActionTextColor(ContextCompat.getColor(snackbar.context, R.color.colorWhite))
        // Stored in the shared field so hideSnackBar can dismiss this indefinite snackbar.
        snackBar = snackbar
        snackBar?.apply { config(this, this@BaseActivity, backgroundDrawableId) }
        snackBar?.show()
    }

    /**
     * Styles the snackbar in place: multi-line message text, margins, the given background
     * drawable and elevation.
     */
    private fun config(snackBar: Snackbar, context: Context, background: Int) {
        val textView: TextView = snackBar.view.findViewById(R.id.snackbar_text)
        textView.isSingleLine = false

        val layoutParams = snackBar.view.layoutParams as ViewGroup.MarginLayoutParams
        // These margins are raw pixels, not dp, so the visible gap shrinks on denser screens.
        // Left, top and right are 12 and bottom is 24.
        layoutParams.setMargins(12, 12, 12, 24)
        // Assigning the params back makes the view apply the new margins.
        snackBar.view.layoutParams = layoutParams

        snackBar.view.background = context.getDrawable(background)
        // Elevation is also in pixels.
        ViewCompat.setElevation(snackBar.view, 6f)
    }

    @SuppressLint("InflateParams")
    fun showYearDialog(value: Int = 0, onOkClick:(year: String) -> Unit) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setCancelable(false)
        val view = layoutInflater.inflate(R.layout.dialog_year, null)
        builder.setView(view)
        val numberPicker: NumberPicker = view.findViewById(R.id.number_picker)
        val currentYear: Int = DateUtil.getCurrentYear()
        numberPicker.minValue = 1900
        numberPicker.maxValue = currentYear
        numberPicker.value = if (value <= 0) (currentYear - 18) else value
        val buttonCancel: TextView = view.findViewById(R.id.text_view_cancel)
        val buttonOk: TextView = view.findViewById(R.id.text_view_ok)
        val alertDialog: AlertDialog = builder.create()
        // The transparent window background lets the inflated layout's own shape show instead of
        // the default dialog frame. Every dialog builder below does the same.
        alertDialog.window?.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )
        buttonCancel.setOnClickListener {
            alertDialog.dismiss()
        }
        buttonOk.setOnClickListener {
            // The dialog is dismissed before the callback runs, so a callback that opens another
            // dialog does not stack it over this one.
            alertDialog.dismiss()
            onOkClick(numberPicker.value.toString())
        }
        alertDialog.show()
    }

    /**
     * The dialog cannot be cancelled by back or an outside tap, so the OK button is the only way
     * to close it, and that always runs onOkClick.
     */
    fun showOkDialog(title: String, message: String, onOkClick: () -> Unit) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setCancelable(false)
        val view = layoutInflater.inflate(R.layout.dialog_ok, null)
        builder.setView(view)
        val textViewTitle: TextView = view.findViewById(R.id.text_view_title)
        val textViewMessage: TextView = view.findViewById(R.id.text_view_message)
        textViewTitle.text = title
        textViewMessage.text = message
        val buttonOk: Button = view.findViewById(R.id.button_ok)
        val alertDialog: AlertDialog = builder.create()
        alertDialog.window?.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )
        buttonOk.setOnClickListener {
            alertDialog.dismiss()
            onOkClick()
        }
        alertDialog.show()
    }

    @Suppress("unused")
    fun okDialog(title: String, message: String, onOkClick: () -> Unit): AlertDialog {
        val builder = AlertDialog.Builder(this)
        builder.setCancelable(false)
        val view = layoutInflater.inflate(R.layout.dialog_ok, null)
        builder.setView(view)
        val textViewTitle: TextView = view.findViewById(R.id.text_view_title)
        val textViewMessage: TextView = view.findViewById(R.id.text_view_message)
        textViewTitle.text = title
        textViewMessage.text = message
        val buttonOk: Button = view.findViewById(R.id.button_ok)
        val alertDialog: AlertDialog = builder.create()
        alertDialog.window?.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )
        buttonOk.setOnClickListener {
            alertDialog.dismiss()
            onOkClick()
        }
        return alertDialog
    }

    @Suppress("unused")
    fun showOkDialog(title: String, message: String, onOkClick: () -> Unit, on7TimesClick: () -> Unit) {
        val builder = AlertDialog.Builder(this)
        builder.setCancelable(false)
        val view = layoutInflater.inflate(R.layout.dialog_ok, null)
        builder.setView(view)
        val textViewTitle: TextView = view.findViewById(R.id.text_view_title)
        val textViewMessage: TextView = view.findViewById(R.id.text_view_message)
        textViewTitle.text = title
        textViewMessage.text = message
        val buttonOk: Button = view.findViewById(R.id.button_ok)
        val alertDialog: AlertDialog = builder.create()
        alertDialog.window?.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )
        buttonOk.setOnClickListener {
            alertDialog.dismiss()
            onOkClick()
        }
        alertDialog.show()
        // The counter is local and captured by the listener, so each dialog counts separately from
        // zero. It resets after each trigger, so taps 7, 14, 21 and so on fire the callback.
        var count = 0
        textViewTitle.setOnClickListener {
            count++
            if(count >= 7) {
                count = 0
                on7TimesClick()
            }
        }
    }

    @Suppress("unused")
    fun showYesRedDialog(title: String, message: String, buttonText: String, onYesClick: () -> Unit) : AlertDialog {
        val builder = AlertDialog.Builder(this)
        builder.setCancelable(false)
        val view = layoutInflater.inflate(R.layout.dialog_yes_red, null)
        builder.setView(view)
        val textViewTitle: TextView = view.findViewById(R.id.text_view_title)
        val textViewMessage: TextView = view.findViewById(R.id.text_view_message)
        val textViewButton: TextView = view.findViewById(R.id.text_view_button)
        textViewTitle.text = title
        textViewMessage.text = message
        textViewButton.text = buttonText
        val alertDialog: AlertDialog = builder.create()
        alertDialog.window?.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )
        textViewButton.setOnClickListener {
            alertDialog.dismiss()
            onYesClick()
        }
        return alertDialog
    }

    /**
     * Both buttons dismiss first and then run their callback. Because the dialog cannot be
     * cancelled, exactly one of the two callbacks runs per dialog.
     */
    fun showYesNoDialog(title: String, message: String, yesButton: String, noButton: String, onYesClick: () -> Unit, onNoClick: () -> Unit) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setCancelable(false)
        val view = layoutInflater.inflate(R.layout.dialog_yes_no, null)
        builder.setView(view)
        val textViewTitle: TextView = view.findViewById(R.id.text_view_title)
        val textViewMessage: TextView = view.findViewById(R.id.text_view_message)
        textViewTitle.text = title
        textViewMessage.text = message
        val buttonYes: Button = view.findViewById(R.id.button_yes)
        buttonYes.text = yesButton
        val buttonNo: Button = view.findViewById(R.id.button_no)
        buttonNo.text = noButton
        val alertDialog: AlertDialog = builder.create()
        alertDialog.window?.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )
        buttonYes.setOnClickListener {
            alertDialog.dismiss()
            onYesClick()
        }
        buttonNo.setOnClickListener {
            alertDialog.dismiss()
            onNoClick()
        }
        alertDialog.show()
    }

    /**
     * This is the same pattern as showYesNoDialog, using the two-action layout with left and right
     * buttons.
     */
    fun showTwoActionDialog(title: String, message: String, leftButton: String, rightButton: String, onLeftClick: () -> Unit, onRightClick: () -> Unit) {
        val builder = AlertDialog.Builder(this)

        builder.setCancelable(false)

        val view = layoutInflater.inflate(R.layout.dialog_two_action, null)
        builder.setView(view)

        val textViewTitle: TextView = view.findViewById(R.id.text_view_title)
        val textViewMessage: TextView = view.findViewById(R.id.text_view_message)
        textViewTitle.text = title
        textViewMessage.text = message

        val buttonLeft: Button = view.findViewById(R.id.button_left)
        buttonLeft.text = leftButton
        val buttonRight: Button = view.findViewById(R.id.button_right)
        buttonRight.text = rightButton
        val alertDialog: AlertDialog = builder.create()
        alertDialog.window?.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )
        buttonLeft.setOnClickListener {
            alertDialog.dismiss()
            onLeftClick()
        }
        buttonRight.setOnClickListener {
            alertDialog.dismiss()
            onRightClick()
        }
        alertDialog.show()
    }

    private fun showLocationPermissionDialog() {
        // On API 29 exactly, background location is requested together with fine and coarse. On
        // every other level only the foreground pair is asked for here. From API 30,
        // checkAccessFineLocationPermission asks for background location in a separate request
        // after foreground access is granted.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            // The system sends the outcome to this activity's onRequestPermissionsResult under
            // request code 101. No success or failure callback is invoked from here.
            ActivityCompat.requestPermissions(
                this, arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ), 101
            )
        } else {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ), 101
            )
        }
    }

    /**
     * Used from API 30 once foreground location is granted. Fine and coarse are asked for again
     * together with background location under the same code 101.
     */
    private fun showBackgroundLocationPermissionDialog() {
        ActivityCompat.requestPermissions(
            this, arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ), 101
        )
    }

    /**
     * On API 29 this also counts missing background location as not granted, so there the
     * background permission is part of the first request. On other levels only fine and coarse are
     * checked.
     */
    private fun isLocationPermissionNotGranted(): Boolean {
        return if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION
            ) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED)
        } else ((ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED))
    }

    /**
     * Only checked by checkAccessFineLocationPermission on API 30 and above.
     */
    private fun isBackgroundLocationPermissionNotGranted(): Boolean {
        return (ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION
        ) != PackageManager.PERMISSION_GRANTED)
    }

    /**
     * shouldShowRequestPermissionRationale is true after a plain earlier denial and false on the
     * first request or after permanent denial. This returns true if any permission in the set for
     * this API level qualifies.
     */
    fun isLocationPermissionRationale(): Boolean {
        return if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            (ActivityCompat.shouldShowRequestPermissionRationale(
                this,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION
            ) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(
                        this,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(
                        this,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ))
        } else ((ActivityCompat.shouldShowRequestPermissionRationale(
            this,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) ||
                ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )))
    }

    private fun isBackgroundLocationPermissionRationale(): Boolean {
        return (ActivityCompat.shouldShowRequestPermissionRationale(
            this,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION
        ))
    }

    /**
     * Lets the user open the app settings page, which is the way back after the system stops
     * showing the permission prompt. Deny does nothing. From API 29 a different message string is
     * used.
     */
    fun showLocationPermissionDialogAndOpenSetting() {
        val messageId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) R.string.location_permission_android_10_message
                        else R.string.location_permission_message
        val title = getString(R.string.permission_denied)
        val message = getString(messageId)
        val yesButton = getString(R.string.accept)
        val noButton = getString(R.string.deny)
        showYesNoDialog(title, message, yesButton, noButton,
            onYesClick = {
                openPermissionSetting(101)
            },
            onNoClick = {

            })
    }

    /**
     * Walks foreground location first and then, from API 30, background location. onSuccess runs
     * only when everything needed is already granted. onFailed runs only when the user presses
     * Deny on a rationale dialog. When a system request is launched neither callback runs, and the
     * result comes back through the permission callback under code 101.
     */
    fun checkAccessFineLocationPermission(onSuccess: () -> Unit, onFailed: () -> Unit) {
        val messageId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) R.string.location_permission_android_10_message
                            else R.string.location_permission_message
        if(isLocationPermissionNotGranted()) {
            if (isLocationPermissionRationale()) {
                val title = getString(R.string.permission_denied)
                val message = getString(messageId)
                val yesButton = getString(R.string.accept)
                val noButton = getString(R.string.deny)
                showYesNoDialog(title, message, yesButton, noButton,
                    onYesClick = {
                        showLocationPermissionDialog()
                    },
                    onNoClick = {
                        onFailed()
                    })
            } else {
                showLocationPermissionDialog()
            }
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (isBackgroundLocationPermissionNotGranted()) {
                if (isBackgroundLocationPermissionRationale()) {
                    val title = getString(R.string.permission_denied)
                    val message = getString(messageId)
                    val yesButton = getString(R.string.accept)
                    val noButton = getString(R.string.deny)
                    showYesNoDialog(title, message, yesButton, noButton,
                        onYesClick = {
                            showBackgroundLocationPermissionDialog()
                        },
                        onNoClick = {
                            onFailed()
                        })
                } else {
                    showBackgroundLocationPermissionDialog()
                }
            }
            else onSuccess()
        }else {
            onSuccess()
        }
    }

    /**
     * WRITE and READ external storage are requested together under code 103.
     */
    private fun showStoragePermissionDialog() {
        ActivityCompat.requestPermissions(
            this, arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ), 103
        )
    }

    /**
     * Returns true if either storage permission is missing, so both must be granted for the check
     * to pass.
     */
    private fun isStoragePermissionNotGranted(): Boolean {
        return (ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED)
    }

    /**
     * This is true when either permission would show a rationale, that is, after an earlier denial
     * that was not permanent.
     */
    fun isStoragePermissionRationale(): Boolean {
        return (ActivityCompat.shouldShowRequestPermissionRationale(
            this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) ||
                ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ))
    }

    fun showStoragePermissionDialogAndOpenSetting() {
        val title = getString(R.string.permission_denied)
        val message = getString(R.string.storage_permission_message)
        val yesButton = getString(R.string.accept)
        val noButton = getString(R.string.deny)
        showYesNoDialog(title, message, yesButton, noButton,
            onYesClick = {
                openPermissionSetting(103)
            },
            onNoClick = {

            })
    }

    /**
     * Same flow as the location check without the background step. It succeeds immediately when
     * both are granted, shows a rationale dialog whose Deny calls onFailed, and otherwise requests
     * directly with no callback.
     */
    fun checkWriteExternalStoragePermission(onSuccess: () -> Unit, onFailed: () -> Unit) {
        if(isStoragePermissionNotGranted()) {
            if (isStoragePermissionRationale()) {
                val title = getString(R.string.permission_denied)
                val message = getString(R.string.storage_permission_message)
                val yesButton = getString(R.string.accept)
                val noButton = getString(R.string.deny)
                showYesNoDialog(title, message, yesButton, noButton,
                    onYesClick = {
                        showStoragePermissionDialog()
                    },
                    onNoClick = {
                        onFailed()
                    })
            } else {
                showStoragePermissionDialog()
            }
        }else {
            onSuccess()
        }
    }

    /**
     * Opens this app's system details page, identified by a package URI. The request code is
     * passed through, so onActivityResult sees 101 for location or 103 for storage when the user
     * returns.
     */
    private fun openPermissionSetting(requestCode: Int) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        startActivityForResult(intent, requestCode)
    }
}
