/*
 * Shows one day's workload report as a chart, switching among a progress pane, a main pane and an
 * error pane. Once the view is created, the panes are looked up, the current state is drawn, and a
 * child chart fragment is placed in the layout. Committing that transaction starts the first
 * report request. Each request, including a retry from the error pane's button, moves the state to
 * progress and then to view or error as the view model answers. Every state change is drawn by one
 * method that reads the stored state and error texts.
 */
package com.mitabex.healthguard.views.reports

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.google.android.material.button.MaterialButton
import com.mitabex.healthguard.R
import com.mitabex.healthguard.models.WorkloadModel
import com.mitabex.healthguard.utilities.AppUtil
import com.mitabex.healthguard.utilities.DateUtil
import com.mitabex.healthguard.utilities.enums.ViewState
import com.mitabex.healthguard.viewmodels.MainViewModel
import com.mitabex.healthguard.viewmodels.ReportDailyViewModel
import com.mitabex.healthguard.views.BaseFragment
import com.mitabex.healthguard.views.charts.WorkloadChartFragment
import java.util.Date

class ReportDailyFragment(): BaseFragment(), View.OnClickListener {

    /**
     * The date goes into the arguments, so the fragment manager can recreate the fragment with the
     * no-argument constructor.
     */
    constructor(date: Date) : this() {
        arguments = Bundle().apply { putLong("date", date.time) }
    }

    /**
     * Rebuilt from the stored milliseconds on each read. requireArguments throws if the fragment
     * was made with the no-argument constructor and no arguments were set.
     */
    val date: Date get() = Date(requireArguments().getLong("date"))

    private lateinit var viewRoot: View
    private lateinit var viewMain: View
    private lateinit var viewError: View
    private lateinit var viewProgress: View
    private lateinit var textViewErrorTitle: TextView
    private lateinit var textViewErrorMessage: TextView
    private lateinit var buttonTryAgain: MaterialButton

    private val viewModel: ReportDailyViewModel by viewModels()
    private val mainViewModel: MainViewModel by activityViewModels()

    /**
     * Starts as PROGRESS, so the first draw in onActivityCreated shows the progress pane before
     * any request is made.
     */
    private var viewState: ViewState = ViewState.PROGRESS
    private var errorTitle: String = ""
    private var errorMessage: String = ""

    /**
     * A new instance is made with each instance of this fragment. The replace in initWorkloadGraph
     * attaches this same instance, so updateWorkloadChart reaches the chart that is shown.
     */
    private val workloadChartFragment = WorkloadChartFragment()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewRoot = inflater.inflate(R.layout.fragment_report_daily, container, false)
        return viewRoot
    }

    /**
     * Order matters: initView must fill the lateinit views before updateViewState reads them, or
     * an uninitialized property exception is thrown.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        updateViewState()
        initWorkloadGraph()
    }

    private fun initView() {
        viewMain = viewRoot.findViewById(R.id.view_main)
        viewError = viewRoot.findViewById(R.id.view_error)
        viewProgress = viewRoot.findViewById(R.id.view_progress)
        textViewErrorTitle = viewRoot.findViewById(R.id.text_view_error_title)
        textViewErrorMessage = viewRoot.findViewById(R.id.text_view_error_message)
        buttonTryAgain = viewRoot.findViewById(R.id.button_try_again)
        buttonTryAgain.setOnClickListener(this)
    }

    private fun initWorkloadGraph() {
        // The chart goes into a container inside this fragment's layout, so initView must already
        // have run. Replace drops a chart that the child manager restored.
        val transaction: FragmentTransaction = childFragmentManager.beginTransaction()
        transaction.replace(R.id.fragment_container_view_daily, workloadChartFragment)
        // Load the report only once the chart fragment is attached
        transaction.runOnCommit {
                performGetDailyReport()
        }
        transaction.commit()
    }

    override fun onClick(v: View?) {
        // Only the retry button registers this listener; a null view or any other id does nothing.
        when (v?.id) {
            R.id.button_try_again -> performGetDailyReport()
        }
    }

    private fun performGetDailyReport() {
        // Without a context, nothing happens, not even the error pane.
        context?.let {
            if (AppUtil.isOnline(context = it)) {
                viewState = ViewState.PROGRESS
                updateViewState()
                // The date is sent as zero-padded year-month-day. On success the chart is filled
                // before the main pane is shown. An invalid token leaves the progress pane up and
                // only signals the activity-scoped MainViewModel. A reply that comes after the tab
                // was switched finds this page and its chart gone, and is dropped.
                viewModel.performGetReportDaily(
                    date = DateUtil.getFormatDate(date, "yyyy-MM-dd"),
                    onSuccess = {
                        if (!isAdded) return@performGetReportDaily
                        updateWorkloadChart(workloadList = it)
                        viewState = ViewState.VIEW
                        updateViewState()
                    },
                    onFailed = { msg ->
                        if (!isAdded) return@performGetReportDaily
                        errorTitle = getString(R.string.error)
                        errorMessage = getErrorMessage(msg = msg)
                        viewState = ViewState.ERROR
                        updateViewState()
                    },
                    onInvalidToken = {
                        if (!isAdded) return@performGetReportDaily
                        mainViewModel.isInvalidToken.postValue(true)
                    }
                )
            } else {
                // Offline, the error pane is shown at once and the view model is never called. The
                // retry button runs the check again.
                errorTitle = getString(R.string.no_internet_title)
                errorMessage = getString(R.string.no_internet_message)
                viewState = ViewState.ERROR
                updateViewState()
            }
        }
    }

    private fun updateWorkloadChart(workloadList: List<WorkloadModel>) {
        workloadChartFragment.updateChart(list = workloadList)
    }

    /**
     * Only the code USER_NOT_FOUND is swapped for a string resource. Any other message, including
     * an empty one, is shown as received.
     */
    private fun getErrorMessage(msg: String): String {
        var message: String = msg
        if (message == "USER_NOT_FOUND") {
            message = getString(R.string.user_not_found_message)
        }
        return message
    }

    /**
     * All three panes are hidden first, so at most one is visible afterwards. The error texts are
     * written only in the ERROR case, so they hold whatever the last failure or offline check set.
     * A ViewState other than these three leaves every pane hidden.
     */
    private fun updateViewState() {
        viewMain.visibility = GONE
        viewError.visibility = GONE
        viewProgress.visibility = GONE
        when (viewState) {
            ViewState.VIEW -> viewMain.visibility = VISIBLE
            ViewState.ERROR -> {
                viewError.visibility = VISIBLE
                textViewErrorTitle.text = errorTitle
                textViewErrorMessage.text = errorMessage
            }
            ViewState.PROGRESS -> viewProgress.visibility = VISIBLE
            else -> {}
        }
    }
}
