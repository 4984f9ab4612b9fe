/*
 * Keeps up to seven recent search terms, newest first, in a static list persisted to shared
 * preferences as a Gson JSON array. getTerms loads the list once per process. addTerm changes only
 * memory, so saveTerms must follow to persist it. resetTerms writes the "null" marker but leaves
 * the cached list as it is.
 */
package android.padidar.madarsho.Singletons;

import android.content.Context;
import android.padidar.madarsho.Utility.SharedPreferencesHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class LocalSearchHistory {
    private static final String LSH_PARENT = "lshp";
    private static final int THRESHOLD = 7;

    private static ArrayList<String> terms;

    public static ArrayList<String> getTerms(Context context) {


        if (terms == null) {
            String termsText = SharedPreferencesHelper.GetString(context, LSH_PARENT, "terms", "null");
            if (termsText.equals("null")) {
                terms = new ArrayList<>();
            } else {
                terms = new Gson().fromJson(termsText, new TypeToken<ArrayList<String>>() {
                }.getType());
            }
        }

        return terms;
    }


    public static void addTerm(Context context, String term) {

        // A term already present keeps its position instead of moving to the front.
        if (!getTerms(context).contains(term))
            terms.add(0, term);

        if (terms.size() > THRESHOLD) {
            terms.remove(terms.size() - 1);
        }
    }

    public static void saveTerms(Context context) {
        SharedPreferencesHelper.SetString(context, LSH_PARENT, "terms", new Gson().toJson(getTerms(context)));
    }

    public static void resetTerms(Context context) {
        SharedPreferencesHelper.SetString(context, LSH_PARENT, "terms", "null");
    }
}
