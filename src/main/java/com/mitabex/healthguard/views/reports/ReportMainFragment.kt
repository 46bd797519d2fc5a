/*
 * Shows the report screen with a day tab and a week tab, and hosts a daily or weekly report
 * fragment for the date held in the activity-scoped MainViewModel. Once the activity is created,
 * it binds the two tab views, sets the shared title, bottom navigation and action bar type, then
 * renders. Each click that changes selectedTab re-runs updateView, which restyles the tabs and
 * swaps in a new fragment built from that date. If no date is set, the screen goes back instead.
 */
package com.mitabex.healthguard.views.reports

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.mitabex.healthguard.R
import com.mitabex.healthguard.utilities.DateUtil
import com.mitabex.healthguard.utilities.enums.ActionBarType
import com.mitabex.healthguard.viewmodels.MainViewModel
import com.mitabex.healthguard.viewmodels.ReportMainViewModel
import com.mitabex.healthguard.views.BaseFragment
import java.util.Date

/**
 * This ReportMainFragment initiate report main view
 */
class ReportMainFragment : BaseFragment(), View.OnClickListener {
    private val viewModel: ReportMainViewModel by viewModels()
    /**
     * Shared with the hosting activity, so the report date and screen settings read and written
     * here are the same instance other screens use.
     */
    private val mainViewModel: MainViewModel by activityViewModels()

    private lateinit var viewRoot: View
    private lateinit var textViewDay: TextView
    private lateinit var textViewWeek: TextView

    /**
     * 0 selects the day view; updateView and updateTab treat any other value as the week view.
     */
    private var selectedTab = 0

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        viewRoot = inflater.inflate(R.layout.fragment_report_main, container, false)
        return viewRoot
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initView must run before updateView, because updateView writes to the lateinit tab views
        // and would throw if they were unassigned.
        setHasOptionsMenu(true)
        initView()
        setInitValue()
        updateView()
    }

    private fun initView() {
        textViewDay = viewRoot.findViewById(R.id.text_view_day)
        textViewWeek = viewRoot.findViewById(R.id.text_view_week)

        textViewDay.setOnClickListener(this)
        textViewWeek.setOnClickListener(this)
    }

    private fun setInitValue() {
        mainViewModel.title.value = getString(R.string.nav_title_report)
        mainViewModel.showBottomNav.value = true
        mainViewModel.actionBarType.value = ActionBarType.NOTHING
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.text_view_day -> {
                // Tapping the tab already shown returns early, so the report fragment is not
                // rebuilt.
                if (selectedTab == 0) return
                selectedTab = 0
                updateView()
            }
            R.id.text_view_week -> {
                if (selectedTab == 1) return
                selectedTab = 1
                updateView()
            }
        }
    }

    private fun updateView() {
        val date: Date? = mainViewModel.reportDate.value
        // Without a report date there is nothing to show, so the screen backs out before touching
        // any view.
        if (date == null) {
            baseActivity.onBackPressed()
            return
        }

        // The day tab's label is replaced with the report date in year-month-day form; the week
        // tab keeps its layout text.
        textViewDay.text = DateUtil.getFormatDate(date, "yyyy-MM-dd")
        updateTab(selectedTab)

        if (selectedTab == 0) {
            // replace drops whatever fragment is in the container, so only one report fragment is
            // present after each switch; it uses the activity's fragment manager.
            baseActivity.supportFragmentManager
                    .beginTransaction()
                    .replace(
                            R.id.fragment_container_view,
                            ReportDailyFragment(date)
                    )
                    .commit()
        } else {
            baseActivity.supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.fragment_container_view,
                            ReportWeeklyFragment(date)
                    )
                    .commit()
        }
    }

    private fun updateTab(selectionTab: Int) {
        // When detached, context is null and styling is skipped.
        val context = context ?: return

        // Both tabs are first reset to the unselected look, so only the chosen one ends up white
        // on its selected background.
        textViewDay.setTextColor(ContextCompat.getColor(context, R.color.colorGreen))
        textViewWeek.setTextColor(ContextCompat.getColor(context, R.color.colorGreen))

        textViewDay.setBackgroundResource(R.drawable.shape_day_bg)
        textViewWeek.setBackgroundResource(R.drawable.shape_week_bg)

        if (selectionTab == 0) {
            textViewDay.setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
            textViewDay.setBackgroundResource(R.drawable.shape_day_selected_bg)
        } else {
            textViewWeek.setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
            textViewWeek.setBackgroundResource(R.drawable.shape_week_selected_bg)
        }
    }
}
