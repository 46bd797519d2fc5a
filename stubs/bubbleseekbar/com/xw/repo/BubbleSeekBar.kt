// Stands in for BubbleSeekBar (com.xw.repo:bubbleseekbar, not served by the registries here): a seek
// bar over a float range with the config builder, the progress listener adapter and the colour
// setters that the app calls. It shows no bubble; it is configured from code only (no XML attributes).
package com.xw.repo

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * A track from min to max, the part left of the thumb drawn in the second track colour. The user
 * drags the thumb (or, with touchToSeek, touches anywhere on the track); with seekStepSection the
 * value snaps to the section marks.
 */
class BubbleSeekBar(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /** Gets the progress changes; override what is needed. */
    open class OnProgressChangedListenerAdapter {
        /**
         * This stub's adapter has only onProgressChanged. The library's adapter also offers
         * getProgressOnActionUp and getProgressOnFinally, which are never called here.
         */
        open fun onProgressChanged(bubbleSeekBar: BubbleSeekBar, progress: Int, progressFloat: Float, fromUser: Boolean) {}
    }

    /** Collects a configuration; build() applies it to the bar. Sizes are in dp. */
    inner class ConfigBuilder {
        private var min = this@BubbleSeekBar.min
        private var max = this@BubbleSeekBar.max
        private var sectionCount = this@BubbleSeekBar.sectionCount
        private var seekStepSection = this@BubbleSeekBar.seekStepSection
        private var touchToSeek = this@BubbleSeekBar.touchToSeek
        private var trackColor = trackPaint.color
        private var secondTrackColor = secondTrackPaint.color
        private var thumbColor = thumbPaint.color
        private var trackSize = trackPaint.strokeWidth / density
        private var thumbRadius = this@BubbleSeekBar.thumbRadius / density
        private var thumbRadiusOnDragging = this@BubbleSeekBar.thumbRadiusOnDragging / density

        fun min(min: Float) = apply { this.min = min }
        fun max(max: Float) = apply { this.max = max }
        fun sectionCount(count: Int) = apply { sectionCount = count }
        fun seekStepSection() = apply { seekStepSection = true }
        /** No bubble is shown by this bar anyway. */
        fun hideBubble() = this
        fun trackColor(color: Int) = apply { trackColor = color }
        fun secondTrackColor(color: Int) = apply { secondTrackColor = color }
        fun thumbColor(color: Int) = apply { thumbColor = color }
        fun trackSize(dp: Int) = apply { trackSize = dp.toFloat() }
        fun thumbRadius(dp: Int) = apply { thumbRadius = dp.toFloat() }
        fun thumbRadiusOnDragging(dp: Int) = apply { thumbRadiusOnDragging = dp.toFloat() }
        fun touchToSeek() = apply { touchToSeek = true }

        fun build() {
            val bar = this@BubbleSeekBar
            bar.min = min
            bar.max = max
            bar.sectionCount = sectionCount
            bar.seekStepSection = seekStepSection
            bar.touchToSeek = touchToSeek
            trackPaint.color = trackColor
            secondTrackPaint.color = secondTrackColor
            thumbPaint.color = thumbColor
            trackPaint.strokeWidth = trackSize * density
            secondTrackPaint.strokeWidth = trackSize * density
            bar.thumbRadius = thumbRadius * density
            bar.thumbRadiusOnDragging = thumbRadiusOnDragging * density
            value = value.coerceIn(min, max)
            requestLayout()
            invalidate()
        }
    }

    private val density = resources.displayMetrics.density
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.LTGRAY; strokeWidth = 2 * density; strokeCap = Paint.Cap.ROUND }
    private val secondTrackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.DKGRAY; strokeWidth = 2 * density; strokeCap = Paint.Cap.ROUND }
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.DKGRAY }
    private var min = 0f
    private var max = 100f
    private var sectionCount = 10
    private var seekStepSection = false
    private var touchToSeek = false
    private var thumbRadius = 8 * density
    private var thumbRadiusOnDragging = 12 * density
    private var dragging = false
    private var value = 0f
    private var listener: OnProgressChangedListenerAdapter? = null

    val configBuilder: ConfigBuilder get() = ConfigBuilder()

    val progressFloat: Float get() = value

    val progress: Int get() = value.roundToInt()

    fun setProgress(progress: Float) = change(progress, false)

    fun setOnProgressChangedListener(listener: OnProgressChangedListenerAdapter?) {
        this.listener = listener
    }

    fun setSecondTrackColor(color: Int) {
        secondTrackPaint.color = color
        invalidate()
    }

    fun setThumbColor(color: Int) {
        thumbPaint.color = color
        invalidate()
    }

    private val trackStart get() = paddingLeft + maxOf(thumbRadius, thumbRadiusOnDragging)
    private val trackEnd get() = width - paddingRight - maxOf(thumbRadius, thumbRadiusOnDragging)
    private val thumbX get() = trackStart + (trackEnd - trackStart) * (value - min) / (max - min)

    private fun change(progress: Float, fromUser: Boolean) {
        var v = progress.coerceIn(min, max)
        if (seekStepSection && sectionCount > 0) {
            val step = (max - min) / sectionCount
            v = min + ((v - min) / step).roundToInt() * step
        }
        if (v == value) return
        value = v
        invalidate()
        listener?.onProgressChanged(this, this.progress, v, fromUser)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = (2 * maxOf(thumbRadius, thumbRadiusOnDragging)).roundToInt() + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(suggestedMinimumWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val y = paddingTop + (height - paddingTop - paddingBottom) / 2f
        canvas.drawLine(trackStart, y, trackEnd, y, trackPaint)
        canvas.drawLine(trackStart, y, thumbX, y, secondTrackPaint)
        canvas.drawCircle(thumbX, y, if (dragging) thumbRadiusOnDragging else thumbRadius, thumbPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                dragging = touchToSeek || abs(event.x - thumbX) <= 2 * thumbRadius
                if (!dragging) return false
                parent?.requestDisallowInterceptTouchEvent(true)
                seekTo(event.x)
            }
            MotionEvent.ACTION_MOVE -> if (dragging) seekTo(event.x)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                invalidate()
            }
        }
        return true
    }

    private fun seekTo(x: Float) {
        val fraction = ((x - trackStart) / (trackEnd - trackStart)).coerceIn(0f, 1f)
        change(min + fraction * (max - min), true)
        invalidate()
    }
}
