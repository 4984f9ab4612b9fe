/*
 * Request body for one analytics batch. Gson serializes its public fields, and it identifies the
 * user either by a server-assigned id or, until one exists, by Firebase token and app version.
 */
package android.padidar.madarsho.MadarshoAnalytics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.padidar.madarsho.Utility.SharedPreferencesHelper;
import android.padidar.madarsho.Utility.TokenHelper;

import java.util.ArrayList;

public class UserActionView {
    /**
     * Static, so Gson leaves it out of the body. It caches the id for the rest of the process
     * after the first read from preferences.
     */
    private static long StaticUserId;
    public long UserId;
    public String FirebaseToken;

    public String AppVersion;

    public ArrayList<ActionView> Actions;

    public UserActionView(Context context, ArrayList<ActionView> actions) {
        if (StaticUserId != 0) {
            UserId = StaticUserId;
        } else {
            String firebaseUserId = SharedPreferencesHelper.GetString(context, "a-parent", "a-userId", null);
            if (firebaseUserId != null) {
                // The stored value is the text MadarshoAnalyticsLogger wrote from the server
                // reply, so "42" becomes 42.
                UserId = Long.parseLong(firebaseUserId);
                StaticUserId = UserId;
            }
        }

        // token and version are only sent while the server has not assigned a user id yet
        if (UserId == 0) {
            FirebaseToken = TokenHelper.getFirebaseToken();
            try {
                AppVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                AppVersion = "unknown";
            }
        }

        AppVersion = AppVersion + "baz";
        // The same list object the logger holds is kept here, not a copy.
        Actions = actions;
    }

}
