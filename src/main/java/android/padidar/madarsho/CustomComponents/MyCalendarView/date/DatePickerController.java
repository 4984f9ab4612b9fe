package android.padidar.madarsho.CustomComponents.MyCalendarView.date;

/**
 * What a month view asks of the screen that shows it (months zero-based).
 */
public interface DatePickerController {

    /**
     * Called after a tap on an in-range day; month is zero-based.
     */
    void onDayOfMonthSelected(int year, int month, int day);

    /** A day out of range is drawn disabled and can't be tapped. */
    boolean isOutOfRange(int year, int month, int day);
}
