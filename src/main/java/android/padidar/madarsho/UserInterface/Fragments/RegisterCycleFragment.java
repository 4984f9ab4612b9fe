/*
 * Shows a vertical number list for picking a cycle length in days, from the constants' minCycle to
 * maxCycle, and reports the pick through getCycleDays. onCreateView inflates the layout. Introduce
 * then sets up the list with a layout manager, a fling-scaled snap helper, the adapter and a touch
 * listener that fades the picker label. Assign then scrolls to the starting item. The value is
 * read back from the first visible position, so getCycleDays needs onCreateView to have run.
 */
package android.padidar.madarsho.UserInterface.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.padidar.madarsho.Adapters.NumberAdapter;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Singletons.ApplicationData;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class RegisterCycleFragment extends Fragment {

    public RegisterCycleFragment() {
        // Required empty public constructor
    }

    /**
     * Fling speed thresholds, checked from the highest down. A speed above VELOCITY_10 jumps 10
     * items, above VELOCITY_2 jumps 2, and anything lower jumps 1.
     */
    static final int VELOCITY_10 = 5200;
    static final int VELOCITY_6 = 4000;
    static final int VELOCITY_4 = 3000;
    static final int VELOCITY_3 = 2500;
    static final int VELOCITY_2 = 2000;

    private static final String ARG_CYCLE = "cycle";

    /**
     * A null cycle leaves the bundle without the key, and Assign then scrolls to a fixed default
     * position.
     */
    public static RegisterCycleFragment newInstance(Integer cycle) {
        RegisterCycleFragment fragment = new RegisterCycleFragment();
        Bundle args = new Bundle();
        if (cycle != null)
            args.putInt(ARG_CYCLE, cycle);
        fragment.setArguments(args);
        return fragment;
    }

    View rootView;
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    NumberAdapter adapter;
    /**
     * Set while the label fade-out runs, so the repeated events of one drag start only one
     * animation; the delayed fade-in after ACTION_UP clears it.
     */
    boolean isChangingAlpha;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        rootView = inflater.inflate(R.layout.purple_register_cycle_2, container, false);
        // Introduce must come first, because Assign scrolls the RecyclerView that Introduce looks
        // up and gives an adapter.
        Introduce();
        Assign();


        return rootView;
    }

    private void Introduce() {
        recyclerView = rootView.findViewById(R.id.recycler);
        linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Skips more items the faster the fling
        SnapHelper snapHelper = new LinearSnapHelper() {
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                View centerView = findSnapView(layoutManager);
                if (centerView == null)
                    return RecyclerView.NO_POSITION;

                int position = layoutManager.getPosition(centerView);
                int targetPosition = -1;

                int howManyPositions = 1;
                // Only the magnitude of velocityX picks the step count; the sign of each axis
                // velocity picks the direction. Example: velocityX 4500 is above 4000 but not
                // above 5200, so the step is 6 items.
                int abs = Math.abs(velocityX);
                if (abs > VELOCITY_10) {
                    howManyPositions = 10;
                } else if (abs > VELOCITY_6) {
                    howManyPositions = 6;
                } else if (abs > VELOCITY_4) {
                    howManyPositions = 4;
                } else if (abs > VELOCITY_3) {
                    howManyPositions = 3;
                } else if (abs > VELOCITY_2) {
                    howManyPositions = 2;
                }
                if (layoutManager.canScrollHorizontally()) {
                    if (velocityX < 0) {
                        targetPosition = position - howManyPositions;
                    } else {
                        targetPosition = position + howManyPositions;
                    }
                }

                // If the layout scrolls both ways, this vertical result replaces the horizontal
                // one; if it scrolls neither way, -1 stays and is clamped to 0.
                if (layoutManager.canScrollVertically()) {
                    if (velocityY < 0) {
                        targetPosition = position - howManyPositions;
                    } else {
                        targetPosition = position + howManyPositions;
                    }
                }

                final int firstItem = 0;
                final int lastItem = layoutManager.getItemCount() - 1;
                // Clamps to [0, itemCount-1]. With 30 items, position 27 plus 6 gives 33, clamped
                // to 29; position 2 minus 4 gives -2, clamped to 0. With no items, lastItem is -1
                // and -1 is returned.
                targetPosition = Math.min(lastItem, Math.max(targetPosition, firstItem));
                return targetPosition;
            }

        };
        snapHelper.attachToRecyclerView(recyclerView);


        adapter = new NumberAdapter(getContext(),
                ApplicationData.getInstance().getConstants(getContext()).minCycle, ApplicationData.getInstance().getConstants(getContext()).maxCycle,
                1, 1, 1, false, null, ContextCompat.getColor(getContext(), R.color.lightPurple), false, 4);
        recyclerView.setAdapter(adapter);

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Any non-UP event fades the label out, and ACTION_UP fades it back in after 250
                // ms. Returning false below leaves the scrolling itself to the RecyclerView.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rootView.findViewById(R.id.pickerLabel).animate().alpha(1);
                            isChangingAlpha = false;
                        }
                    }, 250);
                } else {
                    if (!isChangingAlpha) {
                        isChangingAlpha = true;
                        rootView.findViewById(R.id.pickerLabel).animate().alpha(0);
                    }

                }

                return false;
            }
        });
    }

    private void Assign() {
        // Example: with minCycle 20 and a stored cycle of 28, the target is 28 + 2 - 20 = 10, two
        // items past the cycle's own index 8. Without a stored cycle, position 9 is used.
        Integer cyc = getArguments().containsKey(ARG_CYCLE) ? Integer.valueOf(getArguments().getInt(ARG_CYCLE)) : null;
        if (cyc != null) {
            recyclerView.smoothScrollToPosition(cyc + 2 - ApplicationData.getInstance().getConstants(getContext()).minCycle);

        } else {
            recyclerView.smoothScrollToPosition(9);
        }
    }

    public int getCycleDays() {
        // Adds minCycle to the first visible position, so position 8 with minCycle 20 yields 28.
        // If nothing is visible, the position is -1 and the result is minCycle - 1.
        return ApplicationData.getInstance().getConstants(getContext()).minCycle + linearLayoutManager.findFirstVisibleItemPosition();
    }
}
