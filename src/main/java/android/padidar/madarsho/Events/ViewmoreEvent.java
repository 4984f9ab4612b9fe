/*
 * Carries one String type, null when built with no argument.
 */
package android.padidar.madarsho.Events;

public class ViewmoreEvent {
	public String type;

	public ViewmoreEvent() {
	}

	public ViewmoreEvent(String s) {
		type = s;
	}
}
