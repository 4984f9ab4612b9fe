/*
 * Lets the user read and edit a body weight for the selected date on two snapping vertical wheels,
 * one for whole kilograms and one for tenths. onResume and each DateSelectedEvent look up the
 * stored weight for that date and pass it to setWeight, which animates both wheels to it or back
 * to their start. getSelectedWeight turns the wheels' first fully visible positions back into a
 * number. Readings are collected per date in the static userWeights set, which getUserWeights
 * returns; several other fields, including the latest instance and the first-time flag, are static
 * too and so shared by every instance.
 */
package android.padidar.madarsho.UserInterface.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.padidar.madarsho.Adapters.NumberAdapter;
import android.padidar.madarsho.CustomComponents.MyCalendarView.utils.PersianCalendar;
import android.padidar.madarsho.Dtos.SubDtos.UserWeight;
import android.padidar.madarsho.Events.DateSelectedEvent;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Singletons.PageState;
import android.padidar.madarsho.Singletons.ThisUser;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.StringTokenizer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TodayWeightFragment extends Fragment {

    static final int MAX_WEIGHT = 3 + 198;
    static final int MIN_WEIGHT = 30;
    /**
     * Absolute vertical fling speeds above which the snap helpers skip progressively more items.
     */
    static final int VELOCITY_2 = 700;
    static final int VELOCITY_3 = 900;
    static final int VELOCITY_4 = 1000;
    static final int VELOCITY_6 = 1200;

    RecyclerView recycler1;
    NumberAdapter adapter1;
    LinearLayoutManager layoutManager1;


    RecyclerView recycler2;
    NumberAdapter adapter2;
    LinearLayoutManager layoutManager2;
    View rootView;
    /**
     * Static, so these flags are shared by all instances and outlive the view; onResume resets
     * isFirstTime to true.
     */
    static boolean recycler2Lock = false;
    static boolean isFirstTime = true;
    /**
     * Per-date weights gathered while browsing; null until addToUserWeights first runs.
     */
    static HashSet<UserWeight> userWeights;
    static boolean changingAlpha;
    /**
     * Last value given to setWeight, used to skip repeated calls with the same weight.
     */
    private Float currentWeight = null;

    static TodayWeightFragment INSTANCE;
    /**
     * Date whose weight the wheels show; setWeight uses it to keep the current wheel reading under
     * that date before moving to another one.
     */
    private PersianCalendar lastLoadedDate;


    public static TodayWeightFragment newInstance() {
        Bundle args = new Bundle();

        TodayWeightFragment fragment = new TodayWeightFragment();
        // Kept as the instance getInstance returns; onCreate replaces it with whichever instance
        // is actually being created.
        INSTANCE = fragment;
        fragment.setArguments(args);
        return fragment;
    }

    public static TodayWeightFragment getInstance() {
        if (INSTANCE == null)
            newInstance();
        return INSTANCE;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        INSTANCE = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_purple_weight_today, container, false);
        Introduce();
        Assign();
        return rootView;
    }

    private void Introduce() {
        recycler1 = rootView.findViewById(R.id.recycler1);
        layoutManager1 = new LinearLayoutManager(getContext());
        recycler1.setLayoutManager(layoutManager1);

        recycler2 = rootView.findViewById(R.id.recycler2);
        layoutManager2 = new LinearLayoutManager(getContext());
        recycler2.setLayoutManager(layoutManager2);
    }

    private void Assign() {
        LinearSnapHelper snapHelper1 = new LinearSnapHelper() {
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                View centerView = findSnapView(layoutManager);
                if (centerView == null) return RecyclerView.NO_POSITION;

                int position = layoutManager.getPosition(centerView);
                int targetPosition = -1;
                int howManyPositions = 0;

                // Fling speed sets the skip: over 1200 moves 11 items, over 1000 moves 8, over 900
                // moves 4, over 700 moves 2, otherwise 0, so a slow fling stays on the centred
                // item. Example: velocityY 950 moves 4.
                if (Math.abs(velocityY) > VELOCITY_6) {
                    howManyPositions = 11;
                } else if (Math.abs(velocityY) > VELOCITY_4) {
                    howManyPositions = 8;
                } else if (Math.abs(velocityY) > VELOCITY_3) {
                    howManyPositions = 4;
                } else if (Math.abs(velocityY) > VELOCITY_2) {
                    howManyPositions = 2;
                }

                if (layoutManager.canScrollHorizontally()) {
                    if (velocityX > 0) {
                        targetPosition = position - howManyPositions;
                    } else {
                        targetPosition = position + howManyPositions;
                    }
                }

                // On these vertical lists this later check sets the direction, with negative
                // velocity moving back. The result is clamped to the list: from item 3 a fling of
                // -1300 gives 3 - 11 = -8, clamped to 0.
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
        snapHelper1.attachToRecyclerView(recycler1);

        LinearSnapHelper snapHelper2 = new LinearSnapHelper() {
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                View centerView = findSnapView(layoutManager);
                if (centerView == null) return RecyclerView.NO_POSITION;

                int position = layoutManager.getPosition(centerView);
                int targetPosition = -1;
                // The tenths wheel always moves at least one item and skips 6, 4, 3 or 2 on faster
                // flings; velocityY 1100 moves 4.
                int howManyPositions = 1;

                if (Math.abs(velocityY) > VELOCITY_6) {
                    howManyPositions = 6;
                } else if (Math.abs(velocityY) > VELOCITY_4) {
                    howManyPositions = 4;
                } else if (Math.abs(velocityY) > VELOCITY_3) {
                    howManyPositions = 3;
                } else if (Math.abs(velocityY) > VELOCITY_2) {
                    howManyPositions = 2;
                }

                if (layoutManager.canScrollHorizontally()) {
                    if (velocityX > 0) {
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
        snapHelper2.attachToRecyclerView(recycler2);

        // getSelectedWeight and setWeight treat index 2 of this wheel as the literal 30 kg rather
        // than reading MIN_WEIGHT, so the two must be kept in step.
        adapter1 = new NumberAdapter(getContext(),
                MIN_WEIGHT,
                MAX_WEIGHT,
                1,
                1,
                1,
                true,
                21,
                null, false, null );

        recycler1.setAdapter(adapter1);

        // getSelectedWeight reads this wheel's index minus 2 as tenths of a kilogram.
        adapter2 = new NumberAdapter(getContext(),
                0,
                10,
                1,
                1,
                1,
                true,
                19,
                null, false, null );
        recycler2.setAdapter(adapter2);

        recycler2.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The lock suppresses repeats for 300 ms. If no valid weight is selected, the
                // tenths wheel is sent back to the start.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING && !recycler2Lock) {
                    recycler2Lock = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recycler2Lock = false;
                        }
                    }, 300);
                    if (getSelectedWeight() == null || getSelectedWeight() == -1) {
                        recycler2.smoothScrollToPosition(0);
                    }
                }
            }
        });

        // While a finger is on the wheel, the kg label fades out once per gesture; changingAlpha,
        // shared with the tenths wheel's listener, stops a new fade on every move event. On
        // ACTION_UP the label fades back in 250 ms later. Returning false leaves the touch to the
        // RecyclerView, so scrolling and snapping still work.
        recycler1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rootView.findViewById(R.id.kgLabel).animate().alpha(1);
                            changingAlpha = false;
                        }
                    }, 250);
                } else if (!changingAlpha) {
                    changingAlpha = true;
                    rootView.findViewById(R.id.kgLabel).animate().alpha(0);
                }
                return false;
            }
        });

        recycler2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rootView.findViewById(R.id.kgLabel).animate().alpha(1);
                            changingAlpha = false;
                        }
                    }, 250);
                } else if (!changingAlpha) {
                    changingAlpha = true;
                    rootView.findViewById(R.id.kgLabel).animate().alpha(0);
                }
                return false;
            }
        });
    }

    /**
     * Stores the wheels' current reading under the date PageState reports as selected, then
     * returns the whole set, which is null if nothing was ever added and the reading is not valid.
     */
    public HashSet<UserWeight> getUserWeights() {
        final Float weight = getSelectedWeight();
        if (weight != null && weight != -1)
            addToUserWeights(new UserWeight(PageState.getInstance().getHorizontalSelectedDate(),
                    weight,
                    ThisUser.getInstance().user.getLastPeriod()));

        return userWeights;
    }

    public Float getSelectedWeight() {
        // Index 1 as the first fully visible kilogram item means the wheel is at its start, read
        // as no weight entered.
        if (layoutManager1.findFirstCompletelyVisibleItemPosition() == 1)
            return null;

        int position2 = layoutManager2.findFirstCompletelyVisibleItemPosition();
        // Example: indexes 42 and 7 give (7 - 2) / 10 = 0.5 and 42 - 2 + 30 = 70, so 70.5 kg.
        // Tenths below index 2 count as 0, and kilogram index 0 gives 28, returned as -1.
        float middle = (position2 - 2) / 10f;
        if (middle < 0 )
            middle = 0;

        float weight = layoutManager1.findFirstCompletelyVisibleItemPosition() - 2 + 30 + middle ;
        if (weight < 30)
            weight = -1f;

        return weight;
    }

    public void setWeight(final Float weight) {
        // Proceeds only when the value differs from currentWeight and the call is not null after
        // null, except on the first call after resume. Example: 70.5 after 70.5 does nothing.
        if ((currentWeight != null || weight != null || isFirstTime) && (currentWeight == null || !currentWeight.equals(weight))) {
            currentWeight = weight;
            if (weight == null)
                lastLoadedDate = null;
            if (weight != null) {

                // Both wheels are hidden and jumped to their start before the delayed scrolls
                // below. The weight still on the wheels is first kept under the previously shown
                // date.
                recycler1.setAlpha(0);
                recycler2.setAlpha(0);
                recycler1.scrollToPosition(0);
                recycler2.scrollToPosition(0);

                if (lastLoadedDate != null && getSelectedWeight() != null)
                    addToUserWeights(new UserWeight(lastLoadedDate, getSelectedWeight(), ThisUser.getInstance().user.getLastPeriod()));

                // The kilogram wheel reappears after 150 ms and the tenths after 450 ms. The
                // kilogram target index is weight - 30 + 3, so 70.5 becomes (int) 43.5 = 43.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recycler1.animate().alpha(1);
                        layoutManager1.smoothScrollToPosition(recycler1, null, (int) (weight - 30 + 3));
                    }
                }, 150);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Tenths come from the digits after the point in the float's string form:
                        // 70.5 gives 5, scrolled to index 5 + 3 = 8, and 70.0 gives index 3.
                        String w = String.valueOf(weight);
                        int secondRecycler;
                        if (w.contains(".")) {
                            StringTokenizer tokenizer = new StringTokenizer(w, ".");
                            tokenizer.nextToken();
                            secondRecycler = Integer.parseInt(tokenizer.nextToken());
                        } else {
                            secondRecycler = 1;
                        }

                        recycler2.animate().alpha(1);
                        layoutManager2.smoothScrollToPosition(recycler2, null, +secondRecycler + 3);
                    }
                }, 450);

                // The shown value is stored under the selected date so getUserWeights still
                // returns it when the wheels are left untouched.
                lastLoadedDate = PageState.getInstance().getHorizontalSelectedDate();
                addToUserWeights(new UserWeight(lastLoadedDate, weight, ThisUser.getInstance().user.getLastPeriod()));
                isFirstTime = false;

            } else if (isFirstTime) {
                isFirstTime = false;
                // First load with no stored weight heads both wheels to index 2, which
                // getSelectedWeight reads as 30 kg and 0 tenths.
                recycler1.smoothScrollToPosition(2);
                recycler2.smoothScrollToPosition(2);
            } else if (getSelectedWeight() != null) {
                // No stored weight while the wheels still show one: after 200 ms both return to
                // the start, which reads as no weight.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recycler1.smoothScrollToPosition(0);
                        recycler2.smoothScrollToPosition(0);
                    }
                }, 200);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads the selected date's weight directly rather than waiting for the next
        // DateSelectedEvent.
        isFirstTime = true;
        onEvent(new DateSelectedEvent(PageState.getInstance().getHorizontalSelectedDate()));
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEvent(DateSelectedEvent e) {
        // Pregnant users' entries are matched by getDate() against the picked calendar, others by
        // their date field against the calendar's toString(). The first match wins; no match or no
        // weights list clears the wheels through setWeight(null).
        if (ThisUser.getInstance().user.weights != null)
            if (ThisUser.getInstance().isPregnant()) {
                boolean found = false;
                for (UserWeight userWeight : ThisUser.getInstance().user.weights) {
                    if (userWeight.getDate().equals(e.datePersianCalendar)) {
                        found = true;
                        setWeight(userWeight.weight);
                        break;
                    }
                }
                if (!found)
                    setWeight(null);
            } else {
                boolean found = false;
                for (UserWeight userWeight : ThisUser.getInstance().user.weights)
                    if (userWeight.date != null && e.datePersianCalendar != null && userWeight.date.equals(e.datePersianCalendar.toString())) {
                        found = true;
                        setWeight(userWeight.weight);
                        break;
                    }
                if (!found)
                    setWeight(null);
            }
        else
            setWeight(null);
    }

    /**
     * An entry with an equal date has its weight overwritten in place instead of being added
     * again, so entries added here never repeat a date.
     */
    private void addToUserWeights(UserWeight userWeightToAdd) {
        if (userWeights == null)
            userWeights = new HashSet<>();
        boolean isNew = true;

        for (UserWeight userWeight : userWeights) {
            if (userWeight.date.equals(userWeightToAdd.date)) {
                userWeight.weight = userWeightToAdd.weight;
                isNew = false;
            }
        }

        if (isNew) {
            userWeights.add(userWeightToAdd);
        }
    }

}
