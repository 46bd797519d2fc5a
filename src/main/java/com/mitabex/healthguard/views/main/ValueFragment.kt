/*
 * Drives the device screen. It switches between connection states (failed, connecting, connected,
 * scan list), shows live workload, timer and heart-rate values, and holds the lone worker and
 * leisure mode toggles. onActivityCreated binds every view, attaches listeners, sets the
 * activity-wide title and bar, syncs the two mode panels from the fragment's ValueViewModel, and
 * finally subscribes to the activity-scoped MainViewModel. After that, LiveData emissions change
 * visibility and text, while clicks and switch changes write back to the view models or the device
 * service. Mode flags live in ValueViewModel, and connection and sensor data live in
 * MainViewModel.
 */
package com.mitabex.healthguard.views.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.google.android.material.button.MaterialButton
import com.mitabex.healthguard.R
import com.mitabex.healthguard.adapters.DeviceListAdapter
import com.mitabex.healthguard.utilities.ValueParser
import com.mitabex.healthguard.utilities.WorkloadUtil
import com.mitabex.healthguard.utilities.enums.ActionBarType
import com.mitabex.healthguard.utilities.enums.NavigationPage
import com.mitabex.healthguard.viewmodels.MainViewModel
import com.mitabex.healthguard.viewmodels.ValueViewModel
import com.mitabex.healthguard.views.BaseFragment
import com.mitabex.healthguard.widgets.ViewTimerProgress
import com.mitabex.healthguard.widgets.ViewWorkloadProgress

/**
 * Registers itself as the click listener for every clickable view, so one onClick dispatches on
 * the view id.
 */
class ValueFragment : BaseFragment(), View.OnClickListener {
    /**
     * Inflated in onCreateView; it is the parent for every findViewById call and the anchor for
     * snackbars.
     */
    private lateinit var viewRoot: View
    private lateinit var viewMain: View
    private lateinit var viewConnectionFailed: View
    private lateinit var viewConnectionProgress: View
    private lateinit var viewConnectionSuccess: View
    private lateinit var viewScanDevice: View
    private lateinit var viewJoinNow: View
    private lateinit var viewWorkload: View
    private lateinit var viewHeartRate: View
    private lateinit var viewLwm: View
    private lateinit var viewLm: View
    private lateinit var viewWorkloadFeedback: View
    private lateinit var imageViewClose: ImageView
    private lateinit var textViewOk: TextView
    private lateinit var textViewHeartRate: TextView
    private lateinit var textViewWorkloadType: TextView
    private lateinit var textViewLwm: TextView
    private lateinit var textViewSwitchLwm: TextView
    private lateinit var switchLwm: SwitchCompat
    private lateinit var textViewLm: TextView
    private lateinit var textViewSwitchLm: TextView
    private lateinit var switchLm: SwitchCompat
    private lateinit var imageViewLwmInfo: ImageView
    private lateinit var imageViewLwm: ImageView
    private lateinit var imageViewLmInfo: ImageView
    private lateinit var imageViewLm: ImageView
    private lateinit var buttonPairNow: MaterialButton
    private lateinit var listViewDevice: ListView
    private lateinit var textViewConnectingSubTitle: TextView
    private lateinit var textViewConnectionSuccessSubTitle: TextView
    private lateinit var viewTimerProgress: ViewTimerProgress
    private lateinit var viewWorkloadProgress: ViewWorkloadProgress

    private val TAG = "ValueFragment"

    private lateinit var deviceListAdapter: DeviceListAdapter

    /**
     * The first model is scoped to this fragment, while mainViewModel is shared with the host
     * activity, so the title, bottom-nav and page values set here reach the activity.
     */
    private val viewModel: ValueViewModel by viewModels()
    private val mainViewModel: MainViewModel by activityViewModels()

    companion object {
        // True only between onResume and onPause; it sits in the companion object so it can be
        // read without a fragment instance.
        var isActive = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewRoot = inflater.inflate(R.layout.fragment_value, container, false)
        return viewRoot
    }

    /**
     * Order matters: initView must run first because every view field is lateinit. Switch
     * listeners are attached before updateLwmUi and updateLmUi set isChecked, but those calls
     * reach setLoneWorkerMode and setLeisureMode with a value equal to the model's, which returns
     * at once. Observers come last so that the adapter and views already exist when the first
     * values arrive.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        initSwitchListener()
        initDeviceListView()
        setInitValue()
        updateLwmUi()
        updateLmUi()
        observeLiveData()
    }

    override fun onResume() {
        super.onResume()
        isActive = true
    }

    override fun onPause() {
        super.onPause()
        isActive = false
    }

    private fun initView() {
        viewMain = viewRoot.findViewById(R.id.view_main)

        viewConnectionFailed = viewRoot.findViewById(R.id.view_connection_failed)
        viewConnectionProgress = viewRoot.findViewById(R.id.view_connection_progress)
        viewConnectionSuccess = viewRoot.findViewById(R.id.view_connection_success)
        viewScanDevice = viewRoot.findViewById(R.id.view_scan_device)
        viewJoinNow = viewRoot.findViewById(R.id.view_join_now)
        imageViewClose = viewRoot.findViewById(R.id.image_view_close)
        textViewOk = viewRoot.findViewById(R.id.text_view_ok)
        listViewDevice = viewRoot.findViewById(R.id.list_view_device)
        buttonPairNow = viewRoot.findViewById(R.id.button_pair_now)
        textViewConnectingSubTitle = viewRoot.findViewById(R.id.text_view_connecting_sub_title)
        textViewConnectionSuccessSubTitle = viewRoot.findViewById(R.id.text_view_connection_success_sub_title)

        viewWorkload = viewRoot.findViewById(R.id.view_workload)
        textViewWorkloadType = viewRoot.findViewById(R.id.text_view_workload_type)
        viewWorkloadProgress = viewRoot.findViewById(R.id.view_workload_progress)
        viewTimerProgress = viewRoot.findViewById(R.id.view_timer_progress)

        viewHeartRate = viewRoot.findViewById(R.id.view_heart_rate)
        textViewHeartRate = viewRoot.findViewById(R.id.text_view_heart_rate)

        viewLwm = viewRoot.findViewById(R.id.view_lwm)
        imageViewLwmInfo = viewRoot.findViewById(R.id.image_view_lwm_info)
        imageViewLwm = viewRoot.findViewById(R.id.image_view_lwm)
        textViewLwm = viewRoot.findViewById(R.id.text_view_lwm)
        textViewSwitchLwm = viewRoot.findViewById(R.id.text_view_switch_lwm)
        switchLwm = viewRoot.findViewById(R.id.switch_lwm)

        viewLm = viewRoot.findViewById(R.id.view_lm)
        imageViewLmInfo = viewRoot.findViewById(R.id.image_view_lm_info)
        imageViewLm = viewRoot.findViewById(R.id.image_view_lm)
        textViewLm = viewRoot.findViewById(R.id.text_view_lm)
        textViewSwitchLm = viewRoot.findViewById(R.id.text_view_switch_lm)
        switchLm = viewRoot.findViewById(R.id.switch_lm)

        viewWorkloadFeedback = viewRoot.findViewById(R.id.view_workload_feedback)

        viewJoinNow.setOnClickListener(this)
        imageViewClose.setOnClickListener(this)
        textViewOk.setOnClickListener(this)
        buttonPairNow.setOnClickListener(this)

        viewWorkload.setOnClickListener(this)
        viewHeartRate.setOnClickListener(this)
        imageViewLwmInfo.setOnClickListener(this)
        imageViewLmInfo.setOnClickListener(this)

        viewWorkloadFeedback.setOnClickListener(this)
    }

    /**
     * The pair button stays disabled until a row is tapped. An exception is thrown if the fragment
     * has no activity at this point.
     */
    private fun initDeviceListView() {
        buttonPairNow.isEnabled = false

        deviceListAdapter = if (activity != null) {
            DeviceListAdapter(activity!!)
        } else {
            throw Exception()
        }

        listViewDevice.adapter = deviceListAdapter
        // The tapped position is stored in the adapter, and the pair click later reads it back
        // through getSelectedItem.
        listViewDevice.setOnItemClickListener { _, _, position, _ ->
            deviceListAdapter.setSelectedPosition(position)

            buttonPairNow.isEnabled = true
        }
    }

    /**
     * These values are posted synchronously on the activity-scoped model, so the activity's title,
     * bottom nav and action bar change as soon as this screen is set up.
     */
    private fun setInitValue() {
        mainViewModel.title.value = getString(R.string.nav_title_device)
        mainViewModel.showBottomNav.value = true
        mainViewModel.actionBarType.value = ActionBarType.BATTERY
    }

    private fun initSwitchListener() {
        switchLwm.setOnCheckedChangeListener { _, isChecked ->
            setLoneWorkerMode(isChecked)
        }

        switchLm.setOnCheckedChangeListener { _, isChecked ->
            setLeisureMode(isChecked)
        }
    }

    /**
     * A null view gives a null id, which matches no branch and does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.view_join_now -> getMainActivity().startScanDevice()
            // getDeviceService may return null; the safe call then skips the cancel.
            R.id.image_view_close -> getMainActivity().getDeviceService()?.cancelConnection()
            R.id.text_view_ok -> {
                viewConnectionSuccess.visibility = View.GONE
                viewModel.updateShowConnectionSuccess(false)
            }
            R.id.button_pair_now -> {
                // The flag is set before pairing, so that when connectionSuccess later turns true
                // the observer shows the success panel.
                viewModel.updateShowConnectionSuccess(true)

                getMainActivity().getDeviceService()?.pairDeviceAndConnectTechUnit(deviceListAdapter.getSelectedItem())
            }
            // postValue delivers the page on a later main-thread pass, while the feedback branch
            // below sets value immediately.
            R.id.view_workload -> mainViewModel.navigationPage.postValue(NavigationPage.WORKLOAD_GRAPH)
            R.id.view_heart_rate -> mainViewModel.navigationPage.postValue(NavigationPage.HEART_RATE_GRAPH)
            R.id.image_view_lwm_info -> showLoneWorkerModeInfoDialog(false)
            R.id.image_view_lm_info -> showLeisureModeInfoDialog()
            R.id.view_workload_feedback -> {
                viewModel.addWorkloadFeedback()

                mainViewModel.navigationPage.value = NavigationPage.WORKLOAD_FEEDBACK_TYPE
            }
        }
    }

    /**
     * The early return stops repeated side effects when updateLwmUi sets the switch to the state
     * the model already holds. The first enable while the info flag is set resets the switch; that
     * fires this method with false, which equals the model and returns. The dialog is then shown
     * with isEnableLwm true, and its confirm callback re-enters here with true after clearing the
     * flag.
     */
    private fun setLoneWorkerMode(value: Boolean) {
        if (viewModel.loneWorkerMode == value) return

        if (value && viewModel.getIsShowLoneWorkerModeInfo()) {
            // keep the switch off until the info dialog has been confirmed
            switchLwm.isChecked = false

            showLoneWorkerModeInfoDialog(true)

            return
        }

        // The model is updated before updateLwmUi, because that method reads the new value to pick
        // colours.
        viewModel.loneWorkerMode = value

        if (value) {
            getBaseActivity().showSnackBarInfo(viewRoot, getString(R.string.lone_worker_mode_active))

            // Calculation starts only with a connected device, but disabling stops it whether or
            // not a device is connected.
            if (mainViewModel.isDeviceConnected()) {
                getMainActivity().getDeviceService()?.startLoneWorkerModeCalc()
            }
        } else {
            getBaseActivity().showSnackBarError(viewRoot, getString(R.string.lone_worker_mode_deactivate))

            getMainActivity().getDeviceService()?.stopLoneWorkerModeCalc()
        }

        updateLwmUi()
    }

    /**
     * Unlike lone worker mode, this changes only the stored flag and the panel styling.
     */
    private fun setLeisureMode(value: Boolean) {
        if (viewModel.leisureMode == value) return

        viewModel.leisureMode = value

        updateLmUi()
    }

    /**
     * Each observer is bound to viewLifecycleOwner, so it is removed when the view is destroyed
     * and never touches stale view fields.
     */
    private fun observeLiveData() {
        mainViewModel.connectionSuccess.observe(viewLifecycleOwner, Observer {
            // The new connection state is copied into the shared data snapshot and written back
            // with updateViewModelData.
            mainViewModel.getViewModelData().apply {
                connectionSuccess = it

                mainViewModel.updateViewModelData(this)
            }

            if (it) {
                mainViewModel.title.value = viewModel.getDeviceName()
                viewMain.alpha = 1f

                // The success panel appears only after a pair click set the flag; the OK click
                // hides it and clears the flag.
                if (viewModel.isShowConnectionSuccess()) {
                    updateConnectionSuccessUi()

                    viewConnectionSuccess.visibility = View.VISIBLE
                }
            } else {
                // Half opacity marks the values as stale while disconnected; a real heart-rate
                // reading restores full opacity.
                viewMain.alpha = 0.5f

                mainViewModel.title.value = getString(R.string.nav_title_device)

                viewConnectionSuccess.visibility = View.GONE
            }
        })

        mainViewModel.showNotConnectionView.observe(viewLifecycleOwner, Observer {
            if (it) {
                viewConnectionFailed.visibility = View.VISIBLE
            } else {
                viewConnectionFailed.visibility = View.GONE
            }
        })

        mainViewModel.showConnectingView.observe(viewLifecycleOwner, Observer {
            if (it) {
                updateConnectingUi()
                viewConnectionProgress.visibility = View.VISIBLE
            } else {
                viewConnectionProgress.visibility = View.GONE
            }
        })

        mainViewModel.showScanView.observe(viewLifecycleOwner, Observer {
            if (it) {
                viewScanDevice.visibility = View.VISIBLE
            } else {
                viewScanDevice.visibility = View.GONE
            }
        })

        mainViewModel.deviceModel.observe(viewLifecycleOwner, Observer {
            deviceListAdapter.addItem(it)
        })

        // The raw value is parsed once and used both for the progress ring and for the string
        // resource that WorkloadUtil picks for it.
        mainViewModel.workload.observe(viewLifecycleOwner, Observer {
            val workloadValue = ValueParser.Double(it)

            viewWorkloadProgress.setWorkload(workloadValue)

            textViewWorkloadType.text = getString(WorkloadUtil.getAvgText(workloadValue))
        })

        mainViewModel.workloadTimer.observe(viewLifecycleOwner, Observer {
            viewTimerProgress.setTime(it)

            // A positive timer, for example 30, shows the countdown and hides the workload ring,
            // while 0 or less does the reverse. INVISIBLE keeps both views' layout space, so the
            // swap doesn't shift the layout.
            viewWorkloadProgress.visibility = if (it > 0) View.INVISIBLE else View.VISIBLE
            viewTimerProgress.visibility = if (it > 0) View.VISIBLE else View.INVISIBLE
        })

        mainViewModel.heartRate.observe(viewLifecycleOwner, Observer {
            textViewHeartRate.text = it

            // A "-" reading means no value. Any other text counts as live data, so the main view
            // is brightened and the connection state is refreshed.
            if (it != "-") {
                viewMain.alpha = 1f

                mainViewModel.updateIsDeviceConnected()
            }
        })

        mainViewModel.loneWorkerModeSendSMS.observe(viewLifecycleOwner, Observer {
            // Only a true emission refreshes the panel; false is ignored.
            if (it) {
                updateLwmUi()
            }
        })

    }

    private fun updateConnectingUi() {
        val deviceName = viewModel.getDeviceName()

        textViewConnectingSubTitle.text = getString(R.string.device_is_coupling_with_app, deviceName)
    }

    private fun updateConnectionSuccessUi() {
        val deviceName = viewModel.getDeviceName()

        textViewConnectionSuccessSubTitle.text = getString(R.string.device_is_connected, deviceName)
    }

    /**
     * Setting isChecked at the end fires the switch listener, but the model already matches, so
     * setLoneWorkerMode returns without side effects. Colours are resolved from the base
     * activity's context on each call.
     */
    private fun updateLwmUi() {
        if (viewModel.loneWorkerMode) {
            viewLwm.setBackgroundResource(R.drawable.shape_light_green_bg)

            imageViewLwmInfo.setColorFilter(ContextCompat.getColor(getBaseActivity().baseContext, R.color.colorWhite))
            imageViewLwm.setColorFilter(ContextCompat.getColor(getBaseActivity().baseContext, R.color.colorWhite))

            textViewLwm.setTextColor(ContextCompat.getColor(getBaseActivity().baseContext, R.color.colorWhite))

            textViewSwitchLwm.setTextColor(ContextCompat.getColor(getBaseActivity().baseContext, R.color.colorWhite))
            textViewSwitchLwm.text = getString(R.string.on)

            switchLwm.isChecked = true
        } else {
            viewLwm.setBackgroundResource(R.drawable.shape_very_light_bg)

            imageViewLwmInfo.setColorFilter(ContextCompat.getColor(getBaseActivity().baseContext, R.color.colorGray))
            imageViewLwm.setColorFilter(ContextCompat.getColor(getBaseActivity().baseContext, R.color.colorBlack))

            textViewLwm.setTextColor(ContextCompat.getColor(getBaseActivity().baseContext, R.color.colorBlack))

            textViewSwitchLwm.setTextColor(ContextCompat.getColor(getBaseActivity().baseContext, R.color.colorDarkGray))
            textViewSwitchLwm.text = getString(R.string.off)

            switchLwm.isChecked = false
        }
    }

    /**
     * Mirrors updateLwmUi for leisure mode, with the same switch re-entry that setLeisureMode
     * ignores because the values already match.
     */
    private fun updateLmUi() {
        if (viewModel.leisureMode) {
            viewLm.setBackgroundResource(R.drawable.shape_light_green_bg)

            imageViewLmInfo.setColorFilter(ContextCompat.getColor(getBaseActivity().baseContext, R.color.colorWhite))
            imageViewLm.setColorFilter(ContextCompat.getColor(getBaseActivity().baseContext, R.color.colorWhite))

            textViewLm.setTextColor(ContextCompat.getColor(getBaseActivity().baseContext, R.color.colorWhite))

            textViewSwitchLm.setTextColor(ContextCompat.getColor(getBaseActivity().baseContext, R.color.colorWhite))
            textViewSwitchLm.text = getString(R.string.on)

            switchLm.isChecked = true
        } else {
            viewLm.setBackgroundResource(R.drawable.shape_very_light_bg)

            imageViewLmInfo.setColorFilter(ContextCompat.getColor(getBaseActivity().baseContext, R.color.colorGray))
            imageViewLm.setColorFilter(ContextCompat.getColor(getBaseActivity().baseContext, R.color.colorBlack))

            textViewLm.setTextColor(ContextCompat.getColor(getBaseActivity().baseContext, R.color.colorBlack))

            textViewSwitchLm.setTextColor(ContextCompat.getColor(getBaseActivity().baseContext, R.color.colorDarkGray))
            textViewSwitchLm.text = getString(R.string.off)

            switchLm.isChecked = false
        }
    }

    /**
     * isEnableLwm is true only when opened from the switch. Opened from the info icon (false), the
     * confirm lambda does nothing. The second lambda toggles a debug flag and reports the new
     * state returned by updateLWMDebug.
     */
    private fun showLoneWorkerModeInfoDialog(isEnableLwm: Boolean) {
        getBaseActivity().showOkDialog(getString(R.string.lone_worker_mode),
            getString(R.string.lone_worker_mode_info),
            {
                // Clearing the flag before re-entering setLoneWorkerMode makes it skip the dialog
                // branch, so enabling goes through instead of reopening this dialog.
                if (viewModel.getIsShowLoneWorkerModeInfo() && isEnableLwm) {
                    viewModel.setIsShowLoneWorkerModeInfo(false)

                    setLoneWorkerMode(true)
                }
            }, {
                if (viewModel.updateLWMDebug()) {
                    getBaseActivity().showLongToast("Lone worker mode debug enabled")
                } else {
                    getBaseActivity().showLongToast("Lone worker mode debug disabled")
                }
            })
    }

    private fun showLeisureModeInfoDialog() {
        // Information only; the confirm lambda is empty because leisure mode needs no confirmation
        // before it is enabled.
        getBaseActivity().showOkDialog(getString(R.string.leisure_mode), getString(R.string.leisure_mode_info), {})
    }
}
