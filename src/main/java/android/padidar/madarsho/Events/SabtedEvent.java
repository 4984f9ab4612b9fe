/*
 * Immutable success flag; the no-argument constructor means success, true.
 */
package android.padidar.madarsho.Events;

public class SabtedEvent
{
	public final boolean isSuccessfull;

	public SabtedEvent() {
		isSuccessfull = true;
	}

	public SabtedEvent(boolean b) {
		isSuccessfull = b;
	}
}
