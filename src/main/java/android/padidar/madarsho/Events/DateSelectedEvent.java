/*
 * Holds one PersianCalendar in a public mutable field, which the no-argument constructor leaves
 * null.
 */
package android.padidar.madarsho.Events;

import android.padidar.madarsho.CustomComponents.MyCalendarView.utils.PersianCalendar;

public class DateSelectedEvent {
	public PersianCalendar datePersianCalendar;

	public DateSelectedEvent() {

	}

	public DateSelectedEvent(PersianCalendar pc) {
		datePersianCalendar = pc;
	}
}
