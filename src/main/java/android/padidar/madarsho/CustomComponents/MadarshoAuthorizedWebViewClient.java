package android.padidar.madarsho.CustomComponents;

import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Answers every HTTP auth challenge with the same fixed credentials, whatever the host or realm.
 */
public class MadarshoAuthorizedWebViewClient extends WebViewClient {
    private static final String USERNAME = "root";
    private static final String PASSWORD = "YOUR_PASSWORD";

    @Override
    public void onReceivedHttpAuthRequest(WebView view,
                                          final HttpAuthHandler handler,
                                          String host,
                                          String realm) {
        handler.proceed(USERNAME, PASSWORD);
    }
}
