/*
 * Shows one alert from AlertReminderViewModel by putting its title and recommendation into the
 * layout. It also drives the app's title, bottom navigation and page changes through the
 * activity-scoped MainViewModel. onCreateView keeps the inflated root, and onActivityCreated then
 * binds the views before filling them. If the alert is unseen and the device is online, it reports
 * the alert as seen. The feedback button records workload feedback and then requests the workload
 * feedback type page.
 */
package com.mitabex.healthguard.views.alerts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.google.android.material.button.MaterialButton
import com.mitabex.healthguard.R
import com.mitabex.healthguard.repositories.room.entity.AlertEntity
import com.mitabex.healthguard.utilities.AppUtil
import com.mitabex.healthguard.utilities.enums.ActionBarType
import com.mitabex.healthguard.utilities.enums.NavigationPage
import com.mitabex.healthguard.viewmodels.AlertReminderViewModel
import com.mitabex.healthguard.viewmodels.MainViewModel
import com.mitabex.healthguard.views.BaseFragment

class AlertReminderFragment : BaseFragment(), View.OnClickListener {
    private lateinit var viewRoot : View

    /**
     * Scoped to this fragment, while mainViewModel is shared with the activity and any fragment
     * using activityViewModels.
     */
    private val viewModel by viewModels<AlertReminderViewModel>()
    private val mainViewModel by activityViewModels<MainViewModel>()

    private lateinit var textViewTitle : TextView
    private lateinit var textViewRecommendation : TextView
    private lateinit var buttonGiveFeedback : MaterialButton

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewRoot = inflater.inflate(R.layout.fragment_alert_reminder, container, false)
        return viewRoot
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setHasOptionsMenu(true)

        // initView must run first because setInitValue writes into lateinit views that only
        // initView assigns.
        initView()
        setInitValue()
    }

    private fun initView() {
        textViewTitle = viewRoot.findViewById(R.id.text_view_title)
        textViewRecommendation = viewRoot.findViewById(R.id.text_view_recommendation)
        buttonGiveFeedback = viewRoot.findViewById(R.id.button_give_feedback)
        buttonGiveFeedback.setOnClickListener(this)
    }
    
    private fun setInitValue() {
        mainViewModel.title.value = getString(R.string.nav_title_alert)
        mainViewModel.showBottomNav.value = true
        mainViewModel.actionBarType.value = ActionBarType.NOTHING

        val alert = viewModel.getAlert()

        textViewTitle.text = alert.title
        textViewRecommendation.text = alert.recommendation

        performIsSeen(alert)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.button_give_feedback -> {
                startWorkloadTypePage()
            }
        }
    }

    private fun startWorkloadTypePage() {
        // Feedback is added before the navigation page changes.
        viewModel.addWorkloadFeedback()
        mainViewModel.navigationPage.value = NavigationPage.WORKLOAD_FEEDBACK_TYPE
    }

    private fun performIsSeen(alert : AlertEntity) {
        if (!alert.isSeen) {
            // The report is skipped when no context is attached or the alert was already seen.
            context?.let { context ->
                if (AppUtil.isOnline(context)) {
                    // The lambda is passed to the view model and sets isInvalidToken with
                    // postValue, which works from any thread.
                    viewModel.performPostIsSeen(alert.id) {
                        mainViewModel.isInvalidToken.postValue(true)
                    }
                }
            }
        }
    }
}
