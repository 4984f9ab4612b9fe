package android.padidar.madarsho.CustomComponents;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * A grid laid out right to left, whatever the layout direction of the device.
 */
public class RtlGridLayoutManager extends GridLayoutManager {

    public RtlGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public RtlGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    protected boolean isLayoutRTL() {
        // Always true, so spans fill from the right even on devices laid out left to right.
        return true;
    }
}
