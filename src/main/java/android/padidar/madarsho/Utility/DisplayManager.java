/*
 * Caches screen metrics in static fields, filled on first use and kept for the rest of the
 * process: the display size in pixels, the density and a small-screen flag. Once a value is
 * cached, later calls ignore their context, so a size read before a rotation stays in place.
 * getDensity() with no argument returns 1 until getDensity(Context) has run once.
 */
package android.padidar.madarsho.Utility;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.padidar.madarsho.R;
import android.util.DisplayMetrics;
import android.view.Display;

public class DisplayManager {

    private static int[] mDisplay;
    private static Float density;

    private static Boolean displayIsTooSmall;

    /**
     * The first call fixes the {width, height} pair for every later caller; getSize reports the
     * usable display area in pixels.
     */
    public static int[] displayInPixels(Activity ctx) {
        if (mDisplay != null)
            return mDisplay;
        Display display = ctx.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        mDisplay = new int[]{width, height};
        return mDisplay;
    }

    public static int displayWidth(Activity ctx) {
        return displayInPixels(ctx)[0];
    }

    public static int displayHeight(Activity ctx) {
        return displayInPixels(ctx)[1];
    }

    public static boolean isPortrait(Activity ctx) {
        return ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static float getDensity(Context ctx) {
        if (density == null) {
            DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
            density = metrics.density;
        }
        return density;
    }

    /**
     * Callers that need the real density must make sure getDensity(Context) ran earlier, for
     * example through MyAnimator.init.
     */
    public static float getDensity() {
        return density == null ? 1 : density;
    }

    public static boolean displayIsTooSmall(Context context) {
        if (displayIsTooSmall == null) {
            // Converts a dimension resource from pixels to dp by dividing by the cached density;
            // 18 dp or less counts as too small, e.g. 54 px at density 3 gives 18 and true.
            displayIsTooSmall = context.getResources().getDimension(R.dimen.pregnantlanding_cardview_marginbottom) / getDensity() <= 18;
        }
        return displayIsTooSmall;
    }
}
