/*
 * OkHttp interceptor that watches for 401 responses and starts a background refresh of the tokens
 * using the stored refresh token. Responses from the token endpoint itself are skipped, so a
 * rejected refresh cannot trigger another refresh. A lock in NetworkManager, checked and taken
 * under a class-wide monitor and released in both callbacks, lets only one refresh run at a time.
 * The 401 response is still returned to the caller unchanged; only later requests benefit from the
 * new token.
 */
package android.padidar.madarsho.Network.Interceptors;

import android.content.Context;
import android.padidar.madarsho.Network.NetworkManager;
import android.padidar.madarsho.Singletons.SecurityService;
import android.padidar.madarsho.UserInterface.Activities.MainActivity;
import android.padidar.madarsho.ViewModels.LoginResponse;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Callback;

public class UnauthorizedInterceptor implements Interceptor {

    private final Context mContext;

    public UnauthorizedInterceptor(final Context context) {
        mContext = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (!chain.request().url().toString().contains("/oauth2/Token")) {
            // Without a context no tokens can be read or stored, so no refresh is attempted.
            if (response.code() == 401 && mContext != null) {
                // refresh the tokens once; the lock keeps other 401s from starting another refresh
                boolean startRefresh;
                // Checking and taking the lock in one synchronized block stops two concurrent 401s
                // from both seeing it free.
                synchronized (UnauthorizedInterceptor.class) {
                    startRefresh = !NetworkManager.isLocked();
                    if (startRefresh)
                        NetworkManager.Lock();
                }
                if (startRefresh) {
                    // enqueue runs the refresh asynchronously, so intercept returns without
                    // waiting for new tokens.
                    NetworkManager.with(mContext).madarshoClient().
                            RefreshLogin("refresh_token",
                                    SecurityService.getInstance().GetRefreshToken(mContext),
                                    SecurityService.getInstance().GetClientId(),
                                    SecurityService.getInstance().GetClientSecret()).enqueue(
                            new Callback<LoginResponse>() {
                                @Override
                                public void onResponse(Call<LoginResponse> call, retrofit2.Response<LoginResponse> response) {
                                    if (response.isSuccessful()) {
                                        // Both tokens are stored so later requests read the new
                                        // access token from SecurityService.
                                        SecurityService.getInstance().SetAccessToken(mContext, response.body().access_token);
                                        SecurityService.getInstance().SetRefreshToken(mContext, response.body().refresh_token);
                                        // When the context is MainActivity it is told through
                                        // OnFailure with the "401-200" code.
                                        if (mContext instanceof MainActivity)
                                            ((MainActivity) mContext).OnFailure(null, "401-200");
                                    }
                                    // Unlocking after either outcome of the response lets a later
                                    // 401 start a new refresh.
                                    NetworkManager.Unlock();
                                }

                                @Override
                                public void onFailure(Call<LoginResponse> call, Throwable t) {
                                    NetworkManager.Unlock();
                                }
                            }
                    );

                }
            }
        }
        return response;
    }


}
