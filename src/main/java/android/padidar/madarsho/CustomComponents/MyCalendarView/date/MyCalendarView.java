/*
 * init builds the views and must run before goToDate, goToday or a tap, which use the title and
 * month view it creates. show keeps mYear and mMonth as the month on screen and sets the title. It
 * passes the selected day to the month view only when that day falls in the month. Taps return
 * through onDayOfMonthSelected, which remembers the day so it stays selected when its month comes
 * back.
 */
package android.padidar.madarsho.CustomComponents.MyCalendarView.date;

import android.content.Context;
import android.graphics.Color;
import android.padidar.madarsho.CustomComponents.MyCalendarView.utils.LanguageUtils;
import android.padidar.madarsho.CustomComponents.MyCalendarView.utils.PersianCalendar;
import android.padidar.madarsho.Events.SelectedDateEvent;
import android.padidar.madarsho.Utility.TodayHelper;
import android.padidar.madarsho.Utility.TypefaceFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

/**
 * The user's calendar: a month title between previous and next arrows over a SimpleMonthView,
 * which marks the user's days. A tapped day is posted as a SelectedDateEvent.
 */
public class MyCalendarView extends LinearLayout implements DatePickerController {

    private TextView mTitle;
    private SimpleMonthView mMonthView;
    private int mYear, mMonth;
    private PersianCalendar mSelected;

    public MyCalendarView(Context context) {
        super(context);
    }

    public MyCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Builds the calendar to fit the given height and shows this month. */
    public void init(float height) {
        // Clears earlier children, so init can run again, for example with a new height.
        removeAllViews();
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(getContext());
        header.setGravity(Gravity.CENTER_VERTICAL);
        mTitle = new TextView(getContext());
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setTextColor(Color.DKGRAY);
        mTitle.setTypeface(TypefaceFactory.getMobileBoldTypeface(getContext()));
        // The month after is on the left, as the calendar reads right to left.
        header.addView(arrow("<", 1));
        header.addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(arrow(">", -1));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mMonthView = new SimpleMonthView(getContext(), null, this);
        addView(mMonthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Reserves two header heights and divides the rest over six rows, the most a month can
        // need: height 600 with header 56 gives 81. A result that is not positive keeps the
        // default row height.
        int rowHeight = (int) ((height - 2 * mMonthView.mHeaderHeight) / 6);
        if (rowHeight > 0) mMonthView.setRowHeight(rowHeight);
        goToday();
    }

    private TextView arrow(String text, final int months) {
        TextView arrow = new TextView(getContext());
        arrow.setText(text);
        arrow.setTextSize(22);
        arrow.setPadding(32, 8, 32, 8);
        arrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counting months from year zero makes rollover simple. Month 11 of 1402 plus one
                // is index 1402 * 12 + 12, shown as month 0 of 1403; month 0 minus one goes back
                // to month 11 of the year before.
                int index = mYear * 12 + mMonth + months;
                show(index / 12, index % 12);
            }
        });
        return arrow;
    }

    private void show(int year, int month) {
        mYear = year;
        mMonth = month;
        boolean selectedHere = mSelected != null && mSelected.getPersianYear() == year && mSelected.getPersianMonth() == month;
        mMonthView.setMonthParams(selectedHere ? mSelected.getPersianDay() : -1, year, month);
        PersianCalendar first = new PersianCalendar();
        first.setPersianDate(year, month, 1);
        // The month name is taken from the month's first day, and the year is written in Persian
        // digits.
        mTitle.setText(first.getPersianMonthName() + " " + LanguageUtils.getPersianNumbers(String.valueOf(year)));
    }

    /** Shows the month of the date with the date selected. */
    public void goToDate(PersianCalendar date) {
        mSelected = date;
        show(date.getPersianYear(), date.getPersianMonth());
    }

    public void goToday() {
        goToDate(TodayHelper.getToday());
    }

    @Override
    public void onDayOfMonthSelected(int year, int month, int day) {
        PersianCalendar date = new PersianCalendar();
        date.setPersianDate(year, month, day);
        mSelected = date;
        EventBus.getDefault().post(new SelectedDateEvent(date));
    }

    @Override
    public boolean isOutOfRange(int year, int month, int day) {
        // Every day can be tapped in this calendar.
        return false;
    }
}
