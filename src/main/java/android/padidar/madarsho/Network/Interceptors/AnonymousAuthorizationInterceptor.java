/*
 * OkHttp interceptor that adds a fixed anonymous API_KEY header to each outgoing request, for
 * calls made without a signed-in user.
 */
package android.padidar.madarsho.Network.Interceptors;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AnonymousAuthorizationInterceptor implements Interceptor {
    public AnonymousAuthorizationInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return GetAuthorizedResponse(chain);
    }

    private Response GetAuthorizedResponse(Chain chain) throws IOException {
        final Request original = chain.request();
        Response response;
        String api_key = "!-Anon-!";
        // Passing the original method and body keeps POST and PUT payloads on the copy, and
        // header() replaces any API_KEY already set.
        Request authorized = original.newBuilder()
                .header("API_KEY", api_key)
                .method(original.method(), original.body())
                .build();
        try {
            response = chain.proceed(authorized);
        } catch (Exception ex) {
            response = chain.proceed(original);
        }

        return response;
    }
}
