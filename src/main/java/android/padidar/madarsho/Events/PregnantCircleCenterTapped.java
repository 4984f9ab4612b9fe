/*
 * Carries one int week number, left at 0 by the empty constructor.
 */
package android.padidar.madarsho.Events;

public class PregnantCircleCenterTapped {
	public int weekNumber;

	public PregnantCircleCenterTapped() {
	}

	public PregnantCircleCenterTapped(int weekNumber) {
		this.weekNumber = weekNumber;
	}
}
