/*
 * Robolectric jobs that drive the app through the shared `host` and its fake `server`. They cover
 * profile edits (pregnancy status, cycle, name and city, password), the male landing page, device
 * registration and push handling, analytics buffering and flushing, the developer JSON screen, the
 * date utility and selectable-day ranges. Most tests log in through `Screens`, click real views,
 * advance time with `host.run` or `runUntil`, then check what the fake server recorded, what the
 * preferences hold, or what the screen shows. Preferences, the `ThisUser` and
 * `MadarshoAnalyticsLogger` singletons and `FirebaseRemoteConfig` carry over between steps, and
 * `AppState.reset()` is called before a fresh launch or flush.
 */
package android.padidar.madarsho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.padidar.madarsho.CustomComponents.MyCalendarView.utils.PersianCalendar;
import android.padidar.madarsho.Firebase.MyFirebaseMessagingService;
import android.padidar.madarsho.MadarshoAnalytics.ActionEnum;
import android.padidar.madarsho.MadarshoAnalytics.ActionView;
import android.padidar.madarsho.MadarshoAnalytics.MadarshoAnalyticsLogger;
import android.padidar.madarsho.Singletons.ThisUser;
import android.padidar.madarsho.UserInterface.Activities.JsonActivity;
import android.padidar.madarsho.UserInterface.Activities.MainActivity;
import android.padidar.madarsho.UserInterface.Activities.Splash;
import android.padidar.madarsho.UserInterface.Activities.WebActivity;
import android.padidar.madarsho.UserInterface.Fragments.JsonThirdLevel;
import android.padidar.madarsho.UserInterface.Fragments.MaleArticlesFragment;
import android.padidar.madarsho.UserInterface.Fragments.MaleLandingFragment;
import android.padidar.madarsho.UserInterface.Fragments.ProfileHealthTtc;
import android.padidar.madarsho.Utility.PregnancyHelper;
import android.padidar.madarsho.Utility.TodayHelper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import java.net.ServerSocket;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class ProfileAndServicesJobsTest extends JobTest {

    /**
     * Opens the application's private preferences file of that name on every call and wraps it, so
     * each read sees the latest committed values.
     */
    private static SharedPreferencesView prefs(String name) {
        return new SharedPreferencesView(RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    /**
     * Exposes only string reads, which is all these tests check.
     */
    private static class SharedPreferencesView {
        final android.content.SharedPreferences prefs;

        SharedPreferencesView(android.content.SharedPreferences prefs) {
            this.prefs = prefs;
        }

        /**
         * Returns null for a missing key, so tests can poll until a value appears.
         */
        String get(String key) {
            return prefs.getString(key, null);
        }
    }

    @Test
    public void changesTheStatusFromPregnantToTrying() {
        MainActivity main = Screens.logInAs(host, "09120000001");
        main.findViewById(R.id.profileButtonNavigation).performClick();
        host.run(2000);
        main.findViewById(R.id.ttcButton).performClick();
        host.run(1500);
        ProfileHealthTtc health = Screens.fragment(main, ProfileHealthTtc.class);
        // The last period is three days before today, passed as Persian year, month and day with a
        // null view, the same way a date picker would call back.
        PersianCalendar lastPeriod = TodayHelper.getToday().addPersianDateToClone(Calendar.DAY_OF_YEAR, -3);
        health.onDateSet(null, lastPeriod.getPersianYear(), lastPeriod.getPersianMonth(), lastPeriod.getPersianDay());
        host.run(500);
        main.findViewById(R.id.sabt).performClick();
        // Waits up to 10000 ms for the server-side status to leave 1, then expects 2 or higher and
        // a `lastPeriod` equal to the calendar's `toString` form.
        host.runUntil(() -> host.server.user("09120000001").get("status").getAsInt() != 1, 10000);
        assertTrue(host.server.user("09120000001").get("status").getAsInt() >= 2);
        assertEquals(lastPeriod.toString(), host.server.user("09120000001").get("lastPeriod").getAsString());
        // Saving restarts the main screen, so the wait is for a MainActivity instance other than
        // `main`.
        host.runUntil(() -> host.current() instanceof MainActivity && host.current() != main, 10000);
        assertTrue(ThisUser.getInstance().isTtc() || ThisUser.getInstance().isNone());
        assertEquals("the main screen re-themes for the new status",
                Integer.valueOf(R.style.ttc), shadowOf(host.current()).callGetThemeResId());
    }

    @Test
    public void savesTheHealthPageUntouchedWithTheCycleKept() {
        // Seeds a 30-day cycle on the fake server before login, so the health page should
        // preselect it.
        host.server.user("ttc@example.com").addProperty("cycle", 30);
        MainActivity main = Screens.logInAs(host, "ttc@example.com");
        main.findViewById(R.id.profileButtonNavigation).performClick();
        host.run(2000);
        RecyclerView cycles = Screens.fragment(main, ProfileHealthTtc.class).getView().findViewById(R.id.recycler);
        assertEquals("30", Screens.chosen(cycles));
        main.findViewById(R.id.sabt).performClick();
        assertTrue("saved, the main screen restarts", host.runUntil(() -> host.current() instanceof MainActivity && host.current() != main, 15000));
        // Saving without touching the list must send the cycle back unchanged.
        assertEquals(30, host.server.user("ttc@example.com").get("cycle").getAsInt());
    }

    @Test
    public void changesTheNameAndCity() {
        MainActivity main = Screens.logInAs(host, "09120000001");
        main.findViewById(R.id.profileButtonNavigation).performClick();
        host.run(2000);
        android.support.v4.view.ViewPager pages = main.findViewById(R.id.viewpager);
        pages.setCurrentItem(1); // the demographic page
        host.run(2000);
        ((EditText) main.findViewById(R.id.nameEditText)).setText("مریم");
        android.widget.Spinner province = main.findViewById(R.id.provinceSpinner);
        // The province list fills asynchronously, so the test waits for its three entries before
        // choosing position 2.
        host.runUntil(() -> province.getAdapter() != null && province.getAdapter().getCount() == 3, 10000);
        province.setSelection(2);
        host.run(2000);
        android.widget.Spinner city = main.findViewById(R.id.citySpinner);
        // The city list refills after a province is chosen and is waited on the same way.
        host.runUntil(() -> city.getAdapter() != null && city.getAdapter().getCount() == 3, 10000);
        city.setSelection(2);
        host.run(500);
        main.findViewById(R.id.sabt).performClick();
        // `has` is checked first because Gson's `get` returns null for a missing member, and
        // calling `getAsString` on that would throw.
        host.runUntil(() -> "مریم".equals(host.server.user("09120000001").has("firstName") ? host.server.user("09120000001").get("firstName").getAsString() : null), 10000);
        assertEquals("مریم", host.server.user("09120000001").get("firstName").getAsString());
        assertEquals(2, host.server.user("09120000001").get("provinceId").getAsInt());
        // Position 2 in each spinner is expected to map to province id 2 and city id 202 on the
        // server.
        assertEquals(202, host.server.user("09120000001").get("cityId").getAsInt());
    }

    @Test
    public void changesThePasswordAndLogsInWithTheNewOne() {
        MainActivity main = Screens.logInAs(host, "09120000001");
        main.findViewById(R.id.profileButtonNavigation).performClick();
        host.run(2000);
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(0);
        host.run(1500);
        // The button opens a dialog, which `getLatestDialog` picks up to fill both password
        // fields.
        main.findViewById(R.id.changePassword).performClick();
        host.run(1000);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.oldPasswordEditText)).setText("123456");
        ((EditText) dialog.findViewById(R.id.newPasswordEditText)).setText("654321");
        dialog.findViewById(R.id.ok).performClick();
        host.run(5000);

        // Exit asks for confirmation, and confirming returns to the Splash gate, from which the
        // test logs in again with the new password.
        main.findViewById(R.id.exitButton).performClick();
        host.run(1000);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Splash gate = host.runUntilShown(Splash.class, 10000);
        host.run(500);
        gate.findViewById(R.id.login).performClick();
        Screens.logIn(host.runUntilShown(android.padidar.madarsho.UserInterface.Activities.LoginActivity.class, 10000), "09120000001", "654321");
        assertNotNull("the new password logs in", host.runUntilShown(MainActivity.class, 20000));
    }

    @Test
    public void aMaleUserLandsOnTheVideos() {
        MainActivity main = Screens.logInAs(host, "09120000004");
        // The male test account lands on MaleLandingFragment, and after 2 s its video list shows
        // both items from the fake server.
        assertNotNull(Screens.fragment(main, MaleLandingFragment.class));
        MaleArticlesFragment videos = Screens.fragment(main, MaleArticlesFragment.class);
        host.run(2000);
        assertEquals(2, ((RecyclerView) videos.getView().findViewById(R.id.recycler)).getAdapter().getItemCount());
    }

    @Test
    public void theDeviceIsRegisteredAndPushMessagesAreHandled() {
        Screens.logInAs(host, "09120000001");
        // Registration is asynchronous. Once the fake server holds a device, its `fcmToken` must
        // equal the instance token.
        host.runUntil(() -> !host.server.devices().isEmpty(), 10000);
        assertEquals(FirebaseInstanceId.getInstance().getToken(),
                host.server.devices().values().iterator().next().get("fcmToken").getAsString());

        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // Login leaves `UserShouldCache` as "true". A message with actionId 1 and entityName User
        // flips it to "false".
        assertEquals("true", prefs("parent").get("UserShouldCache"));
        Map<String, String> sync = new HashMap<>();
        sync.put("actionId", "1");
        sync.put("entityName", "User");
        service.onMessageReceived(new RemoteMessage(sync));
        assertEquals("the user's cache is dropped", "false", prefs("parent").get("UserShouldCache"));

        // A message with actionId 2 posts notification id 1 with this title, and its content
        // intent opens WebActivity carrying the url extra.
        Map<String, String> note = new HashMap<>();
        note.put("actionId", "2");
        note.put("title", "مقاله تازه");
        note.put("customMessage", "بخوانید");
        note.put("url", "/node/11");
        service.onMessageReceived(new RemoteMessage(note));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(1);
        assertEquals("مقاله تازه", shadowOf(shown).getContentTitle().toString());
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(WebActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("/node/11", opens.getStringExtra("url"));
    }

    @Test
    public void theNextStartFlushesTheLoggedActions() {
        // Logs a Search action and saves the buffer to preferences before a reset and relaunch, so
        // the start itself must send it.
        new ActionView(ActionEnum.Search, "ورزش", null).Log();
        MadarshoAnalyticsLogger.GetInstance().SaveToSp(RuntimeEnvironment.getApplication());
        AppState.reset();
        host.launch();
        // The analytics user id is stored under `a-userId` in `a-parent`, and the test waits for
        // it before scanning the log.
        host.runUntil(() -> prefs("a-parent").get("a-userId") != null, 15000);
        assertNotNull(prefs("a-parent").get("a-userId"));
        boolean logged = false;
        // Action ids on the wire are one-based, so the Search action is sent as its ordinal plus
        // 1.
        for (com.google.gson.JsonObject action : host.server.analyticsLog)
            logged |= action.get("ActionId").getAsInt() == ActionEnum.Search.ordinal() + 1 && "ورزش".equals(action.get("Param1").getAsString());
        assertTrue(logged);
    }

    @Test
    public void opensTheDeveloperScreens() {
        Screens.logInAs(host, "09120000001");
        // The developer screen is started directly after login. Its user button shows the stored
        // user as text containing the phone number.
        JsonActivity json = (JsonActivity) host.start(new Intent(RuntimeEnvironment.getApplication(), JsonActivity.class));
        host.run(1500);
        json.findViewById(R.id.userButton).performClick();
        host.run(2000);
        JsonThirdLevel user = Screens.fragment(json, JsonThirdLevel.class);
        assertTrue(((TextView) user.getView().findViewById(R.id.jsonTextView)).getText().toString().contains("09120000001"));
    }

    @Test
    public void theDateUtilityAddsDays() {
        // The Persian year 1399 ends on 12-30, so adding 5 days to 1399-12-28 steps 29, 30,
        // 1400-01-01, 02, 03. The expected text is formatted with `toMadarshoString`.
        Splash gate = Screens.openGate(host);
        gate.findViewById(R.id.dateutil).performClick();
        host.run(500);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dateEditText)).setText("1399-12-28");
        ((EditText) dialog.findViewById(R.id.howManyDays)).setText("5");
        dialog.findViewById(R.id.okButton).performClick();
        assertEquals(new PersianCalendar("1400-01-03").toMadarshoString(), ((TextView) dialog.findViewById(R.id.resultTextView)).getText().toString());
        // An emptied day count clears the result.
        ((EditText) dialog.findViewById(R.id.howManyDays)).setText("");
        dialog.findViewById(R.id.okButton).performClick();
        assertEquals("", ((TextView) dialog.findViewById(R.id.resultTextView)).getText().toString());
    }

    @Test
    public void selectableDaysRunFromTheDayInTheMarginsDirection() {
        // Months are zero-based, since 0 prints as "01". The result holds the given day plus one
        // day per step of the offset, in the offset's direction. From 1400-01-02 with -2 that is
        // 01-02, 01-01, 1399-12-30, and from 1399-12-29 with +2 it is 12-29, 12-30, 1400-01-01. An
        // offset of 0 gives the day alone.
        PersianCalendar[] back = PregnancyHelper.getSelectableDays(1400, 0, 2, -2);
        assertEquals(3, back.length);
        assertEquals("1400-01-02", back[0].toString());
        assertEquals("1399-12-30", back[2].toString());
        PersianCalendar[] ahead = PregnancyHelper.getSelectableDays(1399, 11, 29, 2);
        assertEquals("1400-01-01", ahead[2].toString());
        assertEquals(1, PregnancyHelper.getSelectableDays(1400, 0, 2, 0).length);
    }

    @Test
    public void theAnalyticsBufferHoldsEightyAndKeepsTheUserId() throws Exception {
        // The configured analytics address is kept so the finally block can restore it.
        String analytics = FirebaseRemoteConfig.getInstance().getString("analytics_base_address");
        int closedPort;
        // Binding port 0 gets a free local port, and closing the socket leaves nothing listening
        // there, so every flush to that address fails.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        Context app = RuntimeEnvironment.getApplication();
        MadarshoAnalyticsLogger logger = MadarshoAnalyticsLogger.GetInstance();
        try {
            FirebaseRemoteConfig.getInstance().setString("analytics_base_address", "http://127.0.0.1:" + closedPort + "/");
            // 80 actions are logged and flushed against the closed port, then saved. Splitting the
            // stored text on "ActionId" gives one more piece than there are actions, hence the
            // minus 1.
            for (int i = 0; i < 80; i++) new ActionView(ActionEnum.AppOpen, null, null).Log();
            logger.Flush(app);
            host.run(2000);
            logger.SaveToSp(app);
            assertTrue("80 unsent actions are kept", prefs("a-parent").get("a-actions").split("ActionId").length - 1 == 80);
            // An 81st action pushes the buffer past 80, and after the failed flush the saved
            // buffer holds no actions.
            new ActionView(ActionEnum.AppOpen, null, null).Log();
            logger.Flush(app);
            host.run(2000);
            logger.SaveToSp(app);
            assertTrue("past 80 they are dropped", prefs("a-parent").get("a-actions") == null || !prefs("a-parent").get("a-actions").contains("ActionId"));
        } finally {
            FirebaseRemoteConfig.getInstance().setString("analytics_base_address", analytics);
        }
        // With the real address back, a reset plus one flush yields a user id. The next Login
        // action sent to the server must carry that same id.
        AppState.reset();
        new ActionView(ActionEnum.AppOpen, null, null).Log();
        MadarshoAnalyticsLogger.GetInstance().Flush(app);
        host.runUntil(() -> prefs("a-parent").get("a-userId") != null, 10000);
        String id = prefs("a-parent").get("a-userId");
        new ActionView(ActionEnum.Login, null, null).Log();
        MadarshoAnalyticsLogger.GetInstance().Flush(app);
        host.run(2000);
        com.google.gson.JsonObject last = host.server.analyticsLog.get(host.server.analyticsLog.size() - 1);
        assertEquals(Long.parseLong(id), last.get("UserId").getAsLong());
    }
}
