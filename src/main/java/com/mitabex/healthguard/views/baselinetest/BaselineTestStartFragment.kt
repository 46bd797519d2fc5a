/*
 * Shows the ready screen before a baseline test. Through the activity-scoped MainViewModel it sets
 * the title, hides the bottom navigation and sets action bar type NOTHING, and it enables its one
 * button only when the device reports connected. Tapping the button clears this screen's view
 * model data, asks the device service to start the baseline test and publishes BASELINE_TEST as
 * the navigation page.
 */
package com.mitabex.healthguard.views.baselinetest

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.google.android.material.button.MaterialButton
import com.mitabex.healthguard.R
import com.mitabex.healthguard.utilities.enums.ActionBarType
import com.mitabex.healthguard.utilities.enums.NavigationPage
import com.mitabex.healthguard.viewmodels.BaselineTestStartViewModel
import com.mitabex.healthguard.viewmodels.MainViewModel
import com.mitabex.healthguard.views.BaseFragment

class BaselineTestStartFragment : BaseFragment(), View.OnClickListener {

  private lateinit var viewRoot: View
  private val viewModel: BaselineTestStartViewModel by viewModels()
  private val mainViewModel: MainViewModel by activityViewModels()

  private lateinit var buttonOkReady: MaterialButton

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    viewRoot = inflater.inflate(R.layout.fragment_baseline_test_start, container, false)
    return viewRoot
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    initView()
    setInitValue()
    observeLiveData()
  }

  private fun initView() {
    buttonOkReady = viewRoot.findViewById(R.id.button_ok_ready)
    buttonOkReady.setOnClickListener(this)
  }

  private fun setInitValue() {
    mainViewModel.title.value = getString(R.string.nav_title_baseline_test)
    mainViewModel.showBottomNav.value = false
    mainViewModel.actionBarType.value = ActionBarType.NOTHING
    // Connection state is read once here, so the button does not change if the device connects or
    // disconnects later.
    buttonOkReady.isEnabled = mainViewModel.isDeviceConnected()
  }

  private fun observeLiveData() {

  }

  override fun onClick(v: View?) {
    // A null view matches no branch, so nothing happens.
    when (v?.id) {
      R.id.button_ok_ready -> {
        startBaselineTest()
      }
    }
  }

  private fun startBaselineTest() {
    viewModel.resetData()
    // Nothing is sent to the device when deviceService is null, but the navigation page is still
    // set.
    getMainActivity().deviceService?.startBaselineTest()
    mainViewModel.navigationPage.value = NavigationPage.BASELINE_TEST
  }
}
