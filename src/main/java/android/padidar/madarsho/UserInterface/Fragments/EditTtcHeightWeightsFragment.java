/*
 * Lets a user edit height alone on one vertical number wheel whose container is sized to two rows.
 * onViewCreated replaces a missing height with 160 cm in ThisUser and scrolls the wheel to that
 * row. After 100 ms it measures how far the middle visible row is from the stored height and
 * scrolls to close the gap. A touch listener fades the cm label out while the wheel is touched and
 * back in 250 ms after the finger lifts, using a static flag. onPause reads the middle row back
 * and, if it differs, syncs a UserChange through Sinker.sync.
 */
package android.padidar.madarsho.UserInterface.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.padidar.madarsho.Adapters.NumberAdapter;
import android.padidar.madarsho.Dtos.User;
import android.padidar.madarsho.Dtos.UserChange;
import android.padidar.madarsho.Interfaces.IRemoteDataReceiver;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Singletons.ThisUser;
import android.padidar.madarsho.Utility.DisplayManager;
import android.padidar.madarsho.Utility.Sinker;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class EditTtcHeightWeightsFragment extends Fragment implements IRemoteDataReceiver {

    public static EditTtcHeightWeightsFragment newInstance() {
        EditTtcHeightWeightsFragment fragment = new EditTtcHeightWeightsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    View rootView;

    /**
     * A row's position plus MIN_HEIGHT is the height, so 160 cm is row 50.
     */
    static final int MIN_HEIGHT = 110;
    static final int MAX_HEIGHT = 220;

    static final int VELOCITY_2 = 2000;
    static final int VELOCITY_3 = 2700;
    static final int VELOCITY_4 = 3300;
    static final int VELOCITY_6 = 3700;
    LinearLayoutManager layoutManager1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_edit_height_weight_ttc, container, false);
        return rootView;
    }

    /**
     * Static, so the flag is shared by every instance of this fragment; it stops the fade-out from
     * being restarted on each move event during a touch.
     */
    static boolean changingAlpha;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        layoutManager1 = new LinearLayoutManager(getContext());

        final RecyclerView heightRecycler = (RecyclerView) rootView.findViewById(R.id.heightRecycler);

        heightRecycler.setLayoutManager(layoutManager1);

        // Same velocity-scaled snapping as the pregnant height screen: |velocityY| above 3700
        // jumps 8 rows, above 3300 jumps 6, above 2700 jumps 3, above 2000 jumps 2, and anything
        // slower jumps 1, clamped to the adapter's range.
        LinearSnapHelper snapHelper1 = new LinearSnapHelper() {
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                View v = findSnapView(layoutManager);
                int pos;
                if (v == null)
                    pos = -1;
                else {
                    int position = layoutManager.getPosition(v);
                    pos = -1;
                    int howMany = 1;
                    if (Math.abs(velocityY) > VELOCITY_6)
                        howMany = 8;
                    else if (Math.abs(velocityY) > VELOCITY_4)
                        howMany = 6;
                    else if (Math.abs(velocityY) > VELOCITY_3)
                        howMany = 3;
                    else if (Math.abs(velocityY) > VELOCITY_2)
                        howMany = 2;

                    if (layoutManager.canScrollHorizontally()) {
                        if (velocityX > 0)
                            pos = position - howMany;
                        else
                            pos = position + howMany;
                    }
                    if (layoutManager.canScrollVertically()) {
                        if (velocityY < 0)
                            pos = position - howMany;
                        else
                            pos = position + howMany;
                    }
                    int count = layoutManager.getItemCount() - 1;
                    pos = Math.min(count, Math.max(pos, 0));
                }
                return pos;
            }
        };
        snapHelper1.attachToRecyclerView((RecyclerView) rootView.findViewById(R.id.heightRecycler));

        FrameLayout root = (FrameLayout) rootView.findViewById(R.id.dummyFrame);
        final View v = LayoutInflater.from(getContext())
                .inflate(R.layout.recycler_integer_horizontal, root, false);
        // measure(0, 0) passes unspecified specs and gives one row's natural height. The container
        // is set to twice that, and the same height converts a row difference into pixels in the
        // runnable below.
        v.measure(0, 0);
        rootView.findViewById(R.id.recyclersContainer).getLayoutParams().height = v.getMeasuredHeightAndState() * 2;

        NumberAdapter myAdapter = new NumberAdapter(getContext(), MIN_HEIGHT, MAX_HEIGHT, 1, 0, 0, false, Gravity.CENTER, null, false, 4);
        heightRecycler.setAdapter(myAdapter);

        // The default of 160 is written into ThisUser itself, so onPause compares against 160 and
        // syncs whatever the wheel shows if it differs.
        if (ThisUser.getInstance().user.height == null)
            ThisUser.getInstance().user.height = 160;

        // Unlike the pregnant screen, no extra row is added here; the runnable corrects the offset
        // using the measured row height.
        layoutManager1.scrollToPosition(ThisUser.getInstance().user.height.intValue() - MIN_HEIGHT);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // The middle of the visible range stands for the selected row. Example: visible
                // rows 49 to 53 give (49 + 53) / 2 = 51, which is 161; with 160 stored, diff is 1,
                // so the wheel scrolls up one row height less 20 density units.
                int firstVisible = layoutManager1.findFirstVisibleItemPosition();
                int lastVisible = layoutManager1.findLastVisibleItemPosition();
                int first = (firstVisible + lastVisible) / 2 + MIN_HEIGHT;
                int diff = first - ThisUser.getInstance().user.height.intValue();
                if (diff == 0) {
                    heightRecycler.smoothScrollBy(0, (int) (DisplayManager.getDensity() * -10));
                } else {
                    heightRecycler.smoothScrollBy(0, -(v.getMeasuredHeightAndState() * diff) + (int) (DisplayManager.getDensity() * 20f));
                }
                heightRecycler.animate().alpha(1);
            }
        }, 100);

        // Returning false leaves the event to the RecyclerView, so scrolling and flinging still
        // work while the label fades.
        heightRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                // Only ACTION_UP schedules the fade-in and clears the flag; any other action
                // starts the fade-out once per touch.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rootView.findViewById(R.id.cmLabel).animate().alpha(1);
                            changingAlpha = false;
                        }
                    }, 250);
                } else if (!changingAlpha) {
                    changingAlpha = true;
                    rootView.findViewById(R.id.cmLabel).animate().alpha(0);
                }
                return false;
            }
        });
    }


    @Override
    public void OnSuccess(Object data) {

    }

    @Override
    public void OnFailure(Object data, String msg) {

    }

    @Override
    public void onPause() {
        super.onPause();
        UserChange userChange = null;

        int firstVisible = layoutManager1.findFirstVisibleItemPosition();
        // The row after the first visible is the one across the middle, where the nudge in
        // onViewCreated settles the stored height, so an untouched wheel reads it back and causes
        // no sync.
        int currentHeight = firstVisible + MIN_HEIGHT + 1;
        // As on the pregnant screen, a change is written to both the UserChange and ThisUser
        // before the sync.
        if (ThisUser.getInstance().user.height != currentHeight) {
            userChange = new UserChange(getContext());
            userChange.added = new User(getContext());
            userChange.added.height = currentHeight;
            ThisUser.getInstance().user.height = currentHeight;
        }

        // The sync result is not handled, since OnSuccess and OnFailure are empty.
        if (userChange != null)
            Sinker.sync(getContext(), userChange, this);


    }

    @Override
    public boolean isIrrelevant() {
        return false;
    }
}
