/*
 * Hosts the main screen after login. It binds to and starts DeviceService, and it connects the
 * drawer, the bottom navigation and the toolbar to one NavController. Values that the app
 * broadcasts on a private action are copied into MainViewModel LiveData and into its shared data
 * snapshot. Observers on that LiveData then drive navigation, the title, the battery display, the
 * lone-worker dialogs and logout. Device scanning runs as a chain: location permission, storage
 * permission, Bluetooth on, location settings, then the service scan. Each step that needs the
 * user resumes in onRequestPermissionsResult or onActivityResult, keyed by request code.
 */
package com.mitabex.healthguard.views.main

import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.IntentSender
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.View
import android.view.WindowInsetsController
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.SettingsClient
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.mitabex.healthguard.R
import com.mitabex.healthguard.devices.DeviceService
import com.mitabex.healthguard.models.DeviceModel
import com.mitabex.healthguard.utilities.AppUtil
import com.mitabex.healthguard.utilities.DateUtil
import com.mitabex.healthguard.utilities.NotificationUtil
import com.mitabex.healthguard.utilities.Vibrate
import com.mitabex.healthguard.utilities.enums.ActionBarType
import com.mitabex.healthguard.utilities.enums.NavigationPage
import com.mitabex.healthguard.utilities.enums.NotificationType
import com.mitabex.healthguard.utilities.enums.ValueType
import com.mitabex.healthguard.viewmodels.MainViewModel
import com.mitabex.healthguard.views.BaseActivity
import com.mitabex.healthguard.views.init.LoginActivity

/**
 * Acts as its own click listener, and the logout view in the drawer header is its only click
 * target.
 */
class MainActivity : BaseActivity(), View.OnClickListener {

    private val TAG = "MainActivity"
    /**
     * Alias for the activity, used inside dialog lambdas and the delayed login handler, where a
     * bare `this` would be less clear.
     */
    private val context = this
    /**
     * Lazily created and scoped to this activity, so it outlives configuration changes while the
     * activity is recreated.
     */
    private val viewModel: MainViewModel by viewModels()
    /**
     * Used to hide the lone-worker notifications. performCheckNotification builds its own
     * instances instead.
     */
    private val notificationUtil = NotificationUtil(this)

    private lateinit var appBarConfiguration: AppBarConfiguration
    private lateinit var navController: NavController
    private lateinit var drawerLayout: DrawerLayout
    private lateinit var drawerNavView: NavigationView
    private lateinit var bottomNavView: BottomNavigationView
    /**
     * Created once in initNavigation. Only its visibility changes afterwards.
     */
    private lateinit var badgeAlert: BadgeDrawable

    private lateinit var textViewTitle: TextView
    private lateinit var viewBarInfo: View
    private lateinit var textViewBatteryPercent: TextView
    private lateinit var imageViewTechUnit: ImageView

    private lateinit var textViewUserName: TextView
    private lateinit var viewLogout: View

    /**
     * The three dialog references are kept so that a new dialog, or a state change, can dismiss
     * the previous one first. Without them, repeated triggers would stack dialogs on the screen.
     */
    private var alertDialogLWM: AlertDialog? = null
    private var alertDialogLWMCancel: AlertDialog? = null
    private var alertDialogLWSendSMS: AlertDialog? = null

    /**
     * The property getter gets a different JVM name, so the explicit getDeviceService() below does
     * not clash with it on the JVM signature.
     */
    @get:JvmName("deviceServiceOrNull")
    var deviceService: DeviceService? = null
    /**
     * Returns null until onServiceConnected has run, because binding completes asynchronously
     * after onCreate.
     */
    fun getDeviceService() = deviceService
    /**
     * Set by the connection callbacks: true after connect, false after an unexpected disconnect.
     */
    var isBound = false
    /**
     * True only between onResume and onPause.
     */
    var isActive = false

    private val deviceServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, serviceBinder: IBinder) {
            // The binder is cast to the service's own binder type to get the DeviceService
            // instance directly.
            deviceService = (serviceBinder as DeviceService.DeviceServiceBinder).getService()
            isBound = true
        }

        override fun onServiceDisconnected(name: ComponentName) {
            isBound = false
        }
    }

    /**
     * Order matters: every lateinit view is assigned in the first three init calls, before
     * observeLiveData registers observers that touch those views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        initWindow()
        initNavigation()
        initView()
        initTechUnitService()
        subscribeBroadcastReceiver()
        observeLiveData()
    }

    /**
     * Undoes the bind and the receiver registration made in onCreate. Both calls throw
     * IllegalArgumentException if the matching registration never happened.
     */
    override fun onDestroy() {
        super.onDestroy()

        viewModel.deleteTempData()
        unbindService(deviceServiceConnection)
        unregisterReceiver(broadcastReceiver)
    }

    /**
     * Refreshes the view-model values and the alert badge, and collapses the legal submenu. On the
     * first resume deviceService may still be null, so foregroundEntered is skipped there.
     */
    override fun onResume() {
        super.onResume()

        isActive = true
        viewModel.updateViewModelValues()
        performCheckNotification()
        updateLegalMenu(false)
        deviceService?.foregroundEntered()
    }

    /**
     * Mirrors onResume, so the service learns when the screen goes to the background.
     */
    override fun onPause() {
        super.onPause()

        isActive = false
        deviceService?.backgroundEntered()
    }

    /**
     * Requests dark icons on light system bars. API 30+ uses WindowInsetsController. API 26–29
     * uses the decor flags, including the navigation-bar flag. Older versions only get the
     * status-bar flag.
     */
    private fun initWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.setSystemBarsAppearance(
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS or WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS or WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
            )
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        } else {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        setSupportActionBar(findViewById(R.id.toolbar))
        // The toolbar title is left empty because the title is shown in textViewTitle, driven by
        // viewModel.title.
        supportActionBar?.title = ""
    }

    private fun initNavigation() {
        drawerLayout = findViewById(R.id.drawer_layout)
        drawerNavView = findViewById(R.id.drawer_nav_view)
        navController = findNavController(R.id.nav_host_fragment)
        // The drawer can be swiped open only on the values destination. Every other destination
        // locks it closed.
        navController.addOnDestinationChangedListener { _, destination, _ ->
            if (destination.id == R.id.navigation_value) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
            } else {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            }
        }
        drawerNavView.setupWithNavController(navController)
        // Header 0 holds the user-name text and the logout view.
        drawerNavView.getHeaderView(0).let {
            textViewUserName = it.findViewById(R.id.text_view_user_name)
            viewLogout = it.findViewById(R.id.view_logout)
        }

        bottomNavView = findViewById(R.id.bottom_nav_view)
        badgeAlert = bottomNavView.getOrCreateBadge(R.id.navigation_alert)
        // The badge colour is resolved through ContextCompat so it works on every API level.
        badgeAlert.backgroundColor = ContextCompat.getColor(this, R.color.colorRed)

        bottomNavView.setupWithNavController(navController)
        // These three destinations count as top level, so the toolbar shows the drawer toggle
        // there instead of an up arrow. The fallback returns false, so an up press that the
        // NavController cannot handle reports as unhandled.
        appBarConfiguration = AppBarConfiguration.Builder(
            R.id.navigation_alert, R.id.navigation_value, R.id.navigation_report
        )
            .setOpenableLayout(drawerLayout)
            .setFallbackOnNavigateUpListener {
                false
            }
            .build()
        setupActionBarWithNavController(navController, appBarConfiguration)

        // Tapping the legal entry toggles its three sub-items. The new state is the inverse of the
        // imprint item's visibility; for example, imprint hidden leads to updateLegalMenu(true),
        // which expands the submenu. Returning true consumes the click, so no navigation happens.
        drawerNavView.menu.findItem(R.id.navigation_legal).setOnMenuItemClickListener {
            updateLegalMenu(!drawerNavView.menu.findItem(R.id.navigation_imprint).isVisible)
            true
        }

        viewLogout.setOnClickListener(this)
    }

    private fun initView() {
        textViewTitle = findViewById(R.id.text_view_title)
        viewBarInfo = findViewById(R.id.view_bar_info)
        textViewBatteryPercent = findViewById(R.id.text_view_battery_percent)
        imageViewTechUnit = findViewById(R.id.image_view_device)
    }

    /**
     * Binding with BIND_AUTO_CREATE gives this activity a direct service reference.
     * DeviceService.startService is also called, and its counterpart stopService runs on logout
     * and on a confirmed exit.
     */
    private fun initTechUnitService() {
        bindService(
            Intent(this, DeviceService::class.java),
            deviceServiceConnection,
            Context.BIND_AUTO_CREATE
        )
        DeviceService.startService(this)
    }

    private fun subscribeBroadcastReceiver() {
        // Only the single app action is received, and RECEIVER_NOT_EXPORTED keeps broadcasts from
        // other apps out.
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.mitabex.healthguard.data")
        ContextCompat.registerReceiver(
            this,
            broadcastReceiver,
            intentFilter,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    /**
     * Runs for both the up arrow and the drawer toggle, so the header user name is refreshed each
     * time the drawer is opened from the toolbar.
     */
    override fun onSupportNavigateUp(): Boolean {
        textViewUserName.text = viewModel.getUserName()
        return navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.view_logout -> {
                performLogout()
            }
        }
    }

    /**
     * Back first closes an open drawer. On the values page it asks for confirmation: yes stops the
     * device service and then performs the default back, cancel does nothing. When there is no
     * current destination, back is ignored.
     */
    override fun onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            navController.currentDestination?.let {
                if (it.id == R.id.navigation_value) {
                    showYesNoDialog(
                        getString(R.string.close_app_title),
                        getString(R.string.close_app_message),
                        getString(R.string.yes),
                        getString(R.string.cancel),
                        {
                            DeviceService.stopService(context)
                            super.onBackPressed()
                        },
                        {

                        }
                    )
                } else {
                    super.onBackPressed()
                }
            }

        }
    }

    /**
     * Registers every LiveData observer. They fire only while the activity is at least started.
     */
    private fun observeLiveData() {
        // Maps each NavigationPage value to one NavController call. BASELINE_TEST_FINISHED pops
        // one entry. ALERT_BACK_ROOT pops back to the alert destination and keeps it on the stack.
        // NOTHING leaves navigation unchanged.
        viewModel.navigationPage.observe(this) {
            when (it) {
                NavigationPage.NAVIGATE_UP -> navController.navigateUp()
                NavigationPage.WORKLOAD_GRAPH -> navController.navigate(R.id.navigation_workload_graph)
                NavigationPage.HEART_RATE_GRAPH -> navController.navigate(R.id.navigation_heart_rate_graph)
                NavigationPage.VALUES -> navController.navigate(R.id.navigation_value)
                NavigationPage.EMERGENCY_CONTACT_ADD -> navController.navigate(R.id.navigation_emergency_contact_add)
                NavigationPage.EMERGENCY_CONTACT_EDIT -> navController.navigate(R.id.navigation_emergency_contact_edit)
                NavigationPage.BASELINE_TEST_START -> navController.navigate(R.id.navigation_baseline_test_start)
                NavigationPage.BASELINE_TEST -> navController.navigate(R.id.action_to_baseline_test)
                NavigationPage.BASELINE_TEST_END -> navController.navigate(R.id.action_to_baseline_test_end)
                NavigationPage.BASELINE_TEST_FINISHED -> navController.popBackStack()
                NavigationPage.BREATHING_EXERCISE_START -> navController.navigate(R.id.navigation_breathing_exercise_start)
                NavigationPage.BREATHING_EXERCISE -> navController.navigate(R.id.action_to_breathing_exercise)
                NavigationPage.REPORT_CALENDAR -> navController.navigate(R.id.navigation_report_calendar)
                NavigationPage.REPORT_MAIN -> navController.navigate(R.id.action_to_report_main)
                NavigationPage.ALERT_QUESTION -> navController.navigate(R.id.navigation_alert_question)
                NavigationPage.ALERT_TASK -> navController.navigate(R.id.navigation_alert_task)
                NavigationPage.ALERT_RECOMMENDATION -> navController.navigate(R.id.navigation_alert_recommendation)
                NavigationPage.ALERT_REMINDER -> navController.navigate(R.id.navigation_alert_reminder)
                NavigationPage.ALERT_RECOMMENDATION_INFO -> navController.navigate(R.id.navigation_alert_recommendation_info)
                NavigationPage.ALERT_BACK_ROOT -> navController.popBackStack(R.id.navigation_alert, false)
                NavigationPage.ALERT_SMART -> navController.navigate(R.id.navigation_alert_smart)
                NavigationPage.WORKLOAD_FEEDBACK_TYPE -> navController.navigate(R.id.navigation_workload_feedback_type)
                NavigationPage.WORKLOAD_FEEDBACK_VALUE -> navController.navigate(R.id.navigation_workload_feedback_value)
                NavigationPage.WORKLOAD_FEEDBACK_END_FROM_TOOL -> navController.navigate(R.id.action_to_workload_feedback_end_from_tool)
                NavigationPage.WORKLOAD_FEEDBACK_END_FROM_VALUE -> navController.navigate(R.id.action_to_workload_feedback_end_from_value)
                NavigationPage.WORKLOAD_FEEDBACK_END_FROM_ALERT -> navController.navigate(R.id.action_to_workload_feedback_end_from_alert)
                NavigationPage.NOTHING -> {}
            }
        }

        viewModel.title.observe(this) {
            textViewTitle.text = it
        }

        viewModel.showBottomNav.observe(this) {
            // GONE rather than INVISIBLE, so the content gets the space the bar used.
            bottomNavView.visibility = if (it) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        viewModel.actionBarType.observe(this) {
            updateActionBarType(it)
        }

        // Only a true value leads to the login screen.
        viewModel.logoutSuccess.observe(this) {
            if (it) {
                startLoginActivity()
            }
        }

        // A true disconnect triggers reconnection, which may first ask the user to turn Bluetooth
        // on.
        viewModel.disconnected.observe(this) {
            if (it) {
                AppUtil.eLog("Disconnected")
                performAutoConnect()
            }
        }

        viewModel.connectionSuccess.observe(this) {
            AppUtil.eLog("Connection success (Main): $it", TAG)
            // Copies the value into the shared snapshot with the same read-modify-write pattern
            // the broadcast receiver uses.
            val viewModelData = viewModel.getViewModelData()
            viewModelData.connectionSuccess = it
            viewModel.updateViewModelData(viewModelData)
        }

        viewModel.batteryPercent.observe(this) {
            updateBatteryInfo(it)
        }

        // True shows the "are you alright" dialog. False closes it and removes the matching
        // notification.
        viewModel.showLoneWorkerModeIsOk.observe(this) {
            if (it) {
                performShowAreYouAlright()
            } else {
                alertDialogLWM?.dismiss()
                notificationUtil.hideNotification(NotificationType.LWM_TRIGGER)
            }
        }

        viewModel.showLoneWorkerModeCancel.observe(this) {
            if (it) {
                performShowLwmCancel()
                // After the cancel dialog is shown, only the stored snapshot flag is reset to
                // false; the LiveData itself keeps its true value.
                val viewModelData = viewModel.getViewModelData()
                viewModelData.showLoneWorkerModeCancel = false
                viewModel.updateViewModelData(viewModelData)
            } else {
                alertDialogLWMCancel?.dismiss()
                notificationUtil.hideNotification(NotificationType.LWM_CANCEL)
            }
        }

        viewModel.loneWorkerModeSendSMS.observe(this) {
            if (it) {
                performShowSMSSent()
            }
        }

        // A true invalid-token signal runs the same path as a manual logout.
        viewModel.isInvalidToken.observe(this) {
            if (it) {
                performLogout()
            }
        }

        viewModel.temp.observe(this) {
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        }

        // The posted value is a timestamp that acts only as a change signal, so each post
        // re-evaluates the alert badge.
        viewModel.alerts.observe(this) {
            performCheckNotification()
        }


    }

    /**
     * First resets to the default state: bar shown, battery hidden. Then it applies the type.
     * NOTHING hides the whole bar. BATTERY shows the battery only when a percent above 0 is known,
     * so a null or 0 value keeps it hidden. Other types keep the bar with the battery hidden.
     */
    private fun updateActionBarType(type: ActionBarType) {
        viewBarInfo.visibility = View.VISIBLE
        textViewBatteryPercent.visibility = View.GONE
        imageViewTechUnit.visibility = View.GONE

        when (type) {
            ActionBarType.NOTHING -> {
                viewBarInfo.visibility = View.GONE
            }

            ActionBarType.BATTERY -> {
                viewModel.batteryPercent.value?.let {
                    if (it > 0) {
                        imageViewTechUnit.visibility = View.VISIBLE
                        textViewBatteryPercent.visibility = View.VISIBLE
                    }
                }
            }

            else -> {

            }
        }
    }

    /**
     * Works together with updateActionBarType, so the battery views appear only when the type is
     * BATTERY and the percent is above 0, whichever of the two arrives first. For example, 57
     * gives the text "57%". A value of 0 or below hides the views whatever the type.
     */
    private fun updateBatteryInfo(value: Int) {
        if (value > 0) {
            if (viewModel.actionBarType.value == ActionBarType.BATTERY) {
                imageViewTechUnit.visibility = View.VISIBLE
                textViewBatteryPercent.visibility = View.VISIBLE
            }
            val text = "${value}%"
            textViewBatteryPercent.text = text
        } else {
            imageViewTechUnit.visibility = View.GONE
            textViewBatteryPercent.visibility = View.GONE
        }
    }

    /**
     * True swaps in the up-arrow action view and shows imprint, terms and privacy. False swaps in
     * the down arrow and hides them. invalidate redraws the drawer with the changes.
     */
    private fun updateLegalMenu(state: Boolean) {
        if (state) {
            drawerNavView.menu.findItem(R.id.navigation_legal)
                .setActionView(R.layout.nav_menu_legal_up)
        } else {
            drawerNavView.menu.findItem(R.id.navigation_legal)
                .setActionView(R.layout.nav_menu_legal_down)
        }

        drawerNavView.menu.findItem(R.id.navigation_imprint).isVisible = state
        drawerNavView.menu.findItem(R.id.navigation_term).isVisible = state
        drawerNavView.menu.findItem(R.id.navigation_privacy).isVisible = state
        drawerNavView.invalidate()
    }

    /**
     * If Bluetooth is off, the user is asked to enable it with request 201. onActivityResult
     * re-enters this method on OK and cancels the connection otherwise. With Bluetooth on, the
     * service reconnects.
     */
    private fun performAutoConnect() {
        if (!AppUtil.isBluetoothEnabled()) {
            startActivityForResult(
                Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
                201
            )
            return
        }
        deviceService?.autoConnectTechUnit()
    }

    /**
     * Stops the device service before the view-model logout. The move to the login screen waits
     * for the logoutSuccess observer.
     */
    private fun performLogout() {
        DeviceService.stopService(context)
        viewModel.logout()
    }

    /**
     * Any earlier copy is dismissed before it is replaced, so at most one instance is on screen.
     * The button stops the vibration and restarts the lone-worker calculation in the service.
     */
    private fun performShowAreYouAlright() {
        alertDialogLWM?.dismiss()

        alertDialogLWM = showYesRedDialog(
            getString(R.string.lone_worker_mode_triggered),
            getString(R.string.are_you_alright),
            getString(R.string.reset_timer),
        ) {
            Vibrate.cancelVibrate()
            deviceService?.startLoneWorkerModeCalc()
        }
        alertDialogLWM?.show()
    }

    /**
     * Same replace-then-show pattern. Confirming removes the cancel notification.
     */
    private fun performShowLwmCancel() {
        alertDialogLWMCancel?.dismiss()
        alertDialogLWMCancel = okDialog(
            getString(R.string.lone_worker_mode),
            getString(R.string.lone_worker_mode_cancel_info)
        ) {
            notificationUtil.hideNotification(NotificationType.LWM_CANCEL)
        }
        alertDialogLWMCancel?.show()
    }

    /**
     * Replaces both the "are you alright" dialog and any earlier SMS dialog. The button clears the
     * stored SMS flag, removes its notification and returns to the values page.
     */
    private fun performShowSMSSent() {
        alertDialogLWM?.dismiss()
        alertDialogLWSendSMS?.dismiss()

        alertDialogLWSendSMS = showYesRedDialog(
            getString(R.string.lone_worker_mode_triggered), getString(R.string.emergency_contacts_notified),
            getString(R.string.reactivate_lone_worker_mode)
        ) {
            val viewModelData = viewModel.getViewModelData()
            viewModelData.loneWorkerModeSendSMS = false
            viewModel.updateViewModelData(viewModelData)

            notificationUtil.hideNotification(NotificationType.LWM_SEND_SMS)
            navController.navigate(R.id.navigation_value)
        }

        alertDialogLWSendSMS?.show()
    }


    /**
     * The badge mirrors the view model's new-notification flag. When that flag is false, both
     * workload notifications are removed as well.
     */
    private fun performCheckNotification() {
        val hasSeverityNotification = viewModel.getIsNewNotification()
        badgeAlert.isVisible = hasSeverityNotification
        if (!hasSeverityNotification) {
            NotificationUtil(this).hideNotification(NotificationType.WORKLOAD)
            NotificationUtil(this).hideNotification(NotificationType.WORKLOAD_OTHER)
        }
    }

    /**
     * Each broadcast carries a type plus up to four values. Every value goes through toString, so
     * a missing extra becomes the text "null", which toBoolean reads as false. Most branches post
     * the value to its LiveData and also write the same value into the snapshot via get, modify
     * and update.
     */
    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val type = intent.extras?.get("type")
            val value = intent.extras?.get("value").toString()
            val value2 = intent.extras?.get("value2").toString()
            val value3 = intent.extras?.get("value3").toString()
            val value4 = intent.extras?.get("value4").toString()

            when (type) {
                ValueType.TEMP -> {
                    // TEMP is set synchronously. The other branches use postValue, which LiveData
                    // delivers later on the main thread.
                    viewModel.temp.value = value
                }

                ValueType.SHOW_PROGRESS -> {
                    viewModel.showProgress.postValue(value.toBoolean())
                    val viewModelData = viewModel.getViewModelData()
                    viewModelData.showProgress = value.toBoolean()
                    viewModel.updateViewModelData(viewModelData)
                }

                ValueType.SHOW_NOT_CONNECTION -> {
                    viewModel.showNotConnectionView.postValue(value.toBoolean())
                    val viewModelData = viewModel.getViewModelData()
                    viewModelData.showNotConnectionView = value.toBoolean()
                    viewModel.updateViewModelData(viewModelData)
                }

                ValueType.SHOW_CONNECTION -> {
                    viewModel.showConnectingView.postValue(value.toBoolean())
                    val viewModelData = viewModel.getViewModelData()
                    viewModelData.showConnectingView = value.toBoolean()
                    viewModel.updateViewModelData(viewModelData)
                }

                ValueType.SHOW_SCAN -> {
                    viewModel.showScanView.postValue(value.toBoolean())
                    val viewModelData = viewModel.getViewModelData()
                    viewModelData.showScanView = value.toBoolean()
                    viewModel.updateViewModelData(viewModelData)
                }

                ValueType.TECH_UNIT -> {
                    // Builds the device model from the four values in order. It is not written to
                    // the snapshot.
                    viewModel.deviceModel.postValue(DeviceModel(value, value2, value3, value4))
                }

                ValueType.CONNECTION_SUCCESS -> {
                    viewModel.connectionSuccess.postValue(value.toBoolean())
                    val viewModelData = viewModel.getViewModelData()
                    viewModelData.connectionSuccess = value.toBoolean()
                    viewModel.updateViewModelData(viewModelData)
                }

                ValueType.DISCONNECT -> {
                    viewModel.disconnected.postValue(value.toBoolean())
                    val viewModelData = viewModel.getViewModelData()
                    viewModelData.disconnected = value.toBoolean()
                    viewModel.updateViewModelData(viewModelData)
                }

                ValueType.BATTERY_PERCENT -> {
                    // The raw reading is converted by calculateBatteryPercent before it is stored.
                    // The conversion runs once for the LiveData and once for the snapshot.
                    viewModel.batteryPercent.postValue(AppUtil.calculateBatteryPercent(value.toInt()))
                    val viewModelData = viewModel.getViewModelData()
                    viewModelData.batteryPercent =
                        AppUtil.calculateBatteryPercent(value.toInt())
                    viewModel.updateViewModelData(viewModelData)
                }

                ValueType.HEART_RATE -> {
                    viewModel.heartRate.postValue(value)
                    val viewModelData = viewModel.getViewModelData()
                    viewModelData.heartRate = value
                    viewModel.updateViewModelData(viewModelData)
                }

                ValueType.HEART_RATE_AVG -> {
                    viewModel.heartRateAvg.postValue(value.toInt())
                    val viewModelData = viewModel.getViewModelData()
                    viewModelData.heartRateAvg = value.toInt()
                    viewModel.updateViewModelData(viewModelData)
                }

                ValueType.WORKLOAD -> {
                    viewModel.workload.postValue(value)
                    val viewModelData = viewModel.getViewModelData()
                    viewModelData.workload = value
                    viewModel.updateViewModelData(viewModelData)
                }

                ValueType.WORKLOAD_TIMER -> {
                    // Parsed as a Long. It goes to LiveData only.
                    viewModel.workloadTimer.postValue(value.toLong())
                }

                ValueType.WORKLOAD_NOTIFICATION_ID -> {
                    // The notification id in the extras is not read. The current time is posted so
                    // that the alerts observer fires.
                    viewModel.alerts.postValue(DateUtil.getCurrentTime())
                }

                ValueType.LONE_WORKER_MODE_IS_OK -> {
                    viewModel.showLoneWorkerModeIsOk.postValue(value.toBoolean())
                    val viewModelData = viewModel.getViewModelData()
                    viewModelData.showLoneWorkerModeIsOk = value.toBoolean()
                    viewModel.updateViewModelData(viewModelData)
                }

                ValueType.LONE_WORKER_MODE_CANCEL -> {
                    viewModel.showLoneWorkerModeCancel.postValue(value.toBoolean())
                    val viewModelData = viewModel.getViewModelData()
                    viewModelData.showLoneWorkerModeCancel = value.toBoolean()
                    viewModel.updateViewModelData(viewModelData)
                }

                ValueType.LONE_WORKER_MODE_SEND_SMS -> {
                    viewModel.loneWorkerModeSendSMS.postValue(value.toBoolean())
                    val viewModelData = viewModel.getViewModelData()
                    viewModelData.loneWorkerModeSendSMS = value.toBoolean()
                    viewModel.updateViewModelData(viewModelData)
                }

                ValueType.INVALID_TOKEN -> {
                    // Goes to LiveData only, with no snapshot copy.
                    viewModel.isInvalidToken.postValue(value.toBoolean())
                }
            }


        }
    }

    /**
     * Public entry point of the scan chain.
     */
    fun startScanDevice() {
        checkLocationPermission()
    }

    private fun checkLocationPermission() {
        // The first callback moves the chain on to the storage check. The second callback does
        // nothing, so the chain stops there.
        checkAccessFineLocationPermission(
            {
                checkStoragePermission()
            },
            {
            }
        )
    }

    private fun checkStoragePermission() {
        // The first callback moves on to the Bluetooth check. The second callback ends the chain.
        checkWriteExternalStoragePermission(
            {
                checkBluetoothEnable()
            },
            {
            }
        )
    }

    private fun checkBluetoothEnable() {
        // Bluetooth off leads to request 202. An OK result resumes at checkGPSEnable, and any
        // other result cancels the connection.
        if (AppUtil.isBluetoothEnabled()) {
            checkGPSEnable()
        } else {
            startActivityForResult(
                Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
                202
            )
        }
    }

    private fun checkGPSEnable() {
        // Once the location settings are satisfied, the service starts scanning.
        isGPSEnable()
        {
            deviceService?.startScanDevice()
        }
    }

    /**
     * Asks Play services whether the current device location settings satisfy a default
     * LocationRequest. On success the callback runs. A resolvable failure opens the system dialog
     * with request 301, and an OK result there re-runs checkGPSEnable. If the dialog cannot be
     * launched, the connection is cancelled.
     */
    private fun isGPSEnable(onSuccess: () -> Unit) {
        val locationRequest = LocationRequest.create()
        val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)
        val client: SettingsClient = LocationServices.getSettingsClient(this)
        val task = client.checkLocationSettings(builder.build())

        task.addOnSuccessListener { onSuccess() }
        task.addOnFailureListener { exception ->
            if (exception is ResolvableApiException) {
                try {
                    startIntentSenderForResult(
                        exception.resolution.intentSender,
                        301,
                        null,
                        0,
                        0,
                        0,
                        null
                    )
                } catch (sendEx: IntentSender.SendIntentException) {
                    deviceService?.cancelConnection()
                }
            } else {
                // Settings that cannot be resolved end the scan as a refused resolution does.
                deviceService?.cancelConnection()
            }
        }
    }

    /**
     * Each branch re-runs its own check after a grant, which then passes and moves the chain
     * forward. After a denial it asks again when a rationale should be shown. Otherwise it shows a
     * dialog that leads to the app settings.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            // Request 101 is handled as the location permission. On a grant, the chain continues
            // to the storage check.
            101 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkLocationPermission()
                } else {
                    if (isLocationPermissionRationale()) {
                        checkLocationPermission()
                    } else {
                        showLocationPermissionDialogAndOpenSetting()
                    }
                }
            }

            103 -> {
                // Request 103 is treated as the storage permission. On a grant, the check is run
                // again so the chain moves on to Bluetooth.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkStoragePermission()
                } else {
                    if (isStoragePermissionRationale()) {
                        checkStoragePermission()
                    } else {
                        showStoragePermissionDialogAndOpenSetting()
                    }
                }
            }

        }
    }

    /**
     * 201 is the Bluetooth prompt from auto-connect. 202 is the Bluetooth prompt from scanning.
     * 301 is the location-settings resolution. In every branch, any result other than RESULT_OK
     * cancels the connection in the service.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            201 -> {
                if (resultCode == RESULT_OK) {
                    performAutoConnect()
                } else {
                    deviceService?.cancelConnection()
                }
            }
            202 -> {
                if (resultCode == RESULT_OK) {
                    checkGPSEnable()
                } else {
                    deviceService?.cancelConnection()
                }
            }

            301 -> {
                if (resultCode == RESULT_OK) {
                    checkGPSEnable()
                } else {
                    deviceService?.cancelConnection()
                }
            }
        }
    }

    /**
     * Waits 500 ms on the main looper, then opens the login screen. finish removes this activity,
     * so back does not return to it.
     */
    private fun startLoginActivity() {
        Handler(Looper.getMainLooper()).postDelayed({
            val intent = Intent(context, LoginActivity::class.java)
            startActivity(intent)
            finish()
        }, 500)
    }
}
