/*
 * Shows a summary of a list of workload samples: the average level, the most common workload type
 * with its icon, and two horizontally aligned line charts over the same time span. updateChart
 * removes gaps from the samples, fills the text and progress views, then rebuilds both charts.
 * Every x value in both charts is measured in milliseconds from one shared origin. The level chart
 * draws a stepped line coloured by level band, and the type chart draws a bracket for each
 * labelled span, with its icon centred under it. Only the level chart takes touch input, and each
 * zoom or pan on it is copied to the type chart. updateChart needs the views bound, so it must run
 * after onActivityCreated.
 */
package com.mitabex.healthguard.views.charts

import android.graphics.Color
import android.graphics.Matrix
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.github.mikephil.charting.utils.EntryXComparator
import com.mitabex.healthguard.R
import com.mitabex.healthguard.models.WorkloadModel
import com.mitabex.healthguard.models.WorkloadTypeModel
import com.mitabex.healthguard.utilities.HourAxisValueFormatter
import com.mitabex.healthguard.utilities.WorkloadUtil
import com.mitabex.healthguard.utilities.enums.WorkloadType
import com.mitabex.healthguard.widgets.ViewWorkloadProgress
import java.util.Collections

/**
 * Registers itself as the gesture listener of the level chart, so only the scale and translate
 * callbacks below do any work.
 */
class WorkloadChartFragment : Fragment(), OnChartGestureListener {

    /**
     * Inflated layout kept so initView can look up the child views after onCreateView has
     * returned.
     */
    private lateinit var viewRoot: View

    /**
     * The lateinit views stay unset until initView runs, and reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewWorkloadProgress: ViewWorkloadProgress
    private lateinit var textViewAvgWorkload: TextView
    private lateinit var imageViewType: ImageView
    private lateinit var textViewType: TextView
    private lateinit var lineChartWorkloadLevel: LineChart
    private lateinit var lineChartWorkloadType: LineChart

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewRoot = inflater.inflate(R.layout.fragment_workload_chart, container, false)
        return viewRoot
    }

    /**
     * The views are bound here rather than in onCreateView, so any call to updateChart must come
     * after this point.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    private fun initView() {
        viewWorkloadProgress = viewRoot.findViewById(R.id.view_workload_progress)
        textViewAvgWorkload = viewRoot.findViewById(R.id.text_view_avg_workload)
        imageViewType = viewRoot.findViewById(R.id.image_view_type)
        textViewType = viewRoot.findViewById(R.id.text_view_type)
        lineChartWorkloadLevel = viewRoot.findViewById(R.id.line_chart_workload_level)
        lineChartWorkloadType = viewRoot.findViewById(R.id.line_chart_workload_type)
        // The type chart gets no listener; it has touch turned off and follows the level chart
        // through syncGraph.
        lineChartWorkloadLevel.onChartGestureListener = this
    }

    /**
     * The type labels come from the raw list, while the average, the predominant type and both
     * chart origins come from the gap-free list.
     */
    fun updateChart(list: List<WorkloadModel>) {

        /* Remove gap from workload list */
        val listWorkload = WorkloadUtil.removeGapFromWorkload(list)
        /* Get workload type list */
        val listType = WorkloadUtil.labelDay(list)

        /* Calculate average workload */
        val avg = WorkloadUtil.getAvg(listWorkload)
        /* Update workload progress view */
        viewWorkloadProgress.setWorkload(avg)
        /* Update workload text */
        textViewAvgWorkload.text = getString(WorkloadUtil.getAvgText(avg))

        /* Get predominant workload type */
        val type = WorkloadUtil.getPredominantType(listWorkload)
        /* Update predominant workload type */
        textViewType.text = getString(WorkloadUtil.getWorkloadTypeText(type))
        /* Update predominant workload icon */
        imageViewType.setImageResource(WorkloadUtil.getTypeIcon(type))

        setWorkloadLevelLineChart(listWorkload)
        setWorkloadTypeLineChart(listWorkload, listType)
    }

    /**
     * Builds a stepped line: each sample is a flat run that ends at its endTime, and a change of
     * level becomes a vertical jump at the previous sample's endTime. The colours are added in the
     * same order as the points, one per segment, so each run and each part of a jump gets the
     * colour of its level band.
     */
    private fun setWorkloadLevelLineChart(data: List<WorkloadModel>) {

        val entries = ArrayList<Entry>()
        val entryColors = ArrayList<Int>()

        if (data.isNotEmpty()) {

            // The origin sits 30 s before the first sample ends, so the first run spans x = 0 to
            // 30000. For example, endTime 1,000,000 gives startTime 970,000. The axis formatter
            // receives the same origin.
            val startTime = data[0].endTime - 30000

            /* Set time formatter to X Axis */
            lineChartWorkloadLevel.xAxis.valueFormatter = HourAxisValueFormatter(startTime)

            // These starting values are overwritten on the first pass of the loop before they are
            // ever read.
            var previousTime: Long = 0
            var previousValue = 0

            var currentTime = 0L
            var currentValue = data[0].workloadLevel

            // The first sample has no earlier endTime, so it is drawn as a flat run from the
            // origin to its own endTime, using a single colour.
            entries.add(Entry(currentTime.toFloat(), currentValue.toFloat()))
            entries.add(Entry((data[0].endTime - startTime).toFloat(), currentValue.toFloat()))
            entryColors.add(getEqualOrHigherColor(currentValue))

            if (data.size > 1) {

                for (i in 1 until data.size) {

                    previousTime = data[i - 1].endTime - startTime
                    previousValue = data[i - 1].workloadLevel

                    currentTime = data[i].endTime - startTime
                    currentValue = data[i].workloadLevel

                    // When the level is unchanged, only a new end point is added, which extends
                    // the flat run.
                    if (previousValue == currentValue) {

                        entries.add(Entry(currentTime.toFloat(), currentValue.toFloat()))
                        entryColors.add(getEqualOrHigherColor(currentValue))

                    } else if (previousValue < currentValue) {

                        /* Add a point at each level threshold crossed on the way up */
                        for (e in (previousValue + 1) until currentValue) {

                            // Only the band edges 4 and 8 get an extra point on the jump, so each
                            // slice of the vertical line takes the colour of the band it leaves.
                            // For example, a rise from 2 to 9 visits e = 3..8 and adds (prevT,4)
                            // in green and (prevT,8) in orange. It then adds (prevT,9) in red and
                            // (curT,9) in red.
                            when (e) {

                                4 -> {
                                    entries.add(Entry(previousTime.toFloat(), e.toFloat()))
                                    entryColors.add(getGreenColor())
                                }

                                8 -> {
                                    entries.add(Entry(previousTime.toFloat(), e.toFloat()))
                                    entryColors.add(getOrangeColor())
                                }

                                else -> {

                                }
                            }
                        }

                        // getHigherColor is used at the top of a rise, so a rise that lands
                        // exactly on 4 or 8 keeps the lower band's colour on its last slice.
                        entries.add(Entry(previousTime.toFloat(), currentValue.toFloat()))
                        entryColors.add(getHigherColor(currentValue))
                        entries.add(Entry(currentTime.toFloat(), currentValue.toFloat()))
                        entryColors.add(getEqualOrHigherColor(currentValue))

                    } else {

                        /* Add a point at each level threshold crossed on the way down */
                        for (e in (previousValue - 1) downTo (currentValue + 1)) {

                            // This mirrors the rise with the colours swapped. For example, a fall
                            // from 9 to 2 visits e = 8..3 and adds (prevT,8) in red and (prevT,4)
                            // in orange. It then adds (prevT,2) and (curT,2), both in green.
                            when (e) {
                                4 -> {
                                    entries.add(Entry(previousTime.toFloat(), e.toFloat()))
                                    entryColors.add(getOrangeColor())
                                }

                                8 -> {
                                    entries.add(Entry(previousTime.toFloat(), e.toFloat()))
                                    entryColors.add(getRedColor())
                                }

                                else -> {

                                }
                            }
                        }

                        entries.add(Entry(previousTime.toFloat(), currentValue.toFloat()))
                        entryColors.add(getEqualOrHigherColor(currentValue))
                        entries.add(Entry(currentTime.toFloat(), currentValue.toFloat()))
                        entryColors.add(getEqualOrHigherColor(currentValue))
                    }
                }
            }
        }

        // The chart needs its entries ordered by x. Collections.sort is stable, so points that
        // share an x keep their order from the jump.
        Collections.sort(entries, EntryXComparator())

        val lineDataSet = LineDataSet(entries, "WL")
        lineDataSet.colors = entryColors
        lineDataSet.lineWidth = 2F
        lineDataSet.setDrawValues(false)
        lineDataSet.setDrawCircles(false)
        lineDataSet.setDrawHorizontalHighlightIndicator(false)
        lineDataSet.setDrawVerticalHighlightIndicator(false)

        val lineData = LineData(lineDataSet)
        lineChartWorkloadLevel.data = lineData
        lineChartWorkloadLevel.legend.isEnabled = false
        lineChartWorkloadLevel.description.isEnabled = false

        // Only horizontal zoom is enabled, which matches syncGraph copying just the X scale and
        // translation.
        lineChartWorkloadLevel.isDoubleTapToZoomEnabled = false
        lineChartWorkloadLevel.setScaleXEnabled(true)
        lineChartWorkloadLevel.setScaleYEnabled(false)
        lineChartWorkloadLevel.setPinchZoom(true)

        lineChartWorkloadLevel.xAxis.position = XAxis.XAxisPosition.BOTTOM
        // The left axis is fixed at 0..10, so zooming never rescales the levels, and the bands at
        // 4 and 8 stay at the same height.
        lineChartWorkloadLevel.getAxis(lineChartWorkloadLevel.axisRight.axisDependency).isEnabled = false
        lineChartWorkloadLevel.getAxis(lineChartWorkloadLevel.axisLeft.axisDependency).axisMaximum = 10F
        lineChartWorkloadLevel.getAxis(lineChartWorkloadLevel.axisLeft.axisDependency).axisMinimum = 0F

        lineChartWorkloadLevel.notifyDataSetChanged()
        lineChartWorkloadLevel.invalidate()
    }

    /**
     * Band edges count as the higher band: 3 is green, 4 is orange, 8 is red.
     */
    private fun getEqualOrHigherColor(value: Int): Int {
        return when {
            value >= 8 -> getRedColor()
            value >= 4 -> getOrangeColor()
            else -> getGreenColor()
        }
    }

    /**
     * Band edges count as the lower band: 4 is green, 5 is orange, 8 is orange, 9 is red.
     */
    private fun getHigherColor(value: Int): Int {
        return when {
            value > 8 -> getRedColor()
            value > 4 -> getOrangeColor()
            else -> getGreenColor()
        }
    }

    /**
     * Draws a bracket at height 0.8 for each typed span. A tick rises to 1 and falls back at 15 s
     * after its start and again at 15 s before its end, which keeps brackets next to each other
     * from touching. The colours are added in segment order: white on the link coming in from the
     * previous point, black across the bracket, and transparent on the final tail.
     */
    private fun setWorkloadTypeLineChart(workloadData: List<WorkloadModel>, data: List<WorkloadTypeModel>) {

        val entries = ArrayList<Entry>()
        val entriesIcon = ArrayList<Entry>()
        val entryColors = ArrayList<Int>()

        if (data.isNotEmpty()) {

            // Uses the same origin as the level chart, so equal x values mean the same moment in
            // both charts. This assumes workloadData is not empty whenever data has entries.
            val startTime = workloadData[0].endTime - 30000

            // The points at x = 0 here, and at the last endTime below, stretch this chart's x
            // range to match the level chart's range.
            entries.add(Entry(0F, 1F))
            // The icon series is anchored at y = 0, so the icons placed at 0.1 sit just below the
            // brackets.
            entriesIcon.add(Entry(0F, 0F))

            for (i in 0..(data.size - 1)) {

                entries.add(Entry((data[i].startTime - startTime + 15000).toFloat(), 0.8F))
                entryColors.add(getWhiteColor())

                entries.add(Entry((data[i].startTime - startTime + 15000).toFloat(), 1F))
                entryColors.add(getBlackColor())

                entries.add(Entry((data[i].startTime - startTime + 15000).toFloat(), 0.8F))
                entryColors.add(getBlackColor())

                entries.add(Entry((data[i].endTime - startTime - 15000).toFloat(), 0.8F))
                entryColors.add(getBlackColor())

                entries.add(Entry((data[i].endTime - startTime - 15000).toFloat(), 1F))
                entryColors.add(getBlackColor())

                entries.add(Entry((data[i].endTime - startTime - 15000).toFloat(), 0.8F))
                entryColors.add(getBlackColor())

                // An entry that carries a drawable is drawn as an icon at the centre of its span,
                // and the white line of this series links the icons.
                entriesIcon.add(Entry((data[i].center - startTime).toFloat(), 0.1F, ContextCompat.getDrawable(requireContext(), getIcon(data[i].workloadType))))
            }

            entries.add(Entry((workloadData[workloadData.size - 1].endTime - startTime).toFloat(), 0.8F))
            entryColors.add(getTransparentColor())

        }

        Collections.sort(entries, EntryXComparator())

        val lineDataSet = LineDataSet(entries, "WLT")
        lineDataSet.colors = entryColors
        lineDataSet.lineWidth = 2F
        lineDataSet.setDrawValues(false)
        lineDataSet.setDrawCircles(false)
        lineDataSet.setDrawHorizontalHighlightIndicator(false)
        lineDataSet.setDrawVerticalHighlightIndicator(false)

        Collections.sort(entriesIcon, EntryXComparator())

        val lineDataSetIcon = LineDataSet(entriesIcon, "WLT")
        lineDataSetIcon.color = Color.WHITE
        lineDataSetIcon.setDrawValues(false)
        lineDataSetIcon.setDrawCircles(false)
        lineDataSetIcon.setDrawHorizontalHighlightIndicator(false)
        lineDataSetIcon.setDrawVerticalHighlightIndicator(false)

        val lineData = LineData(lineDataSet, lineDataSetIcon)
        lineChartWorkloadType.data = lineData
        lineChartWorkloadType.legend.isEnabled = false
        lineChartWorkloadType.description.isEnabled = false

        // Vertical zoom stays off. Horizontal changes come only from syncGraph, because touch is
        // turned off below.
        lineChartWorkloadType.setScaleYEnabled(false)

        lineChartWorkloadType.xAxis.isEnabled = false
        lineChartWorkloadType.axisRight.isEnabled = false
        lineChartWorkloadType.xAxis.setDrawGridLines(false)
        lineChartWorkloadType.axisLeft.setDrawGridLines(false)
        lineChartWorkloadType.axisRight.setDrawGridLines(false)
        lineChartWorkloadType.axisLeft.setDrawAxisLine(false)
        lineChartWorkloadType.axisLeft.textColor = Color.WHITE
        lineChartWorkloadType.axisLeft.setDrawZeroLine(false)
        lineChartWorkloadType.setTouchEnabled(false)

        lineChartWorkloadType.notifyDataSetChanged()
        lineChartWorkloadType.invalidate()
    }

    /**
     * MENTAL, PHYSICAL, MIXED and RECOVERY each map to a circle drawable, and any other value
     * gives 0.
     */
    private fun getIcon(type: WorkloadType): Int {
        return when (type) {
            WorkloadType.MENTAL -> R.drawable._circle_mental
            WorkloadType.PHYSICAL -> R.drawable._circle_physical
            WorkloadType.MIXED -> R.drawable._circle_mixed
            WorkloadType.RECOVERY -> R.drawable._circle_recovery
            else -> 0
        }
    }

    /**
     * Every colour helper calls requireContext, which throws if the fragment is not attached, so
     * the charts can only be built while it is attached.
     */
    private fun getRedColor(): Int {
        return ContextCompat.getColor(requireContext(), R.color.colorRed)
    }

    private fun getOrangeColor(): Int {
        return ContextCompat.getColor(requireContext(), R.color.colorOrange)
    }

    private fun getGreenColor(): Int {
        return ContextCompat.getColor(requireContext(), R.color.colorGreen)
    }

    private fun getWhiteColor(): Int {
        return ContextCompat.getColor(requireContext(), R.color.colorWhite)
    }

    private fun getBlackColor(): Int {
        return ContextCompat.getColor(requireContext(), R.color.colorBlack)
    }

    private fun getTransparentColor(): Int {
        return ContextCompat.getColor(requireContext(), android.R.color.transparent)
    }

    /**
     * These callbacks are empty because OnChartGestureListener requires them, and only scale and
     * translate keep the charts aligned.
     */
    override fun onChartGestureStart(me: MotionEvent, lastPerformedGesture: ChartTouchListener.ChartGesture) {

    }

    override fun onChartGestureEnd(me: MotionEvent, lastPerformedGesture: ChartTouchListener.ChartGesture) {

    }

    override fun onChartLongPressed(me: MotionEvent) {

    }

    override fun onChartDoubleTapped(me: MotionEvent) {

    }

    override fun onChartSingleTapped(me: MotionEvent) {

    }

    override fun onChartFling(me1: MotionEvent, me2: MotionEvent, velocityX: Float, velocityY: Float) {

    }

    /**
     * A pinch zoom on the level chart is mirrored onto the type chart.
     */
    override fun onChartScale(me: MotionEvent, scaleX: Float, scaleY: Float) {
        syncGraph()
    }

    /**
     * A drag on the level chart is mirrored onto the type chart.
     */
    override fun onChartTranslate(me: MotionEvent, dX: Float, dY: Float) {
        syncGraph()
    }

    /* Copy horizontal scale and translation of the level chart to the type chart */
    private fun syncGraph() {

        // Both touch matrices are 3x3, read as nine floats. Only the X scale and X translation are
        // copied across, so the type chart keeps its own vertical state.
        val matrix1Array = FloatArray(9)
        val matrix2Array = FloatArray(9)

        val viewPortHandler1 = lineChartWorkloadLevel.viewPortHandler
        val matrix1 = viewPortHandler1.matrixTouch
        matrix1.getValues(matrix1Array)

        val viewPortHandler2 = lineChartWorkloadType.viewPortHandler
        val matrix2 = viewPortHandler2.matrixTouch
        matrix2.getValues(matrix2Array)

        matrix2Array[Matrix.MSCALE_X] = matrix1Array[Matrix.MSCALE_X]
        matrix2Array[Matrix.MTRANS_X] = matrix1Array[Matrix.MTRANS_X]

        matrix2.setValues(matrix2Array)

        // refresh applies the edited matrix to the type chart, and the true flag redraws it
        // straight away.
        viewPortHandler2.refresh(matrix2, lineChartWorkloadType, true)


    }
}
