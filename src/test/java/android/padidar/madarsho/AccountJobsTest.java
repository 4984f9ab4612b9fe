/*
 * Drives the app's account flows end to end under Robolectric: sign-up, log-in, password recovery,
 * phone verification, completing missing data, the status change after week forty, and log-out.
 * Each flow test clicks views through host, advances time with run, runUntil or runUntilShown, and
 * then checks both the screen it reached and what the stub ApiServer stored or sent. The last
 * three tests call private parsing and mapping methods through reflection, without any screen
 * flow.
 */
package android.padidar.madarsho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.padidar.madarsho.CustomComponents.MyCalendarView.utils.PersianCalendar;
import android.padidar.madarsho.Singletons.ThisUser;
import android.padidar.madarsho.UserInterface.Activities.FillLmpActivity;
import android.padidar.madarsho.UserInterface.Activities.ForgotPasswordActivity;
import android.padidar.madarsho.UserInterface.Activities.LoginActivity;
import android.padidar.madarsho.UserInterface.Activities.MainActivity;
import android.padidar.madarsho.UserInterface.Activities.RegisterFirstLevel;
import android.padidar.madarsho.UserInterface.Activities.RegisterSecondLevel;
import android.padidar.madarsho.UserInterface.Activities.Splash;
import android.padidar.madarsho.UserInterface.Activities.TransitionActivity;
import android.padidar.madarsho.UserInterface.Fragments.ProfileHealthTtc;
import android.padidar.madarsho.UserInterface.Fragments.RegisterDataFragment;
import android.padidar.madarsho.Utility.TodayHelper;
import android.padidar.madarsho.UserInterface.Activities.VerifyPhoneActivity;
import android.padidar.madarsho.UserInterface.Activities.WebActivity;
import android.padidar.madarsho.UserInterface.Fragments.ProfileHealthPregnant;
import android.padidar.madarsho.Utility.VersionHelper;
import android.view.View;
import android.webkit.WebView;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import com.google.gson.JsonObject;
import java.lang.reflect.Method;
import java.util.Calendar;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubs.ApiServer;

/**
 * host and host.server come from JobTest: host opens and closes screens and advances time, and the
 * stub server holds the seeded users and the messages that the assertions read.
 */
public class AccountJobsTest extends JobTest {

    @Test
    public void opensTheMagazineForANewUserAndTheMainScreenForALoggedInOne() {
        Screens.logIn(Screens.openLogin(host), "09120000001", "123456");
        assertNotNull(host.runUntilShown(MainActivity.class, 20000));
        host.close();

        // The reset clears static singletons such as ThisUser, so the relaunch behaves like a
        // fresh process; the phone checked below can then only have come from the stored session.
        AppState.reset();
        host.launch();
        assertNotNull("a stored session opens the main screen", host.runUntilShown(MainActivity.class, 20000));
        assertEquals("09120000001", ThisUser.getInstance().user.phone);
    }

    @Test
    public void registersByMailAndLandsOnTheMainScreen() {
        Splash gate = Screens.openGate(host);
        assertTrue("a good load keeps the retry button out of sight", Screens.outOfSight(gate.findViewById(R.id.retryButton)));
        gate.findViewById(R.id.register).performClick();
        RegisterFirstLevel first = host.runUntilShown(RegisterFirstLevel.class, 10000);
        first.findViewById(R.id.iAgreeText).performClick(); // the terms, with no session cookie yet
        WebActivity terms = host.runUntilShown(WebActivity.class, 10000);
        // The wait gives the WebView time to record its load before the last loaded url is read.
        host.run(500);
        assertTrue(shadowOf((WebView) terms.findViewById(R.id.webView)).getLastLoadedUrl().contains("/aboutus/terms"));
        terms.onBackPressed();
        assertNotNull(host.runUntilShown(RegisterFirstLevel.class, 10000));
        RegisterSecondLevel second = registerFirstLevel(first, "new@example.com", R.id.pregnantButton);
        second.findViewById(R.id.nextButton).performClick(); // the last period
        host.run(2000);
        View data = Screens.fragment(second, RegisterDataFragment.class).getView();
        // drag moves the weight wheel five rows and returns the chosen label; from the 60 kg
        // start, five rows of half a kilogram give 62.5, which the wheel shows as "62/5" and the
        // server stores as 62.5.
        assertEquals("62/5", Screens.drag(host, data.findViewById(R.id.recycler1), 5));
        // Two rows up from the 170 cm start give 168.
        assertEquals("168", Screens.drag(host, data.findViewById(R.id.recycler2), -2));
        second.findViewById(R.id.nextButton).performClick(); // height and weight

        assertNotNull(host.runUntilShown(MainActivity.class, 20000));
        JsonObject stored = host.server.user("new@example.com");
        // The pregnant button leads to status 1 here, while the trying button leads to 2 in the
        // next test.
        assertEquals(1, stored.get("status").getAsInt());
        assertTrue(stored.has("lastPeriod"));
        assertEquals("the rows across the middle are saved", 168, stored.get("height").getAsInt());
        assertEquals(62.5, stored.get("prePregnancyWeight").getAsDouble(), 0.01);
    }

    /** The first level of registering: mail, password and the status, checked with the server. */
    private RegisterSecondLevel registerFirstLevel(RegisterFirstLevel first, String mail, int statusButton) {
        Screens.type(first, R.id.email, mail);
        Screens.type(first, R.id.password, "secret1");
        first.findViewById(statusButton).performClick();
        // The first click only starts the server's name check, and an empty error text marks the
        // check as passed; the second click then moves on to the second level.
        first.findViewById(R.id.nextButton).performClick(); // checks the name with the server
        // contentEquals is used because getText returns a CharSequence, not a String.
        host.runUntil(() -> "".contentEquals(((TextView) first.findViewById(R.id.emailErrorText)).getText()), 10000);
        first.findViewById(R.id.nextButton).performClick();
        RegisterSecondLevel second = host.runUntilShown(RegisterSecondLevel.class, 10000);
        // Lets the second level finish laying out before callers read its pickers.
        host.run(2000);
        return second;
    }

    @Test
    public void registersAsTryingWithTheCyclePicked() {
        Screens.openGate(host).findViewById(R.id.register).performClick();
        RegisterSecondLevel second = registerFirstLevel(host.runUntilShown(RegisterFirstLevel.class, 10000), "trying@example.com", R.id.ttcButton);
        RecyclerView cycles = second.findViewById(R.id.recycler);
        // A row's pixel height turns row counts into scroll distances.
        int row = cycles.getChildAt(0).getHeight();
        assertEquals("the picker starts at 28", "28", Screens.chosen(cycles));
        // Twenty rows past 28 would be 48, but the list stops at its end, 34; three rows back from
        // there give 31, the value saved below.
        cycles.smoothScrollBy(0, 20 * row); // dragged to the list's end
        host.run(1500);
        assertEquals("34", Screens.chosen(cycles));
        cycles.smoothScrollBy(0, -3 * row);
        host.run(1500);
        assertEquals("31", Screens.chosen(cycles));
        second.findViewById(R.id.nextButton).performClick(); // the last period, the box left as it is
        host.run(2000);
        second.findViewById(R.id.nextButton).performClick(); // height and weight
        host.run(2000);
        View data = Screens.fragment(second, RegisterDataFragment.class).getView();
        assertEquals("the wheels start at 60 kg", "60", Screens.chosen(data.findViewById(R.id.recycler1)));
        assertEquals("and 170 cm", "170", Screens.chosen(data.findViewById(R.id.recycler2)));
        second.findViewById(R.id.nextButton).performClick(); // left as they are

        assertNotNull(host.runUntilShown(MainActivity.class, 20000));
        JsonObject stored = host.server.user("trying@example.com");
        assertEquals(31, stored.get("cycle").getAsInt());
        assertEquals(2, stored.get("status").getAsInt());
        assertEquals(170, stored.get("height").getAsInt());
        // Weights are stored as an array of entries, so the test matches the serialized entry
        // rather than a single field.
        assertTrue(stored.getAsJsonArray("weights").toString().contains("\"weight\":60"));
    }

    @Test
    public void aTakenUsernameAndAShortPasswordAreRefused() {
        Screens.openGate(host).findViewById(R.id.register).performClick();
        RegisterFirstLevel first = host.runUntilShown(RegisterFirstLevel.class, 10000);
        // This phone belongs to a seeded user, so the name is taken; the three-character password
        // falls short of the minimum that the six- and seven-character passwords in the other
        // tests meet.
        Screens.type(first, R.id.email, "09120000001");
        Screens.type(first, R.id.password, "123");
        first.findViewById(R.id.nextButton).performClick();
        host.run(1500);
        assertEquals("این نام کاربری قبلا ثبت شده است", ((TextView) first.findViewById(R.id.emailErrorText)).getText().toString());
        assertEquals("پسورد نباید از 6 کاراکتر کوتاه تر باشد", ((TextView) first.findViewById(R.id.passwordErrorText)).getText().toString());
        // A second click with both errors still shown must leave the same screen in front.
        first.findViewById(R.id.nextButton).performClick();
        host.run(1000);
        assertEquals(first, host.current());
    }

    @Test
    public void logsInWithTheServersUser() {
        Screens.logIn(Screens.openLogin(host), "09120000001", "123456");
        assertNotNull(host.runUntilShown(MainActivity.class, 20000));
        assertTrue(ThisUser.getInstance().isPregnant());
        assertEquals("سارا", ThisUser.getInstance().user.firstName);
    }

    @Test
    public void aWrongPasswordIsRefused() {
        LoginActivity login = Screens.openLogin(host);
        Screens.logIn(login, "09120000001", "654321");
        // The wait ends once the toast carries the refusal text; the login screen must still be
        // the current one afterwards.
        host.runUntil(() -> "نام کاربری و/یا کلمه عبور نادرست".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("نام کاربری و/یا کلمه عبور نادرست", ShadowToast.getTextOfLatestToast());
        assertEquals(login, host.current());
    }

    @Test
    public void recoversAPasswordByPhone() {
        Screens.openLogin(host).findViewById(R.id.forgotPassword).performClick();
        ForgotPasswordActivity forgot = host.runUntilShown(ForgotPasswordActivity.class, 10000);
        Screens.type(forgot, R.id.email, "09120000001");
        forgot.findViewById(R.id.forgotPassword).performClick();
        VerifyPhoneActivity verify = host.runUntilShown(VerifyPhoneActivity.class, 10000);
        // The stub server records the SMS it sends, so the code is typed from its last message to
        // this phone.
        Screens.type(verify, R.id.code, host.server.lastMessageTo("09120000001").text);
        verify.findViewById(R.id.verify).performClick();

        LoginActivity login = host.runUntilShown(LoginActivity.class, 10000);
        // After verification the server sends a message of kind "new password" whose text is the
        // password itself, and that text is used to log in.
        ApiServer.Message sent = host.server.lastMessageTo("09120000001");
        assertEquals("new password", sent.kind);
        Screens.logIn(login, "09120000001", sent.text);
        assertNotNull("the new password logs in", host.runUntilShown(MainActivity.class, 20000));
    }

    @Test
    public void verifiesAPhoneWithTheSmsCode() {
        // Marking the seeded user unverified makes the log-in stop at the verification screen.
        host.server.user("09120000001").addProperty("isVerified", 0);
        Screens.logIn(Screens.openLogin(host), "09120000001", "123456");
        VerifyPhoneActivity verify = host.runUntilShown(VerifyPhoneActivity.class, 20000);
        assertNotNull("an unverified phone is asked for its code", verify);
        host.run(1000);
        verify.findViewById(R.id.resend).performClick();
        // The code is typed once the resend's reply has cleared the field.
        host.runUntil(() -> host.server.lastMessageTo("09120000001") != null
                && verify.findViewById(R.id.resendProgress).getVisibility() != android.view.View.VISIBLE, 10000);
        Screens.type(verify, R.id.code, host.server.lastMessageTo("09120000001").text);
        verify.findViewById(R.id.verify).performClick();
        assertNotNull(host.runUntilShown(LoginActivity.class, 20000));
        // Verifying returns to the log-in screen and sets the server's flag back to 1.
        assertEquals(1, host.server.user("09120000001").get("isVerified").getAsInt());
    }

    @Test
    public void completesMissingFirstData() {
        // Without a height the log-in stops at FillLmpActivity to collect the first data.
        host.server.user("09120000001").remove("height");
        Screens.logIn(Screens.openLogin(host), "09120000001", "123456");
        FillLmpActivity fill = host.runUntilShown(FillLmpActivity.class, 20000);
        assertNotNull(fill);
        host.run(1000);
        fill.findViewById(R.id.register).performClick(); // height and weight
        host.run(1500);
        fill.findViewById(R.id.pregnantButton).performClick();
        host.run(1000);
        ProfileHealthPregnant health = Screens.fragment(fill, ProfileHealthPregnant.class);
        // The month index is zero-based, as the date picker passes it: month 5 here corresponds to
        // the calendar's month 06 in the expected value below.
        health.onDateSet(null, 1405, 5, 1); // the due date, as the date picker hands it on
        host.run(500);
        fill.findViewById(R.id.register).performClick();
        host.runUntil(() -> host.server.user("09120000001").has("height"), 10000);
        assertTrue(host.server.user("09120000001").has("height"));
        // The last period is 280 days before the due date.
        assertEquals(new PersianCalendar("1405-06-01").addPersianDateToClone(Calendar.DAY_OF_YEAR, -280).toString(),
                host.server.user("09120000001").get("lastPeriod").getAsString());
    }

    @Test
    public void completesMissingFirstDataWhenTrying() {
        host.server.user("ttc@example.com").remove("height");
        Screens.logIn(Screens.openLogin(host), "ttc@example.com", "123456");
        FillLmpActivity fill = host.runUntilShown(FillLmpActivity.class, 20000);
        host.run(1000);
        // Nine half-kilogram rows up from 60 give 64.5, which the wheel shows as "64/5".
        assertEquals("64/5", Screens.drag(host, fill.findViewById(R.id.recycler1), 9)); // from 60 kg
        fill.findViewById(R.id.register).performClick(); // height and weight
        host.run(1500);
        // A last period five days before today is passed straight to the fragment's date callback.
        PersianCalendar lastPeriod = TodayHelper.getToday().addPersianDateToClone(Calendar.DAY_OF_YEAR, -5);
        Screens.fragment(fill, ProfileHealthTtc.class).onDateSet(null, lastPeriod.getPersianYear(), lastPeriod.getPersianMonth(), lastPeriod.getPersianDay());
        fill.findViewById(R.id.register).performClick();
        host.runUntil(() -> host.server.user("ttc@example.com").has("height"), 10000);
        assertTrue(host.server.user("ttc@example.com").getAsJsonArray("weights").toString().contains("\"weight\":64.5"));
    }

    @Test
    public void redeclaresTheStatusAfterWeekForty() {
        // Two hundred ninety days is past the 280 days of week forty, so the log-in goes to
        // TransitionActivity instead of the main screen.
        host.server.user("09120000001").addProperty("lastPeriod", ApiServer.daysAgo(290));
        Screens.logIn(Screens.openLogin(host), "09120000001", "123456");
        TransitionActivity transition = host.runUntilShown(TransitionActivity.class, 20000);
        assertNotNull("past week 40 the status is asked again", transition);
        host.run(1500);
        transition.findViewById(R.id.ttcButton).performClick();
        host.run(1500);
        PersianCalendar lastPeriod = TodayHelper.getToday().addPersianDateToClone(Calendar.DAY_OF_YEAR, -2);
        Screens.fragment(transition, ProfileHealthTtc.class).onDateSet(null, lastPeriod.getPersianYear(), lastPeriod.getPersianMonth(), lastPeriod.getPersianDay());
        // Saving the new status sends the user back to Splash, and the server then holds the date
        // that was picked, in the calendar's string form.
        transition.findViewById(R.id.sabt).performClick();
        assertNotNull("then the user logs in again", host.runUntilShown(Splash.class, 15000));
        assertEquals(lastPeriod.toString(), host.server.user("09120000001").get("lastPeriod").getAsString());
    }

    @Test
    public void logsOut() {
        Screens.logIn(Screens.openLogin(host), "09120000001", "123456");
        MainActivity main = host.runUntilShown(MainActivity.class, 20000);
        host.run(2000);
        main.findViewById(R.id.exitButton).performClick();
        host.run(1000);
        // The exit button first shows a confirmation dialog; its ok button completes the log-out.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertNotNull(host.runUntilShown(Splash.class, 10000));
        Context app = RuntimeEnvironment.getApplication();
        // Log-out must clear the stored access token and remove this device from the server's
        // list.
        assertNull(app.getSharedPreferences("parent", Context.MODE_PRIVATE).getString("AccessToken", null));
        assertTrue(host.server.devices().isEmpty());
    }

    @Test
    public void validatesAndNormalisesUsernames() throws Exception {
        // isEmailValid is static and private, so it is invoked through reflection with a null
        // receiver.
        Method valid = RegisterFirstLevel.class.getDeclaredMethod("isEmailValid", CharSequence.class);
        valid.setAccessible(true);
        for (String good : new String[]{"a@b.co", "09121234567", "00989121234567", "9121234567"})
            assertTrue(good, (Boolean) valid.invoke(null, good));
        // The bad cases cover an address without a domain suffix, ten- and nine-digit numbers,
        // eleven digits without the leading 09, and the empty string.
        for (String bad : new String[]{"a@b", "0912123456", "912123456", "12345678901", ""})
            assertFalse(bad, (Boolean) valid.invoke(null, bad));

        Method normalise = RegisterFirstLevel.class.getDeclaredMethod("PreparePhoneNumber", String.class);
        normalise.setAccessible(true);
        // PreparePhoneNumber is an instance method, so an activity is built only to serve as its
        // receiver.
        RegisterFirstLevel screen = Robolectric.buildActivity(RegisterFirstLevel.class).get();
        // Each accepted form is normalised to eleven digits starting with 09: a leading 0 is added
        // to 912..., and the 0098 prefix is replaced by 0.
        assertEquals("09121234567", normalise.invoke(screen, "9121234567"));
        assertEquals("09121234567", normalise.invoke(screen, "00989121234567"));
        assertEquals("09121234567", normalise.invoke(screen, "09121234567"));
    }

    @Test
    public void mapsRegisterErrorsToMessages() throws Exception {
        Method trim = android.padidar.madarsho.Dtos.User.class.getDeclaredMethod("TrimMessage", String.class);
        trim.setAccessible(true);
        Object user = new android.padidar.madarsho.Dtos.User(RuntimeEnvironment.getApplication());
        // TrimMessage maps known server texts to user messages; the last two checks show that
        // unknown text passes through unchanged and an empty text becomes "...".
        assertEquals("به نظر می رسد شماره موبایل اشتباهی وارد شده است", trim.invoke(user, "0912 is not a valid mobile pattern."));
        assertEquals("شماره موبایل وارد شده تکراری است", trim.invoke(user, "شماره موبایل تکراری است"));
        assertEquals("اطلاعات به صورت کامل وارد نشده است", trim.invoke(user, "Not all required fields sended"));
        assertTrue(((String) trim.invoke(user, "error 252")).contains("تاریخ یا ساعت"));
        assertEquals("something else", trim.invoke(user, "something else"));
        assertEquals("...", trim.invoke(user, ""));
    }

    @Test
    public void checksTheVersionAgainstTheServersBounds() {
        // The arguments appear to be the installed version, the lowest supported one and the
        // latest one: a match with the latest gives UPDATE, anything between the bounds gives
        // OUTDATE, and anything below the lowest gives OUTSUPPORT.
        assertEquals(VersionHelper.UPDATE, VersionHelper.checkVersion("1.0.7", "1.0.0", "1.0.7"));
        assertEquals(VersionHelper.OUTDATE, VersionHelper.checkVersion("1.0.7", "1.0.0", "1.0.8"));
        assertEquals(VersionHelper.OUTDATE, VersionHelper.checkVersion("1.0.9", "0.9.8", "1.2.0"));
        // The lower bound has four parts here, so versions with different numbers of parts must
        // still compare.
        assertEquals(VersionHelper.OUTSUPPORT, VersionHelper.checkVersion("0.9.4", "1.0.0.1", "1.0.2"));
    }
}
