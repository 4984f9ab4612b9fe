/*
 * Stand-in for Firebase Instance ID (Google's push token service), which no registry serves in
 * the form the app calls. Not the real service: the token is a random id made once per install
 * (here, per process) and kept.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;
    private final String token = UUID.randomUUID().toString().replace("-", "");

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) instance = new FirebaseInstanceId();
        return instance;
    }

    /**
     * Never null here; Firebase may return null.
     */
    public String getToken() {
        return token;
    }
}
