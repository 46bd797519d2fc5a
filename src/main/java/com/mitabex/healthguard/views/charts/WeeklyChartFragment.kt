/*
 * Shows a week of workload as a bar chart, with an average-workload progress view and label above
 * it. The layout is inflated in onCreateView, and the views are looked up in onActivityCreated.
 * updateChart may only be called after that, because the lateinit views are unset before it. Each
 * call computes the weekly average through WorkloadUtil, updates the progress view and text, and
 * then rebuilds the whole chart from the given list.
 */
package com.mitabex.healthguard.views.charts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.formatter.ValueFormatter
import com.mitabex.healthguard.R
import com.mitabex.healthguard.models.WeeklyModel
import com.mitabex.healthguard.utilities.DateUtil
import com.mitabex.healthguard.utilities.WorkloadUtil
import com.mitabex.healthguard.widgets.ViewWorkloadProgress

class WeeklyChartFragment : Fragment() {
    private lateinit var textViewAvgWorkload: TextView
    private lateinit var viewRoot: View
    private lateinit var viewWorkloadProgress: ViewWorkloadProgress
    private lateinit var barChart: BarChart

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewRoot = inflater.inflate(R.layout.fragment_weekly_chart, container, false)
        return viewRoot
    }

    /**
     * The views are bound here rather than in onCreateView, so any updateChart call that comes
     * earlier throws on the uninitialized lateinit fields.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    private fun initView() {
        textViewAvgWorkload = viewRoot.findViewById(R.id.text_view_avg_workload)
        viewWorkloadProgress = viewRoot.findViewById(R.id.view_workload_progress)
        barChart = viewRoot.findViewById(R.id.bar_chart_weekly)
    }

    /**
     * The fragment must be attached, since getString and the color lookups rely on its context.
     */
    fun updateChart(list: List<WeeklyModel>) {
        val workload = WorkloadUtil.getWeeklyAvg(list)
        viewWorkloadProgress.setWorkload(workload)
        textViewAvgWorkload.text = getString(WorkloadUtil.getAvgText(workload))
        setWeeklyBarChart(list)
    }

    private fun setWeeklyBarChart(data: List<WeeklyModel>) {

        // Three overlapping bars per day with cumulative values, drawn tallest first
        val barEntries = ArrayList<BarEntry>()
        // This list runs in parallel with barEntries, because BarDataSet colors entries by index,
        // so each add to one list must be matched in the same order in the other.
        val barColors = ArrayList<Int>()
        // For low 0.2, mid 0.3 and high 0.1, day i gets red 0.6, orange 0.5 and green 0.2, all at
        // x = i, so the visible bands are 0.1 red, 0.3 orange and 0.2 green. An empty list adds no
        // entries.
        for (i in 0..data.size - 1) {
            val totalLow = data[i].low
            val totalMid = totalLow + data[i].mid
            val totalHigh = totalMid + data[i].high

            barEntries.add(BarEntry(i.toFloat(), totalHigh.toFloat()))
            barColors.add(getRedColor())

            barEntries.add(BarEntry(i.toFloat(), totalMid.toFloat()))
            barColors.add(getOrangeColor())

            barEntries.add(BarEntry(i.toFloat(), totalLow.toFloat()))
            barColors.add(getGreenColor())
        }

        val set = BarDataSet(barEntries, "WG")
        set.barBorderWidth = 0f
        set.setDrawValues(false)
        set.colors = barColors

        val barData = BarData(set)
        // All three bars of a day share one x, so this width of 0.2 x-units applies to the single
        // visible stack.
        barData.barWidth = 0.2f
        barData.setDrawValues(false)

        // Labels are picked by x index, so data[i] must follow the same weekday order as this
        // sorted list.
        val nameWeekDays = DateUtil.getShortWeekDaysSorted()
        val formatter: ValueFormatter = IndexAxisValueFormatter(nameWeekDays)
        val xAxis: XAxis = barChart.xAxis
        xAxis.textColor = ContextCompat.getColor(requireContext(), R.color.colorBlack)
        xAxis.textSize = 15f
        xAxis.typeface = ResourcesCompat.getFont(requireContext(), R.font.medium)
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.granularity = 1f
        xAxis.valueFormatter = formatter
        xAxis.setDrawAxisLine(false)
        xAxis.setDrawGridLines(false)
        xAxis.isEnabled = true
        barChart.setExtraBottomOffset(10f)
        barChart.legend.isEnabled = false
        barChart.axisRight.isEnabled = false
        barChart.axisLeft.isEnabled = false
        barChart.axisLeft.setMinWidth(0f)
        barChart.description.isEnabled = false
        // The y range is fixed at 0 to 1, so any cumulative total above 1 is drawn past the
        // visible top.
        barChart.getAxis(barChart.axisLeft.axisDependency).axisMaximum = 1.0f
        barChart.getAxis(barChart.axisLeft.axisDependency).axisMinimum = 0f

        barChart.isDoubleTapToZoomEnabled = false
        barChart.setScaleXEnabled(false)
        barChart.setScaleYEnabled(false)
        barChart.setPinchZoom(false)

        barChart.data = barData
        barChart.setFitBars(true)
        // The chart recomputes its bounds from the new data before invalidate redraws it.
        barChart.notifyDataSetChanged()
        barChart.invalidate()
    }

    private fun getRedColor() = ContextCompat.getColor(requireContext(), R.color.colorRed)
    private fun getOrangeColor() = ContextCompat.getColor(requireContext(), R.color.colorOrange)
    private fun getGreenColor() = ContextCompat.getColor(requireContext(), R.color.colorGreen)
}
