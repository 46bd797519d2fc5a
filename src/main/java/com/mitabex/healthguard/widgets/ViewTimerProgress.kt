/*
 * Shows a countdown as a circular gauge plus two text views from an inflated layout. Each
 * constructor inflates the layout and binds the children. It then sizes the text from the view's
 * width, either at once or on the first layout pass, and calls setTime(0) so the view starts
 * cleared. setTime turns elapsed and total milliseconds into a green fill fraction and a
 * remaining-time label, or clears both when time is outside 1..total.
 */
package com.mitabex.healthguard.widgets

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.view.ViewCompat

import com.mitabex.healthguard.R

class ViewTimerProgress : RelativeLayout {

    private val viewCircleProgress: ViewCircleProgress
    private val textViewAnalysis: TextView
    private val textViewTimer: TextView

    constructor(context: Context) : super(context) {
        val view = View.inflate(context, R.layout.view_timer_progress, this)
        viewCircleProgress = view.findViewById(R.id.circular_progress_view)
        textViewAnalysis = view.findViewById(R.id.text_view_analysis)
        textViewTimer = view.findViewById(R.id.text_view_timer)
        // Before the first layout the width is 0, so text sizing waits for a layout pass unless
        // the view is already laid out with no pending request.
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
                    // Removing the listener first makes the sizing run only once, so later size
                    // changes do not resize the text.
                    v.removeOnLayoutChangeListener(this)
                    updateTextSize(view.width)
                }
            })
        }
        setTime(0)
    }

    /**
     * This is the same setup as the one-argument constructor; this form is the one used when
     * inflating from XML with attributes.
     */
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        val view = View.inflate(context, R.layout.view_timer_progress, this)
        viewCircleProgress = view.findViewById(R.id.circular_progress_view)
        textViewAnalysis = view.findViewById(R.id.text_view_analysis)
        textViewTimer = view.findViewById(R.id.text_view_timer)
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
        setTime(0)
    }

    constructor(
        context: Context,
        attributeSet: AttributeSet,
        defStyle: Int
    ) : super(context, attributeSet, defStyle) {
        val view = View.inflate(context, R.layout.view_timer_progress, this)
        viewCircleProgress = view.findViewById(R.id.circular_progress_view)
        textViewAnalysis = view.findViewById(R.id.text_view_analysis)
        textViewTimer = view.findViewById(R.id.text_view_timer)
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
        setTime(0)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Height is measured with the width spec so this container is square, matching the square
        // circle drawn inside it.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }

    private fun getTimerText(time: Long, total: Long): String {
        // These are the remaining whole seconds, truncated by integer division; for example, total
        // 300000 and time 100000 give 200 s, so min is 3 and sec is 20.
        val timeSec = (total - time) / 1000
        val min = timeSec / 60
        val sec = timeSec % 60
        // Only the larger unit is shown: 200 s reads as 3 minutes and 119 s as 1 minute, and
        // seconds appear only below 60 s.
        return if (min > 0) {
            min.toString() + " " + context.getString(R.string.min)
        } else {
            sec.toString() + " " + context.getString(R.string.sec)
        }
    }

    private fun getProgress(time: Long, total: Long): Float {
        // Converting to Double avoids integer division of the Longs, which would give 0 for any
        // time below total.
        return (time.toDouble() / total).toFloat()
    }

    private fun updateTextSize(width: Int) {
        if (width <= 0) return
        // Pixel width divided by density gives dp; for example, 480 px at density 3 is 160 dp, so
        // the analysis text is 20 sp and the timer text about 26.7 sp.
        val dp = width / Resources.getSystem().displayMetrics.density
        textViewAnalysis.setTextSize(TypedValue.COMPLEX_UNIT_SP, dp / 8f)
        textViewTimer.setTextSize(TypedValue.COMPLEX_UNIT_SP, dp / 6f)
    }

    /**
     * The default total is 300000 ms, or five minutes.
     */
    fun setTime(time: Long, total: Long = 5 * 60 * 1000) {
        // When total is 0 or negative the range 1..total is empty, so getProgress never divides by
        // it; time 0 also falls through to the cleared state.
        if (time in 1..total) {
            textViewTimer.text = getTimerText(time, total)
            viewCircleProgress.setProgress(
                getProgress(time, total),
                R.color.colorGreen
            )
        } else {
            textViewTimer.text = ""
            viewCircleProgress.setProgress(0f, R.color.colorBlack)
        }
    }
}
