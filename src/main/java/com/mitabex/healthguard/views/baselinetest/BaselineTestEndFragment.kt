package com.mitabex.healthguard.views.baselinetest

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.google.android.material.button.MaterialButton
import com.mitabex.healthguard.R
import com.mitabex.healthguard.models.params.HeartRateRestParam
import com.mitabex.healthguard.utilities.AppUtil
import com.mitabex.healthguard.utilities.enums.ActionBarType
import com.mitabex.healthguard.utilities.enums.NavigationPage
import com.mitabex.healthguard.utilities.enums.ViewState
import com.mitabex.healthguard.viewmodels.BaselineTestEndViewModel
import com.mitabex.healthguard.viewmodels.MainViewModel
import com.mitabex.healthguard.views.BaseFragment

class BaselineTestEndFragment : BaseFragment(), View.OnClickListener {

    private val viewModel: BaselineTestEndViewModel by viewModels()
    private val mainViewModel: MainViewModel by activityViewModels()
    private lateinit var viewRoot: View
    private lateinit var viewMain: View
    private lateinit var viewError: View
    private lateinit var viewProgress: View
    private lateinit var textViewHeartRate: TextView
    private lateinit var buttonEnd: MaterialButton
    private lateinit var textViewErrorTitle: TextView
    private lateinit var textViewErrorMessage: TextView
    private lateinit var buttonTryAgain: MaterialButton

    private var viewState = ViewState.PROGRESS
    private var errorTitle = ""
    private var errorMessage = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewRoot = inflater.inflate(R.layout.fragment_baseline_test_end, container, false)
        return viewRoot
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The views must be bound before updateViewState or any click handler runs, because
        // reading a lateinit field before it is assigned throws.
        initView()
        setInitValue()
        observeLiveData()
        // Because viewState starts as PROGRESS, this first call shows the progress panel until the
        // send result or the offline check replaces it.
        updateViewState()
        performSendHeartRateRest()
    }

    private fun initView() {
        viewMain = viewRoot.findViewById(R.id.view_main)
        viewError = viewRoot.findViewById(R.id.view_error)
        viewProgress = viewRoot.findViewById(R.id.view_progress)
        textViewHeartRate = viewRoot.findViewById(R.id.text_view_heart_rate)
        buttonEnd = viewRoot.findViewById(R.id.button_end)
        textViewErrorTitle = viewRoot.findViewById(R.id.text_view_error_title)
        textViewErrorMessage = viewRoot.findViewById(R.id.text_view_error_message)
        buttonTryAgain = viewRoot.findViewById(R.id.button_try_again)
        buttonEnd.setOnClickListener(this)
        buttonTryAgain.setOnClickListener(this)
    }

    // Sets the fragment's initial values: the action bar title, the hidden bottom
    // navigation and the action bar type.
    private fun setInitValue() {
        mainViewModel.title.value = getString(R.string.nav_title_baseline_test)
        mainViewModel.showBottomNav.value = false
        mainViewModel.actionBarType.value = ActionBarType.NOTHING
    }


    private fun observeLiveData() {
    }

    // Handles clicks on the "Try Again" and "End" buttons.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.button_try_again -> {
                // A retry repeats the whole flow, including recalculation and the online check.
                performSendHeartRateRest()
            }
            R.id.button_end -> {
                mainViewModel.navigationPage.value = NavigationPage.BASELINE_TEST_FINISHED
            }
        }
    }

    // Sends the resting heart rate to the server.
    private fun performSendHeartRateRest() {
        // The value is recalculated on every call, including each retry, and is written to the
        // screen before the online check, so it shows even when nothing is sent.
        val heartRateRest = viewModel.calculateHeartRateRest()
        // show the resting heart rate
        textViewHeartRate.text = heartRateRest.toString()
        // make sure the fragment is still attached before calling the API
        val ctx = context
        // When the fragment is detached, nothing is sent and the panel already shown stays as it
        // is, which on first entry is the progress panel.
        if (ctx != null) {
            // if online, call the API to send the resting heart rate
            if (AppUtil.isOnline(ctx)) {
                // switch the view to progress
                viewState = ViewState.PROGRESS
                updateViewState()
                // prepare the data the API call needs
                val param = HeartRateRestParam(heartRateRest)
                // The three callbacks handle success, failure with a server message, and an
                // invalid token. The token case only raises the flag on mainViewModel and leaves
                // the current panel unchanged.
                viewModel.performSendHeartRateRest(param,
                    {
                        // sending succeeded
                        // switch the view back to the main view
                        viewState = ViewState.VIEW
                        updateViewState()
                    },
                    {
                        // sending failed
                        errorTitle = getString(R.string.error)
                        // Only USER_NOT_FOUND is mapped to a local string. Any other server text
                        // is shown as received.
                        errorMessage = getErrorMessage(it)
                        viewState = ViewState.ERROR
                        updateViewState()
                    },
                    {
                        // invalid token
                        mainViewModel.isInvalidToken.postValue(true)
                    })
            } else {
                // show the no internet connection error
                errorTitle = getString(R.string.no_internet_title)
                errorMessage = getString(R.string.no_internet_message)
                viewState = ViewState.ERROR
                updateViewState()
            }
        }
    }

    // Turns an error message from the server into a user-friendly message.
    private fun getErrorMessage(msg: String): String =
        when(msg) {
            "USER_NOT_FOUND" -> getString(R.string.user_not_found_message)
            else -> msg
        }

    // Updates the user interface for the current state.
    private fun updateViewState() {
        // All panels are hidden first so that exactly one of them is visible after the switch
        // below.
        viewMain.visibility = View.GONE
        viewError.visibility = View.GONE
        viewProgress.visibility = View.GONE
        when(viewState) {
            ViewState.PROGRESS -> {
                // show progress
                viewProgress.visibility = View.VISIBLE
            }
            ViewState.ERROR -> {
                // show the error message
                viewError.visibility = View.VISIBLE
                // The texts come from the fields, so errorTitle and errorMessage must be assigned
                // before updateViewState is called.
                textViewErrorTitle.text = errorTitle
                textViewErrorMessage.text = errorMessage
            }
            ViewState.VIEW -> {
                // show the main view
                viewMain.visibility = View.VISIBLE
            }
            else -> {}
        }
    }
}
