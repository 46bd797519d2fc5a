/*
 * Shows the report page: after the layout is inflated, it binds the calendar tile and date label,
 * configures the activity-scoped MainViewModel for this page, and shows the current month and
 * year. The MainViewModel is shared with the host activity, so this page writes the title,
 * bottom-nav visibility and action-bar type every time it starts rather than relying on what the
 * previous page left there. Tapping the calendar tile only publishes
 * NavigationPage.REPORT_CALENDAR on that shared model.
 */
package com.mitabex.healthguard.views.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.mitabex.healthguard.R
import com.mitabex.healthguard.utilities.DateUtil
import com.mitabex.healthguard.utilities.enums.ActionBarType
import com.mitabex.healthguard.utilities.enums.NavigationPage
import com.mitabex.healthguard.viewmodels.MainViewModel
import com.mitabex.healthguard.viewmodels.ReportViewModel
import com.mitabex.healthguard.views.BaseFragment
import java.util.Date

class ReportFragment: BaseFragment(), View.OnClickListener {
    private val viewModel: ReportViewModel by viewModels()
    private val mainViewModel: MainViewModel by activityViewModels()

    private lateinit var viewRoot: View
    private lateinit var viewCalendar: View
    private lateinit var textViewDate: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The root is kept in a field because initView, which runs later in onActivityCreated,
        // looks up the child views from it.
        this.viewRoot = inflater.inflate(R.layout.fragment_report, container, false)
        return this.viewRoot
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setHasOptionsMenu(true)
        // initView has to run before setInitValue, because setInitValue writes to the lateinit
        // textViewDate and would throw if it were not yet assigned.
        initView()
        setInitValue()
    }

    private fun initView() {
        this.viewCalendar = this.viewRoot.findViewById(R.id.view_calendar)
        this.textViewDate = this.viewRoot.findViewById(R.id.text_view_date)
        this.viewCalendar.setOnClickListener(this)
        DateUtil.getVeryShortWeekDaysSorted()
        DateUtil.getShortWeekDaysSorted()
    }

    private fun setInitValue() {
        this.mainViewModel.title.value = this.getString(R.string.nav_title_report)
        this.mainViewModel.showBottomNav.value = true
        this.mainViewModel.actionBarType.value = ActionBarType.NOTHING
        // The safe call skips stopping the baseline test when the activity has no deviceService.
        this.getMainActivity().deviceService?.stopBaselineTest()

        // The "MMMM yyyy" pattern gives the full month name followed by a four-digit year for the
        // current date.
        this.textViewDate.text = DateUtil.getFormattedDateWithLocale(Date(), "MMMM yyyy")
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch, so nothing happens.
        when(v?.id) {
            R.id.view_calendar -> this.mainViewModel.navigationPage.value = NavigationPage.REPORT_CALENDAR
        }
    }
}
