/*
 * Checks the first page of HomeActivity's first tab, a banner set above a news list. The tests
 * cover opening articles from rows and from the banner, loading the next page at the end,
 * refreshing on pull, the error view and reload, a banner that arrives with a later page, and the
 * banner stopping when the tab closes. headlines builds Home once per test and waits until page 0
 * shows a given view, so later calls reuse the same activity. setFirstColumn repoints column 1 and
 * must run before the first headlines call. pull has package access, and NewsListFragTest reuses
 * it.
 */
package cn.evvito.solly.nmgdj.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.TestServer;
import cn.evvito.solly.nmgdj.activity.HomeActivity;
import cn.evvito.solly.nmgdj.activity.LxyzActivity;
import cn.evvito.solly.nmgdj.activity.NewsTextDetail;
import cn.evvito.solly.nmgdj.util.InitDB;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SzywFragTest {
    /**
     * headlines sets this field on its first call and it is kept for the rest of the test, so
     * assertOpened reads intents started by that same activity.
     */
    private HomeActivity home;
    /**
     * This is the stub server from setUp. Tests switch it down and back up around the error path.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
        InitDB.initDB(RuntimeEnvironment.getApplication());
    }

    /** Home's first page (opening Home the first time), once it shows the view with the given id. */
    private View headlines(int id) {
        // Home is built only on the first call, and later calls wait on the same instance.
        if (home == null) home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager pager = (ViewPager) home.findViewById(R.id.content_pager);
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        // The wait succeeds as soon as the id is found anywhere in page 0's view. Callers pass
        // either the list or the reload button to choose which outcome they expect.
        TestServer.waitFor(() -> page.getView().findViewById(id) != null);
        return page.getView();
    }

    /** The first column, whose news the first page shows. */
    private static void setFirstColumn(String url) {
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("nmgdj.db", 0, null);
        // Only the row with _id 1 changes, and its url is given relative to the site path the app
        // uses.
        db.execSQL("update columns set url = ? where _id = 1", new Object[] { url });
        db.close();
    }

    private void assertOpened(String newsid, String title, String article) {
        // Robolectric's getNextStartedActivity removes the intent it returns, so each call checks
        // the next intent in order.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(NewsTextDetail.class.getName(), intent.getComponent().getClassName());
        assertEquals(newsid, intent.getStringExtra("newsid"));
        assertEquals(title, intent.getStringExtra("title"));
        assertEquals("http://4g.news-portal.example/pub/bjxfw/article/" + article, intent.getStringExtra("url"));
    }

    @Test
    public void showsBannerListAndOpensArticles() {
        View page = headlines(R.id.news_list);
        ListView list = (ListView) page.findViewById(R.id.news_list);
        assertEquals(5, ((ViewGroup) page.findViewById(R.id.viewGroup)).getChildCount());
        // Row 0 is the banner, so row 1 is the first news item, and its click must open article
        // a1.html.
        assertEquals(1 + 4, list.getCount()); // the banner, then page 1 without its dummy last item
        View row = list.getChildAt(1);
        assertEquals("自治区党委召开常委会议", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        // The second news row has no image, so its image view must be gone.
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.news_list_img).getVisibility());
        row.performClick();
        assertOpened("10101", "自治区党委召开常委会议", "a1.html");

        // swiping through the banner: the pager keeps the current page and one on each side
        ViewPager banner = (ViewPager) page.findViewById(R.id.view_pager);
        // The banner is stepped through items 2 to 5 without animation, and the title shown must
        // then belong to item 5's story.
        for (int i = 2; i <= 5; i++) {
            banner.setCurrentItem(i, false);
        }
        assertEquals(3, banner.getChildCount());
        assertEquals("党建引领嘎查村发展", ((TextView) page.findViewById(R.id.img_title)).getText().toString());
        // Clicking a banner page and clicking the title area must both open the story whose title
        // is shown.
        banner.getChildAt(0).performClick();
        assertOpened("10195", "党建引领嘎查村发展", "a1.html");
        page.findViewById(R.id.title_layout).performClick();
        assertOpened("10195", "党建引领嘎查村发展", "a1.html");

        // The iv_lxyz image on the page must open LxyzActivity.
        page.findViewById(R.id.iv_lxyz).performClick();
        assertEquals(LxyzActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loadsTheNextPageAtTheEndAndRefreshesOnPull() {
        ListView list = (ListView) headlines(R.id.news_list).findViewById(R.id.news_list);
        // Reaching the last row must append 3 rows, giving 1 + 4 + 3 = 8. The pull must bring the
        // count back to 5, and reaching the end again must append the same 3 rows.
        list.setSelection(list.getCount() - 1);
        TestServer.waitFor(() -> list.getCount() == 1 + 4 + 3); // index_1.html
        pull(list);
        TestServer.waitFor(() -> list.getCount() == 1 + 4);
        list.setSelection(list.getCount() - 1);
        TestServer.waitFor(() -> list.getCount() == 1 + 4 + 3);
    }

    /** Pulls the list down from its top, below the banner (whose auto-scroll may hold the touch). */
    static void pull(ListView list) {
        // The list is first scrolled to its top and the looper is run, so the pull starts from the
        // first row.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The events go to the list's parent rather than to the list, so that layout sees the
        // whole drag.
        View layout = (View) list.getParent();
        int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
        // Down comes at y 270, below the banner on a 640 dp screen. The moves go to 300 and then
        // 470, and up comes at 470, so the drag runs 200 pixels downward.
        float[] ys = { 270, 300, 470, 470 };
        for (int i = 0; i < actions.length; i++) {
            // Event times step 20 ms apart from 0, and x stays at 100.
            layout.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, actions[i], 100, ys[i], 0));
        }
    }

    @Test
    public void showsTheErrorViewAndReloadsPageOne() {
        // With the server down, page 1 fails, so headlines waits for the reload button instead of
        // the list. The server comes back before the click.
        server.setDown(true);
        View reload = headlines(R.id.reload_btn).findViewById(R.id.reload_btn);
        server.setDown(false);
        reload.performClick();
        // headlines returns the same page's view, which after the reload must hold the banner
        // header and 4 rows.
        assertEquals(1 + 4, ((ListView) headlines(R.id.news_list).findViewById(R.id.news_list)).getCount());
    }

    @Test
    public void bannerOfALaterPageShowsItsImagesAndNoBannerOpensNothing() {
        setFirstColumn("msdj/whs/"); // page 1 has no banner
        View page = headlines(R.id.news_list);
        ListView list = (ListView) page.findViewById(R.id.news_list);
        ViewPager banner = (ViewPager) page.findViewById(R.id.view_pager);
        // While no banner has loaded, neither the title area nor the banner's first child may open
        // anything.
        page.findViewById(R.id.title_layout).performClick();
        banner.getChildAt(0).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());

        list.setSelection(list.getCount() - 1);
        TestServer.waitFor(() -> list.getCount() == 1 + 4 + 1); // page 2 brings the banner
        // Each attached banner page must then show a loaded image rather than default_image_big.
        for (int i = 0; i < banner.getChildCount(); i++) {
            ImageView photo = (ImageView) banner.getChildAt(i).findViewById(R.id.photoview);
            assertNotEquals(R.drawable.default_image_big, shadowOf(photo.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void unreadablePageShowsTheErrorView() {
        setFirstColumn("article/a1.html"); // a page, but no news list
        // headlines waits for the reload button here, so the error view appearing is the check.
        headlines(R.id.reload_btn);
    }

    @Test
    public void newViewLoadsPageOneAgainAndTheBannerStopsWithTheTab() throws Exception {
        headlines(R.id.news_list);
        ViewPager pager = (ViewPager) home.findViewById(R.id.content_pager);
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        FragmentManager fm = page.getFragmentManager();
        // Detaching and then attaching rebuilds the fragment's view. Page 1 must load again into
        // the new view, giving 1 + 4 rows.
        fm.beginTransaction().detach(page).commitNow();
        fm.beginTransaction().attach(page).commitNow(); // the same fragment builds a new view
        assertEquals(1 + 4, ((ListView) headlines(R.id.news_list).findViewById(R.id.news_list)).getCount());

        // The banner is taken from the rebuilt view, because the earlier view was thrown away.
        ViewPager banner = (ViewPager) page.getView().findViewById(R.id.view_pager);
        home.findViewById(R.id.ll_dj).performClick(); // Home's tab closes
        // Running the looper lets the tab switch finish before the shown item is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        int shown = banner.getCurrentItem();
        Thread.sleep(3500); // past the banner's next turn
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // After 3.5 s of real time and another 100 ms on the looper, the banner must still show
        // the same item.
        assertEquals(shown, banner.getCurrentItem());
    }
}
