/*
 * Runs the magazine screens end to end under Robolectric through the `host` inherited from
 * `JobTest` and the `Screens` helpers. Most tests open the magazine, tap a title and wait for the
 * next activity. They then check what that screen shows, or what the stub server (`host.server`)
 * and the captured outgoing intents (`host.sentOut`) recorded. `openItem` reaches a detail screen
 * by tapping a title, while `openParcelled` starts it directly with a Gson-built item. Each open
 * waits for the activity and then runs the host a little longer so pages are built before
 * assertions. The last tests skip the screens and feed hand-written JSON to the DTO hooks,
 * `LocalSearchHistory` and `MadarshoMegaItem`.
 */
package android.padidar.madarsho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.padidar.madarsho.Dtos.MadarshoData;
import android.padidar.madarsho.Dtos.MadarshoDataEmpty;
import android.padidar.madarsho.Singletons.LocalSearchHistory;
import android.padidar.madarsho.Utility.TokenHelper;
import android.padidar.madarsho.UserInterface.Activities.AuthorActivity;
import android.padidar.madarsho.UserInterface.Activities.CategoryActivity;
import android.padidar.madarsho.UserInterface.Activities.ContentActivity;
import android.padidar.madarsho.UserInterface.Activities.ContentDetailActivity;
import android.padidar.madarsho.UserInterface.Activities.ContentVideoActivity;
import android.padidar.madarsho.UserInterface.Activities.SearchActivity;
import android.padidar.madarsho.UserInterface.Activities.WebActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import android.padidar.madarsho.UserInterface.Fragments.DetailArticleFragment;
import android.padidar.madarsho.UserInterface.Fragments.DetailFragment;
import android.padidar.madarsho.UserInterface.Fragments.DetailSlideshowFragment;
import android.net.Uri;
import android.webkit.HttpAuthHandler;
import org.robolectric.util.ReflectionHelpers;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import android.padidar.madarsho.UserInterface.Fragments.DetailVideoFragment;
import android.padidar.madarsho.ViewModels.MadarshoMegaItem;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import com.google.gson.Gson;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import retrofit2.Response;

public class MagazineJobsTest extends JobTest {

    /** Taps the item of the magazine's shown tab whose title is given. */
    private ContentDetailActivity openItem(ContentActivity magazine, String title) {
        // Searches only inside the magazine's pager, so a matching title elsewhere on the screen,
        // such as a tab label, is never tapped.
        return openItem(magazine.findViewById(R.id.viewpager), title);
    }

    /** Taps the item under the view whose title is given. */
    private ContentDetailActivity openItem(android.view.View within, String title) {
        // Finds the first view under `within` showing this exact title; a null here fails the test
        // with the title in the message.
        TextView item = Screens.withText(within, title);
        assertNotNull("the tab shows " + title, item);
        ((android.view.View) item.getParent()).performClick();
        // Blocks until a `ContentDetailActivity` is shown, with a limit of 10000, then runs 2000
        // more so its detail pager and pages exist before callers reach into them.
        ContentDetailActivity detail = host.runUntilShown(ContentDetailActivity.class, 10000);
        host.run(2000);
        return detail;
    }

    @Test
    public void browsesATabWithItsSections() {
        ContentActivity magazine = Screens.openMagazine(host);
        // The first `RecyclerView` under the pager is taken as the current tab's list of sections.
        RecyclerView sections = Screens.all(magazine.findViewById(R.id.viewpager), RecyclerView.class).get(0);
        host.run(1000);
        // The slideshow section first, then the tab's other sections by name.
        assertNotNull(Screens.withText(sections, "تغذیه"));
        assertNotNull(Screens.withText(sections, "سلامت"));
        assertNotNull("the section rows show their items", Screens.withText(sections, "خواب راحت در بارداری"));

        // Right to left: the first tab is the pager's last page, selected, at the right edge, and
        // a row's first item stands at the row's right end.
        ViewPager pager = magazine.findViewById(R.id.viewpager);
        SmartTabLayout strip = magazine.findViewById(R.id.stickySmartTab);
        // With N tabs the selected page index must be N - 1; for three tabs, page 2 is current.
        assertEquals(pager.getAdapter().getCount() - 1, pager.getCurrentItem());
        // The selected tab's right edge must sit on the strip's right edge inside its padding,
        // e.g. strip ending at 1080 with 16 padding puts the tab's right edge at 1064.
        assertEquals(right(strip) - strip.getPaddingRight(), right(strip.getTabAt(pager.getCurrentItem())));
        // The section title's parent is the section row, and its `recycler` holds that row's
        // items.
        RecyclerView row = ((android.view.View) Screens.withText(sections, "تغذیه").getParent()).findViewById(R.id.recycler);
        // Adapter position 0 must be drawn at the row's right end, i.e. the row lays out right to
        // left.
        assertEquals(right(row) - row.getPaddingRight(), right(row.findViewHolderForAdapterPosition(0).itemView));
    }

    /**
     * Returns the right edge in screen coordinates: `getLocationOnScreen` fills the left x and top
     * y, and adding the width gives the right x. For example, left 100 and width 50 gives 150.
     * Screen coordinates let views in different parents be compared.
     */
    private static int right(android.view.View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[0] + view.getWidth();
    }

    @Test
    public void opensASectionsCategory() {
        ContentActivity magazine = Screens.openMagazine(host);
        // Here the click goes to the section title view itself, which opens that section's
        // category screen.
        Screens.withText(magazine.findViewById(R.id.viewpager), "تغذیه").performClick();
        CategoryActivity category = host.runUntilShown(CategoryActivity.class, 10000);
        assertNotNull(category);
        host.run(2000);
        ViewPager pages = category.findViewById(R.id.viewpager);
        assertNotNull(pages.getAdapter());
        // The category's pager must list an item of that section once its adapter is set.
        assertNotNull(Screens.withText(pages, "میان‌وعده‌های سالم"));
    }

    @Test
    public void readsAnArticleFromASection() {
        ContentDetailActivity detail = openItem(Screens.openMagazine(host), "خواب راحت در بارداری");
        // The detail screen nests its own pager inside `DetailFragment`; its current page is the
        // opened item.
        ViewPager pages = Screens.fragment(detail, DetailFragment.class).getView().findViewById(R.id.viewPager);
        // The cast fails with `ClassCastException` if the item is laid out as another kind of
        // page, so it also checks that the item is treated as an article.
        DetailArticleFragment article = (DetailArticleFragment) ((FragmentPagerItemAdapter) pages.getAdapter()).getPage(pages.getCurrentItem());
        assertEquals("خواب راحت در بارداری", ((TextView) article.getView().findViewById(R.id.header)).getText().toString());
        assertTrue(((TextView) article.getView().findViewById(R.id.text)).getText().toString().contains("پهلوی چپ"));
    }

    @Test
    public void likesAnItemAndSeesItInTheHeartTab() {
        ContentActivity magazine = Screens.openMagazine(host);
        ContentDetailActivity detail = openItem(magazine, "خواب راحت در بارداری");
        detail.findViewById(R.id.like_button).performClick();
        // The like is recorded on the server under this device token, which is also the key used
        // to read it back.
        String device = TokenHelper.getLittleToken();
        // Polls the stub server until any like appears for the device, so the assertion does not
        // race the request.
        host.runUntil(() -> !host.server.likedBy(device).isEmpty(), 10000);
        // Exactly one like, for item 13, the item opened above.
        assertEquals(Arrays.asList(13L), host.server.likedBy(device));
        detail.onBackPressed();
        host.run(1000);

        ViewPager tabs = magazine.findViewById(R.id.viewpager);
        tabs.setCurrentItem(1); // the untitled likes tab
        host.run(3000);
        // Keeps a reference to the heart tab's view, so later checks look inside this same view
        // after the tab reloads.
        android.view.View heart = ((FragmentPagerItemAdapter) tabs.getAdapter()).getPage(1).getView();
        assertNotNull(Screens.withText(heart, "خواب راحت در بارداری"));

        // Unliked from the heart tab: back on the magazine, the tab reloads without it.
        ContentDetailActivity fromHeart = openItem(heart, "خواب راحت در بارداری");
        fromHeart.findViewById(R.id.like_button).performClick();
        host.runUntil(() -> host.server.likedBy(device).isEmpty(), 10000);
        fromHeart.onBackPressed();
        // The title must disappear from the same held view, which only happens if the tab reloads
        // in place once the detail screen closes.
        host.runUntil(() -> Screens.withText(heart, "خواب راحت در بارداری") == null, 10000);
        assertEquals(null, Screens.withText(heart, "خواب راحت در بارداری"));
    }

    @Test
    public void searchesAndOpensAResult() {
        ContentActivity magazine = Screens.openMagazine(host);
        magazine.findViewById(R.id.search_button).performClick();
        SearchActivity search = host.runUntilShown(SearchActivity.class, 10000);
        EditText query = search.findViewById(R.id.searchEditText);
        query.requestFocus();
        shadowOf(search).setCurrentFocus(query); // Robolectric keeps the focus the system would report
        TextView nothing = search.findViewById(R.id.nothingText);
        // Before any search the "nothing found" text is hidden, so its later showing is caused by
        // the search.
        assertFalse("nothing searched yet", nothing.isShown());
        query.setText("زرافه");
        // The editor's GO action runs the search as the keyboard's go key would.
        query.onEditorAction(EditorInfo.IME_ACTION_GO);
        // Waiting on `isShown` means the query round trip has finished with no results.
        host.runUntil(nothing::isShown, 10000);
        assertEquals("a word that matches nothing says so", "موردی پیدا نشد", nothing.getText().toString());
        query.setText("ورزش");
        query.onEditorAction(EditorInfo.IME_ACTION_GO);
        // A second query on the same screen must replace the empty state with results, polled
        // until the expected title is listed.
        host.runUntil(() -> Screens.withText(search.findViewById(R.id.recycler), "ورزش سبک برای مادران") != null, 10000);
        TextView result = Screens.withText(search.findViewById(R.id.recycler), "ورزش سبک برای مادران");
        assertNotNull(result);
        ((android.view.View) result.getParent()).performClick();
        assertNotNull(host.runUntilShown(ContentDetailActivity.class, 10000));
        // The newest term searched stands at index 0 of the saved history.
        assertEquals("ورزش", LocalSearchHistory.getTerms(RuntimeEnvironment.getApplication()).get(0));
    }

    @Test
    public void opensAnAuthorWithTheirWorks() {
        ContentDetailActivity detail = openItem(Screens.openMagazine(host), "تغذیه در سه ماهه اول");
        ViewPager pages = Screens.fragment(detail, DetailFragment.class).getView().findViewById(R.id.viewPager);
        android.view.View article = ((FragmentPagerItemAdapter) pages.getAdapter()).getPage(pages.getCurrentItem()).getView();
        // The article page shows the author's name, whose parent row is tapped next.
        assertNotNull(Screens.withText(article, "دکتر سارا نیک"));
        ((android.view.View) Screens.withText(article, "دکتر سارا نیک").getParent()).performClick();
        AuthorActivity page = host.runUntilShown(AuthorActivity.class, 10000);
        host.run(2000);
        assertEquals("دکتر سارا نیک", ((TextView) page.findViewById(R.id.authorText)).getText().toString());
        // The author screen's list holds exactly the three works the stub server gives this
        // author.
        assertEquals("the author's three works", 3, ((RecyclerView) page.findViewById(R.id.recycler)).getAdapter().getItemCount());
    }

    @Test
    public void playsAVideo() {
        ContentActivity magazine = Screens.openMagazine(host);
        ((ViewPager) magazine.findViewById(R.id.viewpager)).setCurrentItem(2); // the video tab
        host.run(2000);
        // The item title is looked up inside the pager, which now shows the video tab.
        ContentDetailActivity detail = openItem(magazine, "ویدیو: تمرین تنفس");
        ViewPager pages = Screens.fragment(detail, DetailFragment.class).getView().findViewById(R.id.viewPager);
        // The cast also checks that the item is laid out as a video page.
        DetailVideoFragment video = (DetailVideoFragment) ((FragmentPagerItemAdapter) pages.getAdapter()).getPage(pages.getCurrentItem());
        video.getView().findViewById(R.id.imageHolder).performClick();
        ContentVideoActivity player = host.runUntilShown(ContentVideoActivity.class, 10000);
        assertNotNull(player);
        // The player gets the item's video path unchanged as the `video` extra.
        assertEquals("/video/21.mp4", player.getIntent().getStringExtra("video"));
    }

    @Test
    public void sharesAnItemsLink() {
        ContentDetailActivity detail = openItem(Screens.openMagazine(host), "خواب راحت در بارداری");
        detail.findViewById(R.id.share_button).performClick();
        // Waits until the app sends an intent out, which the host records in `sentOut` instead of
        // delivering.
        host.runUntil(() -> !host.sentOut.isEmpty(), 5000);
        Intent chooser = host.sentOut.get(0);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real `ACTION_SEND` intent in `EXTRA_INTENT`.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text carries item 13's `/node/13` path.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("/node/13"));
    }

    @Test
    public void opensAWebPageWithTheSessionCookie() {
        // Logs in first so a session exists whose cookie the web page must carry.
        Screens.logInAs(host, "09120000001");
        // The activity is given only a relative path; the check below requires it to be resolved
        // against the remote-config `base_address`.
        WebActivity web = (WebActivity) host.start(new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", "/node/11"));
        host.run(1000);
        String loaded = shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(FirebaseRemoteConfig.getInstance().getString("base_address")) && loaded.contains("/node/11"));
        // The `CookieManager` must hold a session cookie for the exact URL that was loaded.
        assertTrue(android.webkit.CookieManager.getInstance().getCookie(loaded).contains("MadarshoSession"));

        // Only the app's own host is answered with the app's credentials; any other is refused.
        android.webkit.WebView view = web.findViewById(R.id.webView);
        // A one-element array lets the anonymous handler record which of its methods ran:
        // `proceed` stores the username and `cancel` stores `"cancelled"`.
        final String[] answer = new String[1];
        HttpAuthHandler handler = new HttpAuthHandler() {
            @Override
            public void proceed(String username, String password) {
                answer[0] = username;
            }

            @Override
            public void cancel() {
                answer[0] = "cancelled";
            }
        };
        // A request from a host other than the app's is answered with `cancel`.
        shadowOf(view).getWebViewClient().onReceivedHttpAuthRequest(view, handler, "elsewhere.example", "realm");
        assertEquals("cancelled", answer[0]);
        // The host of the loaded page gets `proceed` with the username `root`.
        shadowOf(view).getWebViewClient().onReceivedHttpAuthRequest(view, handler, Uri.parse(loaded).getHost(), "realm");
        assertEquals("root", answer[0]);
    }

    /** Opens an item handed over whole, as a link inside an article does, once its page is made. */
    private ContentDetailActivity openParcelled(String json, Class<? extends android.support.v4.app.Fragment> page) {
        // Gson builds the item straight from JSON, so only the listed fields are set and the rest
        // keep their defaults.
        MadarshoMegaItem item = new Gson().fromJson(json, MadarshoMegaItem.class);
        // The item travels in the `content` extra, the same way an item is handed to the detail
        // screen from a link.
        ContentDetailActivity detail = (ContentDetailActivity) host.start(new Intent(RuntimeEnvironment.getApplication(), ContentDetailActivity.class).putExtra("content", item));
        // Polls until a fragment of the requested page class exists, then runs 1500 more so its
        // content is laid out.
        host.runUntil(() -> Screens.fragment(detail, page) != null, 10000);
        host.run(1500);
        return detail;
    }

    /** Makes the page's view again, as the pager does when the page comes back into reach. */
    private static void remake(android.support.v4.app.Fragment page) {
        // Detach then attach, each committed with `commitNow`, destroys and rebuilds the
        // fragment's view synchronously while keeping the same fragment instance, so callers can
        // check it again.
        page.getFragmentManager().beginTransaction().detach(page).commitNow();
        page.getFragmentManager().beginTransaction().attach(page).commitNow();
    }

    @Test
    public void anArticlesInlineImagesStandBetweenItsParagraphs() {
        // The item has three image qualities and a single text with two inline images between
        // three paragraphs.
        ContentDetailActivity detail = openParcelled("{\"id\":99,\"title\":\"t\",\"url\":\"/node/99\",\"section\":{\"name\":\"تغذیه\",\"drupalCategoryId\":1},"
                + "\"images\":[{\"url\":\"/img/99.jpg\",\"quality\":2},{\"url\":\"/img/99.jpg\",\"quality\":1},{\"url\":\"/img/99.jpg\",\"quality\":0}],"
                + "\"texts\":[\"<div><p>one</p><img src=\\\"img/a.jpg\\\"/><p>two</p><img src=\\\"img/b.jpg\\\"/><p>three</p></div>\"]}", DetailArticleFragment.class);
        ViewPager pages = Screens.fragment(detail, DetailFragment.class).getView().findViewById(R.id.viewPager);
        DetailArticleFragment article = (DetailArticleFragment) ((FragmentPagerItemAdapter) pages.getAdapter()).getPage(pages.getCurrentItem());
        assertInline(article);
        // The page's view made again shows the same paragraphs, once.
        remake(article);
        assertInline(article);
    }

    private static void assertInline(DetailArticleFragment article) {
        android.view.ViewGroup body = article.getView().findViewById(R.id.textLinear);
        // Five children in order: paragraph, image, paragraph, image, paragraph.
        assertEquals(5, body.getChildCount());
        assertTrue(((TextView) body.getChildAt(0)).getText().toString().contains("one"));
        // The image view's tag holds a load request whose private `model` field is the image
        // source, read by reflection. The relative `img/a.jpg` must end up as a source ending in
        // `/img/a.jpg`.
        assertTrue(String.valueOf((Object) ReflectionHelpers.getField(body.getChildAt(1).getTag(), "model")).endsWith("/img/a.jpg"));
        assertTrue(((TextView) body.getChildAt(2)).getText().toString().contains("two"));
        assertTrue(String.valueOf((Object) ReflectionHelpers.getField(body.getChildAt(3).getTag(), "model")).endsWith("/img/b.jpg"));
        assertTrue(((TextView) body.getChildAt(4)).getText().toString().contains("three"));
    }

    @Test
    public void aSlideshowLeftAtOnceClosesCleanly() {
        // A slideshow item with a single slide, opened directly with its JSON.
        ContentDetailActivity detail = openParcelled("{\"id\":31,\"title\":\"s\",\"url\":\"/node/31\",\"section\":{\"name\":\"سلامت\",\"drupalCategoryId\":2},"
                + "\"images\":[{\"url\":\"/img/31.jpg\",\"quality\":2}],\"text\":\"<p>x</p>\",\"items\":[{\"image\":\"/img/31a.jpg\",\"title\":\"a\",\"text\":\"<p>a</p>\"}]}", DetailSlideshowFragment.class);
        // The slideshow comes back into reach and the user leaves at once.
        remake(Screens.fragment(detail, DetailSlideshowFragment.class));
        // Backing out straight after the view is rebuilt must not leave work running that keeps
        // the activity alive or throws.
        detail.onBackPressed();
        host.run(1500);
        // After running 1500 more, the activity must be fully destroyed.
        assertTrue(detail.isDestroyed());
    }

    @Test
    public void theEmptyTabListGetsAnAboutTab() {
        // The server's list holds a single tab without the about name.
        MadarshoDataEmpty empty = new Gson().fromJson("{\"emptyTabs\":[{\"id\":10,\"name\":\"بارداری\"}]}", MadarshoDataEmpty.class);
        // `onSuccessfullReq` post-processes the response in place on the same object.
        empty.onSuccessfullReq(Response.success(empty));
        // A second tab carrying the about name is appended after the given one.
        assertEquals("درباره ما", empty.emptyTabs.get(1).name);
        MadarshoDataEmpty withAbout = new Gson().fromJson("{\"emptyTabs\":[{\"id\":10,\"name\":\"درباره ما\"}]}", MadarshoDataEmpty.class);
        withAbout.onSuccessfullReq(Response.success(withAbout));
        // When the about tab is already in the list, nothing is added and the size stays 1.
        assertEquals(1, withAbout.emptyTabs.size());
    }

    @Test
    public void theSlideshowSectionComesFirst() {
        // Sections a (type 1), b (type 3) and c (type 3), in that order.
        MadarshoData data = new Gson().fromJson("{\"tabs\":[{\"id\":10,\"name\":\"t\",\"sections\":["
                + "{\"name\":\"a\",\"type\":1,\"contents\":[]},{\"name\":\"b\",\"type\":3,\"contents\":[]},{\"name\":\"c\",\"type\":3,\"contents\":[]}]}]}", MadarshoData.class);
        data.onSuccessfullReq(Response.success(data));
        // Only the first type-3 section moves to the front, giving b, a, c; c, also of type 3,
        // stays after a.
        assertEquals("b", data.tabs.get(0).sections.get(0).name);
        assertEquals("a", data.tabs.get(0).sections.get(1).name);
        assertEquals("c", data.tabs.get(0).sections.get(2).name);
    }

    @Test
    public void searchHistoryKeepsTheNewestSevenOnce() {
        // Nine adds of eight distinct terms; `c` comes twice, the second time last.
        for (String term : new String[]{"a", "b", "c", "d", "e", "f", "g", "h", "c"})
            LocalSearchHistory.addTerm(RuntimeEnvironment.getApplication(), term);
        // Newest first and capped at seven, so `a` drops out as the oldest. The repeated `c` keeps
        // its earlier place instead of moving to the front or appearing twice.
        assertEquals(Arrays.asList("h", "g", "f", "e", "d", "c", "b"), LocalSearchHistory.getTerms(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void anItemsKindFollowsItsFields() {
        Gson gson = new Gson();
        // A `texts` array alone makes an article.
        assertTrue(gson.fromJson("{\"id\":1,\"texts\":[\"<p>x</p>\"]}", MadarshoMegaItem.class).isArticle());
        // A `video` field makes a video, and that item is not also an article.
        MadarshoMegaItem video = gson.fromJson("{\"id\":2,\"video\":\"/v.mp4\"}", MadarshoMegaItem.class);
        assertTrue(video.isVideo());
        assertFalse(video.isArticle());
        // An `items` list makes a slideshow, even when it is empty.
        assertTrue(gson.fromJson("{\"id\":3,\"items\":[]}", MadarshoMegaItem.class).isSlideShow());
        assertTrue(gson.fromJson("{\"id\":4,\"q\":\"?\"}", MadarshoMegaItem.class).isQandA());
        assertTrue(gson.fromJson("{\"id\":5,\"text\":\"12\"}", MadarshoMegaItem.class).isSection());
        assertTrue(gson.fromJson("{\"id\":6,\"texts\":[\"<a href='/node/1'>x</a>\"]}", MadarshoMegaItem.class).hasLink());
        // Two items with the same id but different titles are equal, so equality follows the id
        // here.
        assertEquals(gson.fromJson("{\"id\":7,\"title\":\"a\"}", MadarshoMegaItem.class), gson.fromJson("{\"id\":7,\"title\":\"b\"}", MadarshoMegaItem.class));
    }
}
