/*
 * Pairs a Persian calendar date with an int position; the no-argument constructor leaves them null
 * and 0.
 */
package android.padidar.madarsho.Events;

import android.padidar.madarsho.CustomComponents.MyCalendarView.utils.PersianCalendar;

public class ConfirmedEvent {
	public PersianCalendar date;
	public int position;

	public ConfirmedEvent() {
	}

	public ConfirmedEvent(PersianCalendar date, int position) {
		this.date = date;
		this.position = position;
	}
}
