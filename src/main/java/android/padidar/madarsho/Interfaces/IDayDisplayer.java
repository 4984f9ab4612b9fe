/*
 * Callback that receives the selected day as a PersianCalendar.
 */
package android.padidar.madarsho.Interfaces;

import android.padidar.madarsho.CustomComponents.MyCalendarView.utils.PersianCalendar;

public interface IDayDisplayer {
    void setSelectedDate(PersianCalendar calendar);
}
