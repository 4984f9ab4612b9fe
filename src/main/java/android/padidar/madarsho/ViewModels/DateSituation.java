/*
 * Holds an isToday flag, false by default, plus an integer type code.
 */
package android.padidar.madarsho.ViewModels;

public class DateSituation {
    public boolean isToday = false;
    public int type;
}
