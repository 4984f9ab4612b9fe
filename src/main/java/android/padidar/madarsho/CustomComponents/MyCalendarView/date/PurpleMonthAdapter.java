/*
 * Maps list positions to months through one index, year times 12 plus month, counted from the
 * controller's first day. getPosition turns a day into a position. getView turns a position back
 * into a year and month and hands them, with the selected day, to a month view from
 * createMonthView. First and last day are read on every call.
 */
package android.padidar.madarsho.CustomComponents.MyCalendarView.date;

import android.content.Context;
import android.padidar.madarsho.CustomComponents.MyCalendarView.utils.PersianCalendar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * The months from the controller's first day to its last, one month view each.
 */
public abstract class PurpleMonthAdapter extends BaseAdapter {

    /** A Persian day, month zero-based. */
    public static class CalendarDay {
        public final int year, month, day;

        public CalendarDay(PersianCalendar calendar) {
            year = calendar.getPersianYear();
            month = calendar.getPersianMonth();
            day = calendar.getPersianDay();
        }
    }

    protected final Context mContext;
    protected final PurpleDatePickerController mController;

    public PurpleMonthAdapter(Context context, PurpleDatePickerController controller) {
        mContext = context;
        mController = controller;
    }

    public abstract PurpleMonthView createMonthView(Context context);

    private static int monthIndex(int year, int month) {
        return year * 12 + month;
    }

    /** The list position of the month that holds the day. */
    public int getPosition(CalendarDay day) {
        PersianCalendar first = mController.getFirstDay();
        // A first day in month 10 of 1401 and a day in month 1 of 1402 give (1402 * 12 + 1) -
        // (1401 * 12 + 10) = 3; days before the first month give negative positions.
        return monthIndex(day.year, day.month) - monthIndex(first.getPersianYear(), first.getPersianMonth());
    }

    @Override
    public int getCount() {
        // Position of the last month plus one, so both ends are listed.
        return getPosition(new CalendarDay(mController.getLastDay())) + 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are reused, so every view this list holds must be a PurpleMonthView.
        PurpleMonthView view = convertView != null ? (PurpleMonthView) convertView : createMonthView(mContext);
        PersianCalendar first = mController.getFirstDay();
        int index = monthIndex(first.getPersianYear(), first.getPersianMonth()) + position;
        int year = index / 12, month = index % 12;
        CalendarDay selected = mController.getSelectedDay();
        // Only the selected day's own month gets it; other months get -1.
        view.setMonthParams(selected != null && selected.year == year && selected.month == month ? selected.day : -1, year, month);
        return view;
    }
}
