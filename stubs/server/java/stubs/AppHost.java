/*
 * Stand-in for the Android system's part in running the app, under Robolectric (the app's host
 * here): it brings up the stand-in API server, launches the manifest's MAIN/LAUNCHER activity as
 * a tap on the app's icon does, lets the main looper and the background work run, draws the
 * activity on top as each frame does, starts each activity the app asks for, stopping the one it
 * leaves, and brings back the one below when the one on top finishes. It holds no logic of the app.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class AppHost {

    public final ApiServer server = ApiServer.start();
    /** Intents the app sent to other apps (share choosers, browsers), which the host doesn't run. */
    public final List<Intent> sentOut = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private Bitmap frame;

    /** The intent Android sends for a tap on the app's icon. */
    public static Intent launcherIntent() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
        if (found.isEmpty()) throw new IllegalStateException("no launcher activity in the manifest");
        return intent.setClassName(app, found.get(0).activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** Starts the app from its launcher activity. */
    public Activity launch() {
        return start(launcherIntent());
    }

    /** Starts an activity for the intent, as the system does for startActivity. */
    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) {
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // As Android does: the activity left is paused first, stopped once the new one shows.
        ActivityController<? extends Activity> left = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (left != null && left.get().isDestroyed()) left = null;
        if (left != null) left.pause();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        if (left != null) leave(left);
        stack.add(controller);
        System.out.println("[host] showing " + type.getSimpleName());
        return controller.get();
    }

    private void leave(ActivityController<? extends Activity> controller) {
        Activity activity = controller.get();
        if (activity.isDestroyed()) return;
        controller.stop();
        if (activity.isFinishing()) {
            controller.destroy();
            stack.remove(controller);
        }
    }

    /**
     * As Android does when the activity on top finishes (back, or its own finish()): it is paused,
     * the one below is restarted and resumed, then the finished one is stopped and destroyed.
     */
    private void closeFinished() {
        ActivityController<? extends Activity> top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (top == null || !top.get().isFinishing() || top.get().isDestroyed()) return;
        top.pause();
        stack.remove(top);
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity below = stack.get(i).get();
            if (!below.isFinishing() && !below.isDestroyed()) {
                stack.get(i).restart().resume().topActivityResumed(true);
                break;
            }
        }
        top.stop().destroy();
    }

    /** Draws the window of the activity on top, as Android does each frame. */
    private void drawFrame() {
        Activity top = current();
        if (top == null) return;
        View root = top.getWindow().getDecorView();
        if (root.getWidth() == 0 || root.getHeight() == 0) return;
        if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight())
            frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(frame));
    }

    /** Runs a service the app started, as the system does: an IntentService handles its intent. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void runService(Intent intent) {
        try {
            Class type = Class.forName(intent.getComponent().getClassName());
            // A plain service is built and created anew for each start and always gets startId 1,
            // where Android keeps one running instance and gives each start request a new startId.
            if (IntentService.class.isAssignableFrom(type))
                Robolectric.buildIntentService(type, intent).create().handleIntent().destroy();
            else
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Closes the app: each activity still alive is stopped and destroyed. */
    public void close() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (controller.get().isDestroyed()) continue;
            try {
                controller.pause().stop();
            } catch (RuntimeException alreadyStopped) {
                // paused or stopped before
            }
            controller.destroy();
        }
        stack.clear();
    }

    /** The activity on top, or null before the first. */
    public Activity current() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) return activity;
        }
        return null;
    }

    /**
     * Lets the app run, its clock going forward with real time, starting the activities it asks
     * for, until the condition holds or the time is up; returns whether it held.
     */
    public boolean runUntil(Callable<Boolean> condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null && service.getComponent() != null) runService(service);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                // An intent for another package is only recorded in sentOut, where Android would
                // start the other app.
                if (next.getComponent() != null
                        && next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName()))
                    start(next);
                else
                    sentOut.add(next);
                if (System.currentTimeMillis() > end) return false;
                continue;
            }
            closeFinished();
            drawFrame();
            try {
                if (condition.call()) return true;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Lets the app run for the given time. */
    public void run(long millis) {
        runUntil(() -> false, millis);
    }

    /** Runs until an activity of the type is on top. */
    public <T extends Activity> T runUntilShown(final Class<T> type, long timeoutMillis) {
        runUntil(() -> type.isInstance(current()), timeoutMillis);
        return type.isInstance(current()) ? type.cast(current()) : null;
    }

    /** Saves what the activity on top shows as a PNG. */
    public File screenshot(File file) throws IOException {
        View root = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
