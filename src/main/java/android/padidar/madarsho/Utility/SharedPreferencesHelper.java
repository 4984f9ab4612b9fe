/*
 * Wraps named SharedPreferences files opened in private mode, where parentName picks the file and
 * varName the key. With a null context every method does nothing, and GetString then returns null
 * rather than def. Writes use apply(), which updates memory at once and saves to disk in the
 * background.
 */
package android.padidar.madarsho.Utility;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHelper {

    public static String GetString(Context context, String parentName, String varName, String def) {
        String toReturn = null;
        if (context != null) {
            SharedPreferences shared = context.getSharedPreferences(parentName, Context.MODE_PRIVATE);
            toReturn = shared.getString(varName, def);
        }
        return toReturn;
    }


    public static void SetString(Context context, String parentName, String varName, String stringToSave) {

        if (context != null) {
            SharedPreferences shared = context.getSharedPreferences(parentName, Context.MODE_PRIVATE);
            shared.edit().putString(varName, stringToSave).apply();
        }
    }

    public static void ClearParent(Context context, String parentName) {

        if (context != null) {
            SharedPreferences shared = context.getSharedPreferences(parentName, Context.MODE_PRIVATE);
            shared.edit().clear().apply();
        }
    }
}
