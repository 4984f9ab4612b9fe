package android.padidar.madarsho;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import org.greenrobot.eventbus.EventBus;

/**
 * The app keeps process-wide state in static fields (singletons, network clients, screen flags),
 * which a real process starts with afresh. Tests share one process, so each test puts them back
 * to their starting values first.
 */
public final class AppState {

    /**
     * Each row names a class under android.padidar.madarsho, a static field in it, and the value a
     * new process starts it at. A renamed class or field makes reset throw, failing every test
     * instead of carrying state over.
     */
    private static final Object[][] FIELDS = {
            {"Singletons.ThisUser", "INSTANCE", null},
            {"Singletons.ApplicationData", "INSTANCE", null},
            {"Singletons.PageState", "INSTANCE", null},
            {"Singletons.SecurityService", "INSTANCE", null},
            {"Singletons.ThisDevice", "INSTANCE", null},
            {"Singletons.LocalSearchHistory", "terms", null},
            {"Singletons.CurrentTabId", "id", 0L},
            {"MadarshoAnalytics.MadarshoAnalyticsLogger", "INSTANCE", null},
            {"MadarshoAnalytics.UserActionView", "StaticUserId", 0L},
            {"Notification.NotificationSetting", "INSTANCE", null},
            {"Network.NetworkManager", "madarshoClient", null},
            {"Network.NetworkManager", "analyticsClient", null},
            {"Network.NetworkManager", "contentClient", null},
            {"Network.NetworkManager", "searchClient", null},
            {"Network.NetworkManager", "madarshoBuilder", null},
            {"Network.NetworkManager", "analyticsBuilder", null},
            {"Network.NetworkManager", "searchBuilder", null},
            {"Network.NetworkManager", "contentBuilder", null},
            {"Network.NetworkManager", "isLocked", false},
            {"Utility.TodayHelper", "today", null},
            {"Utility.Sinker", "masterUserChange", null},
            {"Utility.TempContainer", "selectedDate", null},
            {"Utility.DisplayManager", "density", null},
            {"Utility.DisplayManager", "displayIsTooSmall", null},
            {"UserInterface.Activities.LoginActivity", "isProcessing", false},
            {"UserInterface.Activities.RegisterFirstLevel", "isProcessing", false},
            {"UserInterface.Activities.RegisterSecondLevel", "currentPosistion", 0},
            {"UserInterface.Fragments.TodayWeightFragment", "isFirstTime", true},
            {"Adapters.SectionsAdapter", "shouldRoll", true},
            {"CustomComponents.PregnantCircle", "cachedResult", -1},
            {"IntentServices.LoadWeekByWeekDataIntentService", "Counter", 0},
    };

    /** NetworkManager's static client builders, which keep interceptors, connections and calls. */
    private static final String[] CLIENT_BUILDERS = {"httpClient", "analyticsHttpClient", "contentHttpClient", "searchHttpClient"};
    /** The dispatchers this test's clients run their calls on. */
    private static final List<Dispatcher> DISPATCHERS = new ArrayList<>();

    private AppState() {
    }

    public static void reset() {
        try {
            for (Object[] f : FIELDS) {
                Field field = Class.forName("android.padidar.madarsho." + f[0]).getDeclaredField((String) f[1]);
                field.setAccessible(true);
                // The field is static, so there is no instance to pass.
                field.set(null, f[2]);
            }
            for (String name : CLIENT_BUILDERS) {
                Field field = Class.forName("android.padidar.madarsho.Network.NetworkManager").getDeclaredField(name);
                field.setAccessible(true);
                OkHttpClient.Builder builder = (OkHttpClient.Builder) field.get(null);
                // The builders outlive the test, so interceptors added by the last test are
                // cleared before they pile up.
                builder.interceptors().clear();
                // A fresh dispatcher and connection pool per builder keep calls and connections
                // from crossing tests, and let stopCalls reach this test's calls.
                Dispatcher dispatcher = new Dispatcher();
                DISPATCHERS.add(dispatcher);
                builder.connectionPool(new ConnectionPool()).dispatcher(dispatcher);
            }
            // With the default bus cleared, the next EventBus.getDefault builds a new one without
            // the last test's subscribers.
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Ends the calls still in flight, as the end of a process does: a reply that came after the
     * test would otherwise run its callback, and what follows from it, in the next test.
     */
    public static void stopCalls() throws InterruptedException {
        // One five-second limit covers all dispatchers together, not each one.
        long end = System.currentTimeMillis() + 5000;
        for (Dispatcher dispatcher : DISPATCHERS) {
            // cancelAll does not end running calls at once, so the loop waits for them to finish
            // or for the limit.
            dispatcher.cancelAll();
            while (dispatcher.runningCallsCount() > 0 && System.currentTimeMillis() < end) Thread.sleep(10);
        }
        // Cleared so the next reset collects only its own dispatchers.
        DISPATCHERS.clear();
    }
}
