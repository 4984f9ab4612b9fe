/*
 * Loads the three bundled Persian font faces from the app's assets and caches each in its own
 * static field, so each file is read at most once per process.
 */
package android.padidar.madarsho.Utility;

import android.content.Context;
import android.graphics.Typeface;

public class TypefaceFactory {

    /**
     * These keys select a face in getTypeface. Each key also matches the name of its .ttf file
     * under assets/fonts.
     */
    public static final String MOBILE_NORMAL = "mobile_normal_fa";
    public static final String MOBILE_LIGHT = "mobile_light_fa";
    public static final String MOBILE_BOLD = "mobile_bold_fa";

    private static Typeface mobileBoldTypeface;
    private static Typeface mobileNormalTypeface;
    private static Typeface mobileLightTypeface;

    public static Typeface getMobileNormalTypeface(Context c) {
        return getTypeface(c, MOBILE_NORMAL);
    }

    public static Typeface getMobileLightTypeface(Context c) {
        return getTypeface(c, MOBILE_LIGHT);
    }

    public static Typeface getMobileBoldTypeface(Context c) {
        return getTypeface(c, MOBILE_BOLD);
    }

    /**
     * A face is loaded on the first request for its key, and later calls return the cached object,
     * so the context is used only on that first load. For example, calling getMobileLightTypeface
     * twice reads mobile_light_fa.ttf once. A key outside the three constants matches no case and
     * returns null. Because switch on a String calls input.hashCode(), a null key throws.
     */
    public static Typeface getTypeface(Context c, String input) {
        Typeface t = null;

        switch (input) {
            case MOBILE_NORMAL: {
                if(mobileNormalTypeface == null)
                    mobileNormalTypeface = Typeface.createFromAsset(c.getAssets(), "fonts/mobile_normal_fa.ttf");
                t = mobileNormalTypeface;
                break;
            }
            case MOBILE_LIGHT: {
                if(mobileLightTypeface == null)
                    mobileLightTypeface = Typeface.createFromAsset(c.getAssets(), "fonts/mobile_light_fa.ttf");
                t = mobileLightTypeface;
                break;
            }
            case MOBILE_BOLD: {
                if(mobileBoldTypeface == null)
                    mobileBoldTypeface = Typeface.createFromAsset(c.getAssets(), "fonts/mobile_bold_fa.ttf");
                t = mobileBoldTypeface;
                break;
            }
        }

        return t;
    }
}
