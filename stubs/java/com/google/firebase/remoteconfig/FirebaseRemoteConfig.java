/*
 * Stand-in for Firebase Remote Config (Google's remote settings service), which no registry
 * serves in the form the app calls. Not the real service: its values come from the settings file
 * firebase-remote-config.properties in stubs/resources, the way the real service serves the
 * values set on its console; a fetch completes at once and brings nothing new.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;
    private final Properties values = new Properties();

    private FirebaseRemoteConfig() {
        try (InputStream in = FirebaseRemoteConfig.class.getResourceAsStream("/firebase-remote-config.properties")) {
            if (in != null) values.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    /** The value of a key, or "" for a key that was never set, as the real service answers. */
    public String getString(String key) {
        return values.getProperty(key, "");
    }

    /** Sets a value, as a change on the console would; for whoever runs the app here. */
    public void setString(String key, String value) {
        values.setProperty(key, value);
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        return Tasks.forResult(null);
    }

    /** Nothing newer than the active values is ever fetched. */
    public boolean activateFetched() {
        return false;
    }
}
