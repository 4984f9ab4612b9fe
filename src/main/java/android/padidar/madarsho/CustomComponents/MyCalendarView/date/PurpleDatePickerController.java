package android.padidar.madarsho.CustomComponents.MyCalendarView.date;

import android.padidar.madarsho.CustomComponents.MyCalendarView.utils.PersianCalendar;

/**
 * What the date picker's month list asks of the dialog: the months to list, the selected day and
 * the days to show in bold.
 */
public interface PurpleDatePickerController extends DatePickerController {

    /**
     * The list runs from the month of getFirstDay to the month of getLastDay, both included.
     */
    PersianCalendar getFirstDay();

    PersianCalendar getLastDay();

    PurpleMonthAdapter.CalendarDay getSelectedDay();

    /**
     * Asked for each day as months are drawn, so it should be quick.
     */
    boolean isHighlighted(int year, int month, int day);
}
