/*
 * Reads three comma-separated integer durations from the Firebase Remote Config key
 * analytics_duration_constants and stores them in fields.
 */
package android.padidar.madarsho.ViewModels;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class DelayConstants {
    public int quickPassTime;
    public int mediumTime;
    public int longStayTime;

    public DelayConstants() {
        final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // This value is read before the fetch starts, so this instance uses whatever config was
        // already active. A successful fetch is activated only for later reads.
        final String currentConstants = mFirebaseRemoteConfig.getString("analytics_duration_constants");
        // 86400 seconds is 24 hours, the cache expiry passed to fetch.
        mFirebaseRemoteConfig.fetch(86400).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    mFirebaseRemoteConfig.activateFetched();
                }
            }
        });

        // The value must hold at least three integers, such as "5,30,120". Fewer parts, or a
        // non-numeric part, throws out of the constructor.
        String[] splitString = currentConstants.split(",");
        quickPassTime = Integer.parseInt(splitString[0]);
        mediumTime = Integer.parseInt(splitString[1]);
        longStayTime = Integer.parseInt(splitString[2]);
    }
}
