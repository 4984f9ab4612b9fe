/*
 * Lets the user pick a Persian calendar date from three horizontal, snapping lists of days, months
 * and years, optionally limited by a start and an end date. newInstance stores the initial date,
 * the bounds and the title in the arguments, and onCreate rebuilds the bounds from them.
 * onCreateView then runs Introduce to build the list contents and adapters, and Assign to wire up
 * the lists, snap helpers and buttons before scrolling to the initial date. The adapters, layout
 * managers, month length and year count sit in static fields that the snap helpers, the OK handler
 * and the EventBus handlers all read. On OK the chosen date is checked and, if accepted, posted as
 * a DateSelectedEvent before the dialog closes.
 */
package android.padidar.madarsho.DialogFragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.padidar.madarsho.Adapters.HorizontalTextAdapter;
import android.padidar.madarsho.CustomComponents.MyCalendarView.utils.PersianCalendar;
import android.padidar.madarsho.Events.DateSelectedEvent;
import android.padidar.madarsho.Events.DaySelectedEvent;
import android.padidar.madarsho.Events.MonthSelectedEvent;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Utility.DisplayManager;
import android.padidar.madarsho.Utility.Toaster;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.Calendar;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GetDateDialogFragment extends DialogFragment {

    Bundle bundle;
    View rootView;
    RecyclerView dayRecycler,monthRecycler,yearRecycler;
    /**
     * The layout managers and adapters are static, so every instance of this dialog shares them
     * and each run of Introduce and Assign replaces them. The snap helpers and event handlers
     * reach them through these fields.
     */
    static LinearLayoutManager dayLayoutManager;
    static LinearLayoutManager monthLayoutManager;
    static LinearLayoutManager yearLayoutManager;
    /**
     * fromDate and toDate stay null when newInstance got no start or end date, and a null bound
     * turns off its side of the range check on OK.
     */
    PersianCalendar selectedDate,fromDate,toDate;
    static HorizontalTextAdapter dayAdapter;
    static HorizontalTextAdapter monthAdapter;
    static HorizontalTextAdapter yearAdapter;
    View.OnClickListener onClickListener;
    /**
     * Length of the month reported by the last MonthSelectedEvent. Because the field is static it
     * keeps its previous value across dialogs, and it is 0 until the first event arrives.
     */
    static int currentMonthDays;
    /**
     * Number of years shown before the current one: 2 by default and 40 with longYears. The year
     * list then holds howManyYears + 2 entries, and handleSelection relies on that count.
     */
    static int howManyYears;
    boolean longYears;

    /**
     * A null selectedDate falls back to a new PersianCalendar. Start and end bounds are stored
     * only when given, so onCreate can tell from whether the keys exist which bounds were set.
     */
    public static GetDateDialogFragment newInstance(PersianCalendar selectedDate,PersianCalendar startDate, PersianCalendar endDate,String title,boolean longYears) {
        GetDateDialogFragment getDateDialogFragment = new GetDateDialogFragment();
        Bundle args = new Bundle();
        if(selectedDate == null) selectedDate = new PersianCalendar();
        args.putBoolean("longYears",longYears);
        args.putInt("selectedDay",selectedDate.getPersianDay());
        args.putInt("selectedMonth",selectedDate.getPersianMonth());
        args.putInt("selectedYear",selectedDate.getPersianYear());
        if(startDate != null) {
            args.putInt("fromDay", startDate.getPersianDay());
            args.putInt("fromMonth", startDate.getPersianMonth());
            args.putInt("fromYear", startDate.getPersianYear());
        }
        if(endDate != null) {
            args.putInt("toDay", endDate.getPersianDay());
            args.putInt("toMonth", endDate.getPersianMonth());
            args.putInt("toYear", endDate.getPersianYear());
        }
        args.putString("title",title);
        getDateDialogFragment.setArguments(args);
        return getDateDialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = getArguments();
        // Only the day key is checked for each bound, because newInstance always writes the day,
        // month and year of a bound together.
        Integer fromDay = bundle.containsKey("fromDay") ? Integer.valueOf(bundle.getInt("fromDay")) : null;
        Integer toDay = bundle.containsKey("toDay") ? Integer.valueOf(bundle.getInt("toDay")) : null;
        if(fromDay != null) {
            fromDate = new PersianCalendar();
            fromDate.setPersianDate(bundle.getInt("fromYear"), bundle.getInt("fromMonth"), bundle.getInt("fromDay"));
        }
        if(toDay != null)
        {
            toDate = new PersianCalendar();
            toDate.setPersianDate(bundle.getInt("toYear"), bundle.getInt("toMonth"), bundle.getInt("toDay"));

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        rootView = inflater.inflate(R.layout.get_date_dialog,container,false);
        // Introduce must run before Assign, because Assign attaches the adapters and relies on
        // howManyYears, and Introduce sets both.
        Introduce();
        Assign();
        return rootView;
    }

    public void Introduce() {

        selectedDate = new PersianCalendar();
        selectedDate.setPersianDate(getArguments().getInt("selectedYear"),getArguments().getInt("selectedMonth"),getArguments().getInt("selectedDay"));
        ((TextView)rootView.findViewById(R.id.title)).setText(getArguments().getString("title"));
        PersianCalendar today = new PersianCalendar() ;
        PersianCalendar tomorrow = new PersianCalendar();
        PersianCalendar lastTime = toDate  != null && toDate.getTimeInMillis() < today.addPersianDateToClone(Calendar.DAY_OF_YEAR, -1).getTimeInMillis() ?
                toDate : new PersianCalendar();
        PersianCalendar firstTime = fromDate  != null && fromDate.getTimeInMillis() > today.addPersianDateToClone(Calendar.DAY_OF_YEAR, 1).getTimeInMillis() ?
                fromDate : new PersianCalendar();
        ArrayList<String> days = new ArrayList<String>();
        ArrayList<String> months = new ArrayList<String>();
        ArrayList<String> years = new ArrayList<String>();
        // The day list always has 31 entries, whatever the month. Days the month lacks are
        // rejected on OK and pushed back by the event handlers.
        for(int i = 1;i <= 31;i++)
        {
            days.add(String.valueOf(i));
        }
        howManyYears = 2;
        if(getArguments().getBoolean("longYears"))
        {
            howManyYears = 40;
        }
        // The loop starts at -1, so the list begins with next year and ends howManyYears years
        // back. With howManyYears 2 and a current year of 1403 it holds 1404, 1403, 1402 and 1401.
        for(int i = -1;i <= howManyYears;i++)
        {
            years.add(String.valueOf(today.getPersianYear() - i));
        }
        // Month names are added in calendar order, and the OK handler turns a position into a
        // month number with a modulo 12.
        months.add("فروردین");
        months.add("اردیبهشت");
        months.add("خرداد");
        months.add("تیر");
        months.add("مرداد");
        months.add("شهریور");
        months.add("مهر");
        months.add("آبان");
        months.add("آذر");
        months.add("دی");
        months.add("بهمن");
        months.add("اسفند");

        dayAdapter   = new HorizontalTextAdapter(getContext(),days,R.color.white,R.color.lightPurple);
        monthAdapter = new HorizontalTextAdapter(getContext(),months,R.color.white,R.color.lightPurple);
        yearAdapter  = new HorizontalTextAdapter(getContext(),years,R.color.white,R.color.lightPurple);
    }
    // fling velocity thresholds: faster flings skip more items
    static final int VELOCITY_2 = 2000;
    static final int VELOCITY_3 = 2700;
    static final int VELOCITY_4 = 3300;
    static final int VELOCITY_6 = 3700;
    public void Assign() {
        dayRecycler = (RecyclerView) rootView.findViewById(R.id.dayRecycler);
        monthRecycler = (RecyclerView) rootView.findViewById(R.id.monthRecycler);
        yearRecycler = (RecyclerView) rootView.findViewById(R.id.yearRecycler);
        // Each list scrolls horizontally with reverseLayout set to true, so items are laid out
        // from right to left starting at position 0.
        dayLayoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,true);
        dayRecycler.setLayoutManager(dayLayoutManager);
        monthLayoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,true);
        monthRecycler.setLayoutManager(monthLayoutManager);
        yearLayoutManager=new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,true);
        yearRecycler.setLayoutManager(yearLayoutManager);
        dayRecycler.setAdapter(dayAdapter);
        dayRecycler.animate().alpha(1).setDuration(150);
        // Overrides the snap target so that a fling moves a set number of items chosen by its
        // speed. The month and year helpers below work the same way and differ only in the adapter
        // they highlight.
        LinearSnapHelper helperDay = new LinearSnapHelper() {
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                View centerView = findSnapView(layoutManager);
                if (centerView == null)
                    return RecyclerView.NO_POSITION;

                int position = layoutManager.getPosition(centerView);
                int targetPosition = -1;
                int howManyPositions = 1;
                // Speed picks the jump: above 3700 moves 6 items, above 3300 moves 4, above 2700
                // moves 3, above 2000 moves 2, and anything slower moves 1. The speed always comes
                // from velocityX, even in the vertical branch.
                if(Math.abs(velocityX) > VELOCITY_6)
                    howManyPositions = 6;
                else if(Math.abs(velocityX) > VELOCITY_4)
                    howManyPositions = 4;
                else if(Math.abs(velocityX) > VELOCITY_3)
                    howManyPositions = 3;
                else if(Math.abs(velocityX) > VELOCITY_2)
                    howManyPositions = 2;
                // A positive velocity moves toward lower positions. For example, a fling at 3000
                // with item 10 in the centre gives a jump of 3 and a target of 7.
                if (layoutManager.canScrollHorizontally()) {
                    if (velocityX > 0) {
                        targetPosition = position - howManyPositions;
                    } else {
                        targetPosition = position + howManyPositions;
                    }
                }

                if (layoutManager.canScrollVertically()) {
                    if (velocityY > 0) {
                        targetPosition = position - howManyPositions;
                    } else {
                        targetPosition = position + howManyPositions;
                    }
                }

                final int firstItem = 0;
                final int lastItem = layoutManager.getItemCount() - 1;
                // Clamping to the layout manager's item count keeps a fast fling near either end
                // inside the list.
                targetPosition = Math.min(lastItem, Math.max(targetPosition, firstItem));
                // Highlights the item one past the snap target, the same +1 offset the OK handler
                // adds to the first visible position. In the example above, item 8 is highlighted.
                dayAdapter.select(targetPosition + 1);
                return targetPosition;
            }
        };

        helperDay.attachToRecyclerView(dayRecycler);
        monthRecycler.setAdapter(monthAdapter);
        monthRecycler.animate().alpha(1).setDuration(150);
        LinearSnapHelper helperMonth = new LinearSnapHelper() {
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                View centerView = findSnapView(layoutManager);
                if (centerView == null)
                    return RecyclerView.NO_POSITION;

                int position = layoutManager.getPosition(centerView);
                int targetPosition = -1;
                int howManyPositions = 1;
                // Same speed-based stepping as the day helper, but the highlight goes to
                // monthAdapter.
                if(Math.abs(velocityX) > VELOCITY_6)
                    howManyPositions = 6;
                else if(Math.abs(velocityX) > VELOCITY_4)
                    howManyPositions = 4;
                else if(Math.abs(velocityX) > VELOCITY_3)
                    howManyPositions = 3;
                else if(Math.abs(velocityX) > VELOCITY_2)
                    howManyPositions = 2;
                if (layoutManager.canScrollHorizontally()) {
                    if (velocityX > 0) {
                        targetPosition = position - howManyPositions;
                    } else {
                        targetPosition = position + howManyPositions;
                    }
                }

                if (layoutManager.canScrollVertically()) {
                    if (velocityY > 0) {
                        targetPosition = position - howManyPositions;
                    } else {
                        targetPosition = position + howManyPositions;
                    }
                }

                final int firstItem = 0;
                final int lastItem = layoutManager.getItemCount() - 1;
                targetPosition = Math.min(lastItem, Math.max(targetPosition, firstItem));
                monthAdapter.select(targetPosition + 1);
                return targetPosition;
            }
        };

        helperMonth.attachToRecyclerView(monthRecycler);
        yearRecycler.setAdapter(yearAdapter);
        yearRecycler.animate().alpha(1).setDuration(150);
        LinearSnapHelper helperYear = new LinearSnapHelper() {
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                View centerView = findSnapView(layoutManager);
                if (centerView == null)
                    return RecyclerView.NO_POSITION;

                int position = layoutManager.getPosition(centerView);
                int targetPosition = -1;
                int howManyPositions = 1;
                // Same speed-based stepping as the day helper, but the highlight goes to
                // yearAdapter.
                if(Math.abs(velocityX) > VELOCITY_6)
                    howManyPositions = 6;
                else if(Math.abs(velocityX) > VELOCITY_4)
                    howManyPositions = 4;
                else if(Math.abs(velocityX) > VELOCITY_3)
                    howManyPositions = 3;
                else if(Math.abs(velocityX) > VELOCITY_2)
                    howManyPositions = 2;

                if (layoutManager.canScrollHorizontally()) {
                    if (velocityX > 0) {
                        targetPosition = position - howManyPositions;
                    } else {
                        targetPosition = position + howManyPositions;
                    }
                }

                if (layoutManager.canScrollVertically()) {
                    if (velocityY > 0) {
                        targetPosition = position - howManyPositions;
                    } else {
                        targetPosition = position + howManyPositions;
                    }
                }

                final int firstItem = 0;
                final int lastItem = layoutManager.getItemCount() - 1;
                targetPosition = Math.min(lastItem, Math.max(targetPosition, firstItem));
                yearAdapter.select(targetPosition + 1);
                return targetPosition;
            }
        };
        helperYear.attachToRecyclerView(yearRecycler);

        // Cancel only closes the dialog and posts no event.
        rootView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rootView.findViewById(R.id.okButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersianCalendar pc = new PersianCalendar();
                // Each value is read from the item one past the first visible position in its
                // list.
                int selectedYear = Integer.parseInt(yearAdapter.getItemAt(yearLayoutManager.findFirstVisibleItemPosition() + 1));
                // The month comes from the position itself, not from the adapter text. For
                // example, a first visible position of 24 gives (24 + 1) % 12 = 1.
                int selectedMonth = (monthLayoutManager.findFirstVisibleItemPosition() + 1) % 12;
                int selectedDay = Integer.parseInt(dayAdapter.getItemAt(dayLayoutManager.findFirstVisibleItemPosition() + 1));

                pc.setPersianDate(selectedYear, selectedMonth, selectedDay);
                // If the calendar does not keep the day exactly as given, for example day 31 in a
                // shorter month, the date counts as invalid and the button wobbles.
                if(pc.getPersianDay() != selectedDay )
                {
                    Toaster.Toast("تاریخ نامعتبر",getContext(),true);
                    YoYo.with(Techniques.Wobble).playOn(v);
                }
                else if((toDate != null && pc.getTimeInMillis() > toDate.getTimeInMillis() + 3600000) ||
                        (fromDate != null && pc.getTimeInMillis() < fromDate.getTimeInMillis()))
                {
                    // Reached when pc is more than one hour (3600000 ms) after toDate or earlier
                    // than fromDate. A missing bound skips its half of the check.
                    Toaster.Toast("بازه زمانی نامعتبر",getContext(),true);
                    YoYo.with(Techniques.Wobble).playOn(v);
                }
                else {
                    // An accepted date goes out on the default EventBus and the dialog closes.
                    // Nothing is handed back to the caller directly.
                    EventBus.getDefault().post(new DateSelectedEvent(pc));
                    dismiss();
                }
            }
        });
        // handleSelection runs last, so the adapters and layout managers it scrolls are already
        // attached.
        handleSelection(dayRecycler,monthRecycler,yearRecycler);
    }

    /**
     * Moves each list to the initial date in two steps, an instant jump a few items short and then
     * a smooth scroll. Each offset adds two full list lengths: 31*2 for days, 12*2 for months and
     * (howManyYears + 2)*2 for years.
     */
    private void handleSelection(RecyclerView dayRecyclerView,RecyclerView monthRecycler,RecyclerView yearRecycler) {
        // For day 15 the position is 77: the list jumps to 72, smooth-scrolls to 77 and highlights
        // 77.
        int dayposition = selectedDate.getPersianDay() + (31*2);
        dayRecyclerView.scrollToPosition(dayposition - 5);
        dayRecyclerView.smoothScrollToPosition(dayposition);

        // For month 7 the position is 31: the list jumps to 28, smooth-scrolls to 32 and
        // highlights 32.
        int monthPosition = selectedDate.getPersianMonth() + 12*2;
        monthRecycler.scrollToPosition(monthPosition - 3);
        monthRecycler.smoothScrollToPosition(monthPosition + 1);

        // Years count backwards from the current year. With howManyYears 2 and a date one year
        // back, the position is 1 + 8 = 9: the list jumps to 7, smooth-scrolls to 11 and
        // highlights 11.
        int yearPosition = new PersianCalendar().getPersianYear() - selectedDate.getPersianYear() + (howManyYears + 2)*2;
        yearRecycler.scrollToPosition(yearPosition - 2);
        yearRecycler.smoothScrollToPosition(yearPosition + 2);

        yearAdapter.select(yearPosition + 2);
        monthAdapter.select(monthPosition + 1);
        dayAdapter.select(dayposition);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Calls onClickListener, when one is set, with a null view, so such a listener must not
        // rely on its argument.
        if(onClickListener != null)
            onClickListener.onClick(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The subscriber is registered here and removed in onPause, so it only receives events
        // while the dialog is resumed. EventBus rejects a second register of the same object, so
        // the two calls must stay paired.
        EventBus.getDefault().register(this);
        // Sizes the dialog from the display: a 1080 x 1920 display gives 900 x 1280.
        getDialog().getWindow().setLayout((int)(DisplayManager.displayWidth(getActivity()) / 1.2), (int)(DisplayManager.displayHeight(getActivity()) / 1.5));

    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * When the new month is shorter than the day currently on view, the day list steps back one
     * item and the highlight moves to match.
     */
    @Subscribe
    public void onEvent(MonthSelectedEvent e)
    {
        currentMonthDays = e.monthDays;
        int selectedDay = Integer.parseInt(dayAdapter.getItemAt(dayLayoutManager.findFirstVisibleItemPosition() + 1));

        if(selectedDay > currentMonthDays)
        {
            dayRecycler.smoothScrollToPosition(dayLayoutManager.findFirstVisibleItemPosition()-1);
            dayAdapter.select(dayLayoutManager.findFirstVisibleItemPosition() + 1);
        }
    }
    @Subscribe
    public void onEvent(DaySelectedEvent e)
    {
        // Choosing day 31 while the stored month length is anything other than 31 steps the day
        // list back one item and moves the highlight.
        if(e.daySelected == 31 && currentMonthDays != 31)
        {
            dayRecycler.smoothScrollToPosition(dayLayoutManager.findFirstVisibleItemPosition()-1);
            dayAdapter.select(dayLayoutManager.findFirstVisibleItemPosition());
        }
    }
}
