/*
 * Stand-in for MPAndroidChart (3.0.0-beta1 API), which no registry serves: only the members the
 * app calls. Written for this project from its callers; see LineChart for what it draws.
 */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/** The rectangle of the chart in which the data is drawn. */
public class ViewPortHandler {
    public final RectF contentRect = new RectF();
}
