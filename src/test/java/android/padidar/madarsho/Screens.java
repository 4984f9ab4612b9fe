package android.padidar.madarsho;

import android.app.Activity;
import android.os.SystemClock;
import android.padidar.madarsho.CustomComponents.MyCalendarView.date.MonthView;
import android.view.MotionEvent;
import android.padidar.madarsho.UserInterface.Activities.ContentActivity;
import android.padidar.madarsho.UserInterface.Activities.LoginActivity;
import android.padidar.madarsho.UserInterface.Activities.MainActivity;
import android.padidar.madarsho.UserInterface.Activities.Splash;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import stubs.AppHost;

/** What a user does on the app's screens, step by step, for the job tests. */
public final class Screens {

    /**
     * Static helpers only; never instantiated.
     */
    private Screens() {
    }

    /** From the launcher to the magazine, as a new user. */
    public static ContentActivity openMagazine(AppHost host) {
        host.launch();
        ContentActivity magazine = host.runUntilShown(ContentActivity.class, 20000);
        host.run(1500);
        return magazine;
    }

    /** From the launcher to the account gate, through the magazine's account button. */
    public static Splash openGate(AppHost host) {
        openMagazine(host).findViewById(R.id.settings_button).performClick();
        Splash gate = host.runUntilShown(Splash.class, 10000);
        host.run(500);
        return gate;
    }

    public static LoginActivity openLogin(AppHost host) {
        openGate(host).findViewById(R.id.login).performClick();
        return host.runUntilShown(LoginActivity.class, 10000);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void logIn(LoginActivity login, String username, String password) {
        type(login, R.id.email, username);
        type(login, R.id.password, password);
        login.findViewById(R.id.login).performClick();
    }

    /** Logs a user of the server in from the launcher and waits for the main screen. */
    public static MainActivity logInAs(AppHost host, String username) {
        logIn(openLogin(host), username, "123456");
        MainActivity main = host.runUntilShown(MainActivity.class, 20000);
        // Lets the main screen finish its start-up loads before the caller acts on it.
        host.run(3000);
        return main;
    }

    /** The views of the type under root, in layout order. */
    public static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    /**
     * Pre-order walk, so the root comes first and the order matches layout order.
     */
    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, found);
    }

    /** Whether the view lies wholly below its parent's bottom edge, where the parent clips it. */
    public static boolean outOfSight(View view) {
        // Counts the translation; a view whose top sits exactly on the parent's bottom edge counts
        // as out of sight.
        return view.getTop() + view.getTranslationY() >= ((View) view.getParent()).getHeight();
    }

    /** The number a picker shows as chosen: the one at its middle. */
    public static String chosen(RecyclerView picker) {
        // Takes the orientation from the layout manager. For a height of 300 the middle is 150,
        // and the chosen row is the one with top at or above 150 and bottom below it. Null when no
        // row spans the middle.
        boolean vertical = picker.getLayoutManager().canScrollVertically();
        int middle = (vertical ? picker.getHeight() : picker.getWidth()) / 2;
        for (int i = 0; i < picker.getChildCount(); i++) {
            View row = picker.getChildAt(i);
            if ((vertical ? row.getTop() : row.getLeft()) <= middle && (vertical ? row.getBottom() : row.getRight()) > middle)
                return ((TextView) row.findViewById(R.id.textView)).getText().toString();
        }
        return null;
    }

    /**
     * Drags a number wheel with a finger from its middle over the given rows (forward, to later
     * rows, is up), holds still and lets go, so that its snap helper settles; returns the number
     * across its middle then.
     */
    public static String drag(AppHost host, RecyclerView wheel, int rows) {
        // Forward rows drag upward: with 2 rows of 50 px, dy is -100. The first child's height
        // stands for every row.
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f, dy = -rows * wheel.getChildAt(0).getHeight();
        long down = SystemClock.uptimeMillis(), t = down;
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Twenty moves, 20 ms apart, spread over 400 ms.
        for (int i = 1; i <= 20; i++)
            wheel.dispatchTouchEvent(MotionEvent.obtain(down, t += 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 20, 0));
        // Holding still for 300 ms brings the velocity to near zero, so the release leaves the
        // snap helper to settle rather than fling.
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, t += 300, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, t + 50, MotionEvent.ACTION_UP, x, y + dy, 0));
        host.run(1500);
        return chosen(wheel);
    }

    /** The shown text view whose text is the given one, or null. */
    public static TextView withText(View root, String text) {
        for (TextView view : all(root, TextView.class))
            if (view.isShown() && text.contentEquals(view.getText())) return view;
        return null;
    }

    /** Taps a month view where it draws the day. */
    public static void tapDay(MonthView month, int day) {
        // Scans a 4-px grid and taps the first point of the day; throws when no point maps to that
        // day.
        for (int y = 0; y < month.getHeight(); y += 4)
            for (int x = 0; x < month.getWidth(); x += 4)
                if (month.getDayFromLocation(x, y) == day) {
                    long now = SystemClock.uptimeMillis();
                    month.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                    month.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                    return;
                }
        throw new AssertionError("day " + day + " not drawn");
    }

    /** The fragment of the type, at any depth, or null. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        return fragment(activity.getSupportFragmentManager().getFragments(), type);
    }

    private static <T extends Fragment> T fragment(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            // Fragment lists can hold null entries.
            if (f == null) continue;
            if (type.isInstance(f)) return type.cast(f);
            // Only added fragments have child managers worth searching. The search is depth-first
            // and returns the first match.
            if (f.isAdded()) {
                T child = fragment(f.getChildFragmentManager().getFragments(), type);
                if (child != null) return child;
            }
        }
        return null;
    }
}
