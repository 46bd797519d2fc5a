/*
 * Stand-in for the charting library's line chart view: written from the app's calls only. Each data
 * set is a line through its entries in their order, the piece from entry i to entry i + 1 in the
 * set's colour i, with dots, values and icons at the entries as the set asks.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (LineDataSet set : data.getDataSets()) {
            List<Entry> entries = set.getEntries();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(set.getLineWidth()));
            for (int i = 0; i + 1 < entries.size(); i++) {
                Entry from = entries.get(i);
                Entry to = entries.get(i + 1);
                paint.setColor(set.getColor(i));
                canvas.drawLine(px(from.getX()), py(from.getY()), px(to.getX()), py(to.getY()), paint);
            }
            for (int i = 0; i < entries.size(); i++) {
                Entry entry = entries.get(i);
                float x = px(entry.getX());
                float y = py(entry.getY());
                if (set.isDrawCirclesEnabled()) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(set.getColor(i));
                    canvas.drawCircle(x, y, dp(3f), paint);
                }
                if (set.isDrawValuesEnabled()) {
                    drawValue(canvas, entry.getY(), x, y, set.getColor(i));
                }
                Drawable icon = entry.getIcon();
                if (icon != null) {
                    int width = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : (int) dp(24f);
                    int height = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : (int) dp(24f);
                    icon.setBounds((int) x - width / 2, (int) y - height / 2, (int) x + width - width / 2, (int) y + height - height / 2);
                    icon.draw(canvas);
                }
            }
        }
    }
}
