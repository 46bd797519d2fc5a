/*
 * Shows a workload value as a circular gauge and a colored number. setWorkload rounds the value to
 * one decimal and picks a color resource by threshold. It fills the gauge with a tenth of the
 * rounded value and paints the text in the same color. The constructors inflate the layout and
 * size the text once the width is known. They start with workload 0, which shows "-" on an empty
 * black gauge.
 */
package com.mitabex.healthguard.widgets

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import com.mitabex.healthguard.R

import kotlin.math.roundToInt

class ViewWorkloadProgress : RelativeLayout {

    private val viewCircleProgress: ViewCircleProgress
    private val textViewWorkload: TextView

    constructor(context: Context) : super(context) {
        val view = View.inflate(context, R.layout.view_workload_progress, this)
        viewCircleProgress = view.findViewById(R.id.view_circle_progress)
        textViewWorkload = view.findViewById(R.id.text_view_workload)
        // Text sizing waits for a layout pass unless the view already has its final width, because
        // the width is 0 before layout.
        if (ViewCompat.isLaidOut(view) && !view.isLayoutRequested) {
            updateTextSize(view.width)
        } else {
            view.addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // The listener detaches itself so the text is sized only once.
                    v.removeOnLayoutChangeListener(this)
                    updateTextSize(view.width)
                }
            })
        }
        setWorkload(0.0)
    }

    /**
     * This is the XML constructor, and its setup matches the one-argument constructor.
     */
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        val view = View.inflate(context, R.layout.view_workload_progress, this)
        viewCircleProgress = view.findViewById(R.id.view_circle_progress)
        textViewWorkload = view.findViewById(R.id.text_view_workload)
        if (ViewCompat.isLaidOut(view) && !view.isLayoutRequested) {
            updateTextSize(view.width)
        } else {
            view.addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    v.removeOnLayoutChangeListener(this)
                    updateTextSize(view.width)
                }
            })
        }
        setWorkload(0.0)
    }

    constructor(
        context: Context,
        attributeSet: AttributeSet,
        defStyle: Int
    ) : super(context, attributeSet, defStyle) {
        val view = View.inflate(context, R.layout.view_workload_progress, this)
        viewCircleProgress = view.findViewById(R.id.view_circle_progress)
        textViewWorkload = view.findViewById(R.id.text_view_workload)
        if (ViewCompat.isLaidOut(view) && !view.isLayoutRequested) {
            updateTextSize(view.width)
        } else {
            view.addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    v.removeOnLayoutChangeListener(this)
                    updateTextSize(view.width)
                }
            })
        }
        setWorkload(0.0)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Using the width spec for both sides makes the view square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }

    private fun updateTextSize(width: Int) {
        if (width <= 0) return
        // For example, 480 px at density 3 is 160 dp, which gives text of about 53.3 sp.
        val dp = width / Resources.getSystem().displayMetrics.density
        textViewWorkload.setTextSize(TypedValue.COMPLEX_UNIT_SP, dp / 3f)
    }

    @ColorRes
    private fun getColor(workload: Double): Int {
        // Checks run from highest to lowest and the first match wins; for example, 9 is red, 5
        // orange, 0.1 green, and 0 or below black.
        return when {
            workload >= 8 -> R.color.colorRed
            workload >= 4 -> R.color.colorOrange
            workload > 0 -> R.color.colorGreen
            else -> R.color.colorBlack
        }
    }

    private fun getRoundedWorkload(workload: Double): Double {
        // roundToInt throws on NaN. For example, 3.46 becomes 34.6, rounds to 35 and returns 3.5,
        // while 7.96 returns 8.0, which getColor then treats as red.
        val iWorkload = (workload * 10.0).roundToInt()
        return iWorkload / 10.0
    }

    private fun getWorkloadText(workload: Double): String {
        return when {
            // Whole values drop the decimal, so 5.0 shows "5" while 3.5 shows "3.5"; zero and
            // negative values show "-".
            workload <= 0 -> "-"
            (10 * workload).toInt() % 10 == 0 -> workload.toInt().toString()
            else -> workload.toString()
        }
    }

    fun setWorkload(workload: Double) {
        // Color, text and gauge all use the rounded value, so a raw 3.96 is shown, colored and
        // filled as 4.0.
        val roundedWorkload = getRoundedWorkload(workload)
        val color = getColor(roundedWorkload)
        viewCircleProgress.setProgress(
            (roundedWorkload / 10).toFloat(), color
        )
        textViewWorkload.setTextColor(ContextCompat.getColor(context, color))
        textViewWorkload.text = getWorkloadText(roundedWorkload)
    }
}
