/*
 * Builds Android dialogs whose position and size are given as fractions of the screen.
 * createDialog multiplies those fractions by the display size cached in DisplayManager and passes
 * whole pixels to createDialogActual. createDialogActual sets the layout and rewrites the dialog
 * window's layout params. createStandardDialog is a preset for a centered dialog with no title.
 */
package android.padidar.madarsho.Utility;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public class DialogMaker {

    public static Dialog createStandardDialog(Activity context, int layoutId)
    {
        // Preset sizes: on a 1080x1920 screen this gives width 928 (0.86), height 576 (0.30) and x
        // 86 (0.08), all truncated to int pixels.
        return createDialog(context, Window.FEATURE_NO_TITLE, null, layoutId, Gravity.CENTER, 0.08, 0, false, 0.86, 0.30);
    }
    public static Dialog createDialogActual(Activity context, int requestFeatures, Integer theme, int layoutId, int gravity, int x, int y, boolean dimBackground, int sizeX, int sizeY) {

        int displayX = DisplayManager.displayInPixels(context)[0];
        int displayY = DisplayManager.displayInPixels(context)[1];
        Dialog dialog = theme == null ? new Dialog(context) : new Dialog(context, theme);
        dialog.requestWindowFeature(requestFeatures);
        dialog.setContentView(layoutId);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Copying the window's current attributes first means only the fields assigned below
        // change; the rest keep the theme's values.
        params.copyFrom(dialog.getWindow().getAttributes());
        params.gravity = gravity;
        // The x offset is shifted by half the gap between the dialog and screen widths, e.g. x 86,
        // screen 1080, dialog 928 gives 86 - 540 + 464 = 10.
        params.x = x - displayX / 2 + sizeX / 2;
        params.y = y;
        if (dimBackground)
            params.flags = params.flags & ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.width = sizeX;
        params.height = sizeY;
        dialog.getWindow().setAttributes(params);
        return dialog;
    }
    public static Dialog createDialog(Activity context, int requestFeatures, Integer theme, int layoutId, int gravity, double x, double y, boolean dimBackground, double sizeXratio, double sizeYratio) {

        int displayX = DisplayManager.displayInPixels(context)[0];
        int displayY = DisplayManager.displayInPixels(context)[1];
        // Each fraction is scaled by its screen axis and truncated by the int cast before the
        // pixel overload runs.
        return createDialogActual(context, requestFeatures, theme, layoutId, gravity, (int)(displayX * x), (int) (displayY * y), dimBackground, (int)(displayX * sizeXratio), (int) (displayY * sizeYratio));
    }
}
