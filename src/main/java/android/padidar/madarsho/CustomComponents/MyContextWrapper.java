/*
 * Builds a context whose resources use a given language: wrap copies the base context's
 * configuration, sets the locale on the copy and wraps the configuration context made from it.
 */
package android.padidar.madarsho.CustomComponents;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Wraps an activity's base context so that its resources are those of a language.
 */
public class MyContextWrapper extends ContextWrapper {

    public MyContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context, String language) {
        Locale locale = new Locale(language);
        // Also changes the process-wide default locale, so formatting elsewhere in the app follows
        // the language too.
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return new MyContextWrapper(context.createConfigurationContext(configuration));
    }
}
