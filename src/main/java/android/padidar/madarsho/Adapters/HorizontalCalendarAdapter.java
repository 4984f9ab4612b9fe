/*
 * Shows a list of week rows where each row lays out seven day cells from a TtcInfoDateViewModel
 * and lets the user pick one day. onBindViewHolder handles each row in a fixed order: it reports
 * the row's selected date to the IDayDisplayer, then sets day numbers, the today ring, selection
 * offsets and period dots, and finally backgrounds and text colors from the view model. The
 * selection lives in two places that must agree: each row's selectedDayPosition (a cell index or
 * null) and the static lastSelectedDatePosition (a row index). Taps and setSelectedDate update
 * both and then call notifyDataSetChanged, so every row is bound again. todayPosition is learned
 * while binding, so getMonthName and getTodayPosition only reflect the current data after the row
 * holding today has been bound.
 */
package android.padidar.madarsho.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.padidar.madarsho.CustomComponents.MyCalendarView.utils.PersianCalendar;
import android.padidar.madarsho.Interfaces.IDayDisplayer;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Singletons.ThisUser;
import android.padidar.madarsho.Utility.DisplayManager;
import android.padidar.madarsho.Utility.TodayHelper;
import android.padidar.madarsho.Utility.Vibrator;
import android.padidar.madarsho.ViewModels.TtcInfoDateViewModel;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class HorizontalCalendarAdapter extends RecyclerView.Adapter<HorizontalCalendarAdapter.ViewHolder> {
    /**
     * One element per row. Each element's weekDays is read at indexes 0 to 6, so every element
     * must hold at least seven dates or binding throws IndexOutOfBoundsException.
     */
    private final ArrayList<TtcInfoDateViewModel> mDataset;
    /**
     * Read only by handleForMenstruationDays, which reads indexes 0, 1 and 2, so the list needs at
     * least three entries there.
     */
    private final ArrayList<PersianCalendar> menstruationDays;
    /**
     * Static, so all instances of this adapter share it and it keeps its value when a new adapter
     * is built. handleToday sets it when the row holding today is bound; before that it holds 0 or
     * a previous adapter's value.
     */
    private static int todayPosition;
    /**
     * Row index of the current selection. It is static and shared across adapter instances, which
     * is why the constructor clamps it against the new dataset.
     */
    private static int lastSelectedDatePosition;
    private final Context context;
    /**
     * Pixel offsets applied to every unselected day cell, derived from 10 and 12 density units in
     * the constructor.
     */
    private final int translationx;
    private final int translationy;

    /**
     * Per instance, so each new adapter selects today once, on the first bind of the row that
     * contains today.
     */
    private boolean isFirstTime = true;

    /**
     * Receives the selected date of each bound row that currently holds a selection.
     */
    final IDayDisplayer mDayDisplayer;

    // Provide a suitable constructor (depends on the kind of dataset)
    public HorizontalCalendarAdapter(Activity context, ArrayList<TtcInfoDateViewModel> myDataset, ArrayList<PersianCalendar> menstruationDays, int cycle, TextView centerDayText, IDayDisplayer dayDisplayer) {
        // The lists are kept by reference, so changes the caller makes to them appear on the next
        // rebind.
        mDataset = myDataset;
        this.menstruationDays = menstruationDays;
        mDayDisplayer = dayDisplayer;
        // The static row index may come from an adapter with a larger dataset. For example, a
        // saved value of 30 with a new dataset of 20 rows is reset to 0, so
        // mDataset.get(lastSelectedDatePosition) in the click handlers stays in range.
        if (lastSelectedDatePosition >= myDataset.size()) lastSelectedDatePosition = 0;
        // Holding the application context rather than the activity ties the adapter to nothing
        // shorter-lived. It is used only to vibrate on rejected taps.
        this.context = context.getApplicationContext();
        // The cast truncates. At density 1.5 this gives 15 px for x and 18 px for y, and at
        // density 2.0 it gives 20 px and 24 px.
        translationx=(int) (10 * DisplayManager.getDensity());
        translationy=(int) (12 * DisplayManager.getDensity());
    }

    /**
     * Returns {row, cell} for the current selection, for example {4, 2}. If that row has no
     * selection, unboxing the null selectedDayPosition throws, and the catch returns the row
     * twice, for example {4, 4}. An empty dataset also ends in the catch and yields {0, 0}.
     */
    public int[] getLastSelectedDatePosition() {
        int[] lastSelectedDate;
        try {
            lastSelectedDate= new int[]{lastSelectedDatePosition, mDataset.get(lastSelectedDatePosition).selectedDayPosition};
        }catch (Exception exc){
            lastSelectedDate= new int[]{lastSelectedDatePosition, lastSelectedDatePosition};
        }
        return lastSelectedDate;
    }

    /**
     * Marks the cell equal to the given date in every week and clears every other selection. When
     * the date appears more than once, the last match in a week wins. If the date is in no week,
     * nothing stays selected. The row of the last match is recorded in lastSelectedDatePosition.
     */
    public void setSelectedDate(PersianCalendar today) {
        int row = 0;
        for (TtcInfoDateViewModel weeksDays :
                mDataset) {
            // Each row is cleared before it is scanned, so rows without a match end with no
            // selection.
            weeksDays.selectedDayPosition = null;
            int counter = 0;
            for (PersianCalendar pc : weeksDays.weekDays
                    ) {
                if(pc.equals(today)){
                    weeksDays.selectedDayPosition = counter;
                    // This is written only on a match, so when the date is in no week the previous
                    // row index is kept even though every row's selection is now null.
                    lastSelectedDatePosition = row;
                }
                counter++;
            }
            row++;
        }
        // A full rebind is needed because the old and new selections may be in different rows.
        notifyDataSetChanged();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public HorizontalCalendarAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                   int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_ttc_info_calendar, parent, false);
        // The inflate call passes false for attaching because RecyclerView adds the item view
        // itself.
        ViewHolder vh = new ViewHolder(v);

        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The adapter position indexes mDataset directly, one row per week.
        final TtcInfoDateViewModel day = mDataset.get(position);

        // When the row has no selection, get(null) fails while unboxing. The exception is
        // swallowed, so only rows that hold a selection reach the displayer.
        try {
            final PersianCalendar selectedDate = day.weekDays.get(day.selectedDayPosition);
            // This runs before handleToday, so on the bind where handleToday first selects today,
            // this call has already been skipped for that row.
            mDayDisplayer.setSelectedDate(selectedDate);
        } catch (Exception ignored) {
        }

        // handleToday must run before handleSelection and handlePeriod, because on the first bind
        // it may set selectedDayPosition, and those two methods read it in the same bind.
        handleText(day, holder);


        handleToday(day, holder, position);

        handleSelection(day, holder, position);

        handlePeriod(day, holder);

        // Each call passes the cell index together with that cell's frame and ovulation view, and
        // the returned drawable id becomes the frame background. This runs after the selection and
        // period steps.
        holder.rel1.setBackgroundResource(day.getBackgroundResource(0, holder.rel1, holder.ovul1));
        holder.rel2.setBackgroundResource(day.getBackgroundResource(1, holder.rel2, holder.ovul2));
        holder.rel3.setBackgroundResource(day.getBackgroundResource(2, holder.rel3, holder.ovul3));
        holder.rel4.setBackgroundResource(day.getBackgroundResource(3, holder.rel4, holder.ovul4));
        holder.rel5.setBackgroundResource(day.getBackgroundResource(4, holder.rel5, holder.ovul5));
        holder.rel6.setBackgroundResource(day.getBackgroundResource(5, holder.rel6, holder.ovul6));
        holder.rel7.setBackgroundResource(day.getBackgroundResource(6, holder.rel7, holder.ovul7));

        // Text colors come from the view model for each cell index 0 to 6, matching the frames
        // above.
        holder.day1.setTextColor(day.getTextColor(0));
        holder.day2.setTextColor(day.getTextColor(1));
        holder.day3.setTextColor(day.getTextColor(2));
        holder.day4.setTextColor(day.getTextColor(3));
        holder.day5.setTextColor(day.getTextColor(4));
        holder.day6.setTextColor(day.getTextColor(5));
        holder.day7.setTextColor(day.getTextColor(6));
    }

    /**
     * All seven dots are hidden first because holders are recycled and may still show dots from
     * another week. Then each period date of the current user is compared with the seven cells,
     * which is seven comparisons per period date. A matching cell gets a dot unless it is the
     * selected cell. For example, a period on weekDays[3] shows a dot when the selection is at 1,
     * but not when it is at 3.
     */
    private void handlePeriod(TtcInfoDateViewModel day, ViewHolder holder) {
        holder.periodCircle1.setVisibility(View.INVISIBLE);
        holder.periodCircle2.setVisibility(View.INVISIBLE);
        holder.periodCircle3.setVisibility(View.INVISIBLE);
        holder.periodCircle4.setVisibility(View.INVISIBLE);
        holder.periodCircle5.setVisibility(View.INVISIBLE);
        holder.periodCircle6.setVisibility(View.INVISIBLE);
        holder.periodCircle7.setVisibility(View.INVISIBLE);

        for (PersianCalendar period :
                ThisUser.getInstance().user.getPeriods()) {
            if(day.weekDays.get(0).equals(period))
            {
                // The null test comes first because comparing a null Integer with an int would
                // throw while unboxing.
                if(day.selectedDayPosition==null || day.selectedDayPosition!=0)
                    holder.periodCircle1.setVisibility(View.VISIBLE);
            }
            if(day.weekDays.get(1).equals(period))
            {
                if(day.selectedDayPosition==null || day.selectedDayPosition!=1)
                    holder.periodCircle2.setVisibility(View.VISIBLE);
            }
            if(day.weekDays.get(2).equals(period))
            {
                if(day.selectedDayPosition==null || day.selectedDayPosition!=2)
                    holder.periodCircle3.setVisibility(View.VISIBLE);
            }
            if(day.weekDays.get(3).equals(period))
            {
                if(day.selectedDayPosition==null || day.selectedDayPosition!=3)
                    holder.periodCircle4.setVisibility(View.VISIBLE);
            }
            if(day.weekDays.get(4).equals(period))
            {
                if(day.selectedDayPosition==null || day.selectedDayPosition!=4)
                    holder.periodCircle5.setVisibility(View.VISIBLE);
            }
            if(day.weekDays.get(5).equals(period))
            {
                if(day.selectedDayPosition==null || day.selectedDayPosition!=5)
                    holder.periodCircle6.setVisibility(View.VISIBLE);
            }
            if(day.weekDays.get(6).equals(period))
            {
                if(day.selectedDayPosition==null || day.selectedDayPosition!=6)
                    holder.periodCircle7.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Writes the day-of-month of each of the seven dates as plain text, in the same order as the
     * cells.
     */
    private void handleText(TtcInfoDateViewModel day, ViewHolder holder) {
        holder.day1.setText(String.valueOf(day.weekDays.get(0).getPersianDay()));
        holder.day2.setText(String.valueOf(day.weekDays.get(1).getPersianDay()));
        holder.day3.setText(String.valueOf(day.weekDays.get(2).getPersianDay()));
        holder.day4.setText(String.valueOf(day.weekDays.get(3).getPersianDay()));
        holder.day5.setText(String.valueOf(day.weekDays.get(4).getPersianDay()));
        holder.day6.setText(String.valueOf(day.weekDays.get(5).getPersianDay()));
        holder.day7.setText(String.valueOf(day.weekDays.get(6).getPersianDay()));
    }

    /**
     * The selected cell is shifted by (0, 4) and every other cell by (translationx, translationy).
     * Each branch sets all seven cells, which matters because recycled holders keep offsets from
     * their last row. The if and else-if groups test different values, so at most one branch runs.
     */
    private void handleSelection(TtcInfoDateViewModel day, ViewHolder holder, int position) {
        if (day.selectedDayPosition != null) {
            if (day.selectedDayPosition == 0) {
                holder.day1.setTranslationX(0);
                // The 4 is in raw pixels and is not scaled by density, unlike the offsets used for
                // the other cells.
                holder.day1.setTranslationY(4);

                holder.day2.setTranslationX(translationx);
                holder.day2.setTranslationY(translationy);
                holder.day3.setTranslationX(translationx);
                holder.day3.setTranslationY(translationy);
                holder.day4.setTranslationX(translationx);
                holder.day4.setTranslationY(translationy);
                holder.day5.setTranslationX(translationx);
                holder.day5.setTranslationY(translationy);
                holder.day6.setTranslationX(translationx);
                holder.day6.setTranslationY(translationy);
                holder.day7.setTranslationX(translationx);
                holder.day7.setTranslationY(translationy);
            } else if (day.selectedDayPosition == 1) {
                holder.day2.setTranslationX(0);
                holder.day2.setTranslationY(4);
                holder.day1.setTranslationX(translationx);
                holder.day1.setTranslationY(translationy);
                holder.day3.setTranslationX(translationx);
                holder.day3.setTranslationY(translationy);
                holder.day4.setTranslationX(translationx);
                holder.day4.setTranslationY(translationy);
                holder.day5.setTranslationX(translationx);
                holder.day5.setTranslationY(translationy);
                holder.day6.setTranslationX(translationx);
                holder.day6.setTranslationY(translationy);
                holder.day7.setTranslationX(translationx);
                holder.day7.setTranslationY(translationy);
            }
            if (day.selectedDayPosition == 2) {
                holder.day3.setTranslationX(0);
                holder.day3.setTranslationY(4);
                holder.day2.setTranslationX(translationx);
                holder.day2.setTranslationY(translationy);
                holder.day1.setTranslationX(translationx);
                holder.day1.setTranslationY(translationy);
                holder.day4.setTranslationX(translationx);
                holder.day4.setTranslationY(translationy);
                holder.day5.setTranslationX(translationx);
                holder.day5.setTranslationY(translationy);
                holder.day6.setTranslationX(translationx);
                holder.day6.setTranslationY(translationy);
                holder.day7.setTranslationX(translationx);
                holder.day7.setTranslationY(translationy);
            } else if (day.selectedDayPosition == 3) {
                holder.day4.setTranslationX(0);
                holder.day4.setTranslationY(4);
                holder.day2.setTranslationX(translationx);
                holder.day2.setTranslationY(translationy);
                holder.day3.setTranslationX(translationx);
                holder.day3.setTranslationY(translationy);
                holder.day1.setTranslationX(translationx);
                holder.day1.setTranslationY(translationy);
                holder.day5.setTranslationX(translationx);
                holder.day5.setTranslationY(translationy);
                holder.day6.setTranslationX(translationx);
                holder.day6.setTranslationY(translationy);
                holder.day7.setTranslationX(translationx);
                holder.day7.setTranslationY(translationy);
            }
            if (day.selectedDayPosition == 4) {
                holder.day5.setTranslationX(0);
                holder.day5.setTranslationY(4);
                holder.day2.setTranslationX(translationx);
                holder.day2.setTranslationY(translationy);
                holder.day3.setTranslationX(translationx);
                holder.day3.setTranslationY(translationy);
                holder.day4.setTranslationX(translationx);
                holder.day4.setTranslationY(translationy);
                holder.day1.setTranslationX(translationx);
                holder.day1.setTranslationY(translationy);
                holder.day6.setTranslationX(translationx);
                holder.day6.setTranslationY(translationy);
                holder.day7.setTranslationX(translationx);
                holder.day7.setTranslationY(translationy);
            } else if (day.selectedDayPosition == 5) {
                holder.day6.setTranslationX(0);
                holder.day6.setTranslationY(4);
                holder.day2.setTranslationX(translationx);
                holder.day2.setTranslationY(translationy);
                holder.day3.setTranslationX(translationx);
                holder.day3.setTranslationY(translationy);
                holder.day4.setTranslationX(translationx);
                holder.day4.setTranslationY(translationy);
                holder.day5.setTranslationX(translationx);
                holder.day5.setTranslationY(translationy);
                holder.day1.setTranslationX(translationx);
                holder.day1.setTranslationY(translationy);
                holder.day7.setTranslationX(translationx);
                holder.day7.setTranslationY(translationy);
            } else if (day.selectedDayPosition == 6) {
                holder.day7.setTranslationX(0);
                holder.day7.setTranslationY(4);
                holder.day2.setTranslationX(translationx);
                holder.day2.setTranslationY(translationy);
                holder.day3.setTranslationX(translationx);
                holder.day3.setTranslationY(translationy);
                holder.day4.setTranslationX(translationx);
                holder.day4.setTranslationY(translationy);
                holder.day5.setTranslationX(translationx);
                holder.day5.setTranslationY(translationy);
                holder.day6.setTranslationX(translationx);
                holder.day6.setTranslationY(translationy);
                holder.day1.setTranslationX(translationx);
                holder.day1.setTranslationY(translationy);
            }

        } else {
            // With no selection in the row, all seven cells get the same offset, so the row looks
            // even.
            holder.day1.setTranslationX(translationx);
            holder.day1.setTranslationY(translationy);
            holder.day2.setTranslationX(translationx);
            holder.day2.setTranslationY(translationy);
            holder.day3.setTranslationX(translationx);
            holder.day3.setTranslationY(translationy);
            holder.day4.setTranslationX(translationx);
            holder.day4.setTranslationY(translationy);
            holder.day5.setTranslationX(translationx);
            holder.day5.setTranslationY(translationy);
            holder.day6.setTranslationX(translationx);
            holder.day6.setTranslationY(translationy);
            holder.day7.setTranslationX(translationx);
            holder.day7.setTranslationY(translationy);
        }


        // A new listener is attached on every bind, so a recycled holder acts on the day and
        // position of its current row. Cell i is accepted only when i is below futurePosition and
        // below startPosition, wherever those are set. For example, with futurePosition 4 and
        // startPosition null, cells 0 to 3 accept a tap and cell 4 vibrates.
        holder.rel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if((day.futurePosition==null || 0< day.futurePosition) && (day.startPosition==null || 0< day.startPosition)) {
                    // Clears the old selection by its row index before setting the new one. When
                    // the old selection was in this same row, the next line overwrites it anyway.
                    mDataset.get(lastSelectedDatePosition).selectedDayPosition = null;
                    day.selectedDayPosition = 0;
                    // position is the value captured when this listener was attached, which is the
                    // row this cell belongs to.
                    lastSelectedDatePosition = position;
                    notifyDataSetChanged();
                }else{
                    // A rejected tap changes no state and only gives a very short vibration.
                    Vibrator.VibratePhoneVeryShort(context);
                }
            }
        });

        holder.rel2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same rule with index 1: futurePosition 1 rejects this cell, and 2 accepts it.
                if((day.futurePosition==null || 1< day.futurePosition) && (day.startPosition==null || 1< day.startPosition)) {
                    mDataset.get(lastSelectedDatePosition).selectedDayPosition = null;
                    day.selectedDayPosition = 1;
                    lastSelectedDatePosition = position;
                    notifyDataSetChanged();
                }else
                    Vibrator.VibratePhoneVeryShort(context);
            }
        });

        holder.rel3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same rule with index 2: a startPosition of 2 or less rejects this cell.
                if((day.futurePosition==null || 2< day.futurePosition) && (day.startPosition==null || 2< day.startPosition)) {
                    mDataset.get(lastSelectedDatePosition).selectedDayPosition = null;
                    day.selectedDayPosition = 2;
                    lastSelectedDatePosition = position;
                    notifyDataSetChanged();
                }else
                    Vibrator.VibratePhoneVeryShort(context);
            }
        });

        holder.rel4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same rule with index 3. On success the row index is recorded and every row is
                // bound again.
                if((day.futurePosition==null || 3< day.futurePosition) && (day.startPosition==null || 3< day.startPosition)) {
                    mDataset.get(lastSelectedDatePosition).selectedDayPosition = null;
                    day.selectedDayPosition  = 3;
                    lastSelectedDatePosition = position;
                    notifyDataSetChanged();
                }else
                    Vibrator.VibratePhoneVeryShort(context);
            }
        });

        holder.rel5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same rule with index 4: futurePosition 5 accepts this cell, and 4 rejects it.
                if((day.futurePosition==null || 4< day.futurePosition)&& (day.startPosition==null || 4< day.startPosition)) {
                    mDataset.get(lastSelectedDatePosition).selectedDayPosition = null;
                    day.selectedDayPosition = 4;
                    lastSelectedDatePosition = position;
                    notifyDataSetChanged();
                }else
                    Vibrator.VibratePhoneVeryShort(context);
            }
        });

        holder.rel6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same rule with index 5, for the sixth cell.
                if((day.futurePosition==null || 5< day.futurePosition) && (day.startPosition==null || 5< day.startPosition)) {
                    mDataset.get(lastSelectedDatePosition).selectedDayPosition = null;
                    day.selectedDayPosition = 5;
                    lastSelectedDatePosition = position;
                    notifyDataSetChanged();
                }else
                    Vibrator.VibratePhoneVeryShort(context);
            }
        });

        holder.rel7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same rule with index 6: this cell is accepted only when both limits are null or
                // greater than 6.
                if((day.futurePosition==null ||  6 < day.futurePosition) && (day.startPosition==null || 6< day.startPosition)) {
                    mDataset.get(lastSelectedDatePosition).selectedDayPosition = null;
                    day.selectedDayPosition = 6;
                    lastSelectedDatePosition = position;
                    notifyDataSetChanged();
                }else
                    Vibrator.VibratePhoneVeryShort(context);
            }
        });

    }

    /**
     * Compares the cells with today's date in order, and the first match takes the branch. The
     * ring is shown on today's cell unless that cell is selected, and the row index is stored in
     * todayPosition. The else branch removes all seven rings with GONE for rows that do not
     * contain today.
     */
    private void handleToday(TtcInfoDateViewModel day, ViewHolder holder, int position) {
        if (day.weekDays.get(0).equals(TodayHelper.getToday())) {

            if (day.selectedDayPosition != null && day.selectedDayPosition == 0) {//today is selected
                holder.todayCircle1.setVisibility(View.INVISIBLE);
            } else {
                holder.todayCircle1.setVisibility(View.VISIBLE);
            }
            // Updated on every bind of today's row, so it follows later dataset changes once that
            // row is bound again.
            todayPosition = position;

            // Runs once per adapter. It makes today the selection and records its row. Because
            // this happens before handleSelection and handlePeriod, the same bind already draws
            // today as the selected cell, with no ring and no period dot.
            if (isFirstTime) {
                isFirstTime = false;
                holder.todayCircle1.setVisibility(View.INVISIBLE);
                day.selectedDayPosition = 0;
                lastSelectedDatePosition = position;
            }

        } else if (day.weekDays.get(1).equals(TodayHelper.getToday())) {
            // Same pattern for the second cell: the ring is hidden when this cell is selected and
            // shown otherwise.
            if (day.selectedDayPosition != null && day.selectedDayPosition == 1) {//today is selected
                holder.todayCircle2.setVisibility(View.INVISIBLE);
            } else
                holder.todayCircle2.setVisibility(View.VISIBLE);

            todayPosition = position;

            if (isFirstTime) {
                isFirstTime = false;
                holder.todayCircle2.setVisibility(View.INVISIBLE);
                day.selectedDayPosition = 1;
                lastSelectedDatePosition = position;
            }
        } else if (day.weekDays.get(2).equals(TodayHelper.getToday())) {
            // Same pattern for the third cell.
            if (day.selectedDayPosition != null && day.selectedDayPosition == 2) {//today is selected
                holder.todayCircle3.setVisibility(View.INVISIBLE);
            } else
                holder.todayCircle3.setVisibility(View.VISIBLE);

            todayPosition = position;

            if (isFirstTime) {
                isFirstTime = false;
                holder.todayCircle3.setVisibility(View.INVISIBLE);
                day.selectedDayPosition = 2;
                lastSelectedDatePosition = position;
            }
        } else if (day.weekDays.get(3).equals(TodayHelper.getToday())) {
            // Same pattern for the fourth cell.
            if (day.selectedDayPosition != null && day.selectedDayPosition == 3) {//today is selected
                holder.todayCircle4.setVisibility(View.INVISIBLE);
            } else
                holder.todayCircle4.setVisibility(View.VISIBLE);

            todayPosition = position;

            if (isFirstTime) {
                isFirstTime = false;
                holder.todayCircle4.setVisibility(View.INVISIBLE);
                day.selectedDayPosition = 3;
                lastSelectedDatePosition = position;
            }
        } else if (day.weekDays.get(4).equals(TodayHelper.getToday())) {
            // Same pattern for the fifth cell.
            if (day.selectedDayPosition != null && day.selectedDayPosition == 4) {//today is selected
                holder.todayCircle5.setVisibility(View.INVISIBLE);
            } else
                holder.todayCircle5.setVisibility(View.VISIBLE);

            todayPosition = position;

            if (isFirstTime) {
                isFirstTime = false;
                holder.todayCircle5.setVisibility(View.INVISIBLE);
                day.selectedDayPosition = 4;
                lastSelectedDatePosition = position;
            }
        } else if (day.weekDays.get(5).equals(TodayHelper.getToday())) {

            // Same pattern for the sixth cell.
            if (day.selectedDayPosition != null && day.selectedDayPosition == 5) {//today is selected
                holder.todayCircle6.setVisibility(View.INVISIBLE);
            } else
                holder.todayCircle6.setVisibility(View.VISIBLE);

            todayPosition = position;

            if (isFirstTime) {
                isFirstTime = false;
                holder.todayCircle6.setVisibility(View.INVISIBLE);
                day.selectedDayPosition = 5;
                lastSelectedDatePosition = position;
            }
        } else if (day.weekDays.get(6).equals(TodayHelper.getToday())) {
            // Written as a negated test: the ring is made visible when the seventh cell is not the
            // selected one.
            if (day.selectedDayPosition == null || day.selectedDayPosition != 6)
                holder.todayCircle7.setVisibility(View.VISIBLE);

            todayPosition = position;

            if (isFirstTime) {
                isFirstTime = false;
                holder.todayCircle7.setVisibility(View.INVISIBLE);
                day.selectedDayPosition = 6;
                lastSelectedDatePosition = position;
            }
        } else {
            // Removing the rings with GONE rather than INVISIBLE lets them give up their layout
            // space in rows without today.
            holder.todayCircle1.setVisibility(View.GONE);
            holder.todayCircle2.setVisibility(View.GONE);
            holder.todayCircle3.setVisibility(View.GONE);
            holder.todayCircle4.setVisibility(View.GONE);
            holder.todayCircle5.setVisibility(View.GONE);
            holder.todayCircle6.setVisibility(View.GONE);
            holder.todayCircle7.setVisibility(View.GONE);
        }
    }

    /**
     * For each cell, uses the accent background and white text when the date equals any of the
     * first three entries of menstruationDays, and otherwise a grey stroke background with dark
     * gray text. It throws when that list has fewer than three entries.
     */
    private void handleForMenstruationDays(TtcInfoDateViewModel day, ViewHolder holder) {

        if (day.weekDays.get(0).equals(menstruationDays.get(0)) ||
                day.weekDays.get(0).equals(menstruationDays.get(1)) ||
                day.weekDays.get(0).equals(menstruationDays.get(2))) {
            holder.rel1.setBackgroundResource(R.drawable.roundedgebuttonaccent);
            holder.day1.setTextColor(Color.WHITE);
        } else {
            holder.rel1.setBackgroundResource(R.drawable.roundedgebuttonstrokegrey);
            holder.day1.setTextColor(Color.DKGRAY);

        }

        if (day.weekDays.get(1).equals(menstruationDays.get(0)) ||
                day.weekDays.get(1).equals(menstruationDays.get(1)) ||
                day.weekDays.get(1).equals(menstruationDays.get(2))) {
            holder.rel2.setBackgroundResource(R.drawable.roundedgebuttonaccent);
            holder.day2.setTextColor(Color.WHITE);
        } else {
            holder.rel2.setBackgroundResource(R.drawable.roundedgebuttonstrokegrey);
            holder.day2.setTextColor(Color.DKGRAY);

        }

        if (day.weekDays.get(2).equals(menstruationDays.get(0)) ||
                day.weekDays.get(2).equals(menstruationDays.get(1)) ||
                day.weekDays.get(2).equals(menstruationDays.get(2))) {
            holder.rel3.setBackgroundResource(R.drawable.roundedgebuttonaccent);
            holder.day3.setTextColor(Color.WHITE);
        } else {
            holder.rel3.setBackgroundResource(R.drawable.roundedgebuttonstrokegrey);
            holder.day3.setTextColor(Color.DKGRAY);

        }

        if (day.weekDays.get(3).equals(menstruationDays.get(0)) ||
                day.weekDays.get(3).equals(menstruationDays.get(1)) ||
                day.weekDays.get(3).equals(menstruationDays.get(2))) {
            holder.rel4.setBackgroundResource(R.drawable.roundedgebuttonaccent);
            holder.day4.setTextColor(Color.WHITE);
        } else {
            holder.rel4.setBackgroundResource(R.drawable.roundedgebuttonstrokegrey);
            holder.day4.setTextColor(Color.DKGRAY);

        }

        if (day.weekDays.get(4).equals(menstruationDays.get(0)) ||
                day.weekDays.get(4).equals(menstruationDays.get(1)) ||
                day.weekDays.get(4).equals(menstruationDays.get(2))) {
            holder.rel5.setBackgroundResource(R.drawable.roundedgebuttonaccent);
            holder.day5.setTextColor(Color.WHITE);
        } else {
            holder.rel5.setBackgroundResource(R.drawable.roundedgebuttonstrokegrey);
            holder.day5.setTextColor(Color.DKGRAY);

        }

        if (day.weekDays.get(5).equals(menstruationDays.get(0)) ||
                day.weekDays.get(5).equals(menstruationDays.get(1)) ||
                day.weekDays.get(5).equals(menstruationDays.get(2))) {
            holder.rel6.setBackgroundResource(R.drawable.roundedgebuttonaccent);
            holder.day6.setTextColor(Color.WHITE);
        } else {
            holder.rel6.setBackgroundResource(R.drawable.roundedgebuttonstrokegrey);
            holder.day6.setTextColor(Color.DKGRAY);

        }

        if (day.weekDays.get(6).equals(menstruationDays.get(0)) ||
                day.weekDays.get(6).equals(menstruationDays.get(1)) ||
                day.weekDays.get(6).equals(menstruationDays.get(2))) {
            holder.rel7.setBackgroundResource(R.drawable.roundedgebuttonaccent);
            holder.day7.setTextColor(Color.WHITE);
        } else {
            holder.rel7.setBackgroundResource(R.drawable.roundedgebuttonstrokegrey);
            holder.day7.setTextColor(Color.DKGRAY);

        }

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // One row per dataset element, so positions range from 0 to size minus 1.
        return mDataset.size();
    }

    /**
     * Caches seven views of each kind, numbered 1 to 7, which line up with weekDays indexes 0 to
     * 6.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView todayCircle1;
        final ImageView todayCircle2;
        final ImageView todayCircle3;
        final ImageView todayCircle4;
        final ImageView todayCircle5;
        final ImageView todayCircle6;
        final ImageView todayCircle7;

        final FrameLayout rel1;
        final FrameLayout rel2;
        final FrameLayout rel3;
        final FrameLayout rel4;
        final FrameLayout rel5;
        final FrameLayout rel6;
        final FrameLayout rel7;

        final TextView day1;
        final TextView day2;
        final TextView day3;
        final TextView day4;
        final TextView day5;
        final TextView day6;
        final TextView day7;


        final View periodCircle1;
        final View periodCircle2;
        final View periodCircle3;
        final View periodCircle4;
        final View periodCircle5;
        final View periodCircle6;
        final View periodCircle7;

        final View ovul1;
        final View ovul2;
        final View ovul3;
        final View ovul4;
        final View ovul5;
        final View ovul6;
        final View ovul7;

        public ViewHolder(View v) {
            super(v);
            // Looked up once per holder so that binding does no lookups. A cast throws
            // ClassCastException if the layout declares a different view type for an id.
            day1 = (TextView) v.findViewById(R.id.day1);
            day2 = (TextView) v.findViewById(R.id.day2);
            day3 = (TextView) v.findViewById(R.id.day3);
            day4 = (TextView) v.findViewById(R.id.day4);
            day5 = (TextView) v.findViewById(R.id.day5);
            day6 = (TextView) v.findViewById(R.id.day6);
            day7 = (TextView) v.findViewById(R.id.day7);

            rel1 = (FrameLayout) v.findViewById(R.id.rel1);
            rel2 = (FrameLayout) v.findViewById(R.id.rel2);
            rel3 = (FrameLayout) v.findViewById(R.id.rel3);
            rel4 = (FrameLayout) v.findViewById(R.id.rel4);
            rel5 = (FrameLayout) v.findViewById(R.id.rel5);
            rel6 = (FrameLayout) v.findViewById(R.id.rel6);
            rel7 = (FrameLayout) v.findViewById(R.id.rel7);

            // The today rings come from the ids imageView1 to imageView7, in cell order.
            todayCircle1 = (ImageView) v.findViewById(R.id.imageView1);
            todayCircle2 = (ImageView) v.findViewById(R.id.imageView2);
            todayCircle3 = (ImageView) v.findViewById(R.id.imageView3);
            todayCircle4 = (ImageView) v.findViewById(R.id.imageView4);
            todayCircle5 = (ImageView) v.findViewById(R.id.imageView5);
            todayCircle6 = (ImageView) v.findViewById(R.id.imageView6);
            todayCircle7 = (ImageView) v.findViewById(R.id.imageView7);

            // The period dots come from the ids periodDay1 to periodDay7, in cell order.
            periodCircle1 = (View) v.findViewById(R.id.periodDay1);
            periodCircle2 = (View) v.findViewById(R.id.periodDay2);
            periodCircle3 = (View) v.findViewById(R.id.periodDay3);
            periodCircle4 = (View) v.findViewById(R.id.periodDay4);
            periodCircle5 = (View) v.findViewById(R.id.periodDay5);
            periodCircle6 = (View) v.findViewById(R.id.periodDay6);
            periodCircle7 = (View) v.findViewById(R.id.periodDay7);

            // The ovulation views are only passed on to getBackgroundResource during binding.
            ovul1 = (View) v.findViewById(R.id.ovul1);
            ovul2 = (View) v.findViewById(R.id.ovul2);
            ovul3 = (View) v.findViewById(R.id.ovul3);
            ovul4 = (View) v.findViewById(R.id.ovul4);
            ovul5 = (View) v.findViewById(R.id.ovul5);
            ovul6 = (View) v.findViewById(R.id.ovul6);
            ovul7 = (View) v.findViewById(R.id.ovul7);
        }
    }

    /**
     * For today's row, returns today's day-of-month and month name, for example "12" followed by
     * the month. Any other row is labelled by the month of its fourth date, so a week crossing
     * into a new month takes the name of whichever month holds index 3.
     */
    public String getMonthName(int position) {
        return position == todayPosition ?
                TodayHelper.getToday().getPersianDay() + " " + TodayHelper.getToday().getPersianMonthName() :
                mDataset.get(position).weekDays.get(3).getPersianMonthName();
    }

    /**
     * Returns the value handleToday last stored. Until today's row is bound, it is 0 or a previous
     * adapter's value, because the field is static.
     */
    public int getTodayPosition() {
        return todayPosition;
    }
}
