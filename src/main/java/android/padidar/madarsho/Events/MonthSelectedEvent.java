/*
 * Carries one int, monthDays, which the empty constructor leaves at 0.
 */
package android.padidar.madarsho.Events;

public class MonthSelectedEvent {
	public int monthDays;

	public MonthSelectedEvent() {
	}

	public MonthSelectedEvent(int monthDays) {
		this.monthDays = monthDays;
	}
}
