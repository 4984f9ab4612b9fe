/*
 * Checks the external storage read and write permissions for an activity and requests them when
 * needed, reporting only the state at the moment of the call.
 */
package android.padidar.madarsho.Utility;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionHelper {

    public static final int MY_PERMISSIONS_REQUEST_STORAGE = 1366;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static boolean checkForReadPermission(Activity context) {
        boolean hasPermission = false;
        // The request branch is taken only when both permissions are denied, so true comes back if
        // at least one is already granted. The request is sent unless a rationale should be shown
        // for both. The answer arrives later through the activity's permission callback, and this
        // call still returns false.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(context,
                    Manifest.permission.READ_EXTERNAL_STORAGE) || !ActivityCompat.shouldShowRequestPermissionRationale(context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // The two permissions are requested in one call with request code
                // 1366. Result handling must expect that code for either permission.
                ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_STORAGE);
            }
        } else {
            hasPermission = true;
        }
        return hasPermission;
    }
}
