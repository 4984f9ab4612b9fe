/*
 * Holds the howManyNew count, which is zero when built with the empty constructor.
 */
package android.padidar.madarsho.ViewModels;

public class TipResponse {
    public int howManyNew;

    public TipResponse() {
    }

    public TipResponse(int howManyNew) {
        this.howManyNew = howManyNew;
    }
}
