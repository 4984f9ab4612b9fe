/*
 * Holds one process-wide selected date. The getter creates it when it is unset, even after
 * setSelectedDate(null), and shares that mutable instance.
 */
package android.padidar.madarsho.Utility;

import android.padidar.madarsho.CustomComponents.MyCalendarView.utils.PersianCalendar;

public class TempContainer {

    private static PersianCalendar selectedDate = null;

    public static PersianCalendar getSelectedDate(){
        if(selectedDate == null)selectedDate = new PersianCalendar();
        return selectedDate;
    }

    public static void setSelectedDate(PersianCalendar pc){
        selectedDate = pc;
    }
}
