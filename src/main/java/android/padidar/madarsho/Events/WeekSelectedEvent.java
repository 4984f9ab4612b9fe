/*
 * Carries a week number and a scroll flag; the empty constructor leaves them 0 and false.
 */
package android.padidar.madarsho.Events;

public class WeekSelectedEvent {
	public int weekNumber;
	public boolean shouldScroll;

	public WeekSelectedEvent() {
	}

	public WeekSelectedEvent(int weekNumber, boolean shouldScroll) {
		this.weekNumber = weekNumber;
		this.shouldScroll = shouldScroll;
	}
}
