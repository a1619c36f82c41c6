/*
 * Checks the city news tab of HomeActivity, opened with the frag extra set to ms. The tests cover
 * the list with its banner header, paging at the end and refreshing on pull, opening articles, the
 * error and reload path, a banner that arrives with a later page, and the banner stopping when the
 * tab closes. setUp starts the stub server and seeds the database, and setCity rewrites the
 * current city before Home opens. The helpers wait for a list of an exact size, advance the looper
 * by 100 ms for drawing, and send single touch events.
 */
package cn.evvito.solly.nmgdj.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.TestServer;
import cn.evvito.solly.nmgdj.activity.HomeActivity;
import cn.evvito.solly.nmgdj.activity.NewsTextDetail;
import cn.evvito.solly.nmgdj.util.InitDB;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MsdjFragTest {
    private static final String ARTICLES = "http://4g.news-portal.example/pub/bjxfw/article/";
    /**
     * This is the stub server started in setUp. Tests switch it down and back up to force a failed
     * fetch and then a successful one.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
        InitDB.initDB(RuntimeEnvironment.getApplication()); // current city: 呼和浩特市
    }

    /** HomeActivity on tab 2, as the city picker opens it. */
    private static Activity openTab2() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("frag", "ms");
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    /** The current city, as the city picker stores it. */
    private static void setCity(String name, String url) {
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("nmgdj.db", 0, null);
        // The update has no where clause, so it rewrites every row of currms. Home must be opened
        // after this call to see the new city.
        db.execSQL("update currms set name = ?, url = ?", new Object[] { name, url });
        db.close();
    }

    /**
     * Waits until the news list exists and holds exactly count rows, then returns it. Because the
     * match is exact, a list that skips past count never satisfies the wait.
     */
    private static ListView waitForList(final Activity home, final int count) {
        TestServer.waitFor(() -> home.findViewById(R.id.news_list) != null
                && ((ListView) home.findViewById(R.id.news_list)).getCount() == count);
        return (ListView) home.findViewById(R.id.news_list);
    }

    /**
     * Runs the main looper through 100 ms of simulated time, so layout, scroll callbacks and
     * posted work catch up with the last change.
     */
    private static void drawFrames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void touch(View view, int action, float y) {
        // Down time and event time are both taken from the current uptime, x is fixed at 10, and
        // the meta state is 0. The event is recycled after dispatch because obtain takes it from a
        // pool.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void showsTheCityNewsPagesRefreshesAndOpensArticles() {
        Activity home = openTab2();
        // On page 1 the header plus four news rows make 5. The next page appends three more,
        // giving 1 + 4 + 3 = 8.
        ListView list = waitForList(home, 1 + 4); // banner header + first page
        assertEquals("呼和浩特市", ((TextView) home.findViewById(R.id.tv_ms)).getText().toString());
        drawFrames();
        assertEquals("呼和浩特市召开党建工作领导小组会议",
                ((TextView) list.getChildAt(1).findViewById(R.id.tvTitle)).getText().toString());

        // Row 2 is the second news item, because row 0 is the banner header. Its click must open
        // NewsTextDetail with that item's id and article url.
        list.getChildAt(2).performClick();
        Intent article = shadowOf(home).getNextStartedActivity();
        assertEquals(NewsTextDetail.class.getName(), article.getComponent().getClassName());
        assertEquals("30002", article.getStringExtra("newsid"));
        assertEquals(ARTICLES + "a6.html", article.getStringExtra("url"));

        // Selecting the last row scrolls the list to its end, and the looper must run before the
        // next page is fetched.
        list.setSelection(list.getCount() - 1); // the last row reaches the bottom: next page
        drawFrames();
        waitForList(home, 1 + 4 + 3);

        list.setSelection(0);
        drawFrames();
        // The gesture goes down at y 20, moves to 40 and then to 200, and lifts at 200. It drags
        // downward on ptr_layout while the list sits at its top, which must refresh the list back
        // to its 5 rows.
        View pull = home.findViewById(R.id.ptr_layout);
        touch(pull, MotionEvent.ACTION_DOWN, 20);
        touch(pull, MotionEvent.ACTION_MOVE, 40);
        touch(pull, MotionEvent.ACTION_MOVE, 200);
        touch(pull, MotionEvent.ACTION_UP, 200);
        waitForList(home, 1 + 4); // the first page again

        list.setSelection(list.getCount() - 1); // paging starts again after page 1
        drawFrames();
        waitForList(home, 1 + 4 + 3);
    }

    @Test
    public void failedFetchShowsTheErrorViewAndReloadLoadsTheNews() {
        // Because the server is down from the start, the first fetch fails and the reload button
        // must appear.
        server.setDown(true);
        final Activity home = openTab2();
        TestServer.waitFor(() -> home.findViewById(R.id.reload_btn) != null);

        server.setDown(false);
        home.findViewById(R.id.reload_btn).performClick();
        waitForList(home, 1 + 4);
        // After the reload succeeds, the reload button must be gone from the view tree.
        assertEquals(null, home.findViewById(R.id.reload_btn));
    }

    @Test
    public void bannerTitleOpensTheStoryShownAndPagesDoNotPileUp() {
        Activity home = openTab2();
        waitForList(home, 1 + 4);
        ViewPager pager = (ViewPager) home.findViewById(R.id.view_pager);
        // Stepping the banner through items 1 to 5 without animation must not leave every visited
        // page attached.
        for (int page = 1; page <= 5; page++) {
            pager.setCurrentItem(page, false);
        }
        assertTrue(pager.getChildCount() <= 3); // the page shown and one on each side

        pager.setCurrentItem(2, false); // the second banner
        // The title under the banner must follow the item shown. Clicking the title area must open
        // that same story, with its id and article.
        assertEquals("呼和浩特市：基层党建示范点巡礼", ((TextView) home.findViewById(R.id.img_title)).getText().toString());
        home.findViewById(R.id.title_layout).performClick();
        Intent article = shadowOf(home).getNextStartedActivity();
        assertEquals(NewsTextDetail.class.getName(), article.getComponent().getClassName());
        assertEquals("30092", article.getStringExtra("newsid"));
        assertEquals(ARTICLES + "a1.html", article.getStringExtra("url"));
    }

    @Test
    public void bannerOfALaterPageShowsItsImagesAndNoBannerOpensNothing() {
        setCity("乌海市", "http://4g.news-portal.example/pub/bjxfw/msdj/whs/"); // page 1 has no banner
        Activity home = openTab2();
        ListView list = waitForList(home, 1 + 4);
        drawFrames();
        ViewPager pager = (ViewPager) home.findViewById(R.id.view_pager);
        // With no banner on page 1, clicks on the title area and on the banner's first child must
        // start nothing.
        home.findViewById(R.id.title_layout).performClick();
        pager.getChildAt(0).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());

        list.setSelection(list.getCount() - 1);
        drawFrames();
        waitForList(home, 1 + 4 + 1); // page 2 brings the banner
        // Every attached banner page must have loaded an image, so none of them may still show the
        // default_image_big drawable.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView photo = (ImageView) pager.getChildAt(i).findViewById(R.id.photoview);
            assertNotEquals(R.drawable.default_image_big, shadowOf(photo.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void unreadablePageShowsTheErrorView() {
        // An article page stands in as the city url, so the fetch succeeds but yields no list, and
        // the reload button must still appear.
        setCity("呼和浩特市", ARTICLES + "a1.html"); // a page, but no news list
        final Activity home = openTab2();
        TestServer.waitFor(() -> home.findViewById(R.id.reload_btn) != null);
    }

    @Test
    public void newViewLoadsPageOneAgainAndTheBannerStopsWithTheTab() throws Exception {
        FragmentActivity home = (FragmentActivity) openTab2();
        waitForList(home, 1 + 4);
        FragmentManager fm = home.getSupportFragmentManager();
        Fragment tab = fm.findFragmentById(R.id.frame_container);
        // Detaching and then attaching the same fragment destroys its view and builds a new one.
        // The new view must load page 1 again and show 1 + 4 rows.
        fm.beginTransaction().detach(tab).commitNow();
        fm.beginTransaction().attach(tab).commitNow(); // the same fragment builds a new view
        waitForList(home, 1 + 4);

        // The banner is looked up after the rebuild, so this is the pager of the new view.
        ViewPager banner = (ViewPager) home.findViewById(R.id.view_pager);
        home.findViewById(R.id.ll_home).performClick(); // the tab closes
        drawFrames();
        // The item shown after the tab closes is recorded. Real time then passes, the looper runs
        // again, and the item must not have changed.
        int shown = banner.getCurrentItem();
        Thread.sleep(3500); // past the banner's next turn
        drawFrames();
        assertEquals(shown, banner.getCurrentItem());
    }
}
