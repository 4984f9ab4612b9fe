/*
 * Pairs a color integer with a label text. The empty constructor leaves these as 0 and null.
 */
package android.padidar.madarsho.ViewModels;

public class LegendViewModel {
    public int color;
    public String text;

    public LegendViewModel() {
    }

    public LegendViewModel(int color, String text) {
        this.color = color;
        this.text = text;
    }
}
