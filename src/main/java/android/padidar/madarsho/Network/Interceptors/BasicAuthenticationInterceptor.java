/*
 * OkHttp interceptor that adds HTTP Basic credentials, built from the username and password in
 * NetworkingConstants, to every request before passing it down the chain.
 */
package android.padidar.madarsho.Network.Interceptors;

import android.padidar.madarsho.Network.NetworkingConstants;
import android.padidar.madarsho.Singletons.SecurityService;
import android.util.Base64;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class BasicAuthenticationInterceptor implements Interceptor {

    public BasicAuthenticationInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return GetAuthorizedResponse(chain);
    }

    private static Response GetAuthorizedResponse(Chain chain) throws IOException {
        SecurityService securityService = SecurityService.getInstance();
        assert securityService != null;
        final Request original = chain.request();

        Request.Builder requestBuilder = original.newBuilder();
        String credentials = NetworkingConstants.BASIC_USERNAME + ":" + NetworkingConstants.BASIC_PASSWORD;
        // For username u and password p this is "Basic " followed by the Base64 of "u:p"; NO_WRAP
        // keeps line breaks out of the value, which a header line cannot hold.
        String basicAuth = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
        // header() replaces any Authorization header the request already carries.
        requestBuilder.header("Authorization", basicAuth);
        final Request authorized = requestBuilder.build();
        return chain.proceed(authorized);
    }

}
