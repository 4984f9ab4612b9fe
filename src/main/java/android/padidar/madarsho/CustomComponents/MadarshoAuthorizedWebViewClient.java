package android.padidar.madarsho.CustomComponents;

import android.net.Uri;
import android.padidar.madarsho.Network.NetworkingConstants;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Answers the HTTP auth challenges of the app's own web host with fixed credentials; any other
 * host gets the default answer, which cancels.
 */
public class MadarshoAuthorizedWebViewClient extends WebViewClient {
    private static final String USERNAME = "root";
    private static final String PASSWORD = "YOUR_PASSWORD";

    @Override
    public void onReceivedHttpAuthRequest(WebView view,
                                          final HttpAuthHandler handler,
                                          String host,
                                          String realm) {
        if (host != null && host.equals(Uri.parse(NetworkingConstants.getBaseAddressForWeb()).getHost()))
            handler.proceed(USERNAME, PASSWORD);
        else
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
    }
}
