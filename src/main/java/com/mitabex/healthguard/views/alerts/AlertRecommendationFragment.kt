/*
 * Shows the recommendation for one alert and lets the user send feedback on it. On startup it
 * finds the views, fills the title, icon, background and body from the view model's alert and
 * answer, and marks the alert as seen. Tapping the acknowledgement text or the retry button posts
 * the feedback. While it runs the screen shows progress; afterwards the shared activity view model
 * is asked to navigate back to the alert root, or the error panel is shown. viewState, errorTitle
 * and errorMessage hold what updateViewState draws.
 */
package com.mitabex.healthguard.views.alerts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels

import com.google.android.material.button.MaterialButton
import com.mitabex.healthguard.R
import com.mitabex.healthguard.repositories.room.entity.AlertEntity
import com.mitabex.healthguard.utilities.AlertUtil
import com.mitabex.healthguard.utilities.AppUtil
import com.mitabex.healthguard.utilities.enums.ActionBarType
import com.mitabex.healthguard.utilities.enums.AlertType
import com.mitabex.healthguard.utilities.enums.IconColor
import com.mitabex.healthguard.utilities.enums.NavigationPage
import com.mitabex.healthguard.utilities.enums.ViewState
import com.mitabex.healthguard.viewmodels.AlertRecommendationViewModel
import com.mitabex.healthguard.viewmodels.MainViewModel
import com.mitabex.healthguard.views.BaseFragment

class AlertRecommendationFragment : BaseFragment(), View.OnClickListener {

    private lateinit var viewRoot: View
    private lateinit var viewMain: View
    private lateinit var viewError: View
    private lateinit var viewProgress: View
    private lateinit var textViewTitle: TextView
    private lateinit var imageViewType: ImageView
    private lateinit var textViewRecommendation: TextView
    private lateinit var textViewIUnderstand: TextView
    private lateinit var textViewErrorTitle: TextView
    private lateinit var textViewErrorMessage: TextView
    private lateinit var buttonTryAgain: MaterialButton

    private val viewModel: AlertRecommendationViewModel by viewModels()
    private val mainViewModel: MainViewModel by activityViewModels()

    /**
     * Starts as VIEW so the first updateViewState call in onActivityCreated shows the main panel.
     */
    private var viewState = ViewState.VIEW
    /**
     * These are set just before switching to ERROR, and updateViewState copies them into the error
     * text views.
     */
    private var errorTitle = ""
    private var errorMessage = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        viewRoot = inflater.inflate(R.layout.fragment_alert_recommendation, container, false)
        return viewRoot
    }

    /**
     * initView must assign the lateinit views before setInitValue and updateViewState use them, or
     * an UninitializedPropertyAccessException is thrown.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setHasOptionsMenu(true)

        initView()

        setInitValue()

        updateViewState()
    }

    private fun initView() {
        viewMain = viewRoot.findViewById(R.id.view_main)
        viewError = viewRoot.findViewById(R.id.view_error)
        viewProgress = viewRoot.findViewById(R.id.view_progress)
        textViewTitle = viewRoot.findViewById(R.id.text_view_title)
        imageViewType = viewRoot.findViewById(R.id.image_view_type)
        textViewRecommendation = viewRoot.findViewById(R.id.text_view_recommendation)
        textViewIUnderstand = viewRoot.findViewById(R.id.text_view_i_understand)
        textViewErrorTitle = viewRoot.findViewById(R.id.text_view_error_title)
        textViewErrorMessage = viewRoot.findViewById(R.id.text_view_error_message)
        buttonTryAgain = viewRoot.findViewById(R.id.button_try_again)

        textViewIUnderstand.setOnClickListener(this)
        buttonTryAgain.setOnClickListener(this)
    }

    private fun setInitValue() {
        // Sets up the shared host UI through the activity-scoped view model: the alert title, a
        // visible bottom nav and no action bar variant.
        mainViewModel.title.value = getString(R.string.nav_title_alert)
        mainViewModel.showBottomNav.value = true
        mainViewModel.actionBarType.value = ActionBarType.NOTHING

        val alert = viewModel.alert
        val alertAnswer = viewModel.alertAnswer

        textViewTitle.text = alertAnswer.recommendationTitle
        imageViewType.setBackgroundResource(getTypeBg(alertAnswer.recommendationIconColor))
        imageViewType.setImageResource(getTypeIcon(alert.type))
        textViewRecommendation.text = alertAnswer.recommendationBody

        performIsSeen(alert)
    }

    /**
     * The type string is mapped through AlertUtil. HIGH and MODERATE get their own icons, and any
     * other result, including an unrecognised string, falls back to the low icon.
     */
    private fun getTypeIcon(typeStr: String): Int {
        return when (AlertUtil.getAlertType(typeStr)) {
            AlertType.HIGH -> R.drawable._alert_high
            AlertType.MODERATE -> R.drawable._alert_mid
            else -> R.drawable._alert_low
        }
    }

    /**
     * The circle background uses the same fallback: red maps to the red shape, yellow to the
     * orange shape, and anything else to green.
     */
    private fun getTypeBg(colorStr: String): Int {
        return when (AlertUtil.getIconColor(colorStr)) {
            IconColor.red -> R.drawable.shape_red_circle
            IconColor.yellow -> R.drawable.shape_orange_circle
            else -> R.drawable.shape_green_circle
        }
    }

    /**
     * Both click targets send the same feedback request, so a retry repeats the original
     * submission unchanged.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.text_view_i_understand -> {
                performPostAlertFeedback()
            }
            R.id.button_try_again -> {
                performPostAlertFeedback()
            }
        }
    }

    /**
     * The request is skipped if the alert is already seen, the fragment has no context, or the
     * device is offline. The lambda only posts the invalid-token flag, and postValue lets it run
     * off the main thread.
     */
    private fun performIsSeen(alert: AlertEntity) {
        if (!alert.isSeen) {
            val context = context
            if (context != null && AppUtil.isOnline(context)) {
                viewModel.performPostIsSeen(alert.id) {
                    mainViewModel.isInvalidToken.postValue(true)
                }
            }
        }
    }

    /**
     * When the fragment is detached, context is null and the tap does nothing.
     */
    private fun performPostAlertFeedback() {
        val context = context
        if (context != null) {
            if (AppUtil.isOnline(context)) {
                viewState = ViewState.PROGRESS
                updateViewState()
                // The three callbacks are success, which navigates back to the alert root; failure
                // with a message, which shows the error panel; and the invalid-token case, which
                // is reported to the activity view model.
                viewModel.performPostAlertFeedback({
                    mainViewModel.navigationPage.postValue(NavigationPage.ALERT_BACK_ROOT)
                }, { message ->
                    errorTitle = getString(R.string.error)
                    errorMessage = message
                    viewState = ViewState.ERROR
                    updateViewState()
                },{
                    mainViewModel.isInvalidToken.postValue(true)
                })
            } else {
                // When offline, no request is made and the progress state is skipped; the
                // no-internet error is shown at once.
                errorTitle = getString(R.string.no_internet_title)
                errorMessage = getString(R.string.no_internet_message)
                viewState = ViewState.ERROR
                updateViewState()
            }
        }
    }

    /**
     * All three panels are hidden first, and then only the one matching viewState is shown. Any
     * other ViewState value leaves every panel hidden.
     */
    private fun updateViewState() {
        viewMain.visibility = View.GONE
        viewError.visibility = View.GONE
        viewProgress.visibility = View.GONE
        when (viewState) {
            ViewState.VIEW -> viewMain.visibility = View.VISIBLE
            ViewState.ERROR -> {
                viewError.visibility = View.VISIBLE
                textViewErrorTitle.text = errorTitle
                textViewErrorMessage.text = errorMessage
            }
            ViewState.PROGRESS -> {
                viewProgress.visibility = View.VISIBLE
            }
            else -> {
            }
        }
    }
}
