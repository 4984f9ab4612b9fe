/*
 * Reports whether the device's API level is at least Lollipop (21).
 */
package android.padidar.madarsho.Utility;

import android.os.Build;

public class MyBuildManager {

    public static boolean isVersionGreaterOrEqualToLollipop()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            return true;
        return false;
    }
}
