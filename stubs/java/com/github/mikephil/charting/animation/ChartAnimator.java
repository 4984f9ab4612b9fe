/*
 * Stand-in for MPAndroidChart (3.0.0-beta1 API), which no registry serves: only the members the
 * app calls. Written for this project from its callers; see LineChart for what it draws.
 */
package com.github.mikephil.charting.animation;

/** How much of the data is shown while the chart animates: 1 when still. */
public class ChartAnimator {
    /**
     * Fixed here; the library's phase runs from 0 to 1 while animating.
     */
    public float getPhaseX() {
        return 1;
    }

    public float getPhaseY() {
        return 1;
    }
}
