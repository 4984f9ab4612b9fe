/*
 * Start-up jobs: launching goes through SplashNewActivity to the ContentActivity magazine. They
 * check the tab order and initial tab, the case where the splash is closed early, recovery through
 * the retry button after a 503, and the register prompt waiting until the magazine is in front.
 * Each test calls `host.launch()` and waits with `runUntilShown` or `runUntil`.
 */
package android.padidar.madarsho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.padidar.madarsho.Network.NetworkManager;
import android.padidar.madarsho.UserInterface.Activities.ContentActivity;
import android.padidar.madarsho.UserInterface.Activities.SearchActivity;
import android.padidar.madarsho.Utility.Encourager;
import android.padidar.madarsho.UserInterface.Activities.SplashNewActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class StartTest extends JobTest {

    @Test
    public void newUserLandsOnTheMagazineWithTheServersTabs() {
        // `launch` returns the first activity started, which must be the new splash.
        assertEquals(SplashNewActivity.class, host.launch().getClass());

        ContentActivity magazine = host.runUntilShown(ContentActivity.class, 20000);
        assertNotNull("the start should reach the magazine", magazine);
        final ViewPager pager = magazine.findViewById(R.id.viewpager);
        host.runUntil(() -> pager.getAdapter() != null, 10000);

        PagerAdapter tabs = pager.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getCount(); i++) titles.add(String.valueOf(tabs.getPageTitle(i)));
        // Right to left: the about tab the app adds, then the server's tabs from last to first (the
        // likes tab untitled); the server's first tab is the one shown.
        assertEquals(Arrays.asList("درباره ما", "", "ویدیو", "بارداری"), titles);
        assertEquals(3, pager.getCurrentItem());
        assertTrue("a good load keeps the retry button out of sight", Screens.outOfSight(magazine.findViewById(R.id.retryButton)));
    }

    @Test
    public void aSplashLeftEarlyOpensNothing() {
        // Finishing the splash at once and running 4 s must leave no activity current.
        host.launch().finish();
        host.run(4000);
        assertNull(host.current());
    }

    @Test
    public void aServerErrorOffersTheRetryButton() {
        AtomicBoolean failed = new AtomicBoolean();
        // The content client's static builder is reached by reflection before launch.
        // `compareAndSet` makes only the first request ending in /data/empty get a 503, so the
        // retry receives the real response.
        OkHttpClient.Builder content = ReflectionHelpers.getStaticField(NetworkManager.class, "contentHttpClient");
        content.addInterceptor(chain -> chain.request().url().encodedPath().endsWith("/data/empty") && failed.compareAndSet(false, true)
                ? new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(503).message("busy")
                        .body(ResponseBody.create(null, "")).build()
                : chain.proceed(chain.request()));
        host.launch();
        ContentActivity magazine = host.runUntilShown(ContentActivity.class, 20000);
        host.run(1500);
        // After the failed load the retry button is visible, and clicking it must bring the pager
        // an adapter.
        assertFalse(Screens.outOfSight(magazine.findViewById(R.id.retryButton)));
        magazine.findViewById(R.id.retryButton).performClick();
        ViewPager pager = magazine.findViewById(R.id.viewpager);
        assertTrue(host.runUntil(() -> pager.getAdapter() != null, 10000));
    }

    @Test
    public void theRegisterPromptWaitsUntilTheMagazineIsInFront() {
        // Counting up to the threshold before launch makes the register prompt due on this start.
        for (int i = Encourager.getRegisterThreshold(); i > 0; i--) Encourager.addToRegister(RuntimeEnvironment.getApplication());
        host.launch();
        host.runUntilShown(ContentActivity.class, 20000).findViewById(R.id.search_button).performClick();
        host.run(1500);
        assertTrue(host.current() instanceof SearchActivity);
        // No prompt while SearchActivity is in front. Returning to the magazine brings it up.
        assertFalse(registerPromptShown());
        host.current().onBackPressed();
        host.run(1500);
        assertTrue(registerPromptShown());
    }

    /**
     * Looks through every dialog shown so far, counting only those still showing that contain the
     * register image.
     */
    private static boolean registerPromptShown() {
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.isShowing() && dialog.findViewById(R.id.registerImage) != null) return true;
        return false;
    }
}
