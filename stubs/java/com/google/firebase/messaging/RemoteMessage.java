/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage, which no registry serves in the form
 * the app calls: a push message and its data map, made by whoever delivers it.
 */
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = new HashMap<String, String>(data);
    }

    public Map<String, String> getData() {
        return data;
    }
}
