/*
 * Shows one month of reports as a calendar grid and lets the user step between months or open one
 * day's report. The `date` field is the shared state: the arrow and centre buttons change it, then
 * reload the data for its year and month through the screen's view model. Every load moves
 * `viewState` through progress to either the grid or an error panel, and `updateViewState` draws
 * whichever state is current. `onCreateView` must inflate the root before `onActivityCreated`
 * binds the child views. Tapping a day, or finding the token invalid, is reported through the
 * activity-wide `MainViewModel`.
 */
package com.mitabex.healthguard.views.reports

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.google.android.material.button.MaterialButton
import com.mitabex.healthguard.R
import com.mitabex.healthguard.adapters.CalendarGridAdapter
import com.mitabex.healthguard.models.ReportCalendarModel
import com.mitabex.healthguard.utilities.AppUtil
import com.mitabex.healthguard.utilities.DateUtil
import com.mitabex.healthguard.utilities.enums.ActionBarType
import com.mitabex.healthguard.utilities.enums.NavigationPage
import com.mitabex.healthguard.utilities.enums.ViewState
import com.mitabex.healthguard.viewmodels.MainViewModel
import com.mitabex.healthguard.viewmodels.ReportCalendarViewModel
import com.mitabex.healthguard.views.BaseFragment
import java.util.Date

class ReportCalendarFragment : BaseFragment(), View.OnClickListener {

    private lateinit var viewRoot: View
    private val viewModel: ReportCalendarViewModel by viewModels()
    private val mainViewModel: MainViewModel by activityViewModels()
    /**
     * Starts as PROGRESS, so the first `updateViewState` call shows the spinner before any data
     * has been requested.
     */
    private var viewState = ViewState.PROGRESS
    /**
     * `errorTitle` and `errorMessage` are read only in the ERROR branch of `updateViewState`, so
     * both must be set before that call.
     */
    private var errorTitle = ""
    private var errorMessage = ""
    /**
     * Any day inside the month on screen. Only its year and month reach the request, through the
     * "yyyy-MM" format, so every day of one month loads the same data.
     */
    private var date = Date()

    private lateinit var viewMain: View
    private lateinit var viewError: View
    private lateinit var viewProgress: View
    private lateinit var textViewDate: TextView
    private lateinit var imageViewLeft: ImageView
    private lateinit var imageViewCenter: ImageView
    private lateinit var imageViewRight: ImageView
    private lateinit var gridViewCalender: GridView
    private lateinit var textViewErrorTitle: TextView
    private lateinit var textViewErrorMessage: TextView
    private lateinit var buttonTryAgain: MaterialButton

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewRoot = inflater.inflate(R.layout.fragment_report_calendar, container, false)
        return viewRoot
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // `initView` comes before `updateViewState` and the load because those calls read lateinit
        // views, which would throw if they were still unbound.
        setHasOptionsMenu(true)
        initView()
        setInitValue()
        updateViewState()
        performGetCalendarData()
    }

    private fun initView() {
        this.viewMain = viewRoot.findViewById(R.id.view_main)
        this.viewError = viewRoot.findViewById(R.id.view_error)
        this.viewProgress = viewRoot.findViewById(R.id.view_progress)
        this.textViewDate = viewRoot.findViewById(R.id.text_view_date)
        this.imageViewLeft = viewRoot.findViewById(R.id.image_view_left)
        this.imageViewCenter = viewRoot.findViewById(R.id.image_view_center)
        this.imageViewRight = viewRoot.findViewById(R.id.image_view_right)
        this.gridViewCalender = viewRoot.findViewById(R.id.grid_view_calender)
        this.textViewErrorTitle = viewRoot.findViewById(R.id.text_view_error_title)
        this.textViewErrorMessage = viewRoot.findViewById(R.id.text_view_error_message)
        this.buttonTryAgain = viewRoot.findViewById(R.id.button_try_again)

        // This fragment is the one listener for all four controls. `onClick` tells them apart by
        // view id.
        imageViewLeft.setOnClickListener(this)
        imageViewCenter.setOnClickListener(this)
        imageViewRight.setOnClickListener(this)
        buttonTryAgain.setOnClickListener(this)
    }

    private fun setInitValue() {
        mainViewModel.title.value = getString(R.string.nav_title_report)
        mainViewModel.showBottomNav.value = true
        mainViewModel.actionBarType.value = ActionBarType.NOTHING
    }

    override fun onClick(v: View?) {
        // A null view or an unknown id matches no branch and does nothing.
        when (v?.id) {
            R.id.image_view_left -> performPreMonth()
            R.id.image_view_center -> performCurrentMonth()
            R.id.image_view_right -> performNextMonth()
            R.id.button_try_again -> performGetCalendarData()
        }
    }

    private fun performGetCalendarData() {
        // With no context, the fragment is detached and the call does nothing: no state change and
        // no request.
        context?.let {
            if (AppUtil.isOnline(it)) {
                viewState = ViewState.PROGRESS
                updateViewState()
                // The view model takes three callbacks, in this order: the day list on success, an
                // error message on failure, and a signal that the token is invalid.
                viewModel.performGetReportCalendar(
                    DateUtil.getFormatDate(date, "yyyy-MM"), { dataList ->
                        setValues(dataList)
                        viewState = ViewState.VIEW
                        updateViewState()
                    }, { message ->
                        // A failure that comes after the page was left is dropped.
                        if (!isAdded) return@performGetReportCalendar
                        // The title is always the generic error string. Only the message text
                        // varies with the cause.
                        errorTitle = getString(R.string.error)
                        errorMessage = getErrorMessage(message)
                        viewState = ViewState.ERROR
                        updateViewState()
                    }, {
                        // This only raises the shared flag. The activity decides what an invalid
                        // token leads to.
                        mainViewModel.isInvalidToken.postValue(true)
                    }
                )
            } else {
                // Offline, no request is made. The same error panel appears, and Try Again runs
                // the connectivity check again.
                errorTitle = getString(R.string.no_internet_title)
                errorMessage = getString(R.string.no_internet_message)
                viewState = ViewState.ERROR
                updateViewState()
            }
        }
    }

    private fun performNextMonth() {
        // The new month is stored before the reload, so the request, the header and the grid all
        // use it.
        date = viewModel.getNextMonthDate(date)
        performGetCalendarData()
    }

    private fun performPreMonth() {
        date = viewModel.getPreMonthDate(date)
        performGetCalendarData()
    }

    private fun performCurrentMonth() {
        // Resets the view to the month containing today.
        date = Date()
        performGetCalendarData()
    }

    private fun setValues(reportCalendarList: List<ReportCalendarModel>) {
        // The header is built from `date`, not from the returned data, so it matches the month
        // that was requested.
        textViewDate.text = DateUtil.getFormattedDateWithLocale(date, "MMMM yyyy")

        // The view model merges the month and the day list into grid cells. This fragment does not
        // inspect the cells itself.
        val calendar = viewModel.generateCalendar(date, reportCalendarList)
        // A new adapter is made for each successful load and replaces the old one. Its callback
        // receives the date of the tapped cell.
        val adapter = CalendarGridAdapter(baseActivity.baseContext, calendar) {
            openReportMain(it)
        }
        gridViewCalender.adapter = adapter
    }

    private fun getErrorMessage(msg: String): String {
        var result = msg
        // Only the code USER_NOT_FOUND is mapped to a localized message. Any other text, including
        // an empty one, is shown exactly as received.
        if (msg == "USER_NOT_FOUND") {
            result = getString(R.string.user_not_found_message)
        }
        return result
    }

    private fun openReportMain(date: Date) {
        mainViewModel.reportDate.postValue(date)
        // The shared view model records both the chosen day and the target page. Whoever observes
        // `navigationPage` performs the actual move.
        mainViewModel.navigationPage.value = NavigationPage.REPORT_MAIN
    }

    private fun updateViewState() {
        // Hiding all three panels first means at most one is visible afterwards. Any state not
        // listed below leaves all three hidden.
        viewMain.visibility = View.GONE
        viewError.visibility = View.GONE
        viewProgress.visibility = View.GONE
        when (viewState) {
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
            else -> {
            }
        }
    }
}
