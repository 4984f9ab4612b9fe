/*
 * Decides when to ask the user to rate the app or to register. Counters are kept as strings in
 * shared preferences under one parent key. Thresholds come from the Remote Config string
 * "encouragement_values", read as comma-separated integers with the register value first and the
 * star value second. addToStar and addToRegister raise the counters and the shouldEncourage
 * methods compare them with the thresholds. setAlreadyEncouragedStar ends star counting and
 * prompting for good, and register counting and prompting happen only while SecurityService
 * returns no access token.
 */
package android.padidar.madarsho.Utility;

import android.content.Context;
import android.padidar.madarsho.Singletons.SecurityService;
import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class Encourager {

    public static final String REGISTER_COUNTER = "rc";
    public static final String STAR_COUNTER = "sc";
    public static final String ALREADY_ENCOURAGED_STAR = "aes";
    public static final String ENCOURAGEMENT_PARENT = "enc-par";
    public static final String ENCOURAGEMENT_VALUES = "encouragement_values";


    /**
     * Reads the config value that is active now, before the fetch starts, so a newly fetched value
     * only counts on later calls after activateFetched has run.
     */
    public static int getStarThreshold() {
        final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        String encouragement_values = mFirebaseRemoteConfig.getString(ENCOURAGEMENT_VALUES);

        long cacheExpiration = 3600 * 24; // one day in seconds.
        mFirebaseRemoteConfig.fetch(cacheExpiration).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    // After config data is successfully fetched, it must be activated before newly fetched
                    // values are returned.
                    mFirebaseRemoteConfig.activateFetched();
                }
            }
        });
        int def = 4;
        try {
            // The star threshold is the second field, e.g. "10,5" gives 5; a value with one field,
            // or one that is not an integer, falls back to 4.
            return Integer.parseInt(encouragement_values.split(",")[1]);
        } catch (Exception e) {
            return def;
        }
    }

    public static int getRegisterThreshold() {
        final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        String encouragement_values = mFirebaseRemoteConfig.getString(ENCOURAGEMENT_VALUES);

        long cacheExpiration = 3600 * 24; // one day in seconds.
        mFirebaseRemoteConfig.fetch(cacheExpiration).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    // After config data is successfully fetched, it must be activated before newly fetched
                    // values are returned.
                    mFirebaseRemoteConfig.activateFetched();
                }
            }
        });
        int def = 10;
        try {
            // The register threshold is the first field, e.g. "10,5" gives 10, with a fallback of
            // 10 when parsing fails.
            return Integer.parseInt(encouragement_values.split(",")[0]);
        } catch (Exception e) {
            return def;
        }

    }

    public static boolean shouldEncourageToStar(Context context) {

        boolean alreadyEncouraged = Boolean.parseBoolean(SharedPreferencesHelper.GetString(context, ENCOURAGEMENT_PARENT, ALREADY_ENCOURAGED_STAR, "false"));
        if (alreadyEncouraged)
            return false;

        // The stored counter is parsed without a catch, so a non-numeric stored value throws
        // NumberFormatException here.
        int se = Integer.parseInt(SharedPreferencesHelper.GetString(context, ENCOURAGEMENT_PARENT, STAR_COUNTER, "0"));

        // The prompt stays due on every call while the count is at or above the threshold, until
        // setAlreadyEncouragedStar is called.
        return se >= getStarThreshold() ? true : false;
    }

    public static boolean shouldEncourageToRegister(Context context) {
        if (SecurityService.getInstance().GetAccessToken(context) == null) {
            int rc = Integer.parseInt(SharedPreferencesHelper.GetString(context, ENCOURAGEMENT_PARENT, REGISTER_COUNTER, "0"));
            // Fires on each multiple of the threshold: with threshold 10 it is true at 10, 20 and
            // 30, and false at 0 because of the rc > 0 check.
            return rc % getRegisterThreshold() == 0 && rc > 0;
        }
        return false;
    }

    public static void setAlreadyEncouragedStar(Context context) {
        SharedPreferencesHelper.SetString(context, ENCOURAGEMENT_PARENT, ALREADY_ENCOURAGED_STAR, "true");
    }

    public static void addToStar(Context context) {
        boolean alreadyEncouraged = Boolean.parseBoolean(SharedPreferencesHelper.GetString(context, ENCOURAGEMENT_PARENT, ALREADY_ENCOURAGED_STAR, "false"));
        if (alreadyEncouraged)
            return;
        // Reads, adds one and writes back the string counter; once the star prompt has been marked
        // done, counting stops.
        SharedPreferencesHelper.SetString(context, ENCOURAGEMENT_PARENT, STAR_COUNTER, String.valueOf(Integer.parseInt(SharedPreferencesHelper.GetString(context, ENCOURAGEMENT_PARENT, STAR_COUNTER, "0")) + 1));
    }

    public static void addToRegister(Context context) {
        if (SecurityService.getInstance().GetAccessToken(context) == null) {
            // Only counts while no access token is stored, so usage after signing in does not move
            // the register count.
            SharedPreferencesHelper.SetString(context, ENCOURAGEMENT_PARENT, REGISTER_COUNTER, String.valueOf(Integer.parseInt(SharedPreferencesHelper.GetString(context, ENCOURAGEMENT_PARENT, REGISTER_COUNTER, "0")) + 1));
        }
    }
}
