/*
 * Calendar screen that works with a bottom sheet host, which is passed to newInstance and stored
 * statically. The view is built in onCreateView, and the calendar itself is initialized 600 ms
 * later, jumping to a saved TTC date if there is one. While resumed, the fragment is registered on
 * EventBus and the bottom sheet is shown. Each SelectedDateEvent, whether posted or called
 * directly from the today button or the date restore, loads a LegendFragment into the sheet and
 * colors the sheet's indicator by the date's situation type.
 */
package android.padidar.madarsho.UserInterface.Fragments;

import android.animation.Animator;
import android.os.Bundle;
import android.os.Handler;
import android.padidar.madarsho.CustomComponents.MyCalendarView.date.MyCalendarView;
import android.padidar.madarsho.Events.SelectedDateEvent;
import android.padidar.madarsho.Interfaces.IBottomSheetDisplayer;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Singletons.PageState;
import android.padidar.madarsho.Singletons.ThisUser;
import android.padidar.madarsho.Utility.DisplayManager;
import android.padidar.madarsho.Utility.FirebaseLogger;
import android.padidar.madarsho.Utility.PregnancyHelper;
import android.padidar.madarsho.Utility.TodayHelper;
import android.padidar.madarsho.ViewModels.DateSituation;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * base of calendar fragment on the app
 */
public class CalendarFragment extends Fragment {


    /**
     * Static, set only by newInstance; all instances share the most recent value, and every
     * lifecycle method and onEvent call depends on it being set.
     */
    static IBottomSheetDisplayer bottomSheetDisplayer;
    int mDy;
    View rootView;

    public static CalendarFragment newInstance(IBottomSheetDisplayer bottomSheetDisplayer) {
        CalendarFragment fragment = new CalendarFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        CalendarFragment.bottomSheetDisplayer = bottomSheetDisplayer;
        return fragment;
    }

    public CalendarFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_purple_calendar, container, false);

        Assign();

        return rootView;
    }

    private void Assign()
    {

        // initialize the calendar after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fragment may have been detached during the 600 ms delay; without this check,
                // getActivity would be null when the display height is measured.
                if (getActivity() == null) return;
                ((MyCalendarView) rootView.findViewById(R.id.calendarView)).init((float) (DisplayManager.displayHeight(getActivity()) / 1.5));

                //if the selected date isnt null assign the view to go to this spot
                if(!ThisUser.getInstance().isPregnant()) {
                    if (PageState.getInstance().ttcSelectedDate != null) {
                        ((MyCalendarView) rootView.findViewById(R.id.calendarView)).goToDate(PageState.getInstance().ttcSelectedDate);
                        onEvent(new SelectedDateEvent(PageState.getInstance().ttcSelectedDate));
                    }
                }
            }
        }, 600);


        // show the day of Today
        ((TextView) rootView.findViewById(R.id.todayTextView)).setText(String.valueOf(TodayHelper.getToday().getPersianDay()));


        rootView.findViewById(R.id.todayButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MyCalendarView) rootView.findViewById(R.id.calendarView)).goToday();
                // go to today once more after a delay
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((MyCalendarView) rootView.findViewById(R.id.calendarView)).goToday();
                    }
                }, 700);

                // Called directly rather than posted, so the legend and indicator update at once
                // for today's date.
                onEvent(new SelectedDateEvent(TodayHelper.getToday()));

                // Pulses the button: it scales to 110% over 200 ms, then shrinks back over 200 ms.
                rootView.findViewById(R.id.todayButton).animate().scaleY(1.1f).scaleX(1.1f).setDuration(200).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The listener is cleared on the shrink; otherwise that animation's end
                        // would call this method again and the pulse would repeat forever.
                        rootView.findViewById(R.id.todayButton).animate().scaleY(1f).scaleX(1f).setDuration(200).setListener(null);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here pairs with the register in onResume; EventBus throws if an already
        // registered subscriber registers again, so the two calls must stay balanced.
        bottomSheetDisplayer.hideBottomSheet();
        EventBus.getDefault().unregister(this);
        FirebaseLogger.ExitedArea(getContext(), this.getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the sheet with no content yet and resets the indicator to the default color that
        // onEvent uses for unmatched types.
        bottomSheetDisplayer.showBottomSheet(null);
        bottomSheetDisplayer.setBottomSheetIndicatorColor(R.color.eeeapple);
        EventBus.getDefault().register(this);
        FirebaseLogger.EnteredArea(getContext(), this.getClass().getSimpleName());
    }


    @Subscribe
    public void onEvent(SelectedDateEvent e)
    {
        //on selecting a date display the legends and show coordination colors
        bottomSheetDisplayer.loadFragmentIntoBottomSheet(LegendFragment.newInstance(e.date));

        // The situation is computed from the selected date, the user's last period and the cycle.
        DateSituation dateSituation = PregnancyHelper.getDateSituation(e.date,
                ThisUser.getInstance().user.getLastPeriod(), ThisUser.getInstance().user.cycle);

        // Types 1 and 2 color the indicator pink and types 3 to 5 pale blue; any other type, say 0
        // or 6, falls back to the default color.
        switch (dateSituation.type)
        {
            case 1:
            case 2:
                bottomSheetDisplayer.setBottomSheetIndicatorColor(R.color.ttcPink);
                break;
            case 3:
            case 4:
            case 5:
                bottomSheetDisplayer.setBottomSheetIndicatorColor(R.color.paleBlue);
                break;
            default:
                bottomSheetDisplayer.setBottomSheetIndicatorColor(R.color.eeeapple);
                break;
        }
    }
}
