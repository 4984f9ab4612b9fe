/*
 * Edits the last-period date, a checkbox and a cycle length picked from a horizontal number list,
 * and saves them when a SabtTapped event arrives while the profile pager is on page 0.
 * onViewCreated fills these from the current user, builds the snapping number list and scrolls it
 * to the saved cycle, and onDateSet records the picked date. onEvent writes status 2 or 3 (chosen
 * by the checkbox), the last period, a one-entry periods set and a cycle read from the list's
 * position into the event's UserChange, then calls Sinker.sync. OnSuccess first fetches the User
 * after the change syncs, then posts SabtedEvent and moves on. The EventBus subscription exists
 * only between onResume and onPause.
 */
package android.padidar.madarsho.UserInterface.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.padidar.madarsho.Adapters.NumberAdapter;
import android.padidar.madarsho.CustomComponents.MyCalendarView.date.DatePickerDialog;
import android.padidar.madarsho.CustomComponents.MyCalendarView.utils.PersianCalendar;
import android.padidar.madarsho.Dtos.User;
import android.padidar.madarsho.Dtos.UserChange;
import android.padidar.madarsho.Events.SabtTapped;
import android.padidar.madarsho.Events.SabtedEvent;
import android.padidar.madarsho.Interfaces.IRemoteDataReceiver;
import android.padidar.madarsho.MadarshoAnalytics.ActionEnum;
import android.padidar.madarsho.MadarshoAnalytics.ActionView;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Singletons.ApplicationData;
import android.padidar.madarsho.Singletons.ThisUser;
import android.padidar.madarsho.UserInterface.Activities.FillLmpActivity;
import android.padidar.madarsho.UserInterface.Activities.LoginActivity;
import android.padidar.madarsho.UserInterface.Activities.MainActivity;
import android.padidar.madarsho.Utility.Navigator;
import android.padidar.madarsho.Utility.PregnancyHelper;
import android.padidar.madarsho.Utility.Sinker;
import android.padidar.madarsho.Utility.Toaster;
import android.padidar.madarsho.Utility.TodayHelper;
import android.support.annotation.Nullable;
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
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ProfileHealthTtc extends Fragment implements IRemoteDataReceiver, DatePickerDialog.OnDateSetListener {


    /**
     * Null means no date has been chosen, and onEvent then refuses to sync.
     */
    PersianCalendar mSelectedDate;

    /**
     * Fling speed thresholds, in pixels per second as RecyclerView reports them; a fling faster
     * than each one jumps 10, 6, 4, 3 or 2 items, and slower flings move one item.
     */
    static final int VELOCITY_10 = 5200;
    static final int VELOCITY_6 = 4000;
    static final int VELOCITY_4 = 3000;
    static final int VELOCITY_3 = 2500;
    static final int VELOCITY_2 = 2000;

    RecyclerView recyclerView;

    NumberAdapter adapter;

    View rootView;

    /**
     * True from the first touch event of a gesture until the fade-in runs, so the label fade-out
     * is not restarted on every move event.
     */
    boolean isChangingAlpha;

    LinearLayoutManager linearLayoutManager;

    static int oldStatus;

    public static ProfileHealthTtc newInstance() {
        ProfileHealthTtc fragment = new ProfileHealthTtc();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_purple_profile_health_ttc, container, false);
        return rootView;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Static, so it is shared by every instance and overwritten each time a view is created.
        oldStatus = ThisUser.getInstance().user.status;

        if (ThisUser.getInstance().user.getLastPeriod() == null)
            ((TextView) rootView.findViewById(R.id.dateText)).setText("?");
        else {
            mSelectedDate = ThisUser.getInstance().user.getLastPeriod();
            // A saved date is shown only for a user who is not pregnant; a pregnant user starts
            // with "?" and a null date, so saving fails until a date is picked.
            if (!ThisUser.getInstance().isPregnant()) {
                if (mSelectedDate != null) {
                    ((TextView) rootView.findViewById(R.id.dateText)).setText(mSelectedDate.toMadarshoString());
                    ((CheckBox) rootView.findViewById(R.id.checkbox)).setChecked(ThisUser.getInstance().isTtc());
                } else {
                    mSelectedDate = null;
                    ((TextView) rootView.findViewById(R.id.dateText)).setText("?");
                }
            } else {
                mSelectedDate = null;
                ((TextView) rootView.findViewById(R.id.dateText)).setText("?");
            }
        }

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler);
        linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        SnapHelper snapHelper = new LinearSnapHelper() {
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                // The target is counted from the item that findSnapView returns, so fast flings
                // move a whole number of items from it.
                View centerView = findSnapView(layoutManager);
                if (centerView == null)
                    return RecyclerView.NO_POSITION;

                int position = layoutManager.getPosition(centerView);
                int targetPosition = -1;
                int howManyPositions = 1;

                // Example: velocityX -4500 gives an absolute value of 4500, which is above 4000
                // but not above 5200, so the list moves 6 items; the negative sign makes the
                // target position - 6.
                int absVelocity = Math.abs(velocityX);
                if (absVelocity > VELOCITY_10) {
                    howManyPositions = 10;
                } else if (absVelocity > VELOCITY_6) {
                    howManyPositions = 6;
                } else if (absVelocity > VELOCITY_4) {
                    howManyPositions = 4;
                } else if (absVelocity > VELOCITY_3) {
                    howManyPositions = 3;
                } else if (absVelocity > VELOCITY_2) {
                    howManyPositions = 2;
                }


                if (layoutManager.canScrollHorizontally()) {
                    if (velocityX < 0) {
                        targetPosition = position - howManyPositions;
                    } else {
                        targetPosition = position + howManyPositions;
                    }
                }

                // This check runs after the horizontal one and would overwrite its result, but the
                // layout manager built here is horizontal, so only the horizontal branch applies.
                if (layoutManager.canScrollVertically()) {
                    if (velocityY < 0) {
                        targetPosition = position - howManyPositions;
                    } else {
                        targetPosition = position + howManyPositions;
                    }
                }

                final int firstItem = 0;
                final int lastItem = layoutManager.getItemCount() - 1;
                // Clamps the target to 0..itemCount-1; for example, position 2 moved back 6 gives
                // -4, which becomes 0.
                targetPosition = Math.min(lastItem, Math.max(targetPosition, firstItem));
                return targetPosition;
            }
        };

        snapHelper.attachToRecyclerView(recyclerView);


        // The list covers the values from minCycle - 1 to maxCycle + 1.
        adapter = new NumberAdapter(getContext(), ApplicationData.getInstance().getConstants(getContext()).minCycle - 1, ApplicationData.getInstance().getConstants(getContext()).maxCycle + 1, 1f, 1, 1, false, 1, ContextCompat.getColor(getContext(), R.color.lightPurple), true, null);
        recyclerView.setAdapter(adapter);

        // Fades the label out on the first touch event of a gesture and back in 250 ms after
        // ACTION_UP; returning false lets the RecyclerView still scroll.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            rootView.findViewById(R.id.pickerLabel).animate().alpha(1);
                            isChangingAlpha = false;
                        }
                    }, 250);
                } else if (!isChangingAlpha) {
                    isChangingAlpha = true;
                    rootView.findViewById(R.id.pickerLabel).animate().alpha(0);
                }
                return false;
            }
        });

        // Waits 300 ms before the first scroll. With a saved cycle, the target is cycle + 3 -
        // minCycle; for example, cycle 28 and minCycle 21 give position 10. Without a saved cycle,
        // the target is position 9.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (ThisUser.getInstance().user != null && ThisUser.getInstance().user.cycle != null && ThisUser.getInstance().user.cycle != 0) {
                    recyclerView.smoothScrollToPosition(ThisUser.getInstance().user.cycle + 3 - ApplicationData.getInstance().getConstants(getContext()).minCycle);
                } else {
                    recyclerView.smoothScrollToPosition(9);
                }
            }
        }, 300);

        rootView.findViewById(R.id.enterDate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog;
                // The picker opens on today when there is no saved last period or the user is
                // pregnant, and otherwise on the saved last period.
                if (ThisUser.getInstance().user.getLastPeriod() == null || ThisUser.getInstance().isPregnant())
                    datePickerDialog = DatePickerDialog.newInstance(ProfileHealthTtc.this, TodayHelper.getToday().getPersianYear(), TodayHelper.getToday().getPersianMonth(), TodayHelper.getToday().getPersianDay(), "آخرین تاریخ قاعدگی");
                else
                    datePickerDialog = DatePickerDialog.newInstance(ProfileHealthTtc.this, ThisUser.getInstance().user.getLastPeriod().getPersianYear(), ThisUser.getInstance().user.getLastPeriod().getPersianMonth(), ThisUser.getInstance().user.getLastPeriod().getPersianDay(), "آخرین تاریخ قاعدگی");
                // Passes today and a count of -35, the same negative convention used for dates
                // before a start day, to limit the selectable days.
                datePickerDialog.setSelectableDays(PregnancyHelper.getSelectableDays(TodayHelper.getToday().getPersianYear(), TodayHelper.getToday().getPersianMonth(), TodayHelper.getToday().getPersianDay(), -35));
                if (!datePickerDialog.isAdded()) {
                    datePickerDialog.show(getActivity().getFragmentManager(), "tag1");
                }
            }
        });
    }

    @Override
    public void OnSuccess(Object data) {
        if (data instanceof UserChange) {
            new ActionView(ActionEnum.ChangeProfileHealth, null, null).Log();

            new User(getContext()).Fetch(ProfileHealthTtc.this, true, getActivity());
        }
        if (data instanceof User) {
            // Unlike the failure path, this posts SabtedEvent with no argument, before navigating.
            EventBus.getDefault().post(new SabtedEvent());
            if (getActivity() instanceof MainActivity)
                ((MainActivity) getActivity()).resetTheme();
            else if (getActivity() instanceof FillLmpActivity) {
                Toaster.Toast("اطلاعات شما ثبت شد. لطفا دوباره وارد شوید", getContext(), true);
                // A FillLmpActivity host shows a toast and then slides to LoginActivity; any host
                // other than MainActivity slides to MainActivity.
                Navigator.ChangeActivitySlide(getActivity(), LoginActivity.class, null, null, true, true, false);
            } else {
                Navigator.ChangeActivitySlide(getActivity(), MainActivity.class, null, null, true, true, false);
            }
        }
    }

    @Override
    public void OnFailure(Object data, String errorMessage) {
        if (data instanceof UserChange)
            Toaster.Toast("خطا در ثبت اطلاعات", getContext(), true);
        // The toast is shown only when a UserChange failed, but SabtedEvent(false) is posted for
        // any failure.
        EventBus.getDefault().post(new SabtedEvent(false));
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Only updates the field and label; nothing is saved until SabtTapped arrives.
        mSelectedDate = new PersianCalendar();
        mSelectedDate.setPersianDate(year, monthOfYear, dayOfMonth);
        ((TextView) rootView.findViewById(R.id.dateText)).setText(mSelectedDate.toMadarshoString());
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEvent(SabtTapped e) {

        // Taps are ignored unless the profile pager is at position 0.
        if (ProfileFragment.getViewPagerPosition() == 0) {

            // With no date, shows a toast and posts SabtedEvent(false) after 200 ms instead of
            // syncing.
            if (mSelectedDate == null) {
                Toaster.Toast("لطفا تاریخ آخرین قاعدگی را مشخص فرمایید", getContext(), true);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        EventBus.getDefault().post(new SabtedEvent(false));
                    }
                }, 200);
            } else {

                // Reuses any UserChange and User already on the event and creates them only when
                // they are missing.
                if (e.userChange == null)
                    e.userChange = new UserChange(getContext());

                if (e.userChange.added == null)
                    e.userChange.added = new User(getContext());

                // Status is 2 when the checkbox is checked and 3 otherwise.
                e.userChange.added.status = ((CheckBox) rootView.findViewById(R.id.checkbox)).isChecked() ? 2 : 3;
                e.userChange.added.lastPeriod = mSelectedDate.toString();

                // Replaces the periods with a fresh set that holds only the selected date.
                e.userChange.added.periods = new HashSet<>();
                e.userChange.added.periods.add(mSelectedDate.toString());

                // Cycle = first fully visible position + minCycle - 1; with minCycle 21, position
                // 7 gives 27. If no item is fully visible, the call returns -1 and the cycle
                // becomes minCycle - 2.
                e.userChange.added.cycle = linearLayoutManager.findFirstCompletelyVisibleItemPosition() + ApplicationData.getInstance().getConstants(getContext()).minCycle - 1;

                // The result comes back through OnSuccess or OnFailure on this fragment.
                Sinker.sync(getContext(), e.userChange, this);
            }
        }
    }

    @Override
    public boolean isIrrelevant() {
        return false;
    }

}
