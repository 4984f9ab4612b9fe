/*
 * The start: runs the app as Android does for a tap on its icon, under Robolectric, against the
 * stand-in API server (see README, "Start"). It prints each activity that shows and saves a PNG
 * of it under target/screens/. It holds no assertions and no logic of the app.
 */
package stubs;

import android.app.Activity;
import android.padidar.madarsho.MadarshoTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;

@RunWith(MadarshoTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        host.launch();
        Activity shown = null;
        int screen = 0;
        long end = System.currentTimeMillis() + Long.getLong("start.seconds", 20) * 1000;
        while (System.currentTimeMillis() < end) {
            if (host.current() != shown) {
                shown = host.current();
                host.run(shown.getClass().getSimpleName().startsWith("Splash") ? 0 : 1500);
                File png = host.screenshot(new File("target/screens/" + (++screen) + "-" + shown.getClass().getSimpleName() + ".png"));
                System.out.println("[start] " + shown.getClass().getName() + " shows; screen saved to " + png);
            }
            host.run(200);
        }
        System.out.println("[start] the app shows " + host.current().getClass().getName());
    }
}
