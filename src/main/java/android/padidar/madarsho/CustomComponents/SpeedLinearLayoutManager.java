/*
 * Replaces the default smooth scroll with a LinearSmoothScroller whose time per pixel is set from
 * screen density, so a scroll to a position moves at a fixed pace.
 */
package android.padidar.madarsho.CustomComponents;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * A LinearLayoutManager whose smooth scrolls run at a slower, even speed.
 */
public class SpeedLinearLayoutManager extends LinearLayoutManager {

    /**
     * Time to cover one inch; LinearSmoothScroller's default is 25, so this takes about five times
     * as long.
     */
    private static final float MILLISECONDS_PER_INCH = 120f;

    public SpeedLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel: e.g. at 480 dpi, 120 / 480 = 0.25 ms, so 1000 px take
                // about 250 ms.
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
