package com.mitabex.healthguard.views.graphs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.mitabex.healthguard.R
import com.mitabex.healthguard.utilities.enums.ActionBarType
import com.mitabex.healthguard.viewmodels.MainViewModel
import com.mitabex.healthguard.viewmodels.WorkloadGraphViewModel
import com.mitabex.healthguard.views.BaseFragment
import com.mitabex.healthguard.views.charts.WorkloadChartFragment

class WorkloadGraphFragment : BaseFragment() {

    private val viewModel: WorkloadGraphViewModel by viewModels()
    private val mainViewModel: MainViewModel by activityViewModels()
    private val workloadChartFragment = WorkloadChartFragment()

    private lateinit var viewRoot: View
    private var isViewAdded = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        viewRoot = inflater.inflate(R.layout.fragment_work_load_graph, container, false)
        return viewRoot
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        setInitValue()
        // Observation starts before the chart is added, and isViewAdded holds back updates until
        // the commit callback.
        observeLiveData()
        initWorkloadGraph()
    }

    private fun setInitValue() {
        mainViewModel.title.value = getString(R.string.nav_title_workload_graph)
        mainViewModel.showBottomNav.value = true
        mainViewModel.actionBarType.value = ActionBarType.BATTERY
    }

    private fun initView() {

    }

    private fun initWorkloadGraph() {
        // The chart goes with this page in its child manager. When the view is recreated, the chart
        // is already added, and replace leaves it in place.
        childFragmentManager.beginTransaction().apply {
            replace(R.id.fragment_container_view_workload_graph, workloadChartFragment)
            // Runs only after the transaction has been executed, so the first chart update waits
            // until the chart fragment is attached. Setting the flag here lets later workload changes
            // redraw it.
            runOnCommit {
                isViewAdded = true
                updateWorkloadChart()
            }
            commit()
        }
    }

    private fun observeLiveData() {
        mainViewModel.workload.observe(viewLifecycleOwner) {
            // Skips values that arrive before the commit, including the one delivered at once when
            // workload already holds a value.
            if (isViewAdded)
                updateWorkloadChart()
        }
    }

    private fun updateWorkloadChart() {
        try {
            viewModel.getAll().also {
                workloadChartFragment.updateChart(it)
            }
        } catch (e: Exception) {
            // Any failure while loading or drawing is only printed and never rethrown.
            println(e.message)
        }
    }
}
