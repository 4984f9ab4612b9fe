/*
 * Shows a bottom-anchored dialog for one selected day: a horizontal strip of week rows, a date
 * header, a period toggle and a pager of three child pages (medical care, weight, symptoms).
 * onStart sizes the window and then runs Introduce, which finds views and resets the static week
 * list and today, before Assign, which fills that list, builds the adapter and wires every
 * listener. Each date change goes through setSelectedDate, which publishes the date to PageState,
 * EventBus and TempContainer and restyles the header and period button. On dismiss, weights
 * entered in the weight page are merged into the current user and any changes are synced through
 * Sinker. EventBus delivery only runs between onResume and onPause.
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

/**
 * Acts as the IDayDisplayer the calendar adapter calls back into, and as the receiver passed to
 * every Sinker.sync call made here.
 */
public class PregnantTodayInfoDialogFragment extends DialogFragment implements IDayDisplayer,IServerCommunicator,IRemoteDataReceiver{

    SpeedLinearLayoutManager layoutManager;
    View rootView;
    NonScrollableRecyclerView recyclerView;
    /**
     * Static, so every instance shares it. It holds one view model per week, with dates seven days
     * apart. It is cleared and refilled in place, never replaced, so the object handed to the
     * adapter stays the one being changed.
     */
    static ArrayList<TtcInfoDateViewModel> days;
    Bundle bundle;
    View.OnClickListener onClickListener;

    /**
     * Number of weeks built before the week that holds today. With WEEK_AFTER at zero the strip
     * ends at the current week.
     */
    static final int WEEK_BEFORE = 16;
    static final int WEEK_AFTER = 0;
    HorizontalCalendarAdapter adapter;

    /**
     * Either WEEK_AFTER or WEEK_AFTER + 1. Assign and both period-button rebuilds read it, so all
     * three produce the same number of rows.
     */
    static int newWeekAfter;
    TextView todayText;
    static PersianCalendar today;

    View todayRelative;
    /**
     * Mirrors whether the selected date is a stored period day. setSelectedDate sets it, and the
     * period button flips it to choose between adding and removing.
     */
    static boolean isPeriodSelected;
    static ArrayList<PersianCalendar> menstruationCycles;
    /**
     * Horizontal delta of the latest onScrolled call. The idle handler reads its sign to choose
     * the snap direction.
     */
    static int mDx;
    /**
     * Turned off while a programmatic scroll is running, so the snap logic does not fight it or
     * re-trigger itself.
     */
    static boolean shouldStickyScroll  = true;

    SmartTabLayout smartTabLayout;
    ViewPager viewPager;

    public PregnantTodayInfoDialogFragment()
    {
        super();
    }

    /**
     * The defaultPosition argument is the pager page opened first (0 medical care, 1 weight, 2
     * symptoms). Assign reads it.
     */
    public static PregnantTodayInfoDialogFragment newInstance(int defaultPosition){
        PregnantTodayInfoDialogFragment pregnantTodayInfoDialogFragment = new PregnantTodayInfoDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("defaultPosition", defaultPosition);
        pregnantTodayInfoDialogFragment.setArguments(bundle);
        return pregnantTodayInfoDialogFragment;
    }


    @Override
    public void onPause()
    {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }
    @Override
    public void onResume()
    {
        super.onResume();
        EventBus.getDefault().register(this);
    }
    /**
     * Shows the retry tag as a toast. Only the "UpdateProfile" tag resends anything: it builds a
     * fresh UserChange from the context and syncs it again.
     */
    @Subscribe
    public void onEvent(RetryEvent e)
    {
        Toaster.Toast(e.tag,getContext(),false);
        if(e.tag.equals("UpdateProfile"))
        {
            UserChange change = new UserChange(getContext());
            Sinker.sync(getContext(), change,this);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Custom_Dialog);
        // Kept for reference. Assign reads the arguments directly from getArguments().
        bundle = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.today_dialog, container, false);
        return rootView;
    }

    /**
     * Must run after onCreateView has set rootView and before Assign, because Assign uses
     * todayText, today and days from here. setSelectedDate at the end already touches header
     * views, so those views must exist in the inflated layout.
     */
    public void Introduce()
    {
        todayText = (TextView)rootView.findViewById(R.id.todayText);
        todayRelative = rootView.findViewById(R.id.today);

        recyclerView = (NonScrollableRecyclerView)rootView.findViewById(R.id.recycler);
        layoutManager = new SpeedLinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,true);

        viewPager = (ViewPager)rootView.findViewById(R.id.viewpager);
        smartTabLayout = (SmartTabLayout)rootView.findViewById(R.id.stickySmartTab);

        // Replaced with a new list each time onStart runs, so the weeks Assign adds are not
        // appended to rows from an earlier start.
        days = new ArrayList<>();
        today = new PersianCalendar();

        // Restores the date last chosen anywhere that writes PageState, instead of always starting
        // on today.
        PersianCalendar selected = PageState.getInstance().getHorizontalSelectedDate();
        setSelectedDate(selected);

    }
    public void Assign()
    {
        // Only a downward swipe on the top area acts, and it closes the dialog. The other swipe
        // directions do nothing.
        rootView.findViewById(R.id.topRelative).setOnTouchListener(new OnSwipeTouchListener(getContext()) {
            @Override
            public void onSwipeRight() {

            }

            @Override
            public void onSwipeLeft() {

            }

            @Override
            public void onSwipeTop() {

            }

            @Override
            public void onSwipeBottom() {
                dismiss();
            }
        });

        ((SmartTabLayout)rootView.findViewById(R.id.stickySmartTab))
                .setSelectedIndicatorColors(ContextCompat.getColor(getContext(), R.color.ttcPink));
        android.view.ViewGroup.LayoutParams params = rootView.findViewById(R.id.recycler).getLayoutParams();
        rootView.findViewById(R.id.recycler).setLayoutParams(params);
        // Pregnant users get no period toggle. The button's click handler is still attached
        // further down.
        if(ThisUser.getInstance().isPregnant())
        {
            rootView.findViewById(R.id.periodButton).setVisibility(View.GONE);
        }

        FragmentPagerItemAdapter pagerAdapter = new FragmentPagerItemAdapter(
                getChildFragmentManager(), FragmentPagerItems.with(getActivity())
                .add("", TodayMedicalCareFragment.class)
                .add("", TodayWeightFragment.class)
                .add("", TodaySymptomsFragment.class)
                .create());

        viewPager.setAdapter(pagerAdapter);
        smartTabLayout.setViewPager(viewPager);
        viewPager.setCurrentItem(getArguments().getInt("defaultPosition"));

        rootView.findViewById(R.id.collapse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The small today badge shows only the day-of-month number.
        todayText.setText(String.valueOf(today.getPersianDay()));

        newWeekAfter = WEEK_AFTER;

        // When today's weekday number is 7, one more row is added, so the loop also reaches offset
        // 0, the row of preFirstWeek itself.
        if(today.getPersianWeekDay() == 7)
            newWeekAfter = WEEK_AFTER+1;

        // Moves forward by 7 minus the weekday to the week's end day. For example, weekday 3 adds
        // 4 days. With newWeekAfter 0 the loop runs i = -112, -105, ..., -7, giving 16 rows. With
        // newWeekAfter 1 it also includes i = 0, giving 17 rows.
        PersianCalendar preFirstWeek = today.addPersianDateToClone(Calendar.DAY_OF_YEAR,7-today.getPersianWeekDay());
        for (int i=-WEEK_BEFORE*7 ; i<(WEEK_AFTER*7)+(newWeekAfter*7) ; i=i+7)
        {
            days.add(new TtcInfoDateViewModel(preFirstWeek.addPersianDateToClone(Calendar.DAY_OF_YEAR,i),
                    ThisUser.getInstance().user.getPeriodDays()));
        }

        adapter = new HorizontalCalendarAdapter(getActivity(), days, menstruationCycles,
                ThisUser.getInstance().user.cycle, (TextView)rootView.findViewById(R.id.centerDayText),this);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                // State 0 is RecyclerView's idle state. When a user fling settles, the strip snaps
                // to a whole row. The flag is dropped for 800 ms so the idle event at the end of
                // this snap's own scroll does not start another snap.
                if(newState ==0 && shouldStickyScroll)
                {
                    shouldStickyScroll = false;

                    Handler handler = new Handler();
                    final Runnable r = new Runnable() {

                        public void run() {
                            shouldStickyScroll = true;

                        }
                    };
                    handler.postDelayed(r, 800);

                    // A positive last dx snaps to the first visible row. Otherwise it snaps to the
                    // row after it, so the strip settles on the row the user was moving toward.
                    if(mDx > 0) {//to right
                        recyclerView.smoothScrollToPosition(layoutManager.findFirstVisibleItemPosition());
                    }
                    else{//to left
                        recyclerView.smoothScrollToPosition((layoutManager.findFirstVisibleItemPosition())+1);
                    }
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mDx = dx;
            }

        });

        // Jumps without animation to the last row, index (newWeekAfter + 16) - 1, which is 15 or
        // 16.
        recyclerView.scrollToPosition((newWeekAfter+WEEK_BEFORE)-1);

        todayRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Bounce feedback: shrink to 0.9 over 100 ms, grow to 1.07 over 150 ms, then
                // settle at 1.0 over 100 ms. Each stage starts from the previous stage's end
                // callback, and the last one clears the listener.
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


                final Handler handler = new Handler();
                final Runnable r = new Runnable() {

                    public void run() {

                        shouldStickyScroll = true;

                    }
                };

                // Snapping is paused for 2 seconds, longer than for a user fling, so the long
                // smooth scroll back to today is not pulled to another row when it stops.
                shouldStickyScroll = false;
                handler.postDelayed(r, 2 * 1000);

                recyclerView.smoothScrollToPosition(adapter.getTodayPosition());
                // Selects today through the adapter rather than through setSelectedDate here. The
                // header updates only if the adapter calls back through IDayDisplayer.
                adapter.setSelectedDate(TodayHelper.getToday());
            }
        });

        rootView.findViewById(R.id.periodButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user with no periods gets an empty set first, so both the add and remove
                // branches can use it.
                if(ThisUser.getInstance().user.periods == null)
                {
                    ThisUser.getInstance().user.periods = new HashSet<>();
                }
                if(!isPeriodSelected) {
                    isPeriodSelected = true;
                    // Adds the date currently stored in PageState, which setSelectedDate keeps
                    // equal to the shown date.
                    ThisUser.getInstance().user.addToPeriods(PageState.getInstance().getHorizontalSelectedDate());
                    rootView.findViewById(R.id.periodButton).setBackgroundResource(R.drawable.roundedgebuttonpink);
                    ((TextView) rootView.findViewById(R.id.periodButtonText)).setTextColor(Color.WHITE);
                    // Taken before the rebuild. Element 0 indexes the week row in days and element
                    // 1 is the day inside that row; both are written back after the refill so the
                    // highlight survives.
                    int[] position = adapter.getLastSelectedDatePosition();

                    // Rebuilt with the same loop as Assign so row indexes still line up with
                    // position[0]. Each new view model gets the updated getPeriodDays() result.
                    days.clear();
                    PersianCalendar preFirstWeek = today.addPersianDateToClone(Calendar.DAY_OF_YEAR,7-today.getPersianWeekDay());
                    for (int i=-WEEK_BEFORE*7 ; i<(WEEK_AFTER*7)+(newWeekAfter*7) ; i=i+7)
                    {
                        days.add(new TtcInfoDateViewModel(preFirstWeek.addPersianDateToClone(Calendar.DAY_OF_YEAR,i),
                                ThisUser.getInstance().user.getPeriodDays()));
                    }
                    days.get(position[0]).selectedDayPosition=position[1];
                    adapter.notifyDataSetChanged();
                }
                else
                {
                    isPeriodSelected = false;
                    // The button switches to its outline style before the search below, so it
                    // shows unselected even when no stored period matches.
                    rootView.findViewById(R.id.periodButton).setBackgroundResource(R.drawable.roundedgebuttonpinkstroke);
                    ((TextView) rootView.findViewById(R.id.periodButtonText)).setTextColor(ContextCompat.getColor(getContext(),R.color.ttcPink));
                    boolean removed = false;
                    // Compares each parsed period with the selected date and removes the match
                    // from user.periods by its toString() form. The loop breaks at the first hit,
                    // so at most one entry is removed per click.
                    for(PersianCalendar periods : ThisUser.getInstance().user.getPeriods()) {
                        if(periods.equals(PageState.getInstance().getHorizontalSelectedDate()))
                        {
                            ThisUser.getInstance().user.periods.remove(periods.toString());
                            removed = true;
                            break;
                        }
                    }
                    // nothing to refresh when the selected date was not a period day
                    if(!removed)
                        return;
                    int[] position = adapter.getLastSelectedDatePosition();

                    days.clear();
                    PersianCalendar preFirstWeek = today.addPersianDateToClone(Calendar.DAY_OF_YEAR,7-today.getPersianWeekDay());
                    for (int i=-WEEK_BEFORE*7 ; i<(WEEK_AFTER*7)+(newWeekAfter*7) ; i=i+7)
                    {
                        days.add(new TtcInfoDateViewModel(preFirstWeek.addPersianDateToClone(Calendar.DAY_OF_YEAR,i),
                                ThisUser.getInstance().user.getPeriodDays()));
                    }
                    days.get(position[0]).selectedDayPosition=position[1];
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // Runs after everything above is wired, so each start of the dialog ends with today
        // selected, replacing the PageState date restored in Introduce.
        setSelectedDate(new PersianCalendar());
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Notifies an optional listener with a null view as a dismissal signal.
        if(onClickListener != null) onClickListener.onClick(null);
        // Weights typed in the weight page are merged into ThisUser. A date already present with a
        // different value is updated in place and queued. An unknown date is queued and also
        // stored as a new UserWeight tagged with getLastPeriod(). For example, page {d1:60, d2:62}
        // against stored {d1:61} updates d1 to 60, adds d2, and syncs both.
        HashSet<UserWeight> userWeights = TodayWeightFragment.getInstance().getUserWeights();
        HashSet<UserWeight> removes = new HashSet<>();
        if(userWeights != null) {
            ArrayList<UserWeight> addeds = new ArrayList<>();
            if(ThisUser.getInstance().user.weights == null)
                ThisUser.getInstance().user.weights = new HashSet<>();
            for (UserWeight weight : userWeights) {
                boolean hasFound = false;
                for (UserWeight userWeight : ThisUser.getInstance().user.weights) {
                    if (userWeight.date.equals(weight.date)) {
                        hasFound = true;
                        if (!userWeight.weight.equals(weight.weight)) {
                            userWeight.weight = weight.weight;
                            addeds.add(userWeight);
                        }
                        break;
                    }
                }
                if (!hasFound) {
                    addeds.add(weight);
                    // Collected in a separate set and added only after the loop, because the inner
                    // loop is iterating user.weights and adding to it there would break that
                    // iteration.
                    removes.add(new UserWeight(weight.getDate(), weight.weight, ThisUser.getInstance().user.getLastPeriod()));
                }
            }
            for (UserWeight removed : removes) {
                ThisUser.getInstance().user.weights.add(removed);
            }
            // A sync is sent only when something changed. The change carries just the queued
            // weights in a fresh User, and an EnterWeight action is logged.
            if(addeds.size()!=0) {
                UserChange change = new UserChange(getContext());
                change.added = new User(getContext());
                change.added.weights = new HashSet<>();
                for (UserWeight added : addeds) {
                    change.added.weights.add(added);
                }
                ActionView av = new ActionView(ActionEnum.EnterWeight,null,null);
                av.Log();
                Sinker.sync(getContext(), change, this);
            }
            // Posted only when the weight page returned a non-null set, even if nothing was
            // synced.
            EventBus.getDefault().post(new DismissedBottomSheetEvent());
        }
        FirebaseLogger.ExitedArea(getContext(), getClass().getSimpleName());
    }

    @Override
    public void onStart() {
        super.onStart();
        // A tap outside closes the dialog, which leads to onDismiss and the weight merge.
        getDialog().setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getDialog().getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Full width with a fixed height from the dimension resource. y is display height minus
        // that height, so the window sits against the bottom. Introduce and Assign run here, after
        // the window is sized, on every start.
        params.height = (int)getResources().getDimension(R.dimen.todaydialogbig_height);
        params.y = DisplayManager.displayHeight(getActivity()) - params.height;
        getDialog().getWindow().setAttributes(params);

        Introduce();
        Assign();
        FirebaseLogger.EnteredArea(getContext(), getClass().getSimpleName());
    }

    /**
     * Callbacks from the syncs started here have empty bodies, so a sync result changes nothing in
     * this dialog.
     */
    @Override
    public void OnSuccess(Object input) {

    }

    @Override
    public void OnSuccess() {

    }

    @Override
    public void OnFailure(Object input, String statusCode) {

    }

    @Override
    public void OnError(String message) {

    }

    @Override
    public void setSelectedDate(PersianCalendar selectedDate) {

        // Publishes the date to three places before touching any view: the shared PageState, a
        // DateSelectedEvent on EventBus, and TempContainer. The header then shows day, month name
        // and year separated by spaces.
        PageState.getInstance().setHorizontalSelectedDate(selectedDate);
        EventBus.getDefault().post(new DateSelectedEvent(selectedDate));
        TempContainer.setSelectedDate(selectedDate);
        String date = selectedDate.getPersianDay()+" "
                +selectedDate.getPersianMonthName()+" "
                +String.valueOf(selectedDate.getPersianYear());

        ((FarsiTextView)rootView.findViewById(R.id.todayTextView)).setText(date);

        boolean hasPeriod = false;
        // Scans every stored period without stopping early. Any equal date lights the button
        // filled with white text; no match gives the outline style with ttcPink text.
        // isPeriodSelected is kept in step either way.
        for(PersianCalendar periods : ThisUser.getInstance().user.getPeriods()) {
            if(selectedDate.equals(periods)){
                hasPeriod = true;
            }

        }
        if(hasPeriod)
        {
            isPeriodSelected = true;
            rootView.findViewById(R.id.periodButton).setBackgroundResource(R.drawable.roundedgebuttonpink);
            ((TextView) rootView.findViewById(R.id.periodButtonText)).setTextColor(Color.WHITE);
        }
        else
        {
            isPeriodSelected = false;
            rootView.findViewById(R.id.periodButton).setBackgroundResource(R.drawable.roundedgebuttonpinkstroke);
            ((TextView) rootView.findViewById(R.id.periodButtonText)).setTextColor(ContextCompat.getColor(getContext(),R.color.ttcPink));
        }

        // The header is hidden at once, then fades to full opacity over 200 ms starting 150 ms
        // later, so each new date fades in.
        rootView.findViewById(R.id.todayTextView).setAlpha(0);

        Handler handler = new Handler();
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                rootView.findViewById(R.id.todayTextView).animate().alpha(1f).setDuration(200);
            }
        };
        handler.postDelayed(r,150);

        // Today's date is drawn in sabz2 and any other date in neutralGrey.
        if(selectedDate.equals(TodayHelper.getToday()))
            ((TextView)rootView.findViewById(R.id.todayTextView)).setTextColor(ContextCompat.getColor(getContext(),R.color.sabz2));
        else
            ((TextView)rootView.findViewById(R.id.todayTextView)).setTextColor(ContextCompat.getColor(getContext(),R.color.neutralGrey));
    }

    @Override
    public boolean isIrrelevant() {
        return false;
    }

}
