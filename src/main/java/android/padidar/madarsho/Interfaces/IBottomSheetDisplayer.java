/*
 * Callbacks for a host that shows fragments in a bottom sheet, loads fragments into it, recolors
 * its indicator and hides it.
 */
package android.padidar.madarsho.Interfaces;

import android.support.v4.app.Fragment;

public interface IBottomSheetDisplayer {
    void showBottomSheet(Fragment fragment);
    void loadFragmentIntoBottomSheet(Fragment fragment);
    void setBottomSheetIndicatorColor(int color);
    void hideBottomSheet();
}
