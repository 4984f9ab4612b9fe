package android.padidar.madarsho.CustomComponents.MyCalendarView.date;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A scrolling list of months for picking a day.
 */
public abstract class PurpleDayPickerView extends ListView {

    protected PurpleMonthAdapter mAdapter;

    public PurpleDayPickerView(Context context, PurpleDatePickerController controller) {
        super(context);
        // Builds the adapter here, so a subclass's createMonthAdapter runs before that subclass's
        // own fields are initialised.
        setController(controller);
    }

    public PurpleDayPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setController(PurpleDatePickerController controller) {
        mAdapter = createMonthAdapter(getContext(), controller);
        setAdapter(mAdapter);
        // No divider line between the months.
        setDivider(null);
    }

    public abstract PurpleMonthAdapter createMonthAdapter(Context context, PurpleDatePickerController controller);

    /**
     * Scrolls to the month of the day; setSelected also makes it the controller's selected day.
     * Returns false where the day is outside the listed months.
     */
    public boolean goTo(PurpleMonthAdapter.CalendarDay day, boolean animate, boolean setSelected, boolean forceScroll) {
        int position = mAdapter.getPosition(day);
        // A day before the first listed month gives a negative position, and one after the last
        // gives a position at or past the count.
        if (position < 0 || position >= mAdapter.getCount()) return false;
        if (setSelected) {
            mAdapter.mController.onDayOfMonthSelected(day.year, day.month, day.day);
            // Refreshes the months so the selection mark moves to the new day.
            mAdapter.notifyDataSetChanged();
        }
        if (animate) smoothScrollToPosition(position);
        else if (forceScroll || getFirstVisiblePosition() != position) setSelection(position);
        return true;
    }
}
