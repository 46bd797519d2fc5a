/*
 * Shows a weekly report for the week that contains a given date, switching between a progress
 * view, an error view and the main view. Once the activity is created, it looks up the views,
 * shows progress and places a chart child fragment. When that transaction commits, it asks the
 * view model for the report, keyed by the week's first day. A reply is merged into one entry per
 * day of the week and handed to the chart. A failure fills the error texts, and the third callback
 * flags an invalid token on the activity-wide view model; the try-again button repeats the
 * request.
 */
package com.mitabex.healthguard.views.reports

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.google.android.material.button.MaterialButton
import com.mitabex.healthguard.R
import com.mitabex.healthguard.models.WeeklyModel
import com.mitabex.healthguard.utilities.AppUtil
import com.mitabex.healthguard.utilities.DateUtil
import com.mitabex.healthguard.utilities.enums.ViewState
import com.mitabex.healthguard.viewmodels.MainViewModel
import com.mitabex.healthguard.viewmodels.ReportWeeklyViewModel
import com.mitabex.healthguard.views.BaseFragment
import com.mitabex.healthguard.views.charts.WeeklyChartFragment
import java.util.Date

class ReportWeeklyFragment() : BaseFragment(), View.OnClickListener {

    /**
     * The date goes into the arguments, so the fragment manager can recreate the fragment with the
     * no-argument constructor.
     */
    constructor(date: Date) : this() {
        arguments = Bundle().apply { putLong("date", date.time) }
    }

    /**
     * Rebuilt from the stored milliseconds on each read; requireArguments throws if the fragment
     * has no arguments.
     */
    val date: Date get() = Date(requireArguments().getLong("date"))

    /**
     * Scoped to this fragment, while mainViewModel is shared with the host activity.
     */
    private val viewModel: ReportWeeklyViewModel by viewModels()
    private val mainViewModel: MainViewModel by activityViewModels()

    /**
     * Starts as PROGRESS, so the first updateViewState call shows the spinner.
     */
    private var viewState = ViewState.PROGRESS

    private var errorTitle = ""
    private var errorMessage = ""

    private lateinit var viewRoot: View
    private lateinit var viewMain: View
    private lateinit var viewError: View
    private lateinit var viewProgress: View
    private lateinit var textViewErrorTitle: TextView
    private lateinit var textViewErrorMessage: TextView
    private lateinit var buttonTryAgain: MaterialButton

    /**
     * Made together with the fragment, so each initWeeklyGraph call puts this same instance into
     * the container.
     */
    private var weeklyChartFragment = WeeklyChartFragment()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_report_weekly, container, false).apply {
            // Kept so that initView, which runs later from onActivityCreated, can find the child
            // views.
            viewRoot = this
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initView must come first, because updateViewState touches the lateinit views it assigns.
        initView()
        updateViewState()
        initWeeklyGraph()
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

    private fun initWeeklyGraph() {
        childFragmentManager.beginTransaction().apply {
            // Replace drops a chart that the child manager restored.
            replace(R.id.fragment_container_view_weekly, weeklyChartFragment)
            // The request starts only after the transaction is committed, so a reply finds the
            // chart already placed.
            runOnCommit {
                performGetWeeklyReport()
            }
            commit()
        }
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch.
        when (v?.id) {
            R.id.button_try_again -> {
                performGetWeeklyReport()
            }
        }
    }

    private fun performGetWeeklyReport() {
        // With no context, as when the fragment is detached, nothing happens.
        context?.let { ctx ->
            if (AppUtil.isOnline(ctx)) {
                viewState = ViewState.PROGRESS
                updateViewState()

                // Whichever day of the week was given, the request is keyed by that week's first
                // day.
                val firstDayOfWeek = DateUtil.getFirstDayOfWeek(date)

                // A reply that comes after the tab was switched finds this page and its chart gone,
                // and is dropped.
                viewModel.performGetReportWeekly(DateUtil.getFormatDate(firstDayOfWeek,"yyyy-MM-dd"), { list ->
                    if (!isAdded) return@performGetReportWeekly
                    updateWeeklyChart(list)
                    viewState = ViewState.VIEW
                    updateViewState()
                }, { message ->
                    if (!isAdded) return@performGetReportWeekly
                    errorTitle = getString(R.string.error)
                    errorMessage = getErrorMessage(message)
                    viewState = ViewState.ERROR
                    updateViewState()
                }, {
                    if (!isAdded) return@performGetReportWeekly
                    // The view state is left unchanged here; postValue lets the flag be set from
                    // any thread.
                    mainViewModel.isInvalidToken.postValue(true)
                })
            } else {
                errorTitle = getString(R.string.no_internet_title)
                errorMessage = getString(R.string.no_internet_message)
                viewState = ViewState.ERROR
                updateViewState()
            }
        }
    }

    // Builds one entry per day of the week; days without a record stay at zero
    private fun updateWeeklyChart(list: List<WeeklyModel>) {
        val sortedList = mutableListOf<WeeklyModel>()

        // This lambda parameter shadows the date property.
        DateUtil.daysWithSameWeek(date).forEach { date ->
            val formattedDate = DateUtil.getFormatDate(date, "yyyy-MM-dd")
            // For example, if the list has a record for only one day of the week, that day takes
            // its four values and every other day keeps 0.0 in all four.
            val weeklyModel = WeeklyModel(formattedDate, 0.0, 0.0, 0.0, 0.0)

            // If several records share a date, the last one wins, and records outside the week are
            // ignored.
            list.forEach { model ->
                if (model.recordDate == formattedDate) {
                    weeklyModel.low = model.low
                    weeklyModel.mid = model.mid
                    weeklyModel.high = model.high
                    weeklyModel.avg = model.avg
                }
            }

            sortedList.add(weeklyModel)
        }

        weeklyChartFragment.updateChart(sortedList)
    }

    private fun getErrorMessage(msg: String): String {
        // Only USER_NOT_FOUND is mapped to a local string; any other message is shown as received.
        return when (msg) {
            "USER_NOT_FOUND" -> getString(R.string.user_not_found_message)
            else -> msg
        }
    }

    private fun updateViewState() {
        // All three are hidden first, so only the view for the current state ends up visible; any
        // other state leaves all three hidden.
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
