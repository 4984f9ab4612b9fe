/*
 * Callback that shows the carousel item at a given position.
 */
package android.padidar.madarsho.Interfaces;

public interface ICarouselDisplayer {
    void showItem(int position);
}
