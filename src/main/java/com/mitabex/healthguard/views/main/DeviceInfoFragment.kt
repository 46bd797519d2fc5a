/*
 * Shows the connected device's details: battery level as a ring chart, an editable name, the
 * device number and the firmware version, plus a button that ends the session. onCreateView
 * inflates the layout, then onActivityCreated binds the views, registers the back handler, sets
 * the shared title and bar state, requests device info and subscribes to LiveData. The
 * fragment-scoped view model fills the text fields, and the activity-scoped MainViewModel drives
 * the enabled state and the battery chart. Leaving through back or the home button first tries to
 * save the name, and an empty name keeps the user on this screen.
 */
package com.mitabex.healthguard.views.main

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.addCallback
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.mitabex.healthguard.R
import com.mitabex.healthguard.utilities.enums.ActionBarType
import com.mitabex.healthguard.utilities.enums.NavigationPage
import com.mitabex.healthguard.viewmodels.DeviceInfoViewModel
import com.mitabex.healthguard.viewmodels.MainViewModel
import com.mitabex.healthguard.views.BaseFragment

/**
 * Implementing View.OnClickListener lets the single onClick method handle the disconnect button.
 */
class DeviceInfoFragment : BaseFragment(), View.OnClickListener {
    /**
     * Kept after inflation so initView can look up child views and the name warning snackbar has
     * an anchor.
     */
    private lateinit var viewRoot: View

    private val viewModel: DeviceInfoViewModel by viewModels()
    /**
     * Shared with the host activity, so the title, bottom-nav and action-bar changes made here and
     * the connection and battery state read here are the same values other screens see.
     */
    private val mainViewModel: MainViewModel by activityViewModels()

    private val TAG: String = "DeviceInfoFragment"

    private lateinit var pieChartBattery: PieChart
    private lateinit var textViewBatteryPercent: TextView
    private lateinit var editTextDeviceName: TextInputEditText
    private lateinit var textViewDeviceNumber: TextView
    private lateinit var textViewFirmwareVersion: TextView
    private lateinit var buttonDisconnect: MaterialButton


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewRoot = inflater.inflate(R.layout.fragment_device_info, container, false)
        return viewRoot
    }

    /**
     * Order matters: initView must assign the lateinit views before observeLiveData, because
     * observers write into them. setHasOptionsMenu(true) is what routes the home item to
     * onOptionsItemSelected.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setHasOptionsMenu(true)
        initView()
        initOnBackPressed()
        setInitValue()
        observeLiveData()
    }


    private fun initView() {
        pieChartBattery = viewRoot.findViewById(R.id.pie_chart_battery)
        textViewBatteryPercent = viewRoot.findViewById(R.id.text_view_battery_percent)
        editTextDeviceName = viewRoot.findViewById(R.id.edit_text_device_name)
        textViewDeviceNumber = viewRoot.findViewById(R.id.text_view_device_number)
        textViewFirmwareVersion = viewRoot.findViewById(R.id.text_view_firmware_version)
        buttonDisconnect = viewRoot.findViewById(R.id.button_disconnect)

        //setOnClickLiteners
        buttonDisconnect.setOnClickListener(this)
    } //end initView


    private fun setInitValue() {
        mainViewModel.title.value = getString(R.string.nav_title_device_ext)
        mainViewModel.showBottomNav.value = false //hide bottom nav
        mainViewModel.actionBarType.value = ActionBarType.NOTHING

        // Device info is requested only while connected; otherwise the fields keep their layout
        // values until the LiveData emits.
        if(mainViewModel.isDeviceConnected()){
            viewModel.getDeviceInfo()
        }
    }


    private fun initOnBackPressed() {
        // Tied to viewLifecycleOwner so the callback is dropped with the view; while it is
        // registered it takes every back press, so leaving happens only by posting NAVIGATE_UP.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner
        ) {
            // A true result means the name was empty and a warning is showing, so the user stays
            // here.
            if (!performSaveDeviceName()) {
                mainViewModel.navigationPage.value = NavigationPage.NAVIGATE_UP
            }
        }
    }


    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.button_disconnect -> {
                // With no device service the safe call skips endSession, but the info request
                // below still runs to refresh the fields.
                getMainActivity().getDeviceService()?.endSession()
                viewModel.getDeviceInfo()

            }
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> { //hide keyboard and then save the device name
                getBaseActivity().hideSoftKeyboard()
                // True marks the item as handled only when the name is empty. Otherwise false lets
                // other handlers process the home item.
                return performSaveDeviceName()
            }
        } //end when
        return super.onOptionsItemSelected(item)
    }


    private fun observeLiveData(){
        viewModel.deviceName.observe(viewLifecycleOwner, { deviceName ->
            editTextDeviceName.setText(deviceName)
        })
        viewModel.deviceNumber.observe(viewLifecycleOwner, { deviceNumber ->
            textViewDeviceNumber.text = deviceNumber
        })
        viewModel.firmwareVersion.observe(viewLifecycleOwner, { firmwareVersion ->
            textViewFirmwareVersion.text = firmwareVersion
        })
        // Name editing and disconnect are usable only while connectionSuccess is true.
        mainViewModel.connectionSuccess.observe(viewLifecycleOwner, { isSuccess ->
            if(isSuccess){
                editTextDeviceName.isEnabled = true
                buttonDisconnect.isEnabled = true

            }else{
                editTextDeviceName.isEnabled = false
                buttonDisconnect.isEnabled = false
            }
        })
        mainViewModel.batteryPercent.observe(viewLifecycleOwner, { percent ->
            setBatteryData(percent)
        })
        mainViewModel.showProgress.observe(viewLifecycleOwner, { isShow ->
            if(isShow){

            }
        })
    }



    /** Returns true when the entered device name is empty and a warning was shown. */
    private fun performSaveDeviceName(): Boolean {
        // When disconnected nothing is sent and false is returned, so leaving is always allowed.
        if (mainViewModel.isDeviceConnected()) {
            // Trimming means a name of only spaces counts as empty, and " Band " is sent as
            // "Band".
            val deviceNameEdited = editTextDeviceName.text.toString().trim()
            if (deviceNameEdited == "") {
                getBaseActivity().showSnackBarWarning(viewRoot, getString(R.string.device_name_required))
                return true
            } else {
                // The name is sent on each successful leave, even when it was not edited.
                getMainActivity().getDeviceService()?.changeDeviceName(deviceNameEdited)
            } //end of else
        } // end if isDeviceConnected
        return false
    } //end performSaveDeviceName


    private fun setBatteryData(percent: Int) {
        // Two slices, the charge and the remainder: 40 gives slices of 40 and 60.
        val pieEntries = listOf(
            PieEntry(percent.toFloat()),
            PieEntry((100 - percent).toFloat())
        )

        val pieDataSet = PieDataSet(pieEntries,"")
        pieDataSet.setDrawValues(false)

        // If the fragment has no context, no colors are set and the data set keeps its default
        // colors.
        context?.let {
            // 80 picks green, 50 orange, and 33 or below red. The remainder slice is always light
            // gray.
            pieDataSet.setColors(*intArrayOf(when {
                percent > 65 -> { //greater than 65
                    ContextCompat.getColor(it, R.color.colorLightGreen)
                }
                percent > 33 -> {  //greater than 33
                    ContextCompat.getColor(it, R.color.colorOrange)
                }
                else -> { //33 or less
                    ContextCompat.getColor(it, R.color.colorRed)
                }
            },ContextCompat.getColor(it, R.color.colorLightGray)))
        }

        pieChartBattery.data = PieData(pieDataSet)
        pieChartBattery.run {
            isDrawHoleEnabled = true
            setDrawEntryLabels(false)
            description = null
            setHoleColor(Color.TRANSPARENT)
            legend.isEnabled = false
            isTouchEnabled = false
            // A 95 percent hole leaves only a thin ring, with the percentage shown in a separate
            // text view.
            holeRadius = 95f
            invalidate()
        }
        textViewBatteryPercent.text = "$percent%"
    } //end of setBatteryData



}
