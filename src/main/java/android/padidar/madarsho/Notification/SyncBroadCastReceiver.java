/*
 * Broadcast receiver whose onReceive reads the "masterUserChange" string from the "parent"
 * preferences through SharedPreferencesHelper, with null as the default.
 */
package android.padidar.madarsho.Notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.padidar.madarsho.Utility.SharedPreferencesHelper;

public class SyncBroadCastReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {

        SharedPreferencesHelper.GetString(context, "parent", "masterUserChange", null);

    }

}
