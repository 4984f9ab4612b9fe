/*
 * Runs the pregnancy screens end to end for a seeded user who logs in through `Screens.logInAs`
 * and lands on this week's page. Tests tap the landing page's images or the drawer to reach the
 * screens, drive dialogs and number wheels, and check three things: the views, the stub server's
 * user JSON read through `host.server.user`, and shared singletons such as `PageState` and
 * `ThisUser`. Server checks poll with `host.runUntil` so they don't race the app's requests. The
 * last tests skip the screens and call the `User` and `PregnantWeekOverview` models directly,
 * loading the app's fixed data first where a lookup needs it.
 */
package android.padidar.madarsho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.padidar.madarsho.CustomComponents.MyCalendarView.utils.PersianCalendar;
import android.padidar.madarsho.DialogFragments.PregnantEditWeightsDialogFragment;
import android.padidar.madarsho.DialogFragments.PregnantTodayInfoDialogFragment;
import android.padidar.madarsho.Dtos.PregnantWeekOverview;
import android.padidar.madarsho.Dtos.SubDtos.Content;
import android.padidar.madarsho.Dtos.User;
import android.padidar.madarsho.Singletons.ApplicationData;
import android.padidar.madarsho.Utility.BitmapHelper;
import android.padidar.madarsho.Singletons.PageState;
import android.padidar.madarsho.Singletons.ThisUser;
import android.padidar.madarsho.UserInterface.Activities.MainActivity;
import android.padidar.madarsho.UserInterface.Fragments.ArticlesFragment;
import android.padidar.madarsho.UserInterface.Fragments.EditPregnantHeightWeightFragment;
import android.padidar.madarsho.UserInterface.Fragments.PregnantLandingFragment;
import android.padidar.madarsho.UserInterface.Fragments.ProfileFragment;
import android.padidar.madarsho.UserInterface.Fragments.SymptomsExpandedFragment;
import android.padidar.madarsho.UserInterface.Fragments.TipsFragment;
import android.padidar.madarsho.UserInterface.Fragments.TodayWeightFragment;
import android.padidar.madarsho.UserInterface.Fragments.TodayMedicalCareFragment;
import android.padidar.madarsho.UserInterface.Fragments.TodaySymptomsFragment;
import android.padidar.madarsho.UserInterface.Activities.WebActivity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;
import android.padidar.madarsho.UserInterface.Fragments.WeightTrackerFragment;
import android.padidar.madarsho.UserInterface.Fragments.WeekOverviewFragment;
import android.padidar.madarsho.UserInterface.Fragments.MedicalCareExpandedFragment;
import android.padidar.madarsho.DialogFragments.TodayInfoDialogFragmentSmall;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.JsonObject;
import com.github.mikephil.charting.data.LineDataSet;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import stubs.ApiServer;

public class PregnancyJobsTest extends JobTest {

    @Test
    public void landsOnThisWeekOfThePregnancy() {
        MainActivity main = Screens.logInAs(host, "09120000001");
        assertNotNull(Screens.fragment(main, PregnantLandingFragment.class));
        // The seed's last period was 100 days ago: week 14, and the milestone ahead is week 20's.
        assertEquals("هفته 14", ((TextView) main.findViewById(R.id.centerTextView)).getText().toString());
        assertNotNull(Screens.withText(main.findViewById(R.id.cardView), "بیشتر مادران در این هفته حرکت جنین را حس می‌کنند."));
    }

    @Test
    public void opensTheTipsAndMarksThemSeen() {
        MainActivity main = Screens.logInAs(host, "09120000001");
        main.findViewById(R.id.tipsImage).performClick();
        host.run(3000);
        TipsFragment tips = Screens.fragment(main, TipsFragment.class);
        // The tips list holds the seed's two tips.
        assertEquals(2, ((RecyclerView) tips.getView().findViewById(R.id.recycler)).getAdapter().getItemCount());
        // Opening the list marks both tip ids 1 and 2 as seen in `PageState`.
        assertTrue(PageState.getInstance().getSeenTips().containsAll(Arrays.asList(1L, 2L)));
    }

    @Test
    public void opensThisWeeksArticles() {
        MainActivity main = Screens.logInAs(host, "09120000001");
        main.findViewById(R.id.articlesImage).performClick();
        host.run(3000);
        ArticlesFragment articles = Screens.fragment(main, ArticlesFragment.class);
        // Week 14 falls back to the server's week 12, with three articles.
        assertEquals(3, ((RecyclerView) articles.getView().findViewById(R.id.recycler)).getAdapter().getItemCount());
        assertNotNull(Screens.withText(articles.getView(), "میان‌وعده‌های سالم"));
    }

    /** Touches the landing page's "this week's info" to open the today dialog. */
    private PregnantTodayInfoDialogFragment openToday(MainActivity main) {
        // One `ACTION_DOWN` at (5, 5), with no `ACTION_UP`, is enough to open the dialog; both
        // timestamps are the current uptime.
        long now = SystemClock.uptimeMillis();
        main.findViewById(R.id.enterThisWeeksInfo).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        host.run(3000);
        // Returns null if no dialog opened, which callers assert on.
        return Screens.fragment(main, PregnantTodayInfoDialogFragment.class);
    }

    @Test
    public void recordsASymptomAndAWeightForToday() {
        MainActivity main = Screens.logInAs(host, "09120000001");
        PregnantTodayInfoDialogFragment today = openToday(main);
        assertNotNull(today);
        // The symptom is found in the dialog's window, not in the activity's views.
        TextView symptom = Screens.withText(today.getDialog().getWindow().getDecorView(), "تهوع");
        assertNotNull("today's symptoms are listed", symptom);
        symptom.performClick();
        host.runUntil(() -> host.server.user("09120000001").getAsJsonArray("symptoms").size() > 0, 10000);
        // The tapped symptom is saved on the server with `symptomId` 1.
        assertEquals(1, host.server.user("09120000001").getAsJsonArray("symptoms").get(0).getAsJsonObject().get("symptomId").getAsInt());

        // On the weight tab the wheels start at "-", no weight; a finger turns them to 65 and 3.
        ((SmartTabLayout) today.getView().findViewById(R.id.stickySmartTab)).getTabAt(1).performClick();
        host.run(1000);
        View weight = Screens.fragment(main, TodayWeightFragment.class).getView();
        assertTrue(weight.isShown());
        // `Screens.chosen` reads the label a wheel currently has selected.
        assertEquals("-", Screens.chosen(weight.findViewById(R.id.recycler1)));
        // `Screens.drag` turns a wheel by a number of rows and returns the label then chosen: 36
        // rows give 65 on the whole-kilogram wheel and 4 give 3 on the tenths wheel.
        assertEquals("65", Screens.drag(host, weight.findViewById(R.id.recycler1), 36));
        assertEquals("3", Screens.drag(host, weight.findViewById(R.id.recycler2), 4));
        today.dismiss();
        // Dismissing the dialog saves the weight, and the two wheels combine into 65.3.
        host.runUntil(() -> host.server.user("09120000001").getAsJsonArray("weights").toString().contains("65"), 10000);
        assertTrue(host.server.user("09120000001").getAsJsonArray("weights").toString().contains("\"weight\":65.3"));
    }

    @Test
    public void aDayWithoutAWeightLeavesTheOtherDaysWeights() {
        // Seeds the server before login with 70 kg two days ago and 71 kg today, leaving yesterday
        // without a weight.
        for (int[] w : new int[][]{{2, 70}, {0, 71}}) {
            JsonObject weight = new JsonObject();
            weight.addProperty("date", ApiServer.daysAgo(w[0]));
            weight.addProperty("weight", w[1]);
            host.server.user("09120000001").getAsJsonArray("weights").add(weight);
        }
        MainActivity main = Screens.logInAs(host, "09120000001");
        PregnantTodayInfoDialogFragment today = openToday(main);
        ((SmartTabLayout) today.getView().findViewById(R.id.stickySmartTab)).getTabAt(1).performClick();
        host.run(1500);
        // From the day weighing 70 to a day with no weight, where 65 is picked, then to today's 71.
        for (int daysAgo : new int[]{2, 1, 0}) {
            today.setSelectedDate(new PersianCalendar(ApiServer.daysAgo(daysAgo)));
            host.run(1500);
            if (daysAgo == 1)
                assertEquals("65", Screens.drag(host, Screens.fragment(main, TodayWeightFragment.class).getView().findViewById(R.id.recycler1), 36));
        }
        today.dismiss();
        host.run(2000);
        // The day two days ago must still hold 70 in the local user after the walk and the save,
        // so switching days never writes one day's wheels onto another.
        assertEquals(70f, ThisUser.getInstance().user.weights.stream().filter(w -> w.date.equals(ApiServer.daysAgo(2))).findFirst().get().weight, 0.01);
    }

    @Test
    public void aDayOfLastWeekShowsLastWeeksSymptomsAndCares() {
        MainActivity main = Screens.logInAs(host, "09120000001");
        PregnantTodayInfoDialogFragment today = openToday(main);
        ((SmartTabLayout) today.getView().findViewById(R.id.stickySmartTab)).getTabAt(1).performClick();
        host.run(1500);
        // Day 97 since the last period is in week 13, though only three days before today's day 100.
        today.setSelectedDate(new PersianCalendar(ApiServer.daysAgo(3)));
        host.run(1500);
        // Both fragments keep the week they last loaded in a private `alreadyLoadedWeek` field,
        // read by reflection.
        assertEquals(13, (int) ReflectionHelpers.getField(Screens.fragment(main, TodaySymptomsFragment.class), "alreadyLoadedWeek"));
        assertEquals(13, (int) ReflectionHelpers.getField(Screens.fragment(main, TodayMedicalCareFragment.class), "alreadyLoadedWeek"));
    }

    @Test
    public void leavingRightAfterACollapseLeavesTheTiltSensorOff() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Adds an accelerometer, without which the landing page would have no sensor to register
        // for.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        MainActivity main = Screens.logInAs(host, "09120000001");
        PregnantLandingFragment landing = Screens.fragment(main, PregnantLandingFragment.class);
        main.findViewById(R.id.tipsImage).performClick();
        host.run(3000);
        // Opening the tips collapses the landing page, which must not be a sensor listener then.
        assertFalse(shadowOf(sensors).hasListener(landing));
        main.onBackPressed();
        // Goes back and immediately opens another activity.
        host.start(new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", "/node/11"));
        host.run(1500);
        // The landing page must still not be listening after leaving the app's screen.
        assertFalse(shadowOf(sensors).hasListener(landing));
    }

    @Test
    public void showsTheWeightBandAndDeletesAWeight() {
        MainActivity main = Screens.logInAs(host, "09120000001");
        main.findViewById(R.id.toolsImage).performClick();
        host.run(3000);
        WeightTrackerFragment tracker = Screens.fragment(main, WeightTrackerFragment.class);
        LineChart chart = tracker.getView().findViewById(R.id.lineChart);
        // Normal weight before pregnancy (60 kg, 165 cm): up to week 13, 0.5 to 2 kg over 13 weeks,
        // then 11.5 to 16 kg more by week 40.
        LineDataSet max = chart.getData().getDataSets().get(0), min = chart.getData().getDataSets().get(1);
        // The upper band's last point is 60 + 9 × 2 / 13 + 16 ≈ 77.38.
        assertEquals(60 + 9 * 2 / 13f + 16, max.entries.get(max.entries.size() - 1).getY(), 0.01);
        // The lower band's last point is 60 + 9 × 0.5 / 13 + 11.5 ≈ 71.85.
        assertEquals(60 + 9 * 0.5f / 13 + 11.5f, min.entries.get(min.entries.size() - 1).getY(), 0.01);

        tracker.getView().findViewById(R.id.editWeights).performClick();
        host.run(2000);
        PregnantEditWeightsDialogFragment edit = Screens.fragment(main, PregnantEditWeightsDialogFragment.class);
        assertEquals("nothing ticked, nothing to delete", android.view.View.INVISIBLE, edit.getDialog().findViewById(R.id.delete).getVisibility());
        // Ticks the first weight row's checkbox, which makes the delete button usable.
        Screens.all(edit.getDialog().getWindow().getDecorView(), CheckBox.class).get(0).setChecked(true);
        host.run(500);
        edit.getDialog().findViewById(R.id.delete).performClick();
        // The delete empties the server's weights for this user, polled until the request lands.
        host.runUntil(() -> host.server.user("09120000001").getAsJsonArray("weights").size() == 0, 10000);
        assertEquals(0, host.server.user("09120000001").getAsJsonArray("weights").size());

        // The wheels open on the stored 165 cm and 60.0 kg; closed untouched, they change nothing.
        View wheels = Screens.fragment(main, EditPregnantHeightWeightFragment.class).getView();
        // The wheels are read from the fragment inside the still-open edit dialog.
        assertEquals("165", Screens.chosen(wheels.findViewById(R.id.heightRecycler)));
        assertEquals("60", Screens.chosen(wheels.findViewById(R.id.weightRecycler1)));
        assertEquals("0", Screens.chosen(wheels.findViewById(R.id.weightRecycler2)));
        // Closing with the collapse button saves the wheels, here unchanged.
        edit.getDialog().findViewById(R.id.collapse).performClick();
        host.run(2000);
        assertEquals(165, host.server.user("09120000001").get("height").getAsInt());
        assertEquals(60, host.server.user("09120000001").get("prePregnancyWeight").getAsDouble(), 0.01);

        // Opened again and turned by a finger, they save the rows across their middle.
        tracker.getView().findViewById(R.id.editWeights).performClick();
        host.run(2000);
        edit = Screens.fragment(main, PregnantEditWeightsDialogFragment.class);
        wheels = Screens.fragment(main, EditPregnantHeightWeightFragment.class).getView();
        // Two rows back from 165 gives 163.
        assertEquals("163", Screens.drag(host, wheels.findViewById(R.id.heightRecycler), -2));
        assertEquals("61", Screens.drag(host, wheels.findViewById(R.id.weightRecycler1), 1));
        // One row from 60 gives 61 and four rows from 0 gives 4, so 61.4 kg is saved.
        assertEquals("4", Screens.drag(host, wheels.findViewById(R.id.weightRecycler2), 4));
        edit.getDialog().findViewById(R.id.collapse).performClick();
        // Polls on the height alone, after which both saved values are checked.
        host.runUntil(() -> host.server.user("09120000001").get("height").getAsInt() == 163, 10000);
        assertEquals(163, host.server.user("09120000001").get("height").getAsInt());
        assertEquals(61.4, host.server.user("09120000001").get("prePregnancyWeight").getAsDouble(), 0.01);
    }

    @Test
    public void picksAnotherWeek() {
        MainActivity main = Screens.logInAs(host, "09120000001");
        main.findViewById(R.id.centerLinear).performClick();
        host.run(2000);
        RecyclerView weeks = main.findViewById(R.id.weekPickerRecycler);
        // Position 23: three leading blank cells and weeks starting at 4 put week 24 at 3 + 24 -
        // 4.
        weeks.scrollToPosition(3 + 24 - 4); // three blank cells, then weeks from 4
        host.run(1000);
        ((android.view.View) Screens.withText(weeks, "24").getParent()).performClick();
        host.run(3000);
        // Tapping a week stores it as the selected week in `PageState`.
        assertEquals(24, PageState.getInstance().selectedWeek);
        WeekOverviewFragment overview = Screens.fragment(main, WeekOverviewFragment.class);
        assertEquals("به اندازه ذرت", ((TextView) overview.getView().findViewById(R.id.sizeHeader)).getText().toString());
    }

    @Test
    public void marksAPrenatalCareDone() {
        MainActivity main = Screens.logInAs(host, "09120000001");
        main.findViewById(R.id.prenatalImage).performClick();
        host.run(3000);
        MedicalCareExpandedFragment cares = Screens.fragment(main, MedicalCareExpandedFragment.class);
        // The first button in the care list opens the small day dialog for that care.
        Screens.all(cares.getView(), android.widget.Button.class).get(0).performClick();
        host.run(2000);
        TodayInfoDialogFragmentSmall day = Screens.fragment(main, TodayInfoDialogFragmentSmall.class);
        day.getDialog().findViewById(R.id.button).performClick();
        host.runUntil(() -> host.server.user("09120000001").getAsJsonArray("prenatalCares").size() > 0, 10000);
        // The care is saved on the server with `prenatalCareId` 1.
        assertEquals(1, host.server.user("09120000001").getAsJsonArray("prenatalCares").get(0).getAsJsonObject().get("prenatalCareId").getAsInt());
    }

    @Test
    public void prefetchesTheWeeksAroundThisOne() {
        Screens.logInAs(host, "09120000001");
        android.content.SharedPreferences cache = RuntimeEnvironment.getApplication().getSharedPreferences("parent", android.content.Context.MODE_PRIVATE);
        // Week responses are cached in the `parent` preferences under keys of the form
        // `PregnantWeekOverview<week>Response`. For week 14, the test waits up to 20000 for weeks
        // 16 and 12.
        host.runUntil(() -> cache.contains("PregnantWeekOverview16Response") && cache.contains("PregnantWeekOverview12Response"), 20000);
        assertTrue(cache.contains("PregnantWeekOverview16Response"));
        assertTrue(cache.contains("PregnantWeekOverview12Response"));
    }

    @Test
    public void setsAProfilePictureFromTheGallery() {
        // Both storage permissions are granted before the picture is picked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Screens.logInAs(host, "09120000001");
        main.findViewById(R.id.profilePicture).performClick();
        host.run(1000);
        // The most recent dialog is the picture-source choice, and its gallery button sends an
        // intent the host captures.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
        host.runUntil(() -> !host.sentOut.isEmpty(), 5000);
        android.net.Uri picked = android.net.Uri.parse("content://media/external/images/media/7");
        // Makes the picked content URI readable as four bytes.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(picked, new java.io.ByteArrayInputStream(new byte[]{1, 2, 3, 4}));
        // Delivers a successful result for the captured request, pointing at that URI.
        shadowOf(main).receiveResult(host.sentOut.get(0), android.app.Activity.RESULT_OK, new android.content.Intent().setData(picked));
        host.runUntil(() -> BitmapHelper.getProfileFile(main) != null, 10000);
        // The stored profile file has the four bytes' length, so the picked content is written
        // through in full.
        assertEquals(4, BitmapHelper.getProfileFile(main).length());
    }

    /** Opens the drawer and taps the menu item of the given text. */
    private void tapMenuItem(MainActivity main, String text) {
        // Opens the drawer before searching its menu.
        main.findViewById(R.id.navig).performClick();
        host.run(1000);
        // Clicks the row of every item whose text matches; the loop does not stop at the first
        // match.
        for (TextView item : Screens.all(main.findViewById(R.id.navigationRecycler), TextView.class))
            if (text.contentEquals(item.getText())) ((android.view.View) item.getParent()).performClick();
        host.run(2500);
    }

    @Test
    public void theDrawerShowsTheUserAndItsItemsReachTheirScreens() {
        MainActivity main = Screens.logInAs(host, "09120000001");
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        main.findViewById(R.id.navig).performClick();
        host.run(1000);
        // The drawer opens from the right edge.
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
        assertEquals("سارا احمدی", ((TextView) main.findViewById(R.id.nameTextView)).getText().toString());
        // The status line shows this week, 14.
        assertTrue(((TextView) main.findViewById(R.id.statusTextView)).getText().toString().contains("هفته 14"));
        main.onBackPressed();
        host.run(1000);
        assertFalse("back closes the drawer", drawer.isDrawerOpen(Gravity.RIGHT));

        tapMenuItem(main, "عوارض شایع");
        assertFalse("a menu tap closes the drawer", drawer.isDrawerOpen(Gravity.RIGHT));
        assertNotNull(Screens.fragment(main, SymptomsExpandedFragment.class));
        tapMenuItem(main, "صفحه نخست");
        // Home pressed over the symptoms screen leaves `recyclerFrame` invisible, with the landing
        // page collapsed.
        assertEquals("home collapses the landing page", android.view.View.INVISIBLE, main.findViewById(R.id.recyclerFrame).getVisibility());

        tapMenuItem(main, "پروفایل");
        assertNotNull(Screens.fragment(main, ProfileFragment.class));
        tapMenuItem(main, "صفحه نخست");
        // Home pressed from the profile removes the profile fragment and shows the landing page
        // again.
        assertNull(Screens.fragment(main, ProfileFragment.class));
        assertNotNull(Screens.fragment(main, PregnantLandingFragment.class));
        assertFalse(drawer.isDrawerOpen(Gravity.RIGHT));
    }

    @Test
    public void weekAndDueDateFollowTheLastPeriod() {
        User user = new User(RuntimeEnvironment.getApplication());
        PersianCalendar lastPeriod = new PersianCalendar();
        lastPeriod.add(Calendar.DAY_OF_YEAR, -100);
        user.lastPeriod = lastPeriod.toString();
        // 100 days back gives week 14, the same figure the landing page shows.
        assertEquals(14, user.getPregnancyWeek());
        ThisUser.getInstance(RuntimeEnvironment.getApplication()).user = user;
        // The due date is the last period plus 280 days.
        assertEquals(lastPeriod.addPersianDateToClone(Calendar.DAY_OF_YEAR, 280),
                ThisUser.getInstance().getDueDate(RuntimeEnvironment.getApplication()));
        // A new user with no last period set reports week 4.
        assertEquals(4, new User(RuntimeEnvironment.getApplication()).getPregnancyWeek());
    }

    @Test
    public void bmiClassesBeforePregnancy() {
        User user = new User(RuntimeEnvironment.getApplication());
        user.height = 160;
        // For 160 cm (1.6² = 2.56 m²) these weights give BMIs of 18.36, 18.55, 24.80, 25.00, 29.88
        // and 30.08, and the last case has no weight at all.
        Float[] weights = {47f, 47.5f, 63.5f, 64f, 76.5f, 77f, null};
        String[] classes = {"under", "normal", "normal", "over", "over", "obese", "none"};
        for (int i = 0; i < weights.length; i++) {
            user.prePregnancyWeight = weights[i];
            // Checks the classes in order and takes the first that holds, so under 18.5 is under,
            // 18.5 up to below 25 is normal, 25 up to below 30 is over and 30 and above is obese.
            // A null weight falls through every check to none.
            String found = user.wasUnderweight() ? "under" : user.wasNormal() ? "normal" : user.wasOverweight() ? "over" : user.wasObese() ? "obese" : "none";
            assertEquals("BMI of " + weights[i] + " kg", classes[i], found);
        }
    }

    @Test
    public void milestonesAndCaresOfAWeek() {
        PregnantWeekOverview week = new PregnantWeekOverview(RuntimeEnvironment.getApplication());
        // Loads the fixed app data that the milestone and care lookups read.
        ApplicationData.getInstance().getFixedApplicationData(RuntimeEnvironment.getApplication());
        week.weekNumber = 14;
        // Week 14 has no milestone of its own and gets the next one, week 20.
        assertEquals(20, week.getMilestone().week.intValue());
        week.weekNumber = 37;
        // A week with its own milestone (37) gets that one.
        assertEquals(37, week.getMilestone().week.intValue());
        week.weekNumber = 38;
        // After the last milestone, the lookup returns null.
        assertNull(week.getMilestone());

        week.prenatalCareIds = new ArrayList<>(Arrays.asList(2L, 9L, 1L));
        ArrayList<Content> cares = week.getPrenatalCares(RuntimeEnvironment.getApplication());
        // Id 9 matches no care and is dropped, so two titles come back in the order shown.
        assertEquals(Arrays.asList("سونوگرافی", "آزمایش خون"), Arrays.asList(cares.get(0).title, cares.get(1).title));
        week.prenatalCareIds = new ArrayList<>(Arrays.asList(9L));
        // When no id matches, the result is null rather than an empty list.
        assertNull(week.getPrenatalCares(RuntimeEnvironment.getApplication()));
    }
}
