/*
 * Carries one String tag, null when built with no argument.
 */
package android.padidar.madarsho.Events;

public class RetryEvent
{
	public String tag;

	public RetryEvent() {
	}

	public RetryEvent(String s) {
		tag = s;
	}
}
