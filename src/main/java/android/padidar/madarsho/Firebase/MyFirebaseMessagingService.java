/*
 * Handles incoming Firebase messages: each one is first posted on the default EventBus, then its
 * data payload is checked for an actionId. Action "1" with a non-empty entityName clears one of
 * three local caches and posts a SyncEvent, while action "2" shows a notification that opens
 * WebActivity with a url from the payload. A missing actionId or any other value ends after the
 * EventBus post.
 */
package android.padidar.madarsho.Firebase;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.padidar.madarsho.Dtos.Constant;
import android.padidar.madarsho.Dtos.FixedApplicationData;
import android.padidar.madarsho.Dtos.User;
import android.padidar.madarsho.Events.FirebaseMessageReceived;
import android.padidar.madarsho.R;
import android.padidar.madarsho.UserInterface.Activities.WebActivity;
import android.padidar.madarsho.ViewModels.SyncEvent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.greenrobot.eventbus.EventBus;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // Posted before any payload check, so subscribers also see messages the code below
        // ignores.
        EventBus.getDefault().post(new FirebaseMessageReceived(remoteMessage));


        // Checked first because the equals calls below would throw on a missing actionId.
        if (remoteMessage.getData().get("actionId") != null) {
            if (remoteMessage.getData().get("actionId").equals("1") &&
                    !TextUtils.isEmpty(remoteMessage.getData().get("entityName"))) {
                // Lowercased so that, for example, "User" or "FIXED" still match the branches
                // below.
                String type = remoteMessage.getData().get("entityName").toLowerCase();
                if (type.equals("user")) {
                    new User(getApplicationContext()).InvalidateCache();
                } else if (type.equals("fixed")) {
                    new FixedApplicationData(getApplicationContext()).InvalidateCache();
                } else if (type.equals("constant")) {
                    new Constant(getApplicationContext()).InvalidateCache();
                }
                // Posted for any non-empty entityName, even one that matched no cache above.
                EventBus.getDefault().post(new SyncEvent(type));
            } else if (remoteMessage.getData().get("actionId").equals("2")) {
                String title = remoteMessage.getData().get("title");
                String message = remoteMessage.getData().get("customMessage");
                String url = remoteMessage.getData().get("url");
                String icon = remoteMessage.getData().get("image");
                showNotification(title, message, url, icon);
            }
        }


    }

    /**
     * Shows a notification whose tap launches WebActivity with the url under the "url" extra.
     */
    private void showNotification(String title, String message, String url, String icon) {
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.logo_new)
                        .setContentTitle(title)
                        .setContentText(message);


        Intent resultIntent = new Intent(this, WebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        resultIntent.putExtras(bundle);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so a tap opens the newest url.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setAutoCancel(true);
        mBuilder.setContentIntent(resultPendingIntent);
        // A fixed id makes each new notification replace the one shown instead of stacking.
        int mNotificationId = 1;
        NotificationManager mNotifyMgr =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyMgr.notify(mNotificationId, mBuilder.build());
    }
}
