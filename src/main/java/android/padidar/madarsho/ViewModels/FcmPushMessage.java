/*
 * Builds a notification record from the data map of an incoming FCM message. The string fields are
 * copied directly, while the seen, swipeable and icon fields are derived.
 */
package android.padidar.madarsho.ViewModels;

import android.padidar.madarsho.R;

import com.google.firebase.messaging.RemoteMessage;

public class FcmPushMessage {
    public String type;
    public String id;
    public String text;
    public int seen;
    public String metadata;
    public int iconId;

    public int swipeable;

    public FcmPushMessage() {
    }

    public FcmPushMessage(RemoteMessage remoteMessage) {
        this.id = remoteMessage.getData().get("id");
        this.type = remoteMessage.getData().get("type");
        // Every message starts as unseen (0).
        this.seen = 0;
        this.text = remoteMessage.getData().get("text");
        this.iconId = GetIconId(remoteMessage.getData().get("icon"));

        // Only the exact string "false" turns swiping off. A missing key or any other value, such
        // as "False", gives 1.
        boolean isSwipable = (remoteMessage.getData().get("swipeable") != null && remoteMessage.getData().get("swipeable").equals("false")) ? false : true;

        this.swipeable = isSwipable ? 1 : 0;


        this.metadata = remoteMessage.getData().get("metadata");
    }

    /**
     * Returns the same drawable resource for every input, including null.
     */
    public static int GetIconId(String iconString) {
        int icon = R.drawable.ic_account_circle_black_24dp;
        return icon;
    }
}
