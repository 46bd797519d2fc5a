// Stand-in for the charting library's helpers: written from the app's calls only.
package com.github.mikephil.charting.utils

import android.graphics.Matrix
import android.graphics.RectF
import android.view.View
import com.github.mikephil.charting.data.Entry
import kotlin.math.max
import kotlin.math.min

/** Orders entries by x. */
class EntryXComparator : Comparator<Entry> {
    override fun compare(a: Entry, b: Entry) = a.x.compareTo(b.x)
}

/**
 * Where a chart draws its data ([contentRect], in view pixels) and how the user has zoomed and
 * moved it ([matrixTouch], acting on pixels counted from the content's top left corner).
 */
class ViewPortHandler {

    val contentRect = RectF()
    val matrixTouch = Matrix()
    private val values = FloatArray(9)

    /**
     * Takes [newMatrix] as the chart's zoom and move, kept so that the data still fills the content
     * (zoom not below 1, no empty space shown), and redraws [chart] when [invalidate] is set.
     */
    fun refresh(newMatrix: Matrix, chart: View, invalidate: Boolean): Matrix {
        newMatrix.getValues(values)
        val width = contentRect.width()
        val height = contentRect.height()
        val scaleX = max(1f, values[Matrix.MSCALE_X])
        val scaleY = max(1f, values[Matrix.MSCALE_Y])
        values[Matrix.MSCALE_X] = scaleX
        values[Matrix.MSCALE_Y] = scaleY
        values[Matrix.MTRANS_X] = min(0f, max(width - width * scaleX, values[Matrix.MTRANS_X]))
        values[Matrix.MTRANS_Y] = min(0f, max(height - height * scaleY, values[Matrix.MTRANS_Y]))
        matrixTouch.setValues(values)
        if (invalidate) chart.invalidate()
        return matrixTouch
    }
}
