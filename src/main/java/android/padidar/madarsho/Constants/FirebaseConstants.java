/*
 * String constants for push messaging: names for the GCM and Firebase tokens and their failure
 * flags, the API, server API and sender identifiers, and a push message name.
 */
package android.padidar.madarsho.Constants;

public class FirebaseConstants {
    public static final String GCM_TOKEN = "GcmToken";
    public static final String GCM_TOKEN_FAILED = "GcmTokenFailed";
    public static final String FIREBASE_TOKEN = "FirebaseToken";
    public static final String FIREBASE_TOKEN_FAILED = "FirebaseTokenFailed";
    public static final String API_KEY = "YOUR_API_KEY";
    public static final String SERVER_API_KEY = "YOUR_SERVER_API_KEY";
    public static final String SENDER_ID = "YOUR_SENDER_ID";
    public static final String PUSH_MESSAGE="PushMessage";

}
