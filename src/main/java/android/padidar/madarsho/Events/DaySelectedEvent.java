/*
 * Carries one int day value; the empty constructor leaves it 0.
 */
package android.padidar.madarsho.Events;

public class DaySelectedEvent {
	public int daySelected;

	public DaySelectedEvent() {
	}

	public DaySelectedEvent(int daySelected) {
		this.daySelected = daySelected;
	}
}
