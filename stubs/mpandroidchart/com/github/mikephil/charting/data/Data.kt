// Stand-in for the charting library's data classes (entries, data sets, chart data): written from
// the app's calls only. The charts in ../charts draw them.
package com.github.mikephil.charting.data

import android.graphics.Color
import android.graphics.drawable.Drawable

/** One point: x, y and an icon drawn at the point when given. */
open class Entry(var x: Float, var y: Float, var icon: Drawable? = null)

class BarEntry(x: Float, y: Float) : Entry(x, y)

/** One pie slice, its size being its share of the data set's total. */
class PieEntry(value: Float) : Entry(0f, value)

/** Entries with a label, the colours they are drawn in (used in turn) and their value range. */
open class DataSet<E : Entry>(val entries: List<E>, val label: String) {

    var colors: List<Int> = listOf(Color.rgb(66, 133, 244))
    private var valuesShown = true

    var xMin = 0f
        private set
    var xMax = 0f
        private set
    var yMin = 0f
        private set
    var yMax = 0f
        private set

    fun setColors(vararg colors: Int) {
        this.colors = colors.toList()
    }

    /** The colour of the entry, bar or slice at [index], or of the line piece that starts there. */
    fun getColor(index: Int) = colors[index % colors.size]

    /** Writes each entry's y value beside it, unless turned off. */
    fun setDrawValues(enabled: Boolean) {
        valuesShown = enabled
    }

    fun isDrawValuesEnabled() = valuesShown

    fun calcMinMax() {
        xMin = entries.minOfOrNull { it.x } ?: 0f
        xMax = entries.maxOfOrNull { it.x } ?: 0f
        yMin = entries.minOfOrNull { it.y } ?: 0f
        yMax = entries.maxOfOrNull { it.y } ?: 0f
    }
}

/** A line through the entries in their order, each piece in its own colour. */
class LineDataSet(entries: List<Entry>, label: String) : DataSet<Entry>(entries, label) {

    /** Line width in dp. */
    var lineWidth = 1f
    private var circlesShown = true
    private var horizontalHighlight = true
    private var verticalHighlight = true

    /** One colour for the whole line. */
    var color: Int
        get() = colors[0]
        @JvmName("assignColor")
        set(value) {
            colors = listOf(value)
        }

    fun setColor(color: Int) {
        this.color = color
    }

    /** A dot at each entry, unless turned off. */
    fun setDrawCircles(enabled: Boolean) {
        circlesShown = enabled
    }

    fun isDrawCirclesEnabled() = circlesShown

    // The charts mark no touched value, so these two only keep the callers' choice.
    fun setDrawHorizontalHighlightIndicator(enabled: Boolean) {
        horizontalHighlight = enabled
    }

    fun setDrawVerticalHighlightIndicator(enabled: Boolean) {
        verticalHighlight = enabled
    }
}

/** A bar from 0 to each entry's y; bars at one x overlap, each drawn over the ones before it. */
class BarDataSet(entries: List<BarEntry>, label: String) : DataSet<BarEntry>(entries, label) {

    /** Width in dp of a black border round each bar; none when 0. */
    var barBorderWidth = 0f
}

class PieDataSet(entries: List<PieEntry>, label: String) : DataSet<PieEntry>(entries, label)

/** The data sets a chart shows, and their joint range. */
open class ChartData<S : DataSet<out Entry>>(val dataSets: List<S>) {

    var xMin = 0f
        private set
    var xMax = 0f
        private set
    var yMin = 0f
        private set
    var yMax = 0f
        private set

    fun setDrawValues(enabled: Boolean) {
        dataSets.forEach { it.setDrawValues(enabled) }
    }

    fun entryCount() = dataSets.sumOf { it.entries.size }

    /** Finds the range of all entries; 0 to 1 on both axes when there are none. */
    fun calcMinMax() {
        dataSets.forEach { it.calcMinMax() }
        val filled = dataSets.filter { it.entries.isNotEmpty() }
        xMin = filled.minOfOrNull { it.xMin } ?: 0f
        xMax = filled.maxOfOrNull { it.xMax } ?: 1f
        yMin = filled.minOfOrNull { it.yMin } ?: 0f
        yMax = filled.maxOfOrNull { it.yMax } ?: 1f
    }
}

class LineData(dataSets: List<LineDataSet>) : ChartData<LineDataSet>(dataSets) {
    constructor(vararg dataSets: LineDataSet) : this(dataSets.toList())
}

class BarData(vararg dataSets: BarDataSet) : ChartData<BarDataSet>(dataSets.toList()) {

    /** Bar width in x units. */
    var barWidth = 0.85f
}

class PieData(dataSet: PieDataSet) : ChartData<PieDataSet>(listOf(dataSet))
