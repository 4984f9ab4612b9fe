package android.padidar.madarsho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.padidar.madarsho.UserInterface.Activities.ContentActivity;
import android.padidar.madarsho.UserInterface.Activities.SplashNewActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class StartTest extends JobTest {

    @Test
    public void newUserLandsOnTheMagazineWithTheServersTabs() {
        // A new user's first screen is the splash, not the magazine.
        assertEquals(SplashNewActivity.class, host.launch().getClass());

        ContentActivity magazine = host.runUntilShown(ContentActivity.class, 20000);
        assertNotNull("the start should reach the magazine", magazine);
        final ViewPager pager = magazine.findViewById(R.id.viewpager);
        // The magazine can show before its pager has an adapter, so the test waits for one before
        // reading titles.
        host.runUntil(() -> pager.getAdapter() != null, 10000);

        PagerAdapter tabs = pager.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getCount(); i++) titles.add(String.valueOf(tabs.getPageTitle(i)));
        // Right to left: the about tab the app adds, then the server's tabs from last to first (the
        // likes tab untitled); the server's first tab is the one shown.
        assertEquals(Arrays.asList("درباره ما", "", "ویدیو", "بارداری"), titles);
        // With four pages laid out right to left, index 3 is the rightmost page, which holds the
        // server's first tab.
        assertEquals(3, pager.getCurrentItem());
        assertTrue("a good load keeps the retry button out of sight", Screens.outOfSight(magazine.findViewById(R.id.retryButton)));
    }
}
