/*
 * Stand-in for the charting library's bar chart view: written from the app's calls only. Each entry
 * is a bar from 0 to its y, in the set's colour of its index; bars are drawn in entry order, so a
 * later bar at the same x lies over the ones before it.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public class BarChart extends BarLineChartBase<BarData> {

    private boolean fitBars = false;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Widens the x range by half a bar on each side, so the outer bars are drawn whole. */
    public void setFitBars(boolean enabled) {
        fitBars = enabled;
    }

    @Override
    protected float xSpace() {
        return fitBars ? data.getBarWidth() / 2f : 0f;
    }

    @Override
    protected float[] yRange() {
        return new float[] {Math.min(0f, data.getYMin()), Math.max(0f, data.getYMax())};
    }

    @Override
    protected float ySpace() {
        return 0f;
    }

    @Override
    protected void drawData(Canvas canvas) {
        float half = data.getBarWidth() / 2f;
        for (BarDataSet set : data.getDataSets()) {
            List<BarEntry> entries = set.getEntries();
            for (int i = 0; i < entries.size(); i++) {
                BarEntry entry = entries.get(i);
                float left = px(entry.getX() - half);
                float right = px(entry.getX() + half);
                float top = py(Math.max(0f, entry.getY()));
                float bottom = py(Math.min(0f, entry.getY()));
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor(i));
                canvas.drawRect(left, top, right, bottom, paint);
                if (set.getBarBorderWidth() > 0f) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(dp(set.getBarBorderWidth()));
                    paint.setColor(Color.BLACK);
                    canvas.drawRect(left, top, right, bottom, paint);
                }
                if (set.isDrawValuesEnabled()) {
                    drawValue(canvas, entry.getY(), (left + right) / 2f, top, set.getColor(i));
                }
            }
        }
    }
}
