/*
 * Stand-in for the charting library's pie chart view: written from the app's calls only. The first
 * data set's entries are slices sized by their share of the total, clockwise from the top, each in
 * the set's colour of its index; with the hole on, the slices form a ring around it.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

public class PieChart extends Chart<PieData> {

    private boolean drawHoleEnabled = true;
    private float holeRadius = 50f;
    private int holeColor = Color.WHITE;
    private boolean drawEntryLabels = true;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isDrawHoleEnabled() {
        return drawHoleEnabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHoleEnabled = enabled;
    }

    /** Hole radius in percent of the pie's radius. */
    public float getHoleRadius() {
        return holeRadius;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    /** Kept only: the app's slices (PieEntry(value)) have no label to draw. */
    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null || data.getDataSets().isEmpty()) {
            return;
        }
        PieDataSet set = data.getDataSets().get(0);
        List<PieEntry> entries = set.getEntries();
        float total = 0f;
        for (PieEntry entry : entries) {
            total += entry.getY();
        }
        float height = getHeight() - legendHeight();
        float radius = Math.min(getWidth(), height) / 2f - dp(4f);
        if (total <= 0f || radius <= 0f) {
            drawLegend(canvas);
            return;
        }
        float centerX = getWidth() / 2f;
        float centerY = height / 2f;
        viewPortHandler.getContentRect().set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        float hole = drawHoleEnabled ? radius * holeRadius / 100f : 0f;
        // With a hole each slice is a thick arc between the hole and the rim, so a transparent
        // hole shows what lies behind the chart.
        float middle = (radius + hole) / 2f;
        RectF oval = hole > 0f
                ? new RectF(centerX - middle, centerY - middle, centerX + middle, centerY + middle)
                : new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        paint.setStrokeWidth(radius - hole);
        paint.setStyle(hole > 0f ? Paint.Style.STROKE : Paint.Style.FILL);
        float angle = -90f;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = entries.get(i).getY() / total * 360f;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, hole <= 0f, paint);
            angle += sweep;
        }
        if (hole > 0f && Color.alpha(holeColor) != 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(holeColor);
            canvas.drawCircle(centerX, centerY, hole, paint);
        }
        if (set.isDrawValuesEnabled()) {
            angle = -90f;
            float at = hole > 0f ? middle : radius * 0.6f;
            for (PieEntry entry : entries) {
                float sweep = entry.getY() / total * 360f;
                double mid = Math.toRadians(angle + sweep / 2f);
                drawValue(canvas, entry.getY(), centerX + at * (float) Math.cos(mid), centerY + at * (float) Math.sin(mid), Color.BLACK);
                angle += sweep;
            }
        }
        drawLegend(canvas);
    }
}
