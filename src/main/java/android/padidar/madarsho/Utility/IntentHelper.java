/*
 * Starts platform intents that share text or open the app's social pages, and logs an analytics
 * action before each one. shareApp and shareLink build a plain-text message and pass it to share,
 * which wraps an ACTION_SEND intent in a chooser. The three goTo methods pass a label and a fixed
 * address to open, which starts an ACTION_VIEW intent.
 */
package android.padidar.madarsho.Utility;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.padidar.madarsho.MadarshoAnalytics.ActionEnum;
import android.padidar.madarsho.MadarshoAnalytics.ActionView;

/**
 * Sharing and the app's social pages, each logged as an analytics action.
 */
public class IntentHelper {

    static final String TELEGRAM = "https://t.me/madarsho";
    static final String INSTAGRAM = "https://instagram.com/madarsho";
    static final String TWITTER = "https://twitter.com/madarsho";

    private static void share(Activity activity, String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(send, "اشتراک گذاری"));
    }

    /** Shares the app's page in the store. */
    public static void shareApp(Activity activity) {
        new ActionView(ActionEnum.ShareApp, null, null).Log();
        share(activity, "https://cafebazaar.ir/app/" + activity.getPackageName());
    }

    /**
     * Shares a link, tagged with utm_medium where one is given; the text goes first unless it is
     * the link itself.
     */
    public static void shareLink(Activity activity, String text, String url, String utmMedium) {
        // The analytics action records the untagged url, so the logged address stays the same
        // whichever medium it was shared through.
        new ActionView(ActionEnum.ShareLink, url, utmMedium).Log();
        String link = url;
        // For example, "x?a=1" with medium "feed" becomes
        // "x?a=1&utm_source=android&utm_medium=feed"; a url without "?" gets "?" before the tag
        // instead.
        if (utmMedium != null)
            link = url + (url.contains("?") ? "&" : "?") + "utm_source=android&utm_medium=" + utmMedium;
        // When text is null or equal to the url, only the link is sent, so the address is not
        // repeated; otherwise the text comes first, with the link on the next line.
        share(activity, text == null || text.equals(url) ? link : text + "\n" + link);
    }

    private static void open(Activity activity, String name, String url) {
        new ActionView(ActionEnum.ViewSocialMedia, name, null).Log();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void goToTelegram(Activity activity) {
        open(activity, "telegram", TELEGRAM);
    }

    public static void goToInstagram(Activity activity) {
        open(activity, "instagram", INSTAGRAM);
    }

    public static void goToTwitter(Activity activity) {
        open(activity, "twitter", TWITTER);
    }
}
