/*
 * Stand-in for MPAndroidChart (3.0.0-beta1 API), which no registry serves: only the members the
 * app calls. Written for this project from its callers; see LineChart for what it draws.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** A vertical axis. */
public class YAxis extends AxisBase {
    public int zeroLineColor = Color.GRAY;

    public void setZeroLineColor(int color) {
        this.zeroLineColor = color;
    }
}
