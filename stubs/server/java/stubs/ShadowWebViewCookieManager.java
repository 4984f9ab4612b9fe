/*
 * Stand-in for the system WebView's cookie manager under Robolectric (the app's host here): it
 * keeps Robolectric's cookie store, but a cookie with a null value is ignored, as Android's
 * WebView does (it logs that it does not set it and goes on), where Robolectric's would throw.
 * Registered for the start and the tests in robolectric.properties. It holds no logic of the app.
 */
package stubs;

import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.RoboCookieManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(CookieManager.class)
public class ShadowWebViewCookieManager {

    private static CookieManager cookieManager;

    /**
     * Robolectric calls this between tests, so each test gets a new, empty cookie store, unlike
     * Android's WebView, whose cookies persist.
     */
    @Resetter
    public static void reset() {
        cookieManager = null;
    }

    @Implementation
    protected static CookieManager getInstance() {
        if (cookieManager == null)
            cookieManager = new RoboCookieManager() {
                @Override
                public void setCookie(String url, String value) {
                    if (value == null)
                        Log.e("cookie_manager", "Not setting cookie with null value for URL: " + url);
                    else
                        super.setCookie(url, value);
                }
            };
        return cookieManager;
    }
}
