/*
 * Keeps login data (access and refresh tokens, username and cookie) in the "parent"
 * shared-preferences group and runs login, verification and logout against the server through
 * Retrofit. Registration is judged only by whether an access token is stored. The user-based login
 * chains two asynchronous calls: a website login whose Set-Cookie header is saved, then a
 * password-grant token request whose tokens are saved before the receiver hears of success.
 * Results reach callers only through IRemoteDataReceiver callbacks. Logout unregisters the device,
 * clears the group, resets page and user state, cancels notifications and returns to the splash
 * screen.
 */
package android.padidar.madarsho.Singletons;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.padidar.madarsho.Dtos.User;
import android.padidar.madarsho.Interfaces.IRemoteDataReceiver;
import android.padidar.madarsho.Network.NetworkManager;
import android.padidar.madarsho.UserInterface.Activities.Splash;
import android.padidar.madarsho.Utility.Navigator;
import android.padidar.madarsho.Utility.SharedPreferencesHelper;
import android.padidar.madarsho.Utility.Toaster;
import android.padidar.madarsho.ViewModels.LoginResponse;
import android.padidar.madarsho.ViewModels.WebsiteLoginViewModel;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SecurityService {

    private static SecurityService INSTANCE;

    public static SecurityService getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SecurityService();
        }

        return INSTANCE;
    }

    /**
     * True as soon as any access token is stored; its validity is not checked here.
     */
    public boolean IsRegistered(Context context) {
        String accessToken = SharedPreferencesHelper.GetString(context, "parent", "AccessToken", null);

        return accessToken != null;
    }

    /**
     * Static, and writes the same keys that SetAccessToken and SetRefreshToken use, plus the
     * username.
     */
    public static void HandleSuccessfulLogin (Context context, LoginResponse loginResponse, String username){
        SharedPreferencesHelper.SetString(context, "parent", "AccessToken", loginResponse.access_token);
        SharedPreferencesHelper.SetString(context, "parent", "RefreshToken", loginResponse.refresh_token);
        SharedPreferencesHelper.SetString(context, "parent", "Username", username);
    }

    /**
     * A null activity does nothing. removeDevice is queued before the preferences are cleared and
     * the singletons are reset.
     */
    public void Logout(Activity activity) {
        if (activity != null){

            ThisDevice.getInstance(activity).removeDevice(activity);
            SharedPreferencesHelper.ClearParent(activity, "parent");
            PageState.getInstance().reset(activity);
            ThisUser.getInstance(activity).reset();

            // Removes every notification this app has posted.
            NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();

            Navigator.ChangeActivity(activity, Splash.class, true);
        }
    }

    /**
     * Falls back to "Anonymous" when no username is stored.
     */
    public String GetUsername(Context context){
        return SharedPreferencesHelper.GetString(context, "parent", "Username", "Anonymous");
    }

    public String GetAccessToken(Context context) {
        return SharedPreferencesHelper.GetString(context, "parent", "AccessToken", null);
    }

    public String GetRefreshToken(Context context) {
        return SharedPreferencesHelper.GetString(context, "parent", "RefreshToken", null);
    }

    public void SetAccessToken(Context context, String accessToken) {
        SharedPreferencesHelper.SetString(context, "parent", "AccessToken", accessToken);
    }

    public void SetCookie(Context context, String cookie) {
        SharedPreferencesHelper.SetString(context, "parent", "Cookie", cookie);
    }

    public String GetCookie(Context context) {
        return SharedPreferencesHelper.GetString(context, "parent", "Cookie", null);
    }

    public void SetRefreshToken(Context context, String refreshToken) {
        SharedPreferencesHelper.SetString(context, "parent", "RefreshToken", refreshToken);
    }

    /**
     * The token requests below pass the same client id and secret as literals rather than calling
     * these getters.
     */
    public String GetClientId() {
        return "MobileClient";
    }

    public String GetClientSecret() {
        return "CLIENT_SECRET_PLACEHOLDER";
    }

    /**
     * The phone number is used as the username when it is non-empty, otherwise the mail; for
     * example, a user with both set logs in by phone.
     */
    public void MadarshoLogin(Context context, final IRemoteDataReceiver remoteDataReceiver, User user) {
        String userName = user.mail;

        if (!TextUtils.isEmpty(user.phone)) {
            userName = user.phone;
        }

        final String finalUsername = userName;

        // The website login sets a session cookie before the token login
        Call<Void> call = NetworkManager.with(context).madarshoClient().WebsiteLogin(new WebsiteLoginViewModel(finalUsername, user.pass));
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    // A single Set-Cookie value is kept; if the header is absent, null is passed
                    // to SetCookie.
                    String cookie = response.headers().get("Set-Cookie");
                    SecurityService.this.SetCookie(context, cookie);

                    // The token request is made only after the website login succeeds, with the
                    // same username and password.
                    Call<LoginResponse> call2 = NetworkManager.with(context).madarshoClient().Login(
                            "password", finalUsername, user.pass, "MobileClient", "CLIENT_SECRET_PLACEHOLDER");
                    call2.enqueue(new Callback<LoginResponse>() {
                        @Override
                        public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                            if (response.isSuccessful()) {
                                SecurityService.getInstance().SetAccessToken(context, response.body().access_token);
                                SecurityService.getInstance().SetRefreshToken(context, response.body().refresh_token);

                                remoteDataReceiver.OnSuccess(response.body());
                            } else {
                                remoteDataReceiver.OnFailure(null, "login failed - " + response.code());
                            }
                        }

                        @Override
                        public void onFailure(Call<LoginResponse> call, Throwable t) {
                            // A message containing "resolve" is treated as no connection: the user
                            // sees a toast and the receiver gets an empty message.
                            if (t != null && t.getMessage() != null && t.getMessage().contains("resolve")) {
                                Toaster.Toast("لطفا به اینترنت وصل شوید", context, true);
                                remoteDataReceiver.OnFailure(null, "");
                            } else if (t != null){
                                remoteDataReceiver.OnFailure(null, "login failed - " + t.getMessage());
                            } else {
                                remoteDataReceiver.OnFailure(null, "login failed - " );
                            }
                        }
                    });

                } else {
                    remoteDataReceiver.OnFailure(null, "login failed - " + response.code());
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // A throwable with no message produces "login failed - null" through string
                // concatenation.
                remoteDataReceiver.OnFailure(null, "login failed - " + t.getMessage());
            }
        });
    }

    /**
     * Skips the website login and cookie, asking for tokens straight from mail and password.
     */
    public void MadarshoLogin(Context context, final IRemoteDataReceiver remoteDataReceiver, String mail, String password) {
        NetworkManager.with(context).madarshoClient().Login("password", mail, password, "MobileClient", "CLIENT_SECRET_PLACEHOLDER").enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                if (response.isSuccessful()) {
                    SecurityService.getInstance().SetAccessToken(context, response.body().access_token);
                    SecurityService.getInstance().SetRefreshToken(context, response.body().refresh_token);

                    remoteDataReceiver.OnSuccess(response.body());
                } else {
                    remoteDataReceiver.OnFailure(null, "login failed - " + response.code());
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                remoteDataReceiver.OnFailure(null, "login failed - " + t.getMessage());
            }
        });
    }

    /**
     * On success the receiver gets the body, which is null for a Void call; on failure it gets the
     * error text.
     */
    public void Verify(Context context, final IRemoteDataReceiver remoteDataReceiver, String code) {
        NetworkManager.with(context).madarshoClient().Verify(code).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful())
                    remoteDataReceiver.OnSuccess(response.body());
                else {
                    StringBuilder sb = new StringBuilder();
                    try {
                        // Error body lines are joined without separators; read errors are only
                        // printed, leaving what was read so far.
                        BufferedReader reader = new BufferedReader(new InputStreamReader(response.errorBody().byteStream()));
                        String line;
                        while ((line = reader.readLine()) != null) {
                            sb.append(line);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Strip JSON array brackets and quotes from the error message
                    String result = sb.toString().replace("[","").replace("]","").replace("\"","");
                    // For example, an error body of ["Invalid code"] becomes Invalid code;
                    // response.body() is null on this path.
                    remoteDataReceiver.OnFailure(response.body(), result);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // Network failures forward only the throwable's message, which may be null.
                remoteDataReceiver.OnFailure(null, t.getMessage());
            }
        });
    }
}
