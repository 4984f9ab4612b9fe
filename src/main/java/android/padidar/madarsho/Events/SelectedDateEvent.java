/*
 * Immutable holder for a PersianCalendar; the no-argument constructor supplies a newly constructed
 * calendar rather than null.
 */
package android.padidar.madarsho.Events;

import android.padidar.madarsho.CustomComponents.MyCalendarView.utils.PersianCalendar;

public class SelectedDateEvent {
	public final PersianCalendar date;

	public SelectedDateEvent() {
		this.date = new PersianCalendar();
	}

	public SelectedDateEvent(PersianCalendar date) {
		this.date = date;
	}
}
