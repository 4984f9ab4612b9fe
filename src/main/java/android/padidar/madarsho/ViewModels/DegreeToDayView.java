/*
 * Pairs an integer degree with day text, month text and a display day number.
 */
package android.padidar.madarsho.ViewModels;

public class DegreeToDayView {

    public int degree;
    public String dayText;
    public String monthText;
    public int displayDay;
}
