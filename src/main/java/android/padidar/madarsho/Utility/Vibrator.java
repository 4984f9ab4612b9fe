/*
 * Drives the system vibrator with three fixed patterns, each played once.
 */
package android.padidar.madarsho.Utility;

import android.content.Context;

public class Vibrator {
    public static void VibratePhone(Context ctx) {
        android.os.Vibrator v = (android.os.Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        // The first value is the delay before starting, and the rest alternate on and off in
        // milliseconds: buzz 80, pause 100, buzz 80, pause 200, buzz 350. A repeat index of -1
        // plays the pattern once.
        long[] pattern = {0, 80, 100, 80, 200, 350};
        v.vibrate(pattern, -1);
    }


    public static void VibratePhoneShort(Context ctx) {
        android.os.Vibrator v = (android.os.Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        // A single 80 ms buzz with no delay.
        long[] pattern = {0, 80};
        v.vibrate(pattern, -1);
    }

    public static void VibratePhoneVeryShort(Context ctx) {
        android.os.Vibrator v = (android.os.Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        // A single 30 ms buzz.
        long[] pattern = {0, 30};
        v.vibrate(pattern, -1);
    }
}
