/*
 * Stand-in for the charting library's chart view base: written from the app's calls only. It holds
 * the data, the legend, the description and the touch settings; the views below draw the data.
 * Written in Java because the app uses these members the way Kotlin sees Java getters and setters
 * (for example `description = null` as well as `description.isEnabled = false`).
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Chart<T extends ChartData<?>> extends View {

    protected T data;
    protected final ViewPortHandler viewPortHandler = new ViewPortHandler();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Legend legend = new Legend();
    private Description description = new Description();
    private boolean touchEnabled = true;
    private OnChartGestureListener onChartGestureListener;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /** Finds the data's range again after its entries changed. */
    public void notifyDataSetChanged() {
        if (data != null) {
            data.calcMinMax();
        }
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public OnChartGestureListener getOnChartGestureListener() {
        return onChartGestureListener;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        onChartGestureListener = listener;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /** Room the legend takes at the bottom: none when it is off or no data set has a label. */
    protected float legendHeight() {
        if (data == null || !legend.isEnabled()) {
            return 0f;
        }
        for (DataSet<?> set : data.getDataSets()) {
            if (!set.getLabel().isEmpty()) {
                return dp(legend.getTextSize()) + dp(8f);
            }
        }
        return 0f;
    }

    /** A square in the first colour and the label of each labelled data set, in a row at the bottom. */
    protected void drawLegend(Canvas canvas) {
        if (legendHeight() == 0f) {
            return;
        }
        float size = dp(legend.getTextSize());
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(size);
        paint.setTypeface(legend.getTypeface());
        paint.setTextAlign(Paint.Align.LEFT);
        float bottom = getHeight() - dp(4f);
        float x = dp(8f);
        for (DataSet<?> set : data.getDataSets()) {
            if (set.getLabel().isEmpty()) {
                continue;
            }
            paint.setColor(set.getColor(0));
            canvas.drawRect(x, bottom - size, x + size, bottom, paint);
            x += size + dp(4f);
            paint.setColor(legend.getTextColor());
            canvas.drawText(set.getLabel(), x, bottom - paint.descent(), paint);
            x += paint.measureText(set.getLabel()) + dp(12f);
        }
    }

    /** Writes a value in small text centred above (x, y). */
    protected void drawValue(Canvas canvas, float value, float x, float y, int color) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setTextSize(dp(9f));
        paint.setTypeface(null);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value), x, y - dp(4f), paint);
    }
}
