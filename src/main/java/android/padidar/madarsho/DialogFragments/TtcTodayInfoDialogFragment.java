/*
 * Shows a dialog for one day of the user's cycle: a horizontal strip of week rows ending at the
 * current week, a tab pager of per-day fragments, and a button that marks the selected date as a
 * period day. onStart sizes the window and then runs Introduce, which finds views and resets the
 * selected date, followed by Assign, which wires listeners, builds the week list and attaches the
 * adapter. setSelectedDate publishes a chosen date to PageState, EventBus and TempContainer, and
 * refreshes the header and period button. Static fields such as days, today, isPeriodSelected and
 * the snapping flags hold state across instances. On dismiss, weights typed in the weight tab are
 * merged into the user's weights and synced.
 */
package android.padidar.madarsho.DialogFragments;

import android.animation.Animator;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.padidar.madarsho.Adapters.HorizontalCalendarAdapter;
import android.padidar.madarsho.CustomComponents.FarsiTextView;
import android.padidar.madarsho.CustomComponents.MyCalendarView.utils.PersianCalendar;
import android.padidar.madarsho.CustomComponents.NonScrollableRecyclerView;
import android.padidar.madarsho.CustomComponents.OnSwipeTouchListener;
import android.padidar.madarsho.CustomComponents.SpeedLinearLayoutManager;
import android.padidar.madarsho.Dtos.SubDtos.UserWeight;
import android.padidar.madarsho.Dtos.User;
import android.padidar.madarsho.Dtos.UserChange;
import android.padidar.madarsho.Events.DateSelectedEvent;
import android.padidar.madarsho.Events.DismissedBottomSheetEvent;
import android.padidar.madarsho.Events.ResetLmpEvent;
import android.padidar.madarsho.Events.RetryEvent;
import android.padidar.madarsho.Interfaces.IDayDisplayer;
import android.padidar.madarsho.Interfaces.IRemoteDataReceiver;
import android.padidar.madarsho.Interfaces.IServerCommunicator;
import android.padidar.madarsho.MadarshoAnalytics.ActionEnum;
import android.padidar.madarsho.MadarshoAnalytics.ActionView;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Singletons.PageState;
import android.padidar.madarsho.Singletons.ThisUser;
import android.padidar.madarsho.UserInterface.Fragments.TodayMedicalCareFragment;
import android.padidar.madarsho.UserInterface.Fragments.TodaySymptomsFragment;
import android.padidar.madarsho.UserInterface.Fragments.TodayWeightFragment;
import android.padidar.madarsho.Utility.DisplayManager;
import android.padidar.madarsho.Utility.FirebaseLogger;
import android.padidar.madarsho.Utility.Sinker;
import android.padidar.madarsho.Utility.TempContainer;
import android.padidar.madarsho.Utility.Toaster;
import android.padidar.madarsho.Utility.TodayHelper;
import android.padidar.madarsho.ViewModels.TtcInfoDateViewModel;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TtcTodayInfoDialogFragment extends DialogFragment implements IDayDisplayer, IServerCommunicator,IRemoteDataReceiver {
    TextView todayText ;
    /**
     * The date strip's height is the display width divided by this ratio, so a 1080 px wide screen
     * gives a strip about 161 px tall.
     */
    private static final double HORIZONTAL_DATEPICKER_HEIGHT_RATIO = 6.7;
    NonScrollableRecyclerView recyclerView;
    SpeedLinearLayoutManager layoutManager;
    /**
     * Week rows backing the date strip, shared statically. Introduce replaces the list, and the
     * period button clears and refills it in place so the adapter keeps the same list object.
     */
    static ArrayList<TtcInfoDateViewModel> days;
    HorizontalCalendarAdapter adapter;
    View todayRelative;
    /**
     * Number of weeks shown before the current one. Together with newWeekAfter it also sets the
     * start index for the scroll: 16 weeks plus 0 or 1 extra, minus 1, is the last row.
     */
    static final int WEEK_BEFORE = 16;
    static final int WEEK_AFTER = 0;
    /**
     * Set to 1 in Assign when today's Persian weekday is 7, so one more row is built and the
     * scroll index moves up by one.
     */
    static int newWeekAfter = WEEK_AFTER ;
    View rootView ;
    Bundle bundle ;
    static PersianCalendar today;
    static ArrayList<PersianCalendar> menstruationCycles;
    /**
     * Mirrors whether the selected date is a recorded period day. setSelectedDate sets it, and the
     * period button flips it to choose between adding and removing the date.
     */
    static boolean isPeriodSelected = false ;
    SmartTabLayout smartTabLayout;
    ViewPager viewPager;
    boolean weightsGotDirty ;

    /**
     * Stores the tab index to open first in the arguments. Assign reads it back with getArguments
     * after the pager adapter has been set.
     */
    public static TtcTodayInfoDialogFragment newInstance(int defaultPosition)
    {
        TtcTodayInfoDialogFragment pregnantTodayInfoDialogFragment = new TtcTodayInfoDialogFragment();
        Bundle args = new Bundle();
        args.putInt("defaultPosition",defaultPosition);
        pregnantTodayInfoDialogFragment.setArguments(args);
        return pregnantTodayInfoDialogFragment;
    }
    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here pairs with the register call in onResume, so RetryEvent is only
        // handled while the dialog is in the foreground.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }
    /**
     * Shows the retry tag as a toast. For the "UpdateProfile" tag it sends a fresh UserChange
     * built from the context through Sinker, with this dialog as the callback.
     */
    @Subscribe
    public void onEvent(RetryEvent event){
        Toaster.Toast(event.tag,getContext(),false);
        if(event.tag.equals("UpdateProfile")) {
            UserChange userChange = new UserChange(getContext());
            Sinker.sync(getContext(),userChange,this);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Custom_Dialog);
        bundle = getArguments();

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is only inflated here. Lookups and listeners are set up later from onStart
        // through Introduce and Assign, which all depend on rootView being set at this point.
        rootView = inflater.inflate(R.layout.today_dialog, container, false);
        return rootView ;
    }
    /**
     * Turned off for a short window after each snap or tap on today. This stops the idle event
     * caused by the programmatic scroll from starting another snap.
     */
    static boolean shouldStickyScroll = true ;
    /**
     * Horizontal delta of the last onScrolled call. Its sign picks the snap direction once
     * scrolling becomes idle.
     */
    static int mDx ;
    /**
     * Resets the selected date to a new PersianCalendar both in PageState and through
     * setSelectedDate. That call also posts a DateSelectedEvent and updates the header before
     * Assign builds the strip.
     */
    public void Introduce()
    {
        todayText = (TextView)rootView.findViewById(R.id.todayText);
        todayRelative = rootView.findViewById(R.id.today);
        recyclerView = (NonScrollableRecyclerView)rootView.findViewById(R.id.recycler);
        layoutManager = new SpeedLinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,true);
        viewPager =(ViewPager) rootView.findViewById(R.id.viewpager);
        smartTabLayout = (SmartTabLayout) rootView.findViewById(R.id.stickySmartTab);
        // Each call makes a new list, so running onStart again does not add a second copy of the
        // week rows.
        days = new ArrayList<>();
        today = new PersianCalendar();
        PageState.getInstance().setHorizontalSelectedDate(new PersianCalendar());
        setSelectedDate(PageState.getInstance().getHorizontalSelectedDate());


    }
    public void Assign() {
        // A swipe down on the top area closes the dialog. The other swipe directions do nothing.
        rootView.findViewById(R.id.topRelative).setOnTouchListener(new OnSwipeTouchListener(getContext()) {
            public void onSwipeRight() {
            }
            public void onSwipeLeft() {
            }
            public void onSwipeTop() {
            }
            public void onSwipeBottom() {
                dismiss();
            }
        });

        SmartTabLayout tabLayout = (SmartTabLayout) rootView.findViewById(R.id.stickySmartTab);
        tabLayout.setSelectedIndicatorColors(ContextCompat.getColor(getContext(),R.color.orange));
        ViewGroup.LayoutParams params = rootView.findViewById(R.id.recycler).getLayoutParams();
        params.height = (int)((DisplayManager.displayWidth(getActivity()) / HORIZONTAL_DATEPICKER_HEIGHT_RATIO));
        rootView.findViewById(R.id.recycler).setLayoutParams(params);
        // The pregnant branch only changes visibility. The tab adapter is chosen by the TTC and
        // none checks below.
        if(ThisUser.getInstance().isPregnant())
        {
            rootView.findViewById(R.id.medicalCareRelative).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.periodButton).setVisibility(View.GONE);
        }
        if (ThisUser.getInstance().isTtc())
        {
            rootView.findViewById(R.id.medicalCareRelative).setVisibility(View.VISIBLE);
            // TTC users get three tabs: medical care, weight and symptoms. Users in the none state
            // get only weight and symptoms and the medical care area is hidden, so the same
            // defaultPosition opens a different tab in each case.
            FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                    getChildFragmentManager(), FragmentPagerItems.with(getActivity())
                    .add("", TodayMedicalCareFragment.class)
                    .add("", TodayWeightFragment.class)
                    .add("", TodaySymptomsFragment.class)
                    .create());
            viewPager.setAdapter(adapter);
        }
        else if (ThisUser.getInstance().isNone())
        {
            rootView.findViewById(R.id.medicalCareRelative).setVisibility(View.GONE);
            FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                    getChildFragmentManager(), FragmentPagerItems.with(getActivity())
                    .add("", TodayWeightFragment.class)
                    .add("", TodaySymptomsFragment.class)
                    .create());
            viewPager.setAdapter(adapter);

        }
        smartTabLayout.setViewPager(viewPager);
        viewPager.setCurrentItem(getArguments().getInt("defaultPosition"));
        rootView.findViewById(R.id.collapse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        todayText.setText(String.valueOf(today.getPersianDay()));
        // Reset on each Assign because newWeekAfter is static and keeps its value from an earlier
        // dialog.
        newWeekAfter = WEEK_AFTER;
        if (today.getPersianWeekDay() == 7) {
            newWeekAfter = 1;
        }
        // Moves today forward to the day with Persian weekday 7. For example, weekday 3 gives an
        // offset of 4 days, and weekday 7 gives 0, so the anchor is today.
        PersianCalendar newCalendar = today.addPersianDateToClone(Calendar.DAY_OF_YEAR, 7 - today.getPersianWeekDay());
        // Adds one row every 7 days, starting 112 days before the anchor. With newWeekAfter at 0
        // the rows run from -112 to -7, which is 16 rows. With 1, the row at offset 0 is added as
        // well, making 17.
        for (int i = -112; i < newWeekAfter * 7; i = i + 7) {
            days.add(new TtcInfoDateViewModel(newCalendar.addPersianDateToClone(Calendar.DAY_OF_YEAR, i),ThisUser.getInstance().user.getPeriodDays()));
        }
        // The adapter receives the center day text view and this dialog as its IDayDisplayer,
        // which is how its selections reach setSelectedDate.
        adapter = new HorizontalCalendarAdapter(getActivity(), days, menstruationCycles, ThisUser.getInstance().user.cycle,(TextView)rootView.findViewById(R.id.centerDayText),this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When the strip stops and snapping is on, snapping is turned off for 800 ms. Then
                // a positive last dx scrolls to the first visible row, and any other value scrolls
                // to the one after it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && shouldStickyScroll) {
                    shouldStickyScroll = false;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            shouldStickyScroll = true;
                        }
                    },800);
                    // snap to the nearest item in the scroll direction
                    if(mDx > 0){
                        recyclerView.smoothScrollToPosition(layoutManager.findFirstVisibleItemPosition());
                    }
                    else{
                        recyclerView.smoothScrollToPosition(layoutManager.findFirstVisibleItemPosition()+1);
                    }
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mDx = dx ;
            }
        });

        // Starts the strip on the last row. That is index 15 of 16 rows, or index 16 of 17 when
        // newWeekAfter is 1.
        recyclerView.scrollToPosition(newWeekAfter + WEEK_BEFORE - 1);


        todayRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tap feedback: the view shrinks to 0.9, grows to 1.07, then returns to 1. Each
                // step starts from the previous step's end callback.
                todayRelative.animate().scaleX(0.9f).scaleY(0.9f).setDuration(100).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        todayRelative.animate().scaleX(1.07f).scaleY(1.07f).setDuration(150).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                todayRelative.animate().scaleX(1f).scaleY(1f).setDuration(100).setListener(null);
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        });
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });

                // Snapping is off for 2000 ms so the smooth scroll to today's row finishes without
                // being corrected by the idle snap.
                shouldStickyScroll = false ;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shouldStickyScroll = true ;
                    }
                },2000);
                recyclerView.smoothScrollToPosition(adapter.getTodayPosition());
                adapter.setSelectedDate(TodayHelper.getToday());
            }
        });

        rootView.findViewById(R.id.periodButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Creates an empty period set if there is none, so the add and remove paths below
                // can work on it directly.
                if(ThisUser.getInstance().user.periods == null)
                    ThisUser.getInstance().user.periods = new HashSet<>();
                UserChange userChange = new UserChange(getContext());
                // Removing a period: the button goes back to its outlined style, and the first
                // stored period equal to the selected date is removed by its string form.
                if(isPeriodSelected) {
                    isPeriodSelected = false;
                    rootView.findViewById(R.id.periodButton).setBackgroundResource(R.drawable.roundedgebuttonpinkstroke);
                    ((TextView) rootView.findViewById(R.id.periodButtonText)).setTextColor(ContextCompat.getColor(getContext(),R.color.ttcPink));
                    boolean found = false;
                    for (PersianCalendar date : ThisUser.getInstance().user.getPeriods())
                    {
                        if(date.equals(PageState.getInstance().getHorizontalSelectedDate()))
                        {
                            ThisUser.getInstance().user.periods.remove(date.toString());
                            found = true;
                            break;
                        }
                    }

                    // If the date was not in the stored periods, there is nothing to rebuild or
                    // sync. Only the last period is recalculated before returning.
                    if(!found) {
                        ThisUser.getInstance().resetLastPeriod(getContext());
                        return;
                    }

                    // Gets the selected row index and day index before the rows are rebuilt. They
                    // are copied onto the new row so the selection stays in place after
                    // notifyDataSetChanged.
                    int[] selected = adapter.getLastSelectedDatePosition();
                    days.clear();
                    // Rebuilds the rows with the same anchor and range as in Assign, so each row
                    // picks up the changed period days from getPeriodDays.
                    PersianCalendar newCalendar = today.addPersianDateToClone(Calendar.DAY_OF_YEAR, 7 - today.getPersianWeekDay());
                    for (int i = -112; i < newWeekAfter * 7; i = i + 7) {
                        days.add(new TtcInfoDateViewModel(newCalendar.addPersianDateToClone(Calendar.DAY_OF_YEAR, i),ThisUser.getInstance().user.getPeriodDays()));
                    }
                    days.get(selected[0]).selectedDayPosition = selected[1];
                    adapter.notifyDataSetChanged();

                    // The server change holds only the removed date, as a string in a new User's
                    // periods set.
                    userChange.removed = new User(getContext());
                    userChange.removed.periods = new HashSet<>();
                    userChange.removed.periods.add(PageState.getInstance().getHorizontalSelectedDate().toString());
                    Sinker.sync(getContext(),userChange,TtcTodayInfoDialogFragment.this);

                }
                else {
                    // Adding a period: the date is added to the user locally, the button is
                    // filled, the rows are rebuilt the same way, and the date is sent as an added
                    // period.
                    isPeriodSelected = true ;
                    ThisUser.getInstance().user.addToPeriods(PageState.getInstance().getHorizontalSelectedDate());
                    rootView.findViewById(R.id.periodButton).setBackgroundResource(R.drawable.roundedgebuttonpink);
                    ((TextView) rootView.findViewById(R.id.periodButtonText)).setTextColor(Color.WHITE);
                    int[] selected = adapter.getLastSelectedDatePosition();
                    days.clear();
                    PersianCalendar newCalendar = today.addPersianDateToClone(Calendar.DAY_OF_YEAR, 7 - today.getPersianWeekDay());
                    for (int i = -112; i < newWeekAfter * 7; i = i + 7) {
                        days.add(new TtcInfoDateViewModel(newCalendar.addPersianDateToClone(Calendar.DAY_OF_YEAR, i),ThisUser.getInstance().user.getPeriodDays()));
                    }
                    days.get(selected[0]).selectedDayPosition = selected[1];
                    adapter.notifyDataSetChanged();

                    userChange.added = new User(getContext());
                    userChange.added.periods = new HashSet<>();
                    userChange.added.periods.add(PageState.getInstance().getHorizontalSelectedDate().toString());
                    Sinker.sync(getContext(),userChange,TtcTodayInfoDialogFragment.this);

                }
                // Runs after both the add and remove paths so the last-period value matches the
                // changed period set.
                ThisUser.getInstance().resetLastPeriod(getContext());
            }
        });
        setSelectedDate(new PersianCalendar());
    }
    @Override
    public void OnError(String msg) {

    }

    @Override
    public void OnSuccess() {

    }

    @Override
    public boolean isIrrelevant() {
        return false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The callback receives a null view, so it must not use its argument.
        if(onClickListener != null)
            onClickListener.onClick(null);
        // Weights entered in the weight tab are read through that fragment's static instance. A
        // null set skips the merge, the sync and the DismissedBottomSheetEvent.
        HashSet<UserWeight> userWeights  = TodayWeightFragment.getInstance().getUserWeights();
        if(userWeights != null) {
            ArrayList<UserWeight> userWeightsToSync = new ArrayList<>();
            if (ThisUser.getInstance().user.weights == null)
                ThisUser.getInstance().user.weights = new HashSet<>();

            HashSet<UserWeight> userWeightsToAdd = new HashSet<>();
            for (UserWeight userWeight : userWeights) {
                boolean found = false;
                // Entries are matched by date. A matching entry with a different weight is changed
                // in place and queued for sync. An equal weight is neither changed nor synced.
                for (UserWeight existingWeight : ThisUser.getInstance().user.weights) {
                    if (existingWeight.date.equals(userWeight.date)) {
                        found = true;
                        if (!existingWeight.weight.equals(userWeight.weight)) {
                            existingWeight.weight = userWeight.weight;
                            userWeightsToSync.add(existingWeight);
                        }
                        break;
                    }
                }
                // A date with no stored entry is logged as an EnterWeight action. The entered
                // weight is queued for sync, and a new entry carrying the last period is kept
                // aside until the loop ends.
                if (!found) {
                    ActionView actionView = new ActionView(ActionEnum.EnterWeight, null, null);
                    actionView.Log();
                    userWeightsToSync.add(userWeight);
                    userWeightsToAdd.add(new UserWeight(userWeight.getDate(), userWeight.weight.floatValue(), ThisUser.getInstance().user.getLastPeriod()));
                }
            }
            // New entries are added only after all comparisons finish. This way, an entry added in
            // this pass is never matched against a later input with the same date.
            for (UserWeight userWeight : userWeightsToAdd) {
                ThisUser.getInstance().user.weights.add(userWeight);
            }


            // All changed and new weights go out in one UserChange, and only when at least one
            // exists.
            if (userWeightsToSync.size() != 0) {
                UserChange userChange = new UserChange(getContext());
                userChange.added = new User(getContext());
                userChange.added.weights = new HashSet<>();
                for (UserWeight uw : userWeightsToSync) {
                    userChange.added.weights.add(uw);
                }
                Sinker.sync(getContext(), userChange, TtcTodayInfoDialogFragment.this);
            }
            EventBus.getDefault().post(new DismissedBottomSheetEvent());
        }
        // The flag is cleared before the event is posted, so one request produces one
        // ResetLmpEvent.
        if(PageState.getInstance().shouldResetLmp) {
            PageState.getInstance().shouldResetLmp = false;
            EventBus.getDefault().post(new ResetLmpEvent());
        }
        FirebaseLogger.ExitedArea(getContext(),getClass().getSimpleName());
    }
    @Override
    public void onStart() {
        super.onStart();
        // Widens the dialog to full width and sets its height to the sum of two dimensions. The y
        // value is the display height minus that height; for example, a 1920 px display and a 600
        // px dialog give 1320.
        getDialog().setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getDialog().getWindow().getAttributes());

        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = (int)(getResources().getDimension(R.dimen.todaydialogbig_height) + getResources().getDimension(R.dimen.todaydialogbig_extra))  ;
        params.y = DisplayManager.displayHeight(getActivity()) - params.height;
        getDialog().getWindow().setAttributes(params);
        // Runs each time the dialog starts, so views are looked up again and listeners reattached
        // after a restart.
        Introduce();
        Assign();
        FirebaseLogger.EnteredArea(getContext(),getClass().getSimpleName());

    }
    @Override
    public void setSelectedDate(PersianCalendar persianCalendar) {
        PageState.getInstance().setHorizontalSelectedDate(persianCalendar);
        EventBus.getDefault().post(new DateSelectedEvent(persianCalendar));
        TempContainer.setSelectedDate(persianCalendar);
        String today = persianCalendar.getPersianDay()+" "+persianCalendar.getPersianMonthName()+" "+String.valueOf(persianCalendar.getPersianYear());
        ((FarsiTextView) rootView.findViewById(R.id.todayTextView)).setText(today);

        // Compares the date with every stored period day. Any match fills the button and sets
        // isPeriodSelected, and no match gives the outlined style.
        boolean isInPeriods = false ;
        for(PersianCalendar day : ThisUser.getInstance().user.getPeriods())
        {
            if(persianCalendar.equals(day))
            {
                isInPeriods = true ;
            }
        }
        if(isInPeriods)
        {
            isPeriodSelected = true ;
            rootView.findViewById(R.id.periodButton).setBackgroundResource(R.drawable.roundedgebuttonpink);
            ((TextView) rootView.findViewById(R.id.periodButtonText)).setTextColor(Color.WHITE);
        }
        else
        {
            isPeriodSelected = false ;
            rootView.findViewById(R.id.periodButton).setBackgroundResource(R.drawable.roundedgebuttonpinkstroke);
            ((TextView) rootView.findViewById(R.id.periodButtonText)).setTextColor(ContextCompat.getColor(getContext(),R.color.ttcPink));
        }
        // The header is hidden right away and fades in over 200 ms after a 150 ms delay, so each
        // new date appears with a fade.
        rootView.findViewById(R.id.todayTextView).setAlpha(0);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rootView.findViewById(R.id.todayTextView).animate().alpha(1).setDuration(200);
            }
        },150);
        // The header is green when the date equals TodayHelper's today and neutral grey for any
        // other date.
        if(persianCalendar.equals(TodayHelper.getToday()))
            ((TextView)rootView.findViewById(R.id.todayTextView)).setTextColor(ContextCompat.getColor(getContext(),R.color.sabz2));
        else
            ((TextView)rootView.findViewById(R.id.todayTextView)).setTextColor(ContextCompat.getColor(getContext(),R.color.neutralGrey));

    }

    @Override
    public void OnSuccess(Object object) {

    }

    @Override
    public void OnFailure(Object object, String msg) {

    }
    /**
     * Optional listener run with a null view each time the dialog is dismissed.
     */
    View.OnClickListener onClickListener ;
}
