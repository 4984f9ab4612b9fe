/*
 * Holds the state a month grid of the Persian date picker needs beyond MonthView: whether today
 * falls in the shown month and which day it is, plus the text colours for plain, selected and
 * highlighted days. setMonthParams works out today before handing over to MonthView, and
 * isHighlighted asks the controller about each day.
 */
package android.padidar.madarsho.CustomComponents.MyCalendarView.date;

import android.content.Context;
import android.graphics.Color;
import android.padidar.madarsho.CustomComponents.MyCalendarView.utils.PersianCalendar;
import android.util.AttributeSet;

/**
 * A month of the date picker: knows today and the days the dialog shows in bold.
 */
public abstract class PurpleMonthView extends MonthView {

    /**
     * Persian day of the month of today when mHasToday is true, else -1.
     */
    protected int mToday = -1;
    protected boolean mHasToday;
    protected int mDayTextColor = Color.parseColor("#424242");
    protected int mSelectedDayTextColor = Color.WHITE;
    protected int mHighlightedDayTextColor = Color.parseColor("#7B1FA2");

    public PurpleMonthView(Context context) {
        this(context, null, null);
    }

    public PurpleMonthView(Context context, AttributeSet attr, PurpleDatePickerController controller) {
        super(context, attr, controller);
    }

    @Override
    public void setMonthParams(int selectedDay, int year, int month) {
        PersianCalendar today = new PersianCalendar();
        // Compared against PersianCalendar's zero-based months, so month has to be passed
        // zero-based for this to match.
        mHasToday = today.getPersianYear() == year && today.getPersianMonth() == month;
        mToday = mHasToday ? today.getPersianDay() : -1;
        // Set before the super call so that mHasToday and mToday already describe this month when
        // MonthView's code runs.
        super.setMonthParams(selectedDay, year, month);
    }

    protected boolean isHighlighted(int year, int month, int day) {
        // False when there is no controller; the cast throws ClassCastException if the controller
        // is not a PurpleDatePickerController.
        return mController != null && ((PurpleDatePickerController) mController).isHighlighted(year, month, day);
    }
}
