package android.padidar.madarsho.Utility;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Puts the app in a language: the default locale and the resources' configuration.
 */
public class CultureHelper {

    public static void ChangeCulture(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        // The current configuration is copied, so only the locale changes. The default locale also
        // reaches formatting done outside resources.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }
}
