/*
 * OkHttp interceptor that attaches the stored access token as a Bearer Authorization header. The
 * token is read from SecurityService on every request, so a token refreshed elsewhere is used from
 * the next call on.
 */
package android.padidar.madarsho.Network.Interceptors;

import android.content.Context;
import android.padidar.madarsho.Singletons.SecurityService;
import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AuthorizationInterceptor implements Interceptor {
    /**
     * Passed to SecurityService on each request to read the stored access token.
     */
    private final Context mContext;

    public AuthorizationInterceptor(final Context context) {
        mContext = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return GetAuthorizedResponse(chain);
    }

    private Response GetAuthorizedResponse(Chain chain) throws IOException {
        final Request original = chain.request();
        Response response;
        String access_token = SecurityService.getInstance().GetAccessToken(mContext);
        Request authorized;
        // login and register requests are sent without the bearer token
        if (!TextUtils.isEmpty(access_token) && !original.url().toString().contains("security/profile/login") && !original.url().toString().contains("/api/account/register")) {
            authorized = original.newBuilder().
                    header("Authorization", "Bearer " + access_token).
                    method(original.method(), original.body()).
                    build();
            try {
                response = chain.proceed(authorized);
            } catch (Exception ex) {
                response = chain.proceed(original);
            }
        } else
            response = chain.proceed(original);

        return response;
    }
}
