/*
 * Stand-in for MPAndroidChart (3.0.0-beta1 API), which no registry serves: only the members the
 * app calls. Written for this project from its callers; see LineChart for what it draws.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

/** A line: its points, how the line, its circles, its fill and its value labels look. */
public class LineDataSet {
    public final List<Entry> entries;
    public final String label;
    public int color = Color.BLACK, circleColor = Color.BLACK, fillColor = Color.GRAY, fillAlpha = 85;
    public int valueTextColor = Color.DKGRAY;
    public float lineWidth = 1, circleRadius = 4, circleHoleRadius = 2;
    public boolean drawFilled;
    public Typeface valueTypeface;
    public ValueFormatter valueFormatter;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setColor(int color) { this.color = color; }
    public void setCircleColor(int color) { this.circleColor = color; }
    public void setCircleRadius(float radius) { this.circleRadius = radius; }
    public void setCircleHoleRadius(float radius) { this.circleHoleRadius = radius; }
    /**
     * Stored as given; the library clamps to 0.2–10 and converts dp to pixels.
     */
    public void setLineWidth(float width) { this.lineWidth = width; }
    public void setDrawFilled(boolean filled) { this.drawFilled = filled; }
    public void setFillColor(int color) { this.fillColor = color; }
    public void setFillAlpha(int alpha) { this.fillAlpha = alpha; }
    public void setValueTextColor(int color) { this.valueTextColor = color; }
    public void setValueTypeface(Typeface typeface) { this.valueTypeface = typeface; }
    public void setValueFormatter(ValueFormatter formatter) { this.valueFormatter = formatter; }
    public void disableDashedLine() { }
}
