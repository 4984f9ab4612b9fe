/*
 * Shows site pages inside a WebView with the user's session cookie set, so pages load as the
 * logged-in user. Every navigation is taken over by the WebView client: links matching sharing
 * services open the share sheet, and all other links are rewritten to the toolbar-less mobile form
 * before loading. shareIntent turns page or share-service URLs back into public links and is
 * rate-limited by a static flag. Back walks the WebView history first and finishes the activity
 * only when no history is left. The screen is forced to the "fa" locale, and "constant" sync
 * events log the user out.
 */
package android.padidar.madarsho.UserInterface.Activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.padidar.madarsho.CustomComponents.MadarshoAuthorizedWebViewClient;
import android.padidar.madarsho.CustomComponents.MyContextWrapper;
import android.padidar.madarsho.Interfaces.IRemoteDataReceiver;
import android.padidar.madarsho.MadarshoAnalytics.ActionEnum;
import android.padidar.madarsho.MadarshoAnalytics.ActionView;
import android.padidar.madarsho.MadarshoAnalytics.MadarshoAnalyticsLogger;
import android.padidar.madarsho.Network.NetworkingConstants;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Singletons.SecurityService;
import android.padidar.madarsho.Singletons.ThisUser;
import android.padidar.madarsho.Utility.CultureHelper;
import android.padidar.madarsho.Utility.FirebaseLogger;
import android.padidar.madarsho.Utility.IntentHelper;
import android.padidar.madarsho.Utility.MyBuildManager;
import android.padidar.madarsho.Utility.Navigator;
import android.padidar.madarsho.ViewModels.SyncEvent;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.lang.reflect.InvocationTargetException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WebActivity extends AppCompatActivity implements IRemoteDataReceiver {

    /**
     * Static, so the one-second share debounce applies across all WebActivity instances, not just
     * this one.
     */
    private static boolean sharingLock = false;
    /**
     * Query parameter that the site is given to hide its own toolbar, since this activity draws
     * its own.
     */
    private static final String TOOLBARLESS_PARAMETER = "t=false";
    private static final boolean SHOULD_SEND_UTM = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        if (!MyBuildManager.isVersionGreaterOrEqualToLollipop())
            findViewById(R.id.shadow).setVisibility(View.VISIBLE);
        Assign();
    }

    /**
     * Builds the campaign query string. The medium comes from the "umed" extra, and an empty or
     * missing value falls back to "article".
     */
    public String GetUtmParameter() {
        String utmMedium = getIntent().getExtras().getString("umed");
        if (TextUtils.isEmpty(utmMedium)) {
            utmMedium = "article";
        }

        return "utm_source=babyguideapp&utm_medium=" + utmMedium + "&utm_campaign=babyguideapp";
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        EventBus.getDefault().register(this);
        FirebaseLogger.EnteredArea(getApplicationContext(),getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        FirebaseLogger.ExitedArea(getApplicationContext(),getClass().getSimpleName());
        MadarshoAnalyticsLogger.GetInstance().SaveToSp(getApplicationContext());
    }

    private void Assign() {

        // The toolbar colour follows the user's status: no user gives the default colour, and
        // status 1 or 2 picks its own colour. Any other status leaves the layout's colour.
        if (ThisUser.getInstance(this) == null || ThisUser.getInstance(this).user == null)
            findViewById(R.id.toolbar).setBackgroundColor(ContextCompat.getColor(this, R.color.darkBlueGrey));
        else if (ThisUser.getInstance().user.status.equals(1))
            findViewById(R.id.toolbar).setBackgroundColor(ContextCompat.getColor(this, R.color.pregnantGreenLight));
        else if (ThisUser.getInstance().user.status.equals(2))
            findViewById(R.id.toolbar).setBackgroundColor(ContextCompat.getColor(this, R.color.purple));

        final WebView webView = findViewById(R.id.webView);
        assert webView != null;
        CookieManager.getInstance().setAcceptCookie(true);
        // The session cookie is copied into the WebView cookie store for the base address before
        // any load, so the first request is already authorized.
        CookieManager.getInstance().setCookie(NetworkingConstants.getBaseAddress(), SecurityService.getInstance().GetCookie(getApplicationContext()));

        findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YoYo.with(Techniques.BounceIn).playOn(v);
                webView.reload();
            }
        });

        findViewById(R.id.progressBar).animate().alpha(1);

        MadarshoAuthorizedWebViewClient mWebClient = new MadarshoAuthorizedWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                findViewById(R.id.progressBar).setVisibility(View.INVISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Order matters: mailto links are checked first, then sharing-service substrings,
                // then everything else. A URL that merely contains one of those words anywhere,
                // even in its path, goes to the share sheet.
                if (url.startsWith("mailto:")) {

                } else if (url.contains("telegram") || url.contains("twitter") || url.contains("facebook") || url.contains("google") || url.contains("whatsapp")) {
                    view.stopLoading();
                    shareIntent(url);
                } else {
                    // Links containing "/node/" are not logged as viewed URLs.
                    if (!url.contains("/node/"))
                        new ActionView(ActionEnum.ViewedUrl, url, null).Log();
                    findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                    if (SHOULD_SEND_UTM) {
                        if (getToolbarLessUrl(url).contains("?"))
                            view.loadUrl(getToolbarLessUrl(url) + GetUtmParameter());
                        else
                            view.loadUrl(getToolbarLessUrl(url) + "/" + GetUtmParameter());
                    }
                    else
                        view.loadUrl(getToolbarLessUrl(url));
                }
                // Returning true tells the WebView not to load the original URL itself, because
                // the rewritten URL was already loaded above, or the link was turned into a share.
                return true;
            }
        };

        webView.setWebViewClient(mWebClient);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The "url" extra may be absolute, starting with "http" or "www", relative to the web base
        // address, or null, which loads the base address itself.
        final String url = getIntent().getExtras().getString("url");

        String baseAddress = NetworkingConstants.getBaseAddressForWeb();

        String newUrl = getToolbarLessUrl(baseAddress + url);
        if (url == null) {
            newUrl = getToolbarLessUrl(baseAddress);
            webView.loadUrl(newUrl);
        } else if (url.startsWith("http") || url.startsWith("www")) {
            webView.loadUrl(getToolbarLessUrl(url));
        }
        else {
            webView.loadUrl(newUrl);
        }

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.back).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Navigator.ChangeActivitySlide(WebActivity.this, MainActivity.class, null, null, true, false, true);
                return false;
            }
        });

        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareIntent(url);
            }
        });
    }

    private void shareIntent(String url) {
        // A null URL or a share within the last 1000 ms is ignored, which stops a double tap or
        // repeated redirects from opening several share sheets.
        if (sharingLock || url == null) return;

        sharingLock = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sharingLock = false;
            }
        }, 1000);

        if (!url.startsWith("http://m")) {
            if (url.contains("http://m")) {
                int textIndex = url.indexOf("&text");
                url = url.substring(url.indexOf("http://m"), textIndex < 0 ? url.length() : textIndex);
                url = url.replace("m.babyguide.example", "www.babyguide.example");
            } else if (url.startsWith("/")) url = "http://www.babyguide.example" + url;
        }

        if (!url.startsWith("https://m")) {
            if (url.contains("https://m")) {
                int textIndex = url.indexOf("&text");
                url = url.substring(url.indexOf("https://m"), textIndex < 0 ? url.length() : textIndex);
                url = url.replace("m.babyguide.example", "babyguide.example");
            } else if (url.startsWith("/")) url = "https://babyguide.example" + url;
        }

        // The same URL is passed as both the link and the shared text.
        IntentHelper.shareLink(WebActivity.this, url, url, null);
    }

    @Override
    public void onBackPressed() {
        WebView webView = findViewById(R.id.webView);
        // Flashes the ripple to 0.15 alpha for 90 ms, then fades it back 95 ms later. The fade is
        // wrapped in try because the activity may already be gone.
        findViewById(R.id.ripple).animate().alpha(0.15f).setDuration(90);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    findViewById(R.id.ripple).animate().alpha(0f).setDuration(90);
                } catch (Exception e) {//for when we close activity	before animation end
                }
            }
        }, 95);
        // In-page history is consumed first. The activity closes only when the WebView cannot go
        // back.
        if (webView.canGoBack())
            webView.goBack();
        else {
            try {
                // WebView.onPause is called reflectively before finishing, to pause page activity.
                // Any reflection error is ignored so finishing still happens.
                Class.forName("android.webkit.WebView")
                        .getMethod("onPause", (Class[]) null)
                        .invoke(webView, (Object[]) null);

            } catch (ClassNotFoundException cnfe) {
            } catch (NoSuchMethodException nsme) {
            } catch (InvocationTargetException ite) {
            } catch (IllegalAccessException iae) {
            }


            finish();
        }
    }

    public String getToolbarLessUrl(String url) {
        String urlToReturn = url.replace("http://babyguide", "http://m.babyguide").replace("https://babyguide", "https://m.babyguide");
            if (!urlToReturn.endsWith("utm_campaign=babyguideapp") && !urlToReturn.endsWith(TOOLBARLESS_PARAMETER))
                urlToReturn += (urlToReturn.contains("?") ? "&" : "?") + TOOLBARLESS_PARAMETER;
        return urlToReturn;
    }

    @Override
    public void OnSuccess(Object data) {

    }

    @Override
    public void OnFailure(Object data, String errorMessage) {

    }

    @Override
    public boolean isIrrelevant() {
        return false;
    }

    // languages
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the "fa" locale before the activity is built, so resources
        // and layout direction use it.
        super.attachBaseContext(MyContextWrapper.wrap(newBase, "fa"));
        CultureHelper.ChangeCulture(WebActivity.this, "fa");
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        return false;
    }

    @Subscribe
    public void OnEvent(SyncEvent e) {
        // As in the other activities, a sync event of type "constant", in any letter case, logs
        // the user out. A null type would throw.
        if (e.type.toLowerCase().equals("constant"))
            SecurityService.getInstance().Logout(this);
    }
}
