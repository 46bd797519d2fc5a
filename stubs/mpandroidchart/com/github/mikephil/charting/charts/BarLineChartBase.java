/*
 * Stand-in for the charting library's base of the line and bar charts: written from the app's calls
 * only. It lays out the axes, maps values to pixels (through the user's zoom and move in the
 * ViewPortHandler), draws grid lines, axis lines and labels (through the axes' formatters), and
 * hands touches to ChartTouchListener. The data sets are drawn against the left axis' range.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.listener.ChartTouchListener;

import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private boolean doubleTapToZoomEnabled = true;
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private boolean pinchZoom = false;
    private float extraBottomOffset = 0f;
    private ChartTouchListener touchListener;
    private final float[] touch = new float[9];

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public YAxis getAxis(YAxis.AxisDependency dependency) {
        return dependency == YAxis.AxisDependency.LEFT ? axisLeft : axisRight;
    }

    public boolean isDoubleTapToZoomEnabled() {
        return doubleTapToZoomEnabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoomEnabled = enabled;
    }

    public boolean isScaleXEnabled() {
        return scaleXEnabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        scaleXEnabled = enabled;
    }

    public boolean isScaleYEnabled() {
        return scaleYEnabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    /** When on, a pinch zooms both directions alike; else each follows the fingers' spread. */
    public boolean isPinchZoom() {
        return pinchZoom;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    /** Extra room in dp under the x labels. */
    public void setExtraBottomOffset(float offset) {
        extraBottomOffset = offset;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In the library, the touch listener is created when the chart is set up, and disabled
        // touch or missing data return false. Here the listener is made on the first handled
        // touch, and those cases fall to View's own onTouchEvent.
        if (!isTouchEnabled() || data == null) {
            return super.onTouchEvent(event);
        }
        if (touchListener == null) {
            touchListener = new ChartTouchListener(this);
        }
        return touchListener.onTouch(event);
    }

    /** Room added beside the lowest and highest x, in x units. */
    protected float xSpace() {
        return 0f;
    }

    /** The y range the data needs, as {lowest, highest}. */
    protected float[] yRange() {
        return new float[] {data.getYMin(), data.getYMax()};
    }

    /** Share of the y range added above and below, where the axis has no fixed end. */
    protected float ySpace() {
        return 0.1f;
    }

    protected abstract void drawData(Canvas canvas);

    protected float px(float x) {
        RectF content = viewPortHandler.getContentRect();
        float unit = (x - xAxis.getAxisMinimum()) / (xAxis.getAxisMaximum() - xAxis.getAxisMinimum());
        return content.left + unit * content.width() * touch[Matrix.MSCALE_X] + touch[Matrix.MTRANS_X];
    }

    protected float py(float y) {
        return py(axisLeft, y);
    }

    private float py(YAxis axis, float y) {
        RectF content = viewPortHandler.getContentRect();
        float unit = (axis.getAxisMaximum() - y) / (axis.getAxisMaximum() - axis.getAxisMinimum());
        return content.top + unit * content.height() * touch[Matrix.MSCALE_Y] + touch[Matrix.MTRANS_Y];
    }

    /** The value shown at a pixel of the content; [vertical] for the y axis [axis]. */
    private float valueAt(AxisBase axis, float pixel, boolean vertical) {
        RectF content = viewPortHandler.getContentRect();
        float unit = vertical
                ? 1f - (pixel - content.top - touch[Matrix.MTRANS_Y]) / (content.height() * touch[Matrix.MSCALE_Y])
                : (pixel - content.left - touch[Matrix.MTRANS_X]) / (content.width() * touch[Matrix.MSCALE_X]);
        return axis.getAxisMinimum() + unit * (axis.getAxisMaximum() - axis.getAxisMinimum());
    }

    private void labelPaint(AxisBase axis) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(dp(axis.getTextSize()));
        paint.setTypeface(axis.getTypeface());
        paint.setColor(axis.getTextColor());
    }

    private float widestLabel(YAxis axis) {
        labelPaint(axis);
        float widest = 0f;
        for (float value : axis.labelValues(axis.getAxisMinimum(), axis.getAxisMaximum())) {
            widest = Math.max(widest, paint.measureText(axis.getValueFormatter().getAxisLabel(value, axis)));
        }
        return Math.max(dp(axis.getMinWidth()), widest + dp(8f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data, this stub draws nothing, where the library's chart draws its no-data text.
        if (data == null) {
            return;
        }
        xAxis.calculate(data.getXMin() - xSpace(), data.getXMax() + xSpace(), 0f);
        float[] yRange = yRange();
        axisLeft.calculate(yRange[0], yRange[1], ySpace());
        axisRight.calculate(yRange[0], yRange[1], ySpace());

        labelPaint(xAxis);
        float xLabels = xAxis.isEnabled() ? paint.descent() - paint.ascent() + dp(4f) : 0f;
        boolean xAtBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        // Each side gets 8 dp plus its labels here; the library lays out its offsets from a
        // minimum offset, 15 dp by default.
        float left = axisLeft.isEnabled() ? widestLabel(axisLeft) : dp(8f);
        float right = axisRight.isEnabled() ? widestLabel(axisRight) : dp(8f);
        float top = dp(8f) + (xAtBottom ? 0f : xLabels);
        float bottom = dp(8f) + (xAtBottom ? xLabels : 0f) + dp(extraBottomOffset) + legendHeight();
        RectF content = viewPortHandler.getContentRect();
        if (content.left != left || content.top != top || content.right != getWidth() - right || content.bottom != getHeight() - bottom) {
            content.set(left, top, getWidth() - right, getHeight() - bottom);
            viewPortHandler.refresh(viewPortHandler.getMatrixTouch(), this, false);
        }
        if (content.width() <= 0f || content.height() <= 0f) {
            return;
        }
        viewPortHandler.getMatrixTouch().getValues(touch);

        List<Float> xValues = xAxis.labelValues(valueAt(xAxis, content.left, false), valueAt(xAxis, content.right, false));
        // In this stub, grid and zero lines use fixed colours and a 1 dp width; the library draws
        // them in each axis' own grid and zero-line colours and widths.
        paint.setStrokeWidth(dp(1f));
        paint.setColor(0xFFBDBDBD);
        if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
            for (float value : xValues) {
                canvas.drawLine(px(value), content.top, px(value), content.bottom, paint);
            }
        }
        for (YAxis axis : new YAxis[] {axisLeft, axisRight}) {
            if (axis.isEnabled() && axis.isDrawGridLinesEnabled()) {
                for (float value : axis.labelValues(valueAt(axis, content.bottom, true), valueAt(axis, content.top, true))) {
                    canvas.drawLine(content.left, py(axis, value), content.right, py(axis, value), paint);
                }
            }
            if (axis.isDrawZeroLineEnabled() && axis.getAxisMinimum() <= 0f && axis.getAxisMaximum() >= 0f) {
                paint.setColor(0xFF757575);
                canvas.drawLine(content.left, py(axis, 0f), content.right, py(axis, 0f), paint);
            }
        }

        canvas.save();
        canvas.clipRect(content);
        drawData(canvas);
        canvas.restore();

        // Axis lines likewise ignore any axis line colour or width, which the library takes from
        // each axis.
        paint.setStrokeWidth(dp(1f));
        paint.setColor(0xFF757575);
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
            float y = xAtBottom ? content.bottom : content.top;
            canvas.drawLine(content.left, y, content.right, y, paint);
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled()) {
            canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
        }
        if (axisRight.isEnabled() && axisRight.isDrawAxisLineEnabled()) {
            canvas.drawLine(content.right, content.top, content.right, content.bottom, paint);
        }

        if (xAxis.isEnabled()) {
            labelPaint(xAxis);
            paint.setTextAlign(Paint.Align.CENTER);
            float baseline = xAtBottom ? content.bottom + dp(4f) - paint.ascent() : content.top - dp(4f) - paint.descent();
            float lastRight = -Float.MAX_VALUE;
            for (float value : xValues) {
                String label = xAxis.getValueFormatter().getAxisLabel(value, xAxis);
                float half = paint.measureText(label) / 2f;
                // Kept inside the view, and left out where it would overlap the label before it.
                float x = Math.max(half, Math.min(getWidth() - half, px(value)));
                // The library does not drop overlapping x labels. It keeps a label inside the view
                // only for the first and last label, and only with avoidFirstLastClipping on.
                if (x - half < lastRight) {
                    continue;
                }
                canvas.drawText(label, x, baseline, paint);
                lastRight = x + half + dp(4f);
            }
        }
        for (YAxis axis : new YAxis[] {axisLeft, axisRight}) {
            if (!axis.isEnabled()) {
                continue;
            }
            labelPaint(axis);
            boolean onLeft = axis == axisLeft;
            paint.setTextAlign(onLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
            float x = onLeft ? content.left - dp(4f) : content.right + dp(4f);
            float middle = (paint.ascent() + paint.descent()) / 2f;
            for (float value : axis.labelValues(valueAt(axis, content.bottom, true), valueAt(axis, content.top, true))) {
                canvas.drawText(axis.getValueFormatter().getAxisLabel(value, axis), x, py(axis, value) - middle, paint);
            }
        }
        drawLegend(canvas);
    }
}
