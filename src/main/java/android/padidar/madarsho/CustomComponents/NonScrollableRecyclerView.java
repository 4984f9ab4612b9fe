package android.padidar.madarsho.CustomComponents;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A RecyclerView that the user can't scroll: its items still take taps, and the code scrolls it.
 */
public class NonScrollableRecyclerView extends RecyclerView {

    public NonScrollableRecyclerView(Context context) {
        super(context);
    }

    public NonScrollableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Never intercepting leaves touches with the child views, so items still take taps.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Drags on the list itself do nothing. Scrolling from code, such as scrollToPosition,
        // still works.
        return false;
    }
}
