/*
 * Shows a live heart-rate reading and a line chart of stored heart-rate samples. Once the activity
 * is created, the fragment looks up its views, sets the title, bottom navigation and battery
 * action bar on the activity-scoped MainViewModel, and starts observing. The chart is rebuilt from
 * HeartRateReportViewModel.getAll() on every resume and on every change of heartRateAvg. Sample
 * ids are timestamps in milliseconds and are plotted as offsets from a minute-aligned start.
 */
package com.mitabex.healthguard.views.graphs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.mitabex.healthguard.R
import com.mitabex.healthguard.repositories.room.entity.HeartRateGraphEntity
import com.mitabex.healthguard.utilities.DateUtil
import com.mitabex.healthguard.utilities.HourAxisValueFormatter
import com.mitabex.healthguard.utilities.enums.ActionBarType
import com.mitabex.healthguard.viewmodels.HeartRateReportViewModel
import com.mitabex.healthguard.viewmodels.MainViewModel
import com.mitabex.healthguard.views.BaseFragment
import kotlin.random.Random
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

class HeartRateGraphFragment : BaseFragment() {

    /**
     * Both are replaced with new objects on every chart rebuild.
     */
    private lateinit var lineData: LineData
    private lateinit var lineDataSet: LineDataSet
    private lateinit var textViewHeartRate: TextView
    private lateinit var lineChartHeartRate: LineChart
    /**
     * Scoped to this fragment, unlike MainViewModel below, which is shared with the host activity.
     */
    private val viewModel: HeartRateReportViewModel by viewModels()
    private lateinit var  viewRoot: View
    private val mainViewModel: MainViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewRoot = inflater.inflate(R.layout.fragment_heart_rate_graph, container, false)
        return viewRoot
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initView must run before observeLiveData, because the observers write to the lateinit
        // views, which would throw if unset.
        initView()
        setInitValue()
        observeLiveData()
    }

    override fun onResume() {
        super.onResume()
        // Redraws each time the fragment returns to the foreground, so samples stored while it was
        // paused appear.
        setLineChartData()
    }

    private fun initView() {
        textViewHeartRate = viewRoot.findViewById(R.id.text_view_heart_rate)
        lineChartHeartRate = viewRoot.findViewById(R.id.line_chart_heart_rate)
    }

    private fun setInitValue() {
        mainViewModel.title.value = getString(R.string.nav_title_heart_rate_graph)
        mainViewModel.showBottomNav.value = true
        mainViewModel.actionBarType.value = ActionBarType.BATTERY
    }

    private fun observeLiveData() {
        mainViewModel.heartRate.observe(viewLifecycleOwner, {
            textViewHeartRate.text = it
        })
        // The average itself is ignored; any change only triggers a full rebuild of the chart from
        // the stored samples.
        mainViewModel.heartRateAvg.observe(viewLifecycleOwner, {
            setLineChartData()
        })
    }

    private fun getTempData(): MutableList<HeartRateGraphEntity> {
        val data = mutableListOf<HeartRateGraphEntity>()
        var time = System.currentTimeMillis()
        // Builds 1001 samples ten seconds apart, starting now, with values from 80 to 119, since
        // nextInt excludes its upper bound.
        repeat(1001) {
            data.add(
                HeartRateGraphEntity(
                    time,
                    Random.nextInt(80, 120)
                )
            )
            time += 10.seconds.inWholeMilliseconds
        }
        return data
    }

    private fun setLineChartData() {
        val all = viewModel.getAll()
        val lineEntries: ArrayList<Entry> = arrayListOf()
        // With no samples, the chart gets an empty data set and the axis keeps its previous
        // formatter.
        if (all.isNotEmpty()) {
            // Start one minute before the first sample, aligned to a whole minute, but not before today
            var minTime =
                all[0].id - 1.minutes.inWholeMilliseconds - (all[0].id - 1.minutes.inWholeMilliseconds) % 1.minutes.inWholeMilliseconds
            // For a first id of 125,000: subtracting a minute gives 65,000, and removing 65,000 %
            // 60,000 = 5,000 leaves 60,000.
            if (minTime < DateUtil.todayStartTimeInMillis) {
                minTime = DateUtil.todayStartTimeInMillis
            }
            // The formatter turns x offsets back into times, so it needs the same base that the
            // entries below subtract.
            lineChartHeartRate.xAxis.valueFormatter = HourAxisValueFormatter(minTime)
            // This extra point at x = 0 carries the first sample's value, so the line starts at
            // the chart's left edge.
            lineEntries.add(Entry(0F, all[0].value.toFloat()))
            for (i in 0..all.size - 1) {
                // X is the number of milliseconds since minTime, so a sample at 125,000 with
                // minTime 60,000 lands at 65,000.
                lineEntries.add(Entry((all[i].id - minTime).toFloat(), all[i].value.toFloat()))
            }
        }
        lineDataSet = LineDataSet(lineEntries, "HR")

        lineDataSet.color = ContextCompat.getColor(requireContext(), R.color.colorDarkGreen)
        lineDataSet.lineWidth = 2F

        lineDataSet.setDrawValues(false)
        lineDataSet.setDrawCircles(false)

        lineDataSet.setDrawHorizontalHighlightIndicator(false)
        lineDataSet.setDrawVerticalHighlightIndicator(false)

        lineData = LineData(listOf(lineDataSet))

        lineChartHeartRate.data = lineData

        lineChartHeartRate.legend.isEnabled = false
        lineChartHeartRate.description.isEnabled = false

        lineChartHeartRate.isDoubleTapToZoomEnabled = true
        lineChartHeartRate.isScaleXEnabled = true
        lineChartHeartRate.isScaleYEnabled = false
        lineChartHeartRate.isPinchZoom = true
        lineChartHeartRate.xAxis.position = XAxis.XAxisPosition.BOTTOM
        lineChartHeartRate.xAxis.isGranularityEnabled = true
        // Granularity is in x units, which are milliseconds, so axis labels stay at least two
        // minutes apart.
        lineChartHeartRate.xAxis.granularity = 2.minutes.inWholeMilliseconds.toFloat()
        lineChartHeartRate.getAxis(lineChartHeartRate.axisRight.axisDependency).isEnabled = false
        // The Y range is fixed at 0 to 240, and Y scaling is off, so zooming only stretches the
        // time axis.
        lineChartHeartRate.getAxis(lineChartHeartRate.axisLeft.axisDependency).axisMaximum = 240F
        lineChartHeartRate.getAxis(lineChartHeartRate.axisLeft.axisDependency).axisMinimum = 0F

        // notifyDataSetChanged recomputes the axis ranges for the new data set, and invalidate
        // then redraws the chart.
        lineChartHeartRate.notifyDataSetChanged()
        lineChartHeartRate.invalidate()

    }


}
