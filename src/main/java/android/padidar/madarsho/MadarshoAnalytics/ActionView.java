/*
 * One analytics record holding an action id, its creation time in epoch milliseconds and two
 * free-text parameters. Log() appends it to the buffer of the shared MadarshoAnalyticsLogger.
 */
package android.padidar.madarsho.MadarshoAnalytics;

public class ActionView {
    public int ActionId;
    public long Date;
    public String Param1;
    public String Param2;

    public ActionView() {

    }

    public ActionView(ActionEnum action, String param1, String param2) {
        // action ids are 1-based
        this.ActionId = action.ordinal() + 1;
        this.Date = System.currentTimeMillis();
        this.Param1 = param1;
        this.Param2 = param2;
    }

    public void Log() {
        MadarshoAnalyticsLogger.GetInstance().AddLog(this);
    }
}
