/*
 * Tracks how long the user stays in named screen areas and reports each visit through ActionView.
 * EnteredArea stamps the entry time in a static map keyed by area name. ExitedArea takes that
 * stamp out, turns the elapsed time into whole seconds and picks one of four duration buckets from
 * the DelayConstants limits. The public ShouldLog flag turns both off at once. The IsPregnant,
 * IsTtc and IsNone methods set the "pregnancyStatus" user property on Firebase Analytics.
 */
package android.padidar.madarsho.Utility;

import android.content.Context;
import android.padidar.madarsho.MadarshoAnalytics.ActionEnum;
import android.padidar.madarsho.MadarshoAnalytics.ActionView;
import android.padidar.madarsho.ViewModels.DelayConstants;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Date;
import java.util.HashMap;

public class FirebaseLogger {

    /**
     * Made lazily by getFirebaseAnalytics; the pregnancy-status methods fetch their own instance
     * instead of using this field.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;
    private static final boolean FIREBASE_SHOULD_LOG = false;
    public static boolean ShouldLog = true;
    private static DelayConstants delayConstants = new DelayConstants();

    /**
     * Entry times in milliseconds keyed by the shortened area name; each name holds at most one
     * pending entry.
     */
    private static HashMap<String, Long> areaLog = new HashMap<>();

    public static FirebaseAnalytics getFirebaseAnalytics(Context context)
    {
        if (mFirebaseAnalytics == null)
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        return mFirebaseAnalytics;
    }
    private static void logThing(Context context, String title, String itemName, String firebaseLabel)
    {
    }

    public static void logLogin(Context context, String loginType)
    {
        logThing(context, FirebaseAnalytics.Param.ITEM_NAME, loginType, FirebaseAnalytics.Event.LOGIN);
    }
    public static void logFailedLogin(Context context, String email, String code)
    {
        logThing(context, FirebaseAnalytics.Param.ITEM_NAME, email, FirebaseAnalytics.Event.PURCHASE_REFUND);
    }

    private static void logQuickPass(Context context, String areaName)
    {
        logThing(context, FirebaseAnalytics.Param.ITEM_NAME, areaName, FirebaseAnalytics.Event.BEGIN_CHECKOUT);
        new ActionView(ActionEnum.ViewSection, "xqp", areaName).Log();
    }
    private static void logMediumStay(Context context, String areaName)
    {
        logThing(context, FirebaseAnalytics.Param.ITEM_NAME, areaName, FirebaseAnalytics.Event.LEVEL_UP);
        new ActionView(ActionEnum.ViewSection, "xms", areaName).Log();
    }
    private static void logLongStay(Context context, String areaName)
    {
        logThing(context, FirebaseAnalytics.Param.ITEM_NAME, areaName, FirebaseAnalytics.Event.ADD_TO_CART);
        new ActionView(ActionEnum.ViewSection, "xls", areaName).Log();
    }
    private static void logVeryLongStay(Context context, String areaName)
    {
        logThing(context, FirebaseAnalytics.Param.ITEM_NAME, areaName, FirebaseAnalytics.Event.ECOMMERCE_PURCHASE);
        new ActionView(ActionEnum.ViewSection, "xvls", areaName).Log();
    }
    private static void logTappedOn(Context context, String nameOfThing)
    {
        logThing(context, FirebaseAnalytics.Param.ITEM_NAME, nameOfThing, FirebaseAnalytics.Event.GENERATE_LEAD);
    }

    /**
     * The three status methods write different values to the same user property, so the latest
     * call replaces the earlier one.
     */
    public static void IsPregnant(Context context)
    {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.setUserProperty("pregnancyStatus", "pregnant");
    }
    public static void IsTtc(Context context)
    {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.setUserProperty("pregnancyStatus", "ttc");
    }
    public static void IsNone(Context context)
    {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.setUserProperty("pregnancyStatus", "none");
    }

    public static void EnteredArea(Context context, String name)
    {
        if (!ShouldLog)
            return;
        // The same name shortening runs in ExitedArea; both must stay the same or exits will find
        // no matching entry.
        if ("PregnantLandingFragment".equals(name))
            name = "PLF";
        if ("TtcLandingFragment".equals(name))
            name = "TLF";
        logTappedOn(context, name);
        // Entering an area again before leaving it overwrites the stamp, so the stay is measured
        // from the latest entry.
        areaLog.put(name, new Date().getTime());
        new ActionView(ActionEnum.ViewSection, "e", name).Log();
    }

    public static void ExitedArea(Context context, String name)
    {
        if (!ShouldLog)
            return;
        if ("PregnantLandingFragment".equals(name))
            name = "PLF";
        if ("TtcLandingFragment".equals(name))
            name = "TLF";

        Long time = areaLog.get(name);
        // An exit with no matching entry, or a second exit for the same entry, logs nothing.
        if (time == null)
            return;
        // Integer division truncates to whole seconds, e.g. 4,500 ms gives 4.
        long convertedTime = (new Date().getTime() - time) / 1000;
        areaLog.remove(name);
        // Each limit is an inclusive upper bound, checked in order: with quickPassTime 5 and
        // mediumTime 30, a 5 s stay is a quick pass and a 6 s stay is medium.
        if (convertedTime <= delayConstants.quickPassTime)
            logQuickPass(context, name);
        else if (convertedTime <= delayConstants.mediumTime)
            logMediumStay(context, name);
        else if (convertedTime <= delayConstants.longStayTime)
            logLongStay(context, name);
        else
            logVeryLongStay(context, name);
    }
}
