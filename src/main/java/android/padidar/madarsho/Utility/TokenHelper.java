/*
 * Reads the Firebase instance ID token, either whole or as a short prefix, and returns "none"
 * whenever reading it throws.
 */
package android.padidar.madarsho.Utility;

import com.google.firebase.iid.FirebaseInstanceId;

public class TokenHelper {
    public static String getLittleToken()
    {
        String littleToken = "none";
        try {
            // Keeps only the first ten characters. A token that is null or shorter than ten
            // characters throws here, so "none" is returned.
            littleToken = FirebaseInstanceId.getInstance().getToken().substring(0, 10);
        } catch (Exception ex) {
        }
        return littleToken;
    }

    public static String getFirebaseToken()
    {
        String littleToken = "none";
        try {
            littleToken = FirebaseInstanceId.getInstance().getToken();
        } catch (Exception ex) {
        }
        return littleToken;
    }
}
