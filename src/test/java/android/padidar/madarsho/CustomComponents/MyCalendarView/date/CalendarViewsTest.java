/*
 * Robolectric tests for the Persian calendar widgets. The date picker dialog must pass a tapped,
 * allowed day to its listener once the choice is confirmed. The full calendar view must post a
 * tapped day on the EventBus. Both tests find the month grid by a depth-first search of the view
 * tree and tap it through Screens.tapDay, which scans for the pixel where a day number is drawn.
 * Idling the main looper between steps lets pending layout and posted work finish before each tap
 * and check.
 */
package android.padidar.madarsho.CustomComponents.MyCalendarView.date;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.padidar.madarsho.CustomComponents.MyCalendarView.utils.PersianCalendar;
import android.padidar.madarsho.Dtos.User;
import android.padidar.madarsho.Events.SelectedDateEvent;
import android.padidar.madarsho.MadarshoTestRunner;
import android.padidar.madarsho.Screens;
import android.padidar.madarsho.Singletons.ThisUser;
import android.padidar.madarsho.Utility.PregnancyHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(MadarshoTestRunner.class)
public class CalendarViewsTest {

    /**
     * Depth-first, in child order, with the root itself checked first; returns the first match, or
     * null when no view in the tree has the type.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void datePickerHandsTheTappedDayToItsListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Holds year, month and day from the callback. It stays all zero if the listener never
        // fires, which the assertions would catch.
        final int[] picked = new int[3];
        DatePickerDialog dialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                picked[0] = year;
                picked[1] = monthOfYear;
                picked[2] = dayOfMonth;
            }
        }, 1399, 0, 15, "آخرین تاریخ قاعدگی");
        // Restricts which days can be picked to those the helper builds from the start date; the
        // later taps depend on day 12 being among them.
        dialog.setSelectableDays(PregnancyHelper.getSelectableDays(1399, 0, 15, -10));
        dialog.show(activity.getFragmentManager(), "picker");
        // Runs posted main-thread work so the dialog's fragment view exists before it is searched.
        shadowOf(Looper.getMainLooper()).idle();

        View root = dialog.getView();
        MonthView month = find(root, MonthView.class);
        Screens.tapDay(month, 3); // before the selectable days: ignored
        Screens.tapDay(month, 12);
        shadowOf(Looper.getMainLooper()).idle();
        // The first Button in depth-first order confirms the choice; the listener receives the
        // date only after this click.
        find(root, Button.class).performClick();

        // Month 0 matches the month index passed to newInstance. Day 12 rather than 3 shows that
        // the earlier tap left the choice unchanged.
        assertEquals(1399, picked[0]);
        assertEquals(0, picked[1]);
        assertEquals(12, picked[2]);
    }

    /**
     * EventBus subscriber that records the date of every SelectedDateEvent in arrival order. It is
     * public so that the bus can invoke its annotated method.
     */
    public static class Catcher {
        final List<PersianCalendar> dates = new ArrayList<>();

        @Subscribe
        public void onEvent(SelectedDateEvent e) {
            dates.add(e.date);
        }
    }

    @Test
    public void calendarPostsTheTappedDay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        User user = new User(activity);
        user.status = 2;
        user.cycle = 28;
        user.lastPeriod = "1399-01-05";
        // The user is placed in the singleton before the calendar is built and initialised.
        ThisUser.getInstance(activity).user = user;

        MyCalendarView calendar = new MyCalendarView(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(calendar);
        activity.setContentView(root);
        calendar.init(600);
        // The expected date 1399-01-09 below means that, after this jump, the first MonthView in
        // the tree shows month 01 of 1399.
        calendar.goToDate(new PersianCalendar("1399-01-20"));
        shadowOf(Looper.getMainLooper()).idle();

        Catcher catcher = new Catcher();
        // Registered only around the tap and unregistered in finally, so a failing tap cannot
        // leave the catcher on the shared default bus for later tests.
        EventBus.getDefault().register(catcher);
        try {
            Screens.tapDay(find(calendar, MonthView.class), 9);
        } finally {
            EventBus.getDefault().unregister(catcher);
        }
        // A single tap must post exactly once. The date's string form is year, month and day with
        // two-digit padding.
        assertEquals(1, catcher.dates.size());
        assertEquals("1399-01-09", catcher.dates.get(0).toString());
    }
}
