/*
 * Shows the tools menu with three tiles: breathing exercise, baseline test and workload feedback.
 * When the page starts, it sets the shared MainViewModel's title, hides the bottom navigation and
 * clears the action bar, so that state is correct no matter which page came before. Each tap is
 * handled by one onClick that picks the target by view id and publishes it as a NavigationPage
 * value on the activity-scoped model. The workload feedback tile first asks the fragment-scoped
 * ToolsViewModel to add a feedback entry and only then publishes its page.
 */
package com.mitabex.healthguard.views.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.mitabex.healthguard.R
import com.mitabex.healthguard.utilities.enums.ActionBarType
import com.mitabex.healthguard.utilities.enums.NavigationPage
import com.mitabex.healthguard.viewmodels.MainViewModel
import com.mitabex.healthguard.viewmodels.ToolsViewModel
import com.mitabex.healthguard.views.BaseFragment

class ToolsFragment : BaseFragment(), View.OnClickListener {
    /**
     * This model is scoped to this fragment, while mainViewModel is obtained from the activity and
     * shared with it.
     */
    private val viewModel: ToolsViewModel by viewModels()
    private val mainViewModel: MainViewModel by activityViewModels()

    private lateinit var viewRoot: View
    private lateinit var viewBreathing: View
    private lateinit var viewBaseline: View
    private lateinit var viewWorkloadFeedback: View

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        this.viewRoot = inflater.inflate(R.layout.fragment_tools, container, false)
        return this.viewRoot
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setHasOptionsMenu(true)
        // initView assigns the lateinit tile fields that later handlers depend on, so it comes
        // before the other setup steps.
        initView()
        setInitValue()
        observeLiveData()
    }

    private fun initView() {
        this.viewBreathing = this.viewRoot.findViewById(R.id.view_breathing)
        this.viewBaseline = this.viewRoot.findViewById(R.id.view_baseline)
        this.viewWorkloadFeedback = this.viewRoot.findViewById(R.id.view_workload_feedback)
        this.viewBreathing.setOnClickListener(this)
        this.viewBaseline.setOnClickListener(this)
        this.viewWorkloadFeedback.setOnClickListener(this)
    }

    private fun setInitValue() {
        this.mainViewModel.title.value = this.getString(R.string.nav_title_tool)
        // The bottom navigation is hidden here, unlike on the report page, which shows it.
        this.mainViewModel.showBottomNav.value = false
        this.mainViewModel.actionBarType.value = ActionBarType.NOTHING
    }

    private fun observeLiveData() {
    }

    /**
     * One listener serves all three tiles. A null view or an unknown id falls through without any
     * action.
     */
    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.view_breathing -> this.mainViewModel.navigationPage.value = NavigationPage.BREATHING_EXERCISE_START
            R.id.view_baseline -> this.mainViewModel.navigationPage.value = NavigationPage.BASELINE_TEST_START
            R.id.view_workload_feedback -> this.startWorkloadTypePage()
        }
    }

    private fun startWorkloadTypePage() {
        // addWorkloadFeedback runs before navigationPage is set, so it has finished before any
        // observer of that value reacts to the page change.
        this.viewModel.addWorkloadFeedback()
        this.mainViewModel.navigationPage.value = NavigationPage.WORKLOAD_FEEDBACK_TYPE
    }
}
