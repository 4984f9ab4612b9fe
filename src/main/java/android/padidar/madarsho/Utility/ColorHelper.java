package android.padidar.madarsho.Utility;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;

import java.util.Random;

/**
 * Material colours by shade, for image placeholders.
 */
public class ColorHelper {

    private static final Random random = new Random();

    /** A colour picked at random from the array resource mdcolor_{shade}, or grey without one. */
    public static int getMatColor(Context context, String shade) {
        int arrayId = context.getResources().getIdentifier("mdcolor_" + shade, "array", context.getPackageName());
        if (arrayId == 0) return Color.GRAY;
        TypedArray colors = context.getResources().obtainTypedArray(arrayId);
        // An empty array makes nextInt throw rather than fall back to grey. An entry that is not a
        // colour gives grey.
        int color = colors.getColor(random.nextInt(colors.length()), Color.GRAY);
        // The colour is read before the array is handed back with recycle.
        colors.recycle();
        return color;
    }
}
