/*
 * Carries a single type string, which is null when built with the empty constructor.
 */
package android.padidar.madarsho.ViewModels;

public class SyncEvent {
    public String type;

    public SyncEvent() {
    }

    public SyncEvent(String type) {
        this.type = type;
    }
}
