package android.padidar.madarsho.Network.Interceptors;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Marks the analytics and search requests with the anonymous API_KEY header, as
 * AnonymousAuthorizationInterceptor does for content.
 */
public class AnalyticsAuthorizationInterceptor implements Interceptor {
    public AnalyticsAuthorizationInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        // header() replaces any API_KEY the request already carries rather than adding a second
        // one.
        return chain.proceed(original.newBuilder().header("API_KEY", "!-Anon-!").build());
    }
}
