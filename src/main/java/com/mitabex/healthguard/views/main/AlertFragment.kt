/*
 * Shows a list of alerts and switches between a list panel, a progress panel and an error panel.
 * On activity creation it binds the views and sets the title, bottom navigation and action bar on
 * the activity-scoped MainViewModel. It then loads alerts, either from the copy held by
 * AlertViewModel or from the network, depending on that model's settings flags. Each successful
 * online load appends to the adapter and posts the current time to mainViewModel.alerts, which
 * this fragment also observes. Reaching the list end starts another online fetch, and tapping an
 * item records an answer and posts a navigation page chosen by the alert type.
 */
package com.mitabex.healthguard.views.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.google.android.material.button.MaterialButton
import com.mitabex.healthguard.R
import com.mitabex.healthguard.adapters.AlertListAdapter
import com.mitabex.healthguard.models.AlertListModel
import com.mitabex.healthguard.utilities.AlertUtil
import com.mitabex.healthguard.utilities.AppUtil
import com.mitabex.healthguard.utilities.DateUtil
import com.mitabex.healthguard.utilities.enums.ActionBarType
import com.mitabex.healthguard.utilities.enums.AlertType
import com.mitabex.healthguard.utilities.enums.HazardousEnv
import com.mitabex.healthguard.utilities.enums.NavigationPage
import com.mitabex.healthguard.utilities.enums.ViewState
import com.mitabex.healthguard.viewmodels.AlertViewModel
import com.mitabex.healthguard.viewmodels.MainViewModel
import com.mitabex.healthguard.views.BaseFragment

class AlertFragment : BaseFragment(), View.OnClickListener, AbsListView.OnScrollListener {

    private val viewModel: AlertViewModel by viewModels()
    private val mainViewModel: MainViewModel by activityViewModels()
    private lateinit var viewRoot: View

    private lateinit var viewMain: View
    private lateinit var viewError: View
    private lateinit var viewProgress: View
    private lateinit var listViewAlert: ListView
    var adapter: AlertListAdapter? = null

    /**
     * Holds the end position for which a further fetch was last requested, so repeated onScroll
     * calls at the same position fetch only once.
     */
    private var preLast: Int = 0

    private lateinit var textViewErrorTitle: TextView
    private lateinit var textViewErrorMessage: TextView
    private lateinit var buttonTryAgain: MaterialButton

    /**
     * Only ERROR shows errorTitle and errorMessage, so both are set before the state changes and
     * updateViewState is called.
     */
    private var viewState: ViewState = ViewState.VIEW
    private var errorTitle: String = ""
    private var errorMessage: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewRoot = inflater.inflate(R.layout.fragment_alert, container, false)
        return viewRoot
    }

    /**
     * Views must be bound before updateViewState touches the lateinit panels. If alerts already
     * holds a value when it is observed, LiveData delivers it at once and may trigger a second
     * getAlerts.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setHasOptionsMenu(true)
        initView()
        setInitValue()
        updateViewState()
        getAlerts()
        observeLiveData()
    }

    private fun initView() {
        viewMain = viewRoot.findViewById(R.id.view_main)
        viewError = viewRoot.findViewById(R.id.view_error)
        viewProgress = viewRoot.findViewById(R.id.view_progress)

        listViewAlert = viewRoot.findViewById(R.id.list_view_alert)
        // Without a context the adapter stays null, so every later adapter call is null-safe and
        // then does nothing.
        adapter = context?.let { AlertListAdapter(it) }
        adapter?.let { listViewAlert.adapter = it }

        textViewErrorTitle = viewRoot.findViewById(R.id.text_view_error_title)
        textViewErrorMessage = viewRoot.findViewById(R.id.text_view_error_message)
        buttonTryAgain = viewRoot.findViewById(R.id.button_try_again)

        listViewAlert.setOnScrollListener(this)
        buttonTryAgain.setOnClickListener(this)

        listViewAlert.setOnItemClickListener { _, _, i, _ ->
            adapter?.let {
                // Resetting to 0 means the next time the list end is reached, another fetch is
                // requested.
                preLast = 0
                navigate(it.getItem(i))
            }
        }
    }

    private fun setInitValue() {
        mainViewModel.title.value = this.getString(R.string.nav_title_alert)
        mainViewModel.showBottomNav.value = true
        mainViewModel.actionBarType.value = ActionBarType.NOTHING
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.button_try_again -> getAlerts()
        }
    }

    // Loads the next page once the end of the list becomes visible
    override fun onScroll(
        view: AbsListView?,
        firstVisibleItem: Int,
        visibleItemCount: Int,
        totalItemCount: Int
    ) {
        // For example, with first visible 10, visible 5 and total 15, last is 15 and the fetch
        // runs. After the list grows to 25, reaching the end gives 25 and fetches again. An empty
        // list gives 0 == 0, which matches the initial preLast, so nothing is fetched.
        val last = firstVisibleItem + visibleItemCount
        if (last == totalItemCount) {
            if (preLast != last) {
                getMoreData()
                preLast = last
            }
        }
    }

    override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
    }

    private fun getMoreData() {
        if (viewModel.alertsSettings.isPossibleMoreData) {
            // The empty callbacks leave the panels as they are, so a failed page load shows no
            // error.
            getAlertsOnline({},{})
        }
    }

    private fun getAlerts() {
        // When reloading, both the adapter and the stored alerts are cleared before the online
        // fetch. Otherwise the stored copy is shown.
        if (viewModel.alertsSettings.isReloadNotification) {
            adapter?.removeAll()
            viewModel.deleteAlerts()
            // With no context, nothing is loaded and the view state is left unchanged. The texts
            // are read from this context, which still answers if the page was left before a
            // failure arrives.
            context?.apply {
                if (AppUtil.isOnline(this)) {
                    viewState = ViewState.PROGRESS
                    updateViewState()

                    getAlertsOnline(
                        onSuccess = {
                            viewState = ViewState.VIEW
                            updateViewState()
                        },
                        onFailed = {
                            errorTitle = getString(R.string.error)
                            this@AlertFragment.errorMessage = it
                            viewState = ViewState.ERROR
                            updateViewState()
                        })
                } else {
                    // Offline, no request is made and the error panel shows the no-internet texts.
                    errorTitle = getString(R.string.no_internet_title)
                    errorMessage = getString(R.string.no_internet_message)
                    viewState = ViewState.ERROR
                    updateViewState()
                }
            }
        } else getAlertsOffline()
    }

    /**
     * Replaces the list contents with the stored alerts and leaves the view state unchanged.
     */
    private fun getAlertsOffline() {
        adapter?.removeAll()
        adapter?.add(viewModel.getAlerts())
    }

    /**
     * Posting to mainViewModel.alerts notifies this fragment's own observer, which reloads when
     * isNewNotification is set. An invalid token only raises the shared flag and skips both
     * callbacks.
     */
    private fun getAlertsOnline(onSuccess: () -> Unit, onFailed: (String) -> Unit) {
        viewModel.performGetAlerts(
            onSuccess = {
                adapter?.add(it)
                mainViewModel.alerts.postValue(DateUtil.getCurrentTime())
                onSuccess()
            },
            onFailed = {
                onFailed(it)
            },
            onInvalidToken = { mainViewModel.isInvalidToken.postValue(true) })
    }

    private fun navigate(alert: AlertListModel) {
        // The answer is recorded for the tapped alert's id before the navigation page is posted.
        viewModel.addAlertAnswer(alert.id, AlertUtil.getInHazardousEnv(""))
        // REMINDER maps to ALERT_REMINDER, and the three listed types map to ALERT_SMART. Any
        // other type maps to ALERT_QUESTION when inHazardousEnv is NONE, and to
        // ALERT_RECOMMENDATION_INFO otherwise.
        mainViewModel.navigationPage.postValue(
            if (alert.type == AlertType.REMINDER) NavigationPage.ALERT_REMINDER
            else if (alert.type == AlertType.WORKLOADTREND ||
                alert.type == AlertType.SAFETYIMPULSE ||
                alert.type == AlertType.MICROLEARNING
            ) NavigationPage.ALERT_SMART
            else {
                if (alert.inHazardousEnv == HazardousEnv.NONE) NavigationPage.ALERT_QUESTION
                else NavigationPage.ALERT_RECOMMENDATION_INFO
            }
        )
    }

    private fun observeLiveData() {
        mainViewModel.alerts.observe(viewLifecycleOwner) {
            if (viewModel.alertsSettings.isNewNotification) getAlerts()
        }
    }

    /**
     * All three panels are hidden first and exactly one is shown again. A state outside these
     * three leaves every panel hidden.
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
            ViewState.PROGRESS -> viewProgress.visibility = View.VISIBLE
            else -> {}
        }
    }
}
