// Stand-in for the charting library's touch handling and gesture listener: written from the app's
// calls only. A touchable axis chart moves and zooms its view through ChartTouchListener and tells
// its OnChartGestureListener what happened.
package com.github.mikephil.charting.listener

import android.graphics.Matrix
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import com.github.mikephil.charting.charts.BarLineChartBase

interface OnChartGestureListener {
    fun onChartGestureStart(me: MotionEvent, lastPerformedGesture: ChartTouchListener.ChartGesture)
    fun onChartGestureEnd(me: MotionEvent, lastPerformedGesture: ChartTouchListener.ChartGesture)
    fun onChartLongPressed(me: MotionEvent)
    fun onChartDoubleTapped(me: MotionEvent)
    fun onChartSingleTapped(me: MotionEvent)
    fun onChartFling(me1: MotionEvent, me2: MotionEvent, velocityX: Float, velocityY: Float)
    fun onChartScale(me: MotionEvent, scaleX: Float, scaleY: Float)
    fun onChartTranslate(me: MotionEvent, dX: Float, dY: Float)
}

/** Drags move the view, pinches and double taps zoom it, as far as the chart allows. */
class ChartTouchListener(private val chart: BarLineChartBase<*>) : GestureDetector.SimpleOnGestureListener(),
    ScaleGestureDetector.OnScaleGestureListener {

    /**
     * Zoom is a single gesture here, while the library has X_ZOOM, Y_ZOOM and PINCH_ZOOM (and
     * ROTATE), so a listener gets ZOOM for every pinch.
     */
    enum class ChartGesture { NONE, DRAG, ZOOM, DOUBLE_TAP, SINGLE_TAP, LONG_PRESS, FLING }

    private val gestures = GestureDetector(chart.context, this)
    private val scales = ScaleGestureDetector(chart.context, this)
    private var lastGesture = ChartGesture.NONE
    private lateinit var current: MotionEvent

    fun onTouch(event: MotionEvent): Boolean {
        current = event
        val listener = chart.onChartGestureListener
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            listener?.onChartGestureStart(event, lastGesture)
        }
        scales.onTouchEvent(event)
        if (!scales.isInProgress) gestures.onTouchEvent(event)
        if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
            listener?.onChartGestureEnd(event, lastGesture)
        }
        return true
    }

    override fun onDown(e: MotionEvent) = true

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        lastGesture = ChartGesture.DRAG
        val matrix = Matrix(chart.viewPortHandler.matrixTouch)
        matrix.postTranslate(-distanceX, -distanceY)
        chart.viewPortHandler.refresh(matrix, chart, true)
        chart.onChartGestureListener?.onChartTranslate(e2, -distanceX, -distanceY)
        return true
    }

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        lastGesture = ChartGesture.ZOOM
        // Without pinch zoom each direction follows the fingers' own spread.
        val x = if (chart.isPinchZoom || detector.previousSpanX == 0f) detector.scaleFactor else detector.currentSpanX / detector.previousSpanX
        val y = if (chart.isPinchZoom || detector.previousSpanY == 0f) detector.scaleFactor else detector.currentSpanY / detector.previousSpanY
        zoom(current, x, y, detector.focusX, detector.focusY)
        return true
    }

    override fun onScaleBegin(detector: ScaleGestureDetector) = chart.isScaleXEnabled || chart.isScaleYEnabled

    override fun onScaleEnd(detector: ScaleGestureDetector) {}

    override fun onDoubleTap(e: MotionEvent): Boolean {
        lastGesture = ChartGesture.DOUBLE_TAP
        chart.onChartGestureListener?.onChartDoubleTapped(e)
        if (chart.isDoubleTapToZoomEnabled) zoom(e, 1.4f, 1.4f, e.x, e.y)
        return true
    }

    /**
     * A single tap only reaches the listener in this stub; the library's touch listener also
     * highlights the value under the finger when a tap lands.
     */
    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        lastGesture = ChartGesture.SINGLE_TAP
        chart.onChartGestureListener?.onChartSingleTapped(e)
        return true
    }

    override fun onLongPress(e: MotionEvent) {
        lastGesture = ChartGesture.LONG_PRESS
        chart.onChartGestureListener?.onChartLongPressed(e)
    }

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        lastGesture = ChartGesture.FLING
        if (e1 != null) chart.onChartGestureListener?.onChartFling(e1, e2, velocityX, velocityY)
        return true
    }

    private fun zoom(event: MotionEvent, factorX: Float, factorY: Float, focusX: Float, focusY: Float) {
        val x = if (chart.isScaleXEnabled) factorX else 1f
        val y = if (chart.isScaleYEnabled) factorY else 1f
        val content = chart.viewPortHandler.contentRect
        val matrix = Matrix(chart.viewPortHandler.matrixTouch)
        matrix.postScale(x, y, focusX - content.left, focusY - content.top)
        chart.viewPortHandler.refresh(matrix, chart, true)
        chart.onChartGestureListener?.onChartScale(event, x, y)
    }
}
