/*
 * Day picker whose month pages come from PurpleSimpleMonthAdapter. goToday moves the picker to the
 * current date from TodayHelper, and selects that date only when asked.
 */
package android.padidar.madarsho.CustomComponents.MyCalendarView.date;

import android.content.Context;
import android.padidar.madarsho.Utility.TodayHelper;
import android.util.AttributeSet;

public class PurpleSimpleDayPickerView extends PurpleDayPickerView {


    public PurpleSimpleDayPickerView(Context context, PurpleDatePickerController controller) {
        super(context, controller);
    }

    public PurpleSimpleDayPickerView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public PurpleSimpleMonthAdapter createMonthAdapter(Context context,
                                                       PurpleDatePickerController controller) {
        return new PurpleSimpleMonthAdapter(context, controller);
    }

    /**
     * shouldSelect is passed as goTo's third argument. The other two flags are always false.
     */
    public void goToday(boolean shouldSelect){
        goTo(new PurpleMonthAdapter.CalendarDay(TodayHelper.getToday()),false,shouldSelect,false);
    }
}
