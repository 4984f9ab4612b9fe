/*
 * Creates one PersianCalendar on the first call and returns that same shared instance on every
 * later call.
 */
package android.padidar.madarsho.Utility;

import android.padidar.madarsho.CustomComponents.MyCalendarView.utils.PersianCalendar;

public class TodayHelper {

    private static PersianCalendar today;

    public static PersianCalendar getToday(){
        if(today == null){
            today = new PersianCalendar();
        }

        return today;
    }
}
