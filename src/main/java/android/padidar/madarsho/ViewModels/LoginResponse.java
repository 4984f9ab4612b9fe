/*
 * Holds access and refresh token strings and an expiry value stored as a string.
 */
package android.padidar.madarsho.ViewModels;

public class LoginResponse {
    public String access_token;
    public String refresh_token;
    public String expires_in;
}
