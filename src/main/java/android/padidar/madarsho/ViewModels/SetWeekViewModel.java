/*
 * Holds an isMyWeek flag, a day text and a daysLeft value stored as a string.
 */
package android.padidar.madarsho.ViewModels;

public class SetWeekViewModel {
    public boolean isMyWeek;
    public String dayString;
    public String daysLeft;
}
