/*
 * Stand-in for MPAndroidChart (3.0.0-beta1 API), which no registry serves: only the members the
 * app calls. Written for this project from its callers; see LineChart for what it draws.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.AxisValueFormatter;

/** An axis: whether and how it draws its line, grid and labels. */
public class AxisBase {
    public boolean enabled = true, drawGridLines = true, drawAxisLine = true, forceLabels;
    public int gridColor = Color.LTGRAY, axisLineColor = Color.GRAY, textColor = Color.DKGRAY, labelCount = 6;
    public float textSize = 10;
    public Float axisMinValue;
    public Typeface typeface;
    public AxisValueFormatter valueFormatter;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public void setDrawGridLines(boolean draw) { this.drawGridLines = draw; }
    public void setDrawAxisLine(boolean draw) { this.drawAxisLine = draw; }
    public void setGridColor(int color) { this.gridColor = color; }
    public void setAxisLineColor(int color) { this.axisLineColor = color; }
    public void setTextColor(int color) { this.textColor = color; }
    public void setTextSize(float size) { this.textSize = size; }
    public void setTypeface(Typeface typeface) { this.typeface = typeface; }
    public void setAxisMinValue(float min) { this.axisMinValue = min; }
    public void setValueFormatter(AxisValueFormatter formatter) { this.valueFormatter = formatter; }
    public void setLabelCount(int count) { setLabelCount(count, false); }

    public void setLabelCount(int count, boolean force) {
        // Only the lower bound of 2 is kept here; the library also caps the count at 25.
        this.labelCount = Math.max(2, count);
        this.forceLabels = force;
    }

    /** A label's text: through the formatter when there is one. */
    public String label(float value) {
        return valueFormatter != null ? valueFormatter.getFormattedValue(value, this) : String.valueOf(Math.round(value));
    }
}
