// Stand-in for the charting library's label formatters: written from the app's calls only.
package com.github.mikephil.charting.formatter

import com.github.mikephil.charting.components.AxisBase
import java.util.Locale
import kotlin.math.ceil
import kotlin.math.log10
import kotlin.math.max
import kotlin.math.roundToInt

/** Turns an axis value into its label; by default the number with as many decimals as the label step needs. */
open class ValueFormatter {

    open fun getAxisLabel(value: Float, axis: AxisBase?): String {
        val step = axis?.labelStep ?: 1f
        val decimals = if (step >= 1f) 0 else max(0, ceil(-log10(step.toDouble())).toInt())
        return String.format(Locale.getDefault(), "%.${decimals}f", value)
    }
}

/** Labels the whole values 0, 1, 2, … with the given names, and any other value with nothing. */
class IndexAxisValueFormatter(private val names: Collection<String>) : ValueFormatter() {

    constructor(names: Array<String>) : this(names.toList())

    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
        val index = value.roundToInt()
        return if (index >= 0 && index < names.size && value == index.toFloat()) names.elementAt(index) else ""
    }
}
