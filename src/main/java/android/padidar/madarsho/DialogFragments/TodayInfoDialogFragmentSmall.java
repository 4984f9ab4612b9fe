/*
 * Shows a bottom dialog with a horizontal strip of calendar items spaced a week apart, lets the
 * user pick a date, and on confirmation records a prenatal-care entry for that date. onStart sizes
 * the window and then runs Introduce, which resolves the views and creates the layout manager and
 * an empty day list, and then Assign, which fills that list, attaches the adapter and wires scroll
 * snapping and the buttons; Assign depends on the fields Introduce sets. setSelectedDate keeps the
 * chosen date in PageState and TempContainer and broadcasts it as a DateSelectedEvent. Several
 * fields are static, so every instance of the dialog shares their values.
 */
package android.padidar.madarsho.DialogFragments;

import android.animation.Animator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.padidar.madarsho.Adapters.HorizontalCalendarAdapter;
import android.padidar.madarsho.CustomComponents.FarsiTextView;
import android.padidar.madarsho.CustomComponents.MyCalendarView.utils.PersianCalendar;
import android.padidar.madarsho.CustomComponents.NonScrollableRecyclerView;
import android.padidar.madarsho.CustomComponents.OnSwipeTouchListener;
import android.padidar.madarsho.CustomComponents.SpeedLinearLayoutManager;
import android.padidar.madarsho.Dtos.SubDtos.UserPrenatalCare;
import android.padidar.madarsho.Dtos.UserChange;
import android.padidar.madarsho.Events.ConfirmedEvent;
import android.padidar.madarsho.Events.DateSelectedEvent;
import android.padidar.madarsho.Events.RetryEvent;
import android.padidar.madarsho.Interfaces.IDayDisplayer;
import android.padidar.madarsho.Interfaces.IRemoteDataReceiver;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Singletons.PageState;
import android.padidar.madarsho.Singletons.ThisUser;
import android.padidar.madarsho.Utility.DisplayManager;
import android.padidar.madarsho.Utility.FirebaseLogger;
import android.padidar.madarsho.Utility.Sinker;
import android.padidar.madarsho.Utility.TempContainer;
import android.padidar.madarsho.Utility.Toaster;
import android.padidar.madarsho.ViewModels.TtcInfoDateViewModel;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TodayInfoDialogFragmentSmall extends DialogFragment implements IDayDisplayer, IRemoteDataReceiver {

    static final int WEEK_BEFORE = 4;
    static final int WEEK_AFTER = 0;
    /**
     * Horizontal delta from the most recent onScrolled call; its sign decides which item the idle
     * snap chooses.
     */
    static int mDx;
    /**
     * Number of week steps generated at or after newToday: 0 normally, and 1 when today is the
     * seventh Persian weekday, so the strip then also holds today itself.
     */
    static int newWeekAfter;
    static PersianCalendar today;
    static ArrayList<PersianCalendar> menstruationCycles;
    static ArrayList<TtcInfoDateViewModel> days;
    TextView todayText;
    SpeedLinearLayoutManager layoutManager;
    View rootView;
    NonScrollableRecyclerView recyclerView;
    HorizontalCalendarAdapter adapter;
    Bundle bundle;
    View todayRelative;
    View.OnClickListener onClickListener;
    /**
     * Cleared while a programmatic scroll runs so the idle snap in the scroll listener does not
     * fight it, and set back to true by delayed Handler posts.
     */
    static boolean shouldStickyScroll = true;

    private static final double HEIGHT_CONSTANT = 7.0;

    /**
     * Stores the confirm-button label, the position that ConfirmedEvent echoes back, and the
     * prenatal id saved with the new UserPrenatalCare.
     */
    public static TodayInfoDialogFragmentSmall newInstance(String buttonText, int position, long prenatalId) {
        TodayInfoDialogFragmentSmall todayDialog = new TodayInfoDialogFragmentSmall();
        Bundle args = new Bundle();
        args.putString("buttonText", buttonText);
        args.putInt("position", position);
        args.putLong("prenatalId", prenatalId);
        todayDialog.setArguments(args);
        return todayDialog;
    }

    @Override
    public void onCreate(Bundle onSaved) {
        super.onCreate(onSaved);
        this.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Custom_Dialog);
        bundle = this.getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inf, @Nullable  ViewGroup group, @Nullable  Bundle b) {
        rootView = inf.inflate(R.layout.today_dialog_2, group, false);
        return rootView;
    }

    /**
     * Must run before Assign; it recreates days and today, so each onStart fills an empty list
     * instead of appending to the previous one.
     */
    public void Introduce() {
        todayText = (TextView) rootView.findViewById(R.id.todayText);
        todayRelative = rootView.findViewById(R.id.today);
        recyclerView =  rootView.findViewById(R.id.recycler);

        layoutManager = new SpeedLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, true);
        days = new ArrayList<>();
        today = new PersianCalendar();
    }

    public void Assign() {
        rootView.findViewById(R.id.topRelative).setOnTouchListener(new OnSwipeTouchListener(this.getContext()) {
            @Override
            public void onSwipeBottom() {
                TodayInfoDialogFragmentSmall.this.dismiss();
            }
            @Override
            public void onSwipeLeft() {}
            @Override
            public void onSwipeRight() {}
            @Override
            public void onSwipeTop() {}
        });

        ViewGroup.LayoutParams params = rootView.findViewById(R.id.recycler).getLayoutParams();

        // The strip's height is a seventh of the screen width, e.g. a 1080 px wide display gives
        // (int)(1080 / 7.0) = 154 px.
        params.height = (int) ((double) DisplayManager.displayWidth(getActivity()) / HEIGHT_CONSTANT);

        rootView.findViewById(R.id.recycler).setLayoutParams(params);

        rootView.findViewById(R.id.collapse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TodayInfoDialogFragmentSmall.this.dismiss();
            }
        });

        todayText.setText(String.valueOf(today.getPersianDay()));
        // Moves today forward to the seventh Persian weekday: on weekday 3 it adds 7 - 3 = 4 days,
        // and on weekday 7 it adds 0, so every item below is counted from a week's last day.
        PersianCalendar newToday = today.addPersianDateToClone(Calendar.DAY_OF_YEAR, 7 - today.getPersianWeekDay());

        int iterate = WEEK_BEFORE;
        newWeekAfter = WEEK_AFTER;
        if (today.getPersianWeekDay() == 7)
            newWeekAfter = 1;

         // Steps i by one week from -28 up to, but not including, newWeekAfter * 7: normally i =
         // -28, -21, -14, -7 gives four items, and on weekday 7 the extra i = 0 gives five.
         for (int i = -7 * iterate; i < newWeekAfter * 7 ; i += 7)
        {
            days.add(new TtcInfoDateViewModel(newToday.addPersianDateToClone(Calendar.DAY_OF_YEAR, i), ThisUser.getInstance().user.getPeriodDays()));
        }
        adapter = new HorizontalCalendarAdapter(getActivity(), days, menstruationCycles, ThisUser.getInstance().user.cycle, (TextView) rootView.findViewById(R.id.centerDayText), this);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // After a fling settles, it snaps to a whole item, then
                // blocks further snapping for 800 ms, because the snapping scroll itself ends in
                // idle again.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && shouldStickyScroll) {
                    shouldStickyScroll = false;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            shouldStickyScroll = true;
                        }
                    }, 800);
                    // A positive last dx snaps to the first visible item and any other value snaps
                    // to the one after it, so the target depends on the sign of the final scroll
                    // step.
                    if (mDx > 0)
                        recyclerView.smoothScrollToPosition(layoutManager.findFirstVisibleItemPosition());
                    else
                        recyclerView.smoothScrollToPosition(layoutManager.findFirstVisibleItemPosition() + 1);
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mDx = dx;
            }
        });

        // WEEK_BEFORE + newWeekAfter - 1 is the last index of days (3 normally, 4 on weekday 7),
        // so the strip opens on the latest date.
        recyclerView.scrollToPosition(WEEK_BEFORE + newWeekAfter - 1);
        rootView.findViewById(R.id.today).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Plays a press bounce that shrinks to 0.9, grows to 1.07 and settles at 1.0; each
                // stage starts from the previous stage's onAnimationEnd.
                todayRelative.animate().scaleX((float) 0.9).scaleY((float) 0.9).setDuration(100).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        todayRelative.animate().scaleX((float) 1.07).scaleY((float) 1.07).setDuration(150).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                todayRelative.animate().scaleX((float) 1.0).scaleY((float) 1.0).setDuration(100).setListener(null);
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

                // Blocks idle snapping for 3 s, longer than the 800 ms used after a fling, so the
                // snap does not pull the strip away while it scrolls smoothly to the today item.
                shouldStickyScroll = false;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shouldStickyScroll = true;
                    }
                }, 3000);
                recyclerView.smoothScrollToPosition(adapter.getTodayPosition());
            }
        });

        TextView buttonText = rootView.findViewById(R.id.buttonText);
        buttonText.setText(getArguments().getString("buttonText"));

        // Starts with today selected, which also fills todayTextView and publishes the date.
        setSelectedDate(new PersianCalendar());

        rootView.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // Saves a UserPrenatalCare for the date held in PageState together with the
                // prenatalId argument, then posts ConfirmedEvent with that same date and the
                // position argument.
                ThisUser.getInstance().addToPrenatalCares(new UserPrenatalCare(PageState.getInstance().getHorizontalSelectedDate(), getArguments().getLong("prenatalId")), getContext());
                EventBus.getDefault().post(new ConfirmedEvent(PageState.getInstance().getHorizontalSelectedDate(), getArguments().getInt("position")));
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onClickListener != null)
            onClickListener.onClick(null);
        // Resets the shared selection to today so that PageState and TempContainer do not keep
        // this dialog's choice after it closes.
        setSelectedDate(new PersianCalendar());
        FirebaseLogger.ExitedArea(getContext(), this.getClass().getSimpleName());
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getDialog().getWindow().getAttributes());
        params.height = (int) getResources().getDimension(R.dimen.todaydialogsmall_height);
        // The window gets a fixed height from resources and a y offset equal to the display height
        // minus that height, e.g. 1920 - 400 = 1520.
        params.y = DisplayManager.displayHeight(getActivity()) - params.height;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;

        getDialog().getWindow().setAttributes(params);
        // Runs after the window is sized and the view exists, and runs again on every later
        // onStart.
        Introduce();
        Assign();

        FirebaseLogger.EnteredArea(getContext(), this.getClass().getSimpleName());
    }

    @Override
    public void OnSuccess(Object data) {
    }

    @Override
    public void OnFailure(Object data, String result) {
    }

    @Override
    public boolean isIrrelevant() {
        return false;
    }

    @Override
    public void setSelectedDate(PersianCalendar persianCalendar) {
        PageState.getInstance().setHorizontalSelectedDate(persianCalendar);
        EventBus.getDefault().post(new DateSelectedEvent(persianCalendar));
        TempContainer.setSelectedDate(persianCalendar);
        String todayString = persianCalendar.getPersianDay() + " " + persianCalendar.getPersianMonthName() + " " + String.valueOf(persianCalendar.getPersianYear());
        ((FarsiTextView) rootView.findViewById(R.id.todayTextView)).setText(todayString);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register call in onResume, so onEvent only receives events while the
        // dialog is resumed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEvent(RetryEvent event) {
        // Toasts the retry tag; only the UpdateProfile tag starts a new sync of a fresh
        // UserChange, with this dialog as receiver, and its OnSuccess and OnFailure do nothing.
        Toaster.Toast(event.tag, getContext(), false);
        if (event.tag.equals("UpdateProfile")) {
            Sinker.sync(getContext(), new UserChange(getContext()), this);
        }
    }
}
