// Stand-in for the charting library's chart parts (legend, description, axes): written from the
// app's calls only. The charts in ../charts read these settings when they draw.
package com.github.mikephil.charting.components

import android.graphics.Color
import android.graphics.Typeface
import com.github.mikephil.charting.formatter.ValueFormatter
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.log10
import kotlin.math.max
import kotlin.math.pow

/** What every part of a chart has: a switch and the look of its text (size in dp). */
open class ComponentBase {
    var isEnabled = true
    var textColor = Color.BLACK
    var textSize = 10f
    var typeface: Typeface? = null
}

/** Drawn under the chart: one coloured square and the label of each data set that has a label. */
class Legend : ComponentBase()

/** The callers give it no text, so there is nothing to draw; only its switch is kept. */
class Description : ComponentBase()

/** An axis: its range, its label spacing and its lines. */
open class AxisBase : ComponentBase() {

    var valueFormatter: ValueFormatter = ValueFormatter()
    var isGranularityEnabled = false

    /** Smallest step between two labels; setting it turns the limit on. */
    var granularity = 1f
        set(value) {
            field = value
            isGranularityEnabled = true
        }

    private var fixedMinimum = false
    private var fixedMaximum = false
    private var low = 0f
    private var high = 1f
    private var gridLines = true
    private var axisLine = true

    /** Fixed lower end once set; else the lower end found by [calculate]. */
    var axisMinimum: Float
        get() = low
        set(value) {
            low = value
            fixedMinimum = true
        }

    var axisMaximum: Float
        get() = high
        set(value) {
            high = value
            fixedMaximum = true
        }

    /** Step between the labels found last, so formatters can pick their decimals. */
    var labelStep = 1f
        private set

    fun setDrawGridLines(enabled: Boolean) {
        gridLines = enabled
    }

    fun isDrawGridLinesEnabled() = gridLines

    fun setDrawAxisLine(enabled: Boolean) {
        axisLine = enabled
    }

    fun isDrawAxisLineEnabled() = axisLine

    /** Takes the data's range, with [spaceFraction] of it added at each end that is not fixed. */
    fun calculate(dataMin: Float, dataMax: Float, spaceFraction: Float) {
        val space = (dataMax - dataMin) * spaceFraction
        if (!fixedMinimum) low = dataMin - space
        if (!fixedMaximum) high = dataMax + space
        if (high <= low) {
            if (fixedMaximum) low = high - 1f else high = low + 1f
        }
    }

    /**
     * Values to label between [from] and [to]: about six, on a step of 1, 2 or 5 times a power of
     * ten, never below the granularity when that is on.
     */
    fun labelValues(from: Float, to: Float): List<Float> {
        val range = to - from
        if (range <= 0f || range.isNaN() || range.isInfinite()) return emptyList()
        val raw = range / 6f
        val magnitude = 10.0.pow(floor(log10(raw.toDouble()))).toFloat()
        val lead = raw / magnitude
        var step = magnitude * (if (lead >= 5f) 5f else if (lead >= 2f) 2f else 1f)
        if (isGranularityEnabled) step = max(step, granularity)
        labelStep = step
        val values = ArrayList<Float>()
        val first = ceil(from / step)
        var i = 0
        while ((first + i) * step <= to + step * 1e-4f) {
            // + 0f turns -0 into 0
            values.add((first + i) * step + 0f)
            i++
        }
        return values
    }
}

class XAxis : AxisBase() {

    enum class XAxisPosition { TOP, BOTTOM }

    var position = XAxisPosition.TOP
}

class YAxis(val axisDependency: AxisDependency) : AxisBase() {

    enum class AxisDependency { LEFT, RIGHT }

    private var minimumWidth = 0f
    private var zeroLine = false

    /** Least room in dp that the axis takes beside the chart. */
    fun setMinWidth(width: Float) {
        minimumWidth = width
    }

    fun getMinWidth() = minimumWidth

    /** A line at value 0, drawn when asked. */
    fun setDrawZeroLine(enabled: Boolean) {
        zeroLine = enabled
    }

    fun isDrawZeroLineEnabled() = zeroLine
}
