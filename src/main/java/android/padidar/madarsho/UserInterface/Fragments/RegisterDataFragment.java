/*
 * Lets the user pick weight and height on two vertical number lists and writes the picks into a
 * User through SetHeightAndWeight. Setup runs in delayed stages. onViewCreated hides the list
 * container and sets layout managers, and 400 ms later Introduce attaches fling-scaled snap
 * helpers. After another 190 ms, AssignTask builds both adapters off the main thread; its
 * onPostExecute attaches them, scrolls to the starting items, installs label-fading touch
 * listeners and 200 ms later fades the container in. SetHeightAndWeight reads the first fully
 * visible item of each list, so it needs AssignTask to have finished.
 */
package android.padidar.madarsho.UserInterface.Fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.padidar.madarsho.Adapters.NumberAdapter;
import android.padidar.madarsho.Dtos.SubDtos.UserWeight;
import android.padidar.madarsho.Dtos.User;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Singletons.ThisUser;
import android.padidar.madarsho.Utility.TodayHelper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;

public class RegisterDataFragment extends Fragment {

    /**
     * Bounds of the two lists; SetHeightAndWeight adds MIN_WEIGHT and MIN_HEIGHT back to list
     * positions to get the values.
     */
    static final int MIN_WEIGHT = 35;
    static final int MAX_WEIGHT = 200;
    static final int MIN_HEIGHT = 110;
    static final int MAX_HEIGHT = 210;

    /**
     * Fling thresholds shared by both snap helpers, checked from the highest down to pick how many
     * items one fling skips.
     */
    static final int VELOCITY_10 = 4300;
    static final int VELOCITY_6 = 3700;
    static final int VELOCITY_4 = 3200;
    static final int VELOCITY_3 = 2800;
    static final int VELOCITY_2 = 2200;

    public RegisterDataFragment() {
        // Required empty public constructor
    }

    public static RegisterDataFragment newInstance() {
        RegisterDataFragment fragment = new RegisterDataFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    View rootView;
    NumberAdapter na1;
    RecyclerView recyclerView1;
    LinearLayoutManager layoutManager1;
    NumberAdapter na2;
    RecyclerView recyclerView2;
    LinearLayoutManager layoutManager2;
    /**
     * Shared by the touch listeners of both lists, so a single flag guards the fade-out of either
     * label.
     */
    boolean changingAlpha;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_purple_register_data, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Stays at alpha 0 until the last delayed step in AssignTask animates it to 1 over 250 ms.
        rootView.findViewById(R.id.recyclersContainer).setAlpha(0);
        recyclerView1 = rootView.findViewById(R.id.recycler1);
        recyclerView2 = rootView.findViewById(R.id.recycler2);

        layoutManager1 = new LinearLayoutManager(getContext());
        layoutManager2 = new LinearLayoutManager(getContext());

        recyclerView1.setLayoutManager(layoutManager1);
        recyclerView2.setLayoutManager(layoutManager2);

        // The Handler runs Introduce on the main thread 400 ms later; Introduce relies on the
        // recycler and layout manager fields set just above.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Introduce();
            }
        }, 400);
    }


    private void Introduce() {

        // Weight picker: half-kilo steps, so it skips twice as many items per fling
        SnapHelper snapHelper1 = new LinearSnapHelper() {
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                View centerView = findSnapView(layoutManager);
                if (centerView == null)
                    return RecyclerView.NO_POSITION;

                int position = layoutManager.getPosition(centerView);
                int targetPosition = -1;

                int howManyPositions = 1;
                // Reads velocityY only, and every step above 1 is double the height picker's.
                // Example: velocityY -4000 exceeds 3700, giving 12 items back, which is 6 kg at
                // the half-unit spacing SetHeightAndWeight assumes.
                int abs = Math.abs(velocityY);
                if (abs > VELOCITY_10) {
                    howManyPositions = 20;
                } else if (abs > VELOCITY_6) {
                    howManyPositions = 12;
                } else if (abs > VELOCITY_4) {
                    howManyPositions = 8;
                } else if (abs > VELOCITY_3) {
                    howManyPositions = 6;
                } else if (abs > VELOCITY_2) {
                    howManyPositions = 4;
                }
                if (layoutManager.canScrollHorizontally()) {
                    if (velocityX < 0) {
                        targetPosition = position - howManyPositions;
                    } else {
                        targetPosition = position + howManyPositions;
                    }
                }

                if (layoutManager.canScrollVertically()) {
                    if (velocityY < 0) {
                        targetPosition = position - howManyPositions;
                    } else {
                        targetPosition = position + howManyPositions;
                    }
                }

                final int firstItem = 0;
                final int lastItem = layoutManager.getItemCount() - 1;
                // Clamped to [0, itemCount-1]; a list that has no adapter yet has 0 items and
                // yields -1.
                targetPosition = Math.min(lastItem, Math.max(targetPosition, firstItem));
                return targetPosition;
            }

        };
        snapHelper1.attachToRecyclerView(recyclerView1);


        SnapHelper snapHelper2 = new LinearSnapHelper() {
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                View centerView = findSnapView(layoutManager);
                if (centerView == null)
                    return RecyclerView.NO_POSITION;

                int position = layoutManager.getPosition(centerView);
                int targetPosition = -1;

                int howManyPositions = 1;
                // Same thresholds as the weight picker but with steps of 10, 6, 4, 3 and 2 items:
                // velocityY 3000 is above 2800 but not above 3200, so the step is 3 items.
                int abs = Math.abs(velocityY);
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

                if (layoutManager.canScrollVertically()) {
                    if (velocityY < 0) {
                        targetPosition = position - howManyPositions;
                    } else {
                        targetPosition = position + howManyPositions;
                    }
                }

                final int firstItem = 0;
                final int lastItem = layoutManager.getItemCount() - 1;
                targetPosition = Math.min(lastItem, Math.max(targetPosition, firstItem));
                return targetPosition;
            }

        };
        snapHelper2.attachToRecyclerView(recyclerView2);

        // Both lists are set to the top before any adapter exists; the real starting items are set
        // in onPostExecute.
        recyclerView1.scrollToPosition(0);
        recyclerView2.scrollToPosition(0);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Adapters are built 190 ms later; the task's onPostExecute then does all view
                // work on the main thread.
                new AssignTask().execute();
            }
        }, 190);

    }

    public void SetHeightAndWeight(User user) {
        // Position p maps to p/2 + 35, so the starting position 50 gives 60.0 and position 51
        // gives 60.5. With no fully visible item the position is -1 and the weight is 34.5.
        Float weight = (layoutManager1.findFirstCompletelyVisibleItemPosition() / 2f + MIN_WEIGHT);
        // A missing status is copied from ThisUser, or set to 1 when that is also null. Only
        // status 1 sets prePregnancyWeight and dates the weight at the last period.
        if (user.status == null)
            if (ThisUser.getInstance().user.status == null)
                user.status = 1;
            else
                user.status = ThisUser.getInstance().user.status;
        if (user.status == 1)
            user.prePregnancyWeight = weight;
        // Replaces any earlier weights with a single entry. It is dated at the last period when
        // status is 1 and a last period exists, otherwise today.
        user.weights = new HashSet<>();
        if (user.getLastPeriod() != null) {
            if(user.status == 1)
            user.weights.add(new UserWeight(0, weight, user.getLastPeriod()));
            else
                user.weights.add(new UserWeight(0, weight,TodayHelper.getToday()));

        } else
            user.weights.add(new UserWeight(0, weight, TodayHelper.getToday()));
        // Position maps directly to units above 110, so the starting position 60 gives 170.
        user.height = layoutManager2.findFirstCompletelyVisibleItemPosition() + MIN_HEIGHT;

    }

    public class AssignTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            // Runs on the AsyncTask worker thread; the adapters are only attached in
            // onPostExecute, which runs on the main thread after this returns.
            na1 = new NumberAdapter(getContext(),
                    MIN_WEIGHT, MAX_WEIGHT, 0.5f, 0, 0, false, 1, null, false, 4);
            na2 = new NumberAdapter(getContext(),
                    MIN_HEIGHT, MAX_HEIGHT, 1, 0, 0, false, 1, null, false, 4);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            recyclerView1.setAdapter(na1);
            // Position 50 maps to a weight of 60 under SetHeightAndWeight's formula.
            recyclerView1.scrollToPosition(50);
            recyclerView1.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Any non-UP event fades kgLabel out once per drag; ACTION_UP fades it back
                    // after 250 ms and clears the shared flag. Returning false leaves scrolling to
                    // the RecyclerView.
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                rootView.findViewById(R.id.kgLabel).animate().alpha(1);
                                changingAlpha = false;
                            }
                        }, 250);
                    } else {
                        if (!changingAlpha) {
                            changingAlpha = true;
                            rootView.findViewById(R.id.kgLabel).animate().alpha(0);
                        }

                    }

                    return false;
                }
            });
            recyclerView2.setAdapter(na2);
            // Position 60 maps to a height of 170 under SetHeightAndWeight's formula.
            recyclerView2.scrollToPosition(60);
            recyclerView2.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                rootView.findViewById(R.id.cmLabel).animate().alpha(1);
                                changingAlpha = false;
                            }
                        }, 250);
                    } else {
                        if (!changingAlpha) {
                            changingAlpha = true;
                            rootView.findViewById(R.id.cmLabel).animate().alpha(0);
                        }

                    }

                    return false;
                }
            });

            // 200 ms after the adapters are attached, the container fades in over 250 ms and each
            // list is smooth-scrolled 50 pixels upward.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    rootView.findViewById(R.id.recyclersContainer).animate().alpha(1).setDuration(250);
                    recyclerView1.smoothScrollBy(0, -50);
                    recyclerView2.smoothScrollBy(0, -50);
                }
            }, 200);

        }
    }
}
