/*
 * Month adapter that changes only the page view it creates. Each month is drawn by a
 * PurpleSimpleMonthView built with this adapter's controller and no attribute set.
 */
package android.padidar.madarsho.CustomComponents.MyCalendarView.date;

import android.content.Context;

public class PurpleSimpleMonthAdapter extends PurpleMonthAdapter {


    public PurpleSimpleMonthAdapter(Context context,
                                    PurpleDatePickerController controller) {
        super(context, controller);


    }

    @Override
    public PurpleMonthView createMonthView(Context context) {
        return new PurpleSimpleMonthView(context, null, mController);
    }
}
