/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService, which no registry serves in
 * the form the app calls: an Android Service to which whoever delivers a push message hands it
 * through onMessageReceived. Not the real service; nothing is received from Google.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
