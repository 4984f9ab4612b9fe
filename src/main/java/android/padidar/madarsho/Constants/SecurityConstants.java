/*
 * Client identification values, string names for the access token, refresh token, cookie and
 * username, and a public key string assembled from several literal segments.
 */
package android.padidar.madarsho.Constants;

public class SecurityConstants {
    public static final String CLIENT_ID = "MobileClient";
    public static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";

    public static final String ACCESS_TOKEN = "AccessToken";
    public static final String REFRESH_TOKEN = "RefreshToken";
    public static final String COOKIE = "Cookie";
    public static final String USERNAME = "Username";

    /**
     * The segments form one constant expression, so publicKey is a single string at runtime; the
     * line breaks only keep the source readable.
     */
    public static final String publicKey =
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAxzYuc22QSst/dS7geYYK"+
                    "5l5kLxU0tayNdixkEQ17ix+CUcUbKIsnyftZxaCYT46rQtXgCaYRdJcbB3hmyrOa"+
                    "vkhTpX79xJZnQmfuamMbZBqitvscxW9zRR9tBUL6vdi/0rpoUwPMEh8+Bw7CgYR0"+
                    "FK0DhWYBNDfe9HKcyZEv3max8Cdq18htxjEsdYO0iwzhtKRXomBWTdhD5ykd/fAC"+
                    "VTr4+KEY+IeLvubHVmLUhbE5NgWXxrRpGasDqzKhCTmsa2Ysf712rl57SlH0Wz/M"+
                    "r3F7aM9YpErzeYLrl0GhQr9BVJxOvXcVd4kmY+XkiCcrkyS1cnghnllh+LCwQu1s"+
                    "YwIDAQAB";
}
