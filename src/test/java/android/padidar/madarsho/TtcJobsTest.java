/*
 * Job tests for the Ttc screens and helpers. Some run end to end against the stub server that
 * JobTest resets before each test: login lands on the cycle screen, a tapped calendar day shows
 * its legend, marking a period today updates the server's last period, and a weight entry changes
 * the BMI comment. Others call helpers directly with users built in memory. These cover the phase
 * and day of the cycle, the type of each calendar day, the last period derived from recorded
 * period days, and the BMI comment for each class. Between steps, the end-to-end tests advance the
 * host's clock with run and runUntil.
 */
package android.padidar.madarsho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.padidar.madarsho.CustomComponents.MyCalendarView.date.MonthView;
import android.padidar.madarsho.CustomComponents.MyCalendarView.date.MyCalendarView;
import android.padidar.madarsho.CustomComponents.MyCalendarView.utils.PersianCalendar;
import android.padidar.madarsho.DialogFragments.TtcEditWeightsDialogFragment;
import android.padidar.madarsho.DialogFragments.TtcTodayInfoDialogFragment;
import android.padidar.madarsho.Dtos.User;
import android.padidar.madarsho.Singletons.ApplicationData;
import android.padidar.madarsho.Singletons.ThisUser;
import android.padidar.madarsho.UserInterface.Activities.MainActivity;
import android.padidar.madarsho.UserInterface.Fragments.CalendarFragment;
import android.padidar.madarsho.UserInterface.Fragments.EditTtcHeightWeightsFragment;
import android.padidar.madarsho.UserInterface.Fragments.LandingFragment;
import android.padidar.madarsho.UserInterface.Fragments.LegendFragment;
import android.padidar.madarsho.UserInterface.Fragments.ToolsFragment;
import android.padidar.madarsho.UserInterface.Fragments.TodayWeightFragment;
import android.support.v7.widget.RecyclerView;
import android.padidar.madarsho.UserInterface.Fragments.TtcLandingFragment;
import android.padidar.madarsho.Utility.PregnancyHelper;
import android.padidar.madarsho.Utility.TodayHelper;
import android.padidar.madarsho.ViewModels.TtcSituation;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.TextView;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class TtcJobsTest extends JobTest {

    /**
     * Finds the landing fragment at any fragment depth and counts its view pager's pages; the
     * count depends on the kind of user logged in.
     */
    private int carouselPages(MainActivity main) {
        LandingFragment carousel = Screens.fragment(main, LandingFragment.class);
        return ((ViewPager) carousel.getView().findViewById(R.id.viewPager)).getAdapter().getCount();
    }

    @Test
    public void landsOnTheCycleWhenTrying() {
        MainActivity main = Screens.logInAs(host, "ttc@example.com");
        assertNotNull(Screens.fragment(main, TtcLandingFragment.class));
        // Day 6 of a 28-day cycle: the fertile days start in 4 days.
        assertEquals("4 روز", ((TextView) main.findViewById(R.id.daysText)).getText().toString());
        assertEquals("tips, medical care and symptoms", 3, carouselPages(main));
    }

    @Test
    public void landsOnTheCycleWhenNeitherPregnantNorTrying() {
        MainActivity main = Screens.logInAs(host, "none@example.com");
        assertNotNull(Screens.fragment(main, TtcLandingFragment.class));
        assertEquals("tips and symptoms", 2, carouselPages(main));
    }

    @Test
    public void aTappedDayShowsItsLegend() {
        MainActivity main = Screens.logInAs(host, "ttc@example.com");
        // Opens the calendar and gives the host 3 s for the fragment and its month views to be
        // laid out.
        main.findViewById(R.id.calendarButton).performClick();
        host.run(3000);
        CalendarFragment calendar = Screens.fragment(main, CalendarFragment.class);
        // Takes the first MonthView in layout order. The expected legend for today shows that this
        // view holds the current month.
        MonthView month = Screens.all(calendar.getView().findViewById(R.id.calendarView), MonthView.class).get(0);
        int day = TodayHelper.getToday().getPersianDay();
        Screens.tapDay(month, day);
        host.run(2000);
        LegendFragment legend = Screens.fragment(main, LegendFragment.class);
        assertNotNull(legend);
        assertEquals("روز 6 از دوره ماهانه", ((TextView) legend.getView().findViewById(R.id.stateText)).getText().toString());
    }

    @Test
    public void aPeriodMarkedTodayMovesTheLastPeriod() {
        MainActivity main = Screens.logInAs(host, "ttc@example.com");
        long now = SystemClock.uptimeMillis();
        // Dispatches only a touch-down at (5,5), with no up event or click. The dialog fragment
        // must exist 3 s later for the steps below.
        main.findViewById(R.id.enterTodaysInfo).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        host.run(3000);
        TtcTodayInfoDialogFragment today = Screens.fragment(main, TtcTodayInfoDialogFragment.class);
        today.getDialog().findViewById(R.id.periodButton).performClick();
        host.run(1000);
        // The dialog is dismissed before the server check. The wait then polls the stub server for
        // up to 10 s until its lastPeriod equals today's date string.
        today.dismiss();
        String todayString = TodayHelper.getToday().toString();
        host.runUntil(() -> todayString.equals(host.server.user("ttc@example.com").get("lastPeriod").getAsString()), 10000);
        assertEquals(todayString, host.server.user("ttc@example.com").get("lastPeriod").getAsString());
        // The day must also reach the server's periods list, not only the lastPeriod field.
        assertTrue(host.server.user("ttc@example.com").getAsJsonArray("periods").toString().contains(todayString));
    }

    @Test
    public void recordsAWeightAndReadsTheBmiComment() {
        MainActivity main = Screens.logInAs(host, "ttc@example.com");
        main.findViewById(R.id.toolsButton).performClick();
        host.run(3000);
        ToolsFragment tools = Screens.fragment(main, ToolsFragment.class);
        assertEquals("وزن شما در محدوده طبیعی و مناسب بارداری است.", ((TextView) tools.getView().findViewById(R.id.tipText)).getText().toString());
        assertEquals("160", ((TextView) tools.getView().findViewById(R.id.heightText)).getText().toString());

        tools.getView().findViewById(R.id.enterTodaysWeight).performClick();
        host.run(3000);
        TtcTodayInfoDialogFragment today = Screens.fragment(main, TtcTodayInfoDialogFragment.class);
        RecyclerView kilograms = Screens.fragment(main, TodayWeightFragment.class).getView().findViewById(R.id.recycler1);
        // The value is read back from the wheel's middle row after the snap settles, so a row
        // count that drifts would show up as a different number.
        assertEquals("77", Screens.drag(host, kilograms, 48)); // from "-"
        today.dismiss();
        // Polls the stub server until the weights array holds 77, then gives the tools screen 2 s
        // to refresh its comment.
        host.runUntil(() -> host.server.user("ttc@example.com").getAsJsonArray("weights").toString().contains("77"), 10000);
        host.run(2000);
        // 77 kg at 160 cm gives 77 / 1.6² ≈ 30.1, which falls in the class the message names.
        assertEquals("a BMI of 30 is obese", "چاقی شانس بارداری را کم می‌کند؛ با پزشک خود مشورت کنید.",
                ((TextView) tools.getView().findViewById(R.id.tipText)).getText().toString());

        // The height wheel opens on the stored 160 and, closed untouched, changes nothing.
        tools.getView().findViewById(R.id.editWeights).performClick();
        host.run(2000);
        assertEquals("160", Screens.chosen(Screens.fragment(main, EditTtcHeightWeightsFragment.class).getView().findViewById(R.id.heightRecycler)));
        // Closing with the collapse button without touching the wheel must leave both the stored
        // height and the shown height at 160.
        Screens.fragment(main, TtcEditWeightsDialogFragment.class).getDialog().findViewById(R.id.collapse).performClick();
        host.run(2000);
        assertEquals(160, host.server.user("ttc@example.com").get("height").getAsInt());
        assertEquals("160", ((TextView) tools.getView().findViewById(R.id.heightText)).getText().toString());
    }

    /**
     * Builds a user in memory only, with status 2, a 28-day cycle, and a last period the given
     * number of days before today. A negative count puts the last period in the future.
     */
    private static User ttcUser(int daysSinceLastPeriod) {
        User user = new User(RuntimeEnvironment.getApplication());
        user.status = 2;
        user.cycle = 28;
        user.lastPeriod = TodayHelper.getToday().addPersianDateToClone(Calendar.DAY_OF_YEAR, -daysSinceLastPeriod).toString();
        return user;
    }

    @Test
    public void phaseAndDayOfTheCycle() {
        // Each case is {days since the last period, expected phase, expected day}. In phase 2 the
        // day number falls as the days rise: day 10 gives 3 and day 12 gives 1, and phase 3 begins
        // on day 13. A last period 3 days in the future gives phase 4, day 1.
        int[][] cases = {{5, 1, 5}, {10, 2, 3}, {12, 2, 1}, {13, 3, 1}, {20, 4, 7}, {-3, 4, 1}};
        for (int[] c : cases) {
            TtcSituation s = ttcUser(c[0]).getTtcSituation();
            assertEquals(c[0] + " days in: phase", c[1], s.phase);
            assertEquals(c[0] + " days in: day", c[2], s.phaseDay);
        }
        User user = ttcUser(0);
        // Feeding the user's own ovulation day back through getTtcSituationFromDate must yield
        // phase 3.
        assertEquals("the ovulation day", 3, user.getTtcSituationFromDate(user.getOvulationDay()).phase);
    }

    @Test
    public void eachDateTypeOfTheCalendar() {
        PersianCalendar lmp = new PersianCalendar("1405-01-10");
        // Each case is {offset from the last period, expected type} for a 28-day cycle. The
        // offsets probe type boundaries: 12, 13 and 14 are consecutive days of three different
        // types, and the later cycle starts at 28 and 56 share one type that differs from day 0's.
        int[][] cases = {{0, 1}, {28, 2}, {56, 2}, {13, 3}, {12, 4}, {10, 5}, {14, 5}, {5, 0}};
        for (int[] c : cases) {
            PersianCalendar date = lmp.addPersianDateToClone(Calendar.DAY_OF_YEAR, c[0]);
            // Passes a clone of lmp, so any change getDateSituation makes to its argument cannot
            // shift the base date for later cases.
            assertEquals("day " + c[0], c[1], PregnancyHelper.getDateSituation(date, (PersianCalendar) lmp.clone(), 28).type);
        }
    }

    @Test
    public void theLastPeriodIsTheStartOfTheNewestRun() throws Exception {
        User user = ttcUser(0);
        user.lastPeriod = "1405-01-01";
        user.periods = new HashSet<>(Arrays.asList("1405-01-01", "1405-01-02", "1405-01-29", "1405-01-30", "1405-01-31", "1405-02-02"));
        ThisUser.getInstance(RuntimeEnvironment.getApplication()).user = user;
        // The method is private, so it is reached by reflection and invoked on the singleton that
        // now holds this user.
        Method last = ThisUser.class.getDeclaredMethod("getLastPeriodFromPeriods");
        last.setAccessible(true);
        // The period days form runs of consecutive days, and the answer is the first day of the
        // newest run. With 02-02 on its own, that run is just 02-02. Without it, the newest run is
        // 01-29 to 01-31, which starts on 01-29.
        assertEquals("a lone newest day", "1405-02-02", last.invoke(ThisUser.getInstance()));
        user.periods.remove("1405-02-02");
        assertEquals("1405-01-29", last.invoke(ThisUser.getInstance()));
        user.periods.add("1405-02-01"); // across the month end
        // Month 01 has 31 days, so 02-01 follows 01-31 and joins that run, whose start stays
        // 01-29. The stored lastPeriod of 01-01 is never the answer here.
        assertEquals("1405-01-29", last.invoke(ThisUser.getInstance()));
    }

    @Test
    public void theBmiCommentOfEachClass() {
        // 18.4 and 18.5 sit on either side of the first class boundary. 25 and 35 fall into two
        // further classes, and a null BMI gives the no-weight text.
        ApplicationData data = ApplicationData.getInstance();
        assertEquals("وزن شما کمتر از حد طبیعی است؛ کمبود وزن می‌تواند باروری را کم کند.", data.getTipForTtcBmi(RuntimeEnvironment.getApplication(), 18.4f));
        assertEquals("وزن شما در محدوده طبیعی و مناسب بارداری است.", data.getTipForTtcBmi(RuntimeEnvironment.getApplication(), 18.5f));
        assertEquals("اضافه وزن دارید؛ کم کردن چند کیلو شانس بارداری را بیشتر می‌کند.", data.getTipForTtcBmi(RuntimeEnvironment.getApplication(), 25f));
        assertEquals("چاقی شانس بارداری را کم می‌کند؛ با پزشک خود مشورت کنید.", data.getTipForTtcBmi(RuntimeEnvironment.getApplication(), 35f));
        assertEquals("وزنی وارد نشده است", data.getTipForTtcBmi(RuntimeEnvironment.getApplication(), null));
    }
}
