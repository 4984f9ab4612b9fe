/*
 * Keeps the current tab id in one static field, zero until set.
 */
package android.padidar.madarsho.Singletons;

public class CurrentTabId {
    private static long id;

    public static void setCurrentTabId(long currentTabId) {
        id = currentTabId;
    }

    public static long getCurrentTabId() {
        return id;
    }
}
