/*
 * Lets a pregnant user edit height and pre-pregnancy weight on three vertical number wheels: whole
 * centimetres, whole kilograms and tenths of a kilogram. onViewCreated fills the wheels from the
 * ThisUser singleton and scrolls each one to the stored value. After a short delay it nudges the
 * wheels and fades them in. Each wheel snaps with a custom LinearSnapHelper that skips more rows
 * on faster flings. When the fragment pauses, onPause reads the rows back off the wheels, writes
 * any changed value into ThisUser and into one UserChange, and passes that change to Sinker.sync
 * with this fragment as the receiver.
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
import android.view.View;
import android.view.ViewGroup;

/**
 * Keeps the three layout managers as fields between onViewCreated and onPause, so onPause relies
 * on the view having been created first.
 */
public class EditPregnantHeightWeightFragment extends Fragment implements IRemoteDataReceiver {

    public static EditPregnantHeightWeightFragment newInstance() {
        EditPregnantHeightWeightFragment fragment = new EditPregnantHeightWeightFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    View rootView;

    /**
     * Height range in centimetres; a row's position plus MIN_HEIGHT is its value, so row 0 is 110
     * cm and row 50 is 160 cm.
     */
    static final int MIN_HEIGHT = 110;
    static final int MAX_HEIGHT = 220;

    /**
     * Whole-kilogram range; a row's position plus MIN_WEIGHT gives the kilograms, so row 32 reads
     * 62 kg.
     */
    static final int MIN_WEIGHT = 30;
    static final int MAX_WEIGHT = 230;

    /**
     * Fling-speed thresholds used by the snap helpers: above 2000 moves 2 rows, above 2700 moves
     * 3, above 3300 moves 6 and above 3700 moves 8; slower flings move 1.
     */
    static final int VELOCITY_2 = 2000;
    static final int VELOCITY_3 = 2700;
    static final int VELOCITY_4 = 3300;
    static final int VELOCITY_6 = 3700;
    LinearLayoutManager layoutManager1, layoutManager2, layoutManager3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is kept so that onViewCreated, the delayed runnable and onPause can find the
        // wheels and labels in it.
        rootView = inflater.inflate(R.layout.fragment_edit_height_weight, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        layoutManager1 = new LinearLayoutManager(getContext());
        layoutManager2 = new LinearLayoutManager(getContext());
        layoutManager3 = new LinearLayoutManager(getContext());

        final RecyclerView heightRecycler = (RecyclerView) rootView.findViewById(R.id.heightRecycler);
        final RecyclerView weightRecycler1 = (RecyclerView) rootView.findViewById(R.id.weightRecycler1);
        final RecyclerView weightRecycler2 = (RecyclerView) rootView.findViewById(R.id.weightRecycler2);

        heightRecycler.setLayoutManager(layoutManager1);
        weightRecycler1.setLayoutManager(layoutManager2);
        weightRecycler2.setLayoutManager(layoutManager3);

        // Overrides the snap target so that a fling jumps a number of rows chosen by its vertical
        // speed, instead of the default LinearSnapHelper target.
        LinearSnapHelper snapHelper1 = new LinearSnapHelper() {
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                View v = findSnapView(layoutManager);
                int pos;
                // With no child to snap to, -1 is returned, which RecyclerView treats as no
                // position, so no snap is made.
                if (v == null)
                    pos = -1;
                else {
                    int position = layoutManager.getPosition(v);
                    pos = -1;
                    int howMany = 1;
                    // Example: a fling at velocityY -3000 passes 2700 but not 3300, so howMany is
                    // 3.
                    if (Math.abs(velocityY) > VELOCITY_6)
                        howMany = 8;
                    else if (Math.abs(velocityY) > VELOCITY_4)
                        howMany = 6;
                    else if (Math.abs(velocityY) > VELOCITY_3)
                        howMany = 3;
                    else if (Math.abs(velocityY) > VELOCITY_2)
                        howMany = 2;

                    // Both direction checks use howMany from the vertical speed. With the default
                    // vertical LinearLayoutManager only the second check applies, so a fling at
                    // -3000 from row 40 targets row 37.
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
                    // Clamps the target into 0..itemCount-1 so a fast fling near either end stops
                    // on the first or last row; an empty adapter gives a count of -1 and a result
                    // of -1.
                    int count = layoutManager.getItemCount() - 1;
                    pos = Math.min(count, Math.max(pos, 0));
                }
                return pos;
            }
        };
        snapHelper1.attachToRecyclerView((RecyclerView) rootView.findViewById(R.id.heightRecycler));

        // Same velocity-scaled snapping, applied to the whole-kilogram wheel.
        LinearSnapHelper snapHelper2 = new LinearSnapHelper() {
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
        snapHelper2.attachToRecyclerView((RecyclerView) rootView.findViewById(R.id.weightRecycler1));

        // Same again, for the tenths wheel.
        LinearSnapHelper snapHelper3 = new LinearSnapHelper() {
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
        snapHelper3.attachToRecyclerView((RecyclerView) rootView.findViewById(R.id.weightRecycler2));

        NumberAdapter myAdapter = new NumberAdapter(getContext(), MIN_HEIGHT, MAX_HEIGHT, 1, 0, 0, false, Gravity.RIGHT | Gravity.CENTER_VERTICAL, null, false, null);
        heightRecycler.setAdapter(myAdapter);

        NumberAdapter myAdapter1 = new NumberAdapter(getContext(), MIN_WEIGHT, MAX_WEIGHT, 1, 0, 0, false, Gravity.RIGHT | Gravity.CENTER_VERTICAL, null, false, null);
        weightRecycler1.setAdapter(myAdapter1);

        // The tenths wheel spans 0 to 10 and is left-aligned, against the right-aligned kilogram
        // wheel beside it.
        NumberAdapter myAdapter2 = new NumberAdapter(getContext(), 0, 10, 1, 1, 1, false, Gravity.LEFT | Gravity.CENTER_VERTICAL, null, false, null);
        weightRecycler2.setAdapter(myAdapter2);

        // Splits the decimal string of the stored weight at the dot and takes the digits after it
        // as the tenth: 62.5 gives "62" and "5", so smallWeight is 5.
        String[] str = String.valueOf(ThisUser.getInstance().user.prePregnancyWeight).split("\\.");
        int smallWeight = Integer.parseInt(str[1]);

        // Height and kilogram wheels are requested one row past the stored value's row; for
        // example, 160 cm is row 50 and is requested as position 51. The delayed runnable then
        // scrolls them upward.
        layoutManager1.scrollToPosition((ThisUser.getInstance().user.height.intValue() - MIN_HEIGHT) + 1);
        layoutManager2.scrollToPosition((ThisUser.getInstance().user.prePregnancyWeight.intValue() - MIN_WEIGHT) + 1);
        // The fraction wheel's first row is blank, so a tenth's row is one past it and lands on
        // the value; its reading in onPause subtracts one to recover the tenth.
        layoutManager3.scrollToPosition(smallWeight + 1);

        // The 100 ms delay lets the scrollToPosition calls take effect in a layout pass before the
        // visible rows are read.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the first fully visible row already shows the stored height, the wheel gets
                // only a small upward nudge of 10 scaled by DisplayManager.getDensity(); otherwise
                // it moves up ten times as far. A negative y scrolls toward earlier rows.
                if (layoutManager1.findFirstCompletelyVisibleItemPosition() + MIN_HEIGHT == ThisUser.getInstance().user.height.intValue()) {
                    heightRecycler.smoothScrollBy(0, (int) (DisplayManager.getDensity() * -10));
                } else {
                    heightRecycler.smoothScrollBy(0, (int) (DisplayManager.getDensity() * -100));
                }

                if (layoutManager2.findFirstCompletelyVisibleItemPosition() + MIN_WEIGHT == ThisUser.getInstance().user.prePregnancyWeight.intValue()) {
                    weightRecycler1.smoothScrollBy(0, (int) (DisplayManager.getDensity() * -10));
                } else {
                    weightRecycler1.smoothScrollBy(0, (int) (DisplayManager.getDensity() * -100));
                }
                // The tenths wheel gets only the small nudge, with no check of its current row.
                weightRecycler2.smoothScrollBy(0, (int) (DisplayManager.getDensity() * -10));

                // Fades the three wheels and the kg and cm labels to full opacity once they have
                // been positioned.
                heightRecycler.animate().alpha(1);
                weightRecycler1.animate().alpha(1);
                weightRecycler2.animate().alpha(1);

                rootView.findViewById(R.id.kgText).animate().alpha(1);
                rootView.findViewById(R.id.cmText).animate().alpha(1);
            }
        }, 100);
    }


    /**
     * Callbacks for the Sinker.sync call made in onPause; both are empty, so the sync outcome is
     * not acted on here.
     */
    @Override
    public void OnSuccess(Object data) {

    }

    @Override
    public void OnFailure(Object data, String msg) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Created lazily: it stays null unless at least one value changed, so leaving the screen
        // untouched sends nothing.
        UserChange userChange = null;

        int firstVisible = layoutManager1.findFirstCompletelyVisibleItemPosition();
        // The height comes from the first fully visible row plus MIN_HEIGHT, matching the weight
        // wheel and the check in onViewCreated; row 50 reads as 160 cm.
        int currentHeight = firstVisible + MIN_HEIGHT;
        // On a change, the new height goes both into the change record and straight into ThisUser,
        // so the local copy updates without waiting for the sync.
        if (ThisUser.getInstance().user.height != currentHeight) {
            userChange = new UserChange(getContext());
            userChange.added = new User(getContext());
            userChange.added.height = currentHeight;
            ThisUser.getInstance().user.height = currentHeight;
        }

        // Example: kilogram row 32 and tenths row 6 give 32 + 30 = 62 and (6 - 1) / 10 = 0.5, so
        // 62.5.
        Float kilograms = (1.0f * layoutManager2.findFirstCompletelyVisibleItemPosition()) + MIN_WEIGHT;
        Float fraction = (layoutManager3.findFirstCompletelyVisibleItemPosition() - 1) / (10f);
        Float currentWeight = kilograms + fraction;

        // Float.equals compares exact float values, so only an exact match with the wheel reading
        // records no change.
        if (!ThisUser.getInstance().user.prePregnancyWeight.equals(currentWeight)) {
            // Reuses the record from the height step when one exists, so a single sync carries
            // both fields.
            if (userChange == null) {
                userChange = new UserChange(getContext());
                userChange.added = new User(getContext());
            }
            userChange.added.prePregnancyWeight = currentWeight;
            ThisUser.getInstance().user.prePregnancyWeight = currentWeight;
        }

        if (userChange != null)
            Sinker.sync(getContext(), userChange, this);


    }

    /**
     * Returns false unconditionally to IRemoteDataReceiver callers.
     */
    @Override
    public boolean isIrrelevant() {
        return false;
    }
}
