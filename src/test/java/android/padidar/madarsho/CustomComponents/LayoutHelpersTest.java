/*
 * Robolectric tests for two layout helpers: a swipe touch listener that should report one callback
 * per fling, in the fling's dominant direction, and ignore a short drag; and a grid layout manager
 * that should mirror a two-column grid. The fling helper synthesizes a full down, move and up
 * gesture, so the listener sees a real path over time. The grid test builds a three-item adapter
 * and forces one measure and layout pass at a fixed 400 by 600 size. It then compares where the
 * items were placed.
 */
package android.padidar.madarsho.CustomComponents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.padidar.madarsho.MadarshoTestRunner;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(MadarshoTestRunner.class)
public class LayoutHelpersTest {

    /**
     * Synthesizes one gesture. There is a down at the start point, four moves at 1/5 to 4/5 of the
     * way in 10 ms steps, and an up at the end point 50 ms after the down. All events share the
     * down time, as one gesture must. For example, from (100,300) to (500,320) the moves land at x
     * 180, 260, 340 and 420, with y 304, 308, 312 and 316.
     */
    private static void fling(View view, float fromX, float fromY, float toX, float toY) {
        long start = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 4; i++)
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 5, fromY + (toY - fromY) * i / 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 50, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void swipeListenerTellsTheFourDirectionsApart() {
        final List<String> swipes = new ArrayList<>();
        View view = new View(RuntimeEnvironment.getApplication());
        view.setOnTouchListener(new OnSwipeTouchListener(RuntimeEnvironment.getApplication()) {
            @Override public void onSwipeRight() { swipes.add("right"); }
            @Override public void onSwipeLeft() { swipes.add("left"); }
            @Override public void onSwipeTop() { swipes.add("top"); }
            @Override public void onSwipeBottom() { swipes.add("bottom"); }
        });
        // Each of the first four flings travels 400 px along one axis with only 20 px of drift
        // along the other, so the dominant axis and its sign choose the callback. +x is right and
        // -x is left; -y is top because screen y grows downward, and +y is bottom.
        fling(view, 100, 300, 500, 320);
        fling(view, 500, 300, 100, 280);
        fling(view, 300, 500, 320, 100);
        fling(view, 300, 100, 280, 500);
        fling(view, 300, 300, 330, 310); // too short to count
        // The list must hold exactly these four entries in gesture order. This also proves that
        // the short 30 by 10 px fling produced no callback at all.
        assertEquals(java.util.Arrays.asList("right", "left", "top", "bottom"), swipes);
    }

    @Test
    public void rtlGridLaysItemsRightToLeft() {
        // A set-up activity gives the recycler a real context and window to be laid out in.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recycler = new RecyclerView(activity);
        // Two columns and three items: items 0 and 1 share the first row, and item 2 wraps to
        // start the second row.
        recycler.setLayoutManager(new RtlGridLayoutManager(activity, 2));
        recycler.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView text = new TextView(parent.getContext());
                // A fixed row height of 100 px keeps both rows inside the 600 px height, so all
                // three items are laid out and can be found by position.
                text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(text) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(String.valueOf(position));
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        FrameLayout root = new FrameLayout(activity);
        root.addView(recycler, new FrameLayout.LayoutParams(400, 600));
        activity.setContentView(root);
        // Measures and lays out directly instead of waiting for a frame, so child positions are
        // settled before the assertions read them.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 400, 600);

        View first = recycler.getLayoutManager().findViewByPosition(0);
        View second = recycler.getLayoutManager().findViewByPosition(1);
        View third = recycler.getLayoutManager().findViewByPosition(2);
        // Right to left means position 0 sits in the right column, so its left edge lies right of
        // the left edge of position 1.
        assertTrue(first.getLeft() > second.getLeft());
        // Item 2 wraps into the same column as item 0, one row lower, which the top comparison
        // below confirms.
        assertEquals(first.getLeft(), third.getLeft());
        assertTrue(third.getTop() > first.getTop());
    }
}
