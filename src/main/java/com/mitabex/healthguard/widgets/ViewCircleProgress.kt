/*
 * Draws a gauge made of two arcs with round caps on a square canvas. The thick white arc is the
 * track and always covers a fixed 234° span. The thinner colored arc covers the same span scaled
 * by the progress fraction. setProgress stores the fraction and the resolved color and then
 * invalidates the view, and onDraw sizes both strokes from the current width.
 */
package com.mitabex.healthguard.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

class ViewCircleProgress(context: Context, attrs: AttributeSet) : View(context, attrs) {

    private val mOuterPaint = Paint()
    private val mInnerPaint = Paint()
    private var mProgress = 0.0f
    private val mRect = RectF()
    /**
     * Starting at 153° and sweeping 234° ends at 27°, so the span is centered on the top (270°)
     * and leaves a gap at the bottom.
     */
    private val mStartAngle = 153.0f
    private val mSweepAngle = 234.0f
    private var mColor = Color.WHITE

    init {
        mOuterPaint.style = Paint.Style.STROKE
        mOuterPaint.color = Color.WHITE
        mOuterPaint.isAntiAlias = true
        mOuterPaint.strokeCap = Paint.Cap.ROUND

        mInnerPaint.style = Paint.Style.STROKE
        mInnerPaint.color = Color.GRAY
        mInnerPaint.isAntiAlias = true
        mInnerPaint.strokeCap = Paint.Cap.ROUND
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width spec is used for both dimensions so the view is measured square, and onDraw
        // relies on this by using width as height.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        val width = width.toFloat()
        val outerStrokeWidth = 18 * width/100
        mOuterPaint.strokeWidth = outerStrokeWidth
        val innerStrokeWidth = outerStrokeWidth/2
        mInnerPaint.strokeWidth = innerStrokeWidth
        mInnerPaint.color = mColor

        // Insetting by half the thick stroke keeps it inside the bounds; for example, width 200
        // gives strokes of 36 and 18 and a rect from 18 to 182.
        mRect.set(innerStrokeWidth, innerStrokeWidth, width - innerStrokeWidth, width - innerStrokeWidth)
        canvas?.drawArc(mRect, mStartAngle, mSweepAngle, false, mOuterPaint)
        canvas?.drawArc(mRect, mStartAngle, mProgress * mSweepAngle, false, mInnerPaint)
    }

    fun setProgress(progress: Float, @ColorRes color: Int) {
        // The value is not clamped; 0.5 fills 117° of the 234° span.
        mProgress = progress
        mColor = ContextCompat.getColor(context, color)
        invalidate()
    }
}
