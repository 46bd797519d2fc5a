/*
 * Sends the workload feedback as soon as the screen is ready and shows one of three panels:
 * progress, main or error. performSendFeedback either records an offline error or starts the view
 * model request, whose callbacks set viewState and the error texts. updateViewState then reads
 * that shared state to switch panels, so the fields must be assigned before each call. The
 * try-again button repeats the send and the end button leaves the screen.
 */
package com.mitabex.healthguard.views.workloadfeedback

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.google.android.material.button.MaterialButton
import com.mitabex.healthguard.R
import com.mitabex.healthguard.utilities.AppUtil
import com.mitabex.healthguard.utilities.enums.ActionBarType
import com.mitabex.healthguard.utilities.enums.ViewState
import com.mitabex.healthguard.viewmodels.MainViewModel
import com.mitabex.healthguard.viewmodels.WorkloadFeedbackEndViewModel
import com.mitabex.healthguard.views.BaseFragment

/**
 * Reacts to its own button clicks through a single onClick that dispatches by view id.
 */
class WorkloadFeedbackEndFragment : BaseFragment(), View.OnClickListener {

    private val viewModel: WorkloadFeedbackEndViewModel by viewModels()
    private val mainViewModel: MainViewModel by activityViewModels()

    private lateinit var viewRoot: View
    private lateinit var viewMain: View
    private lateinit var viewError: View
    private lateinit var viewProgress: View
    private lateinit var buttonEnd: MaterialButton
    private lateinit var textViewErrorTitle: TextView
    private lateinit var textViewErrorMessage: TextView
    private lateinit var buttonTryAgain: MaterialButton

    /**
     * Only updateViewState reads this, so changing it has no visible effect until that method
     * runs.
     */
    private var viewState = ViewState.PROGRESS

    /**
     * These texts are written to the screen only when the error panel is shown, so they may hold
     * stale values in other states.
     */
    private var errorTitle: String = ""
    private var errorMessage: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewRoot = inflater.inflate(R.layout.fragment_workload_feedback_end, container, false)
        return viewRoot
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setHasOptionsMenu(true)

        // Order matters: updateViewState touches the lateinit views, so calling
        // performSendFeedback before initView would throw an UninitializedPropertyAccessException.
        initView()
        setInitValue()

        // Runs each time onActivityCreated is called, so recreating the fragment sends the
        // feedback again.
        performSendFeedback()
    }

    /**
     * Initialises the view objects
     */
    private fun initView() {
        viewMain = viewRoot.findViewById(R.id.view_main)
        viewError = viewRoot.findViewById(R.id.view_error)
        viewProgress = viewRoot.findViewById(R.id.view_progress)
        buttonEnd = viewRoot.findViewById(R.id.button_end)
        textViewErrorTitle = viewRoot.findViewById(R.id.text_view_error_title)
        textViewErrorMessage = viewRoot.findViewById(R.id.text_view_error_message)
        buttonTryAgain = viewRoot.findViewById(R.id.button_try_again)

        buttonEnd.setOnClickListener(this)
        buttonTryAgain.setOnClickListener(this)
    }

    /**
     * Sets the default values
     */
    private fun setInitValue() {
        mainViewModel.title.value = getString(R.string.workload_feedback)
        mainViewModel.actionBarType.value = ActionBarType.NOTHING
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.button_end -> {
                performEnd()
            }

            R.id.button_try_again -> {
                performSendFeedback()
            }
        }
    }

    /**
     * Sends the feedback
     */
    private fun performSendFeedback() {
        // With no attached context nothing happens, and the panels keep their current visibility.
        context?.let { safeContext ->
            if (AppUtil.isOnline(safeContext)) {
                viewState = ViewState.PROGRESS
                updateViewState()

                // Takes three callbacks in order: success, failure with a message, and invalid
                // token.
                viewModel.performSendFeedback(
                    {
                        viewState = ViewState.VIEW
                        updateViewState()
                    },
                    { msg ->
                        errorTitle = getString(R.string.error)
                        errorMessage = getErrorMessage(msg)
                        viewState = ViewState.ERROR
                        updateViewState()
                    },
                    {
                        // The view state is left unchanged here, so the progress panel stays
                        // visible while the activity reacts to the posted flag.
                        mainViewModel.isInvalidToken.postValue(true)
                    }
                )
            } else {
                errorTitle = getString(R.string.no_internet_title)
                errorMessage = getString(R.string.no_internet_message)
                viewState = ViewState.ERROR
                updateViewState()
            }
        }
    }

    /**
     * Returns to the previous screen
     */
    private fun performEnd() {
        // Leaving the screen is delegated to the main activity's back handling rather than done by
        // the fragment itself.
        getMainActivity().onBackPressed()
    }

    /**
     * Returns the error text
     */
    private fun getErrorMessage(msg: String): String {
        var message = msg

        // Only "USER_NOT_FOUND" maps to a localized text; any other message, for example
        // "TIMEOUT", is shown to the user exactly as received.
        when (msg) {
            "USER_NOT_FOUND" -> {
                message = getString(R.string.user_not_found_message)
            }
        }

        return message
    }

    /**
     * Updates the visibility of the view objects
     */
    private fun updateViewState() {
        // Hiding all panels first keeps at most one visible; any other ViewState value falls to
        // the else branch and leaves all three hidden.
        viewMain.visibility = View.GONE
        viewError.visibility = View.GONE
        viewProgress.visibility = View.GONE

        when(viewState) {
            ViewState.VIEW -> {
                viewMain.visibility = View.VISIBLE
            }

            ViewState.ERROR -> {
                viewError.visibility = View.VISIBLE
                textViewErrorTitle.text = errorTitle
                textViewErrorMessage.text = errorMessage
            }

            ViewState.PROGRESS -> {
                viewProgress.visibility = View.VISIBLE
            }

            else -> {}
        }
    }

}
