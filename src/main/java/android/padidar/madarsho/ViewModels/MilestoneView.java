/*
 * Holds a milestone's title, des text, week number and a featured flag.
 */
package android.padidar.madarsho.ViewModels;

public class MilestoneView {
    public String des;
    public int week;
    public String title;
    public boolean featured;
}
