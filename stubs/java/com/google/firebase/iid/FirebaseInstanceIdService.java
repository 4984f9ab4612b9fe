/*
 * Stand-in for Firebase's FirebaseInstanceIdService, which no registry serves: an Android
 * Service that would be told of a new push token. Not the real service; the token never changes.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onTokenRefresh() {
    }
}
