/*
 * Checks the learning tab of HomeActivity. Its first page must show a grid of videos from the test
 * server, a click must open VideoActivity with the video's fields as extras, and leaving the tab
 * must release its pages. The grid helper searches the pager's pages for the grid whose first item
 * has id 60000 and returns null until that grid is filled; the test polls it. setUp starts the
 * test server before each test.
 */
package cn.evvito.solly.nmgdj.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.TestServer;
import cn.evvito.solly.nmgdj.activity.HomeActivity;
import cn.evvito.solly.nmgdj.activity.VideoActivity;
import cn.evvito.solly.nmgdj.activity.WelcomeActivity;
import cn.evvito.solly.nmgdj.model.VideoModel;
import cn.evvito.solly.nmgdj.util.InitDB;

@RunWith(RobolectricTestRunner.class)
public class LearnFragTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void courseTabListsVideosAndOpensOne() {
        // Home is started with the intent WelcomeActivity fires, so it opens the way a first
        // launch does, on the database the welcome screen seeded.
        Intent start = shadowOf(Robolectric.buildActivity(WelcomeActivity.class).setup().get()).getNextStartedActivity();
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class, start).setup().get();
        home.findViewById(R.id.ll_learn).performClick();
        TestServer.waitFor(() -> grid(home) != null);
        GridView grid = grid(home);
        // The grid must hold three videos.
        assertEquals(3, grid.getCount());
        // getView builds a row for position 0 from the adapter rather than reading one already
        // laid out. The same view is then passed to the click.
        View item = grid.getAdapter().getView(0, null, grid);
        assertEquals("党的基本知识", ((TextView) item.findViewById(R.id.tv_title)).getText().toString());

        // The click must open VideoActivity and pass the first video's id, title, media url,
        // poster, publish date and article url as string extras.
        grid.performItemClick(item, 0, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("60000", next.getStringExtra("DOC_ID"));
        assertEquals("党的基本知识", next.getStringExtra("DOC_TITLE"));
        assertEquals("http://4g.news-portal.example/pub/media/tjkc0.mp4", next.getStringExtra("DOC_PUBURL"));
        assertEquals("http://4g.news-portal.example/pub/img/p1.png", next.getStringExtra("POSTER_URL"));
        assertEquals("2017-06-12", next.getStringExtra("DOC_PUBDATE"));
        assertEquals("http://4g.news-portal.example/pub/bjxfw/article/a1.html", next.getStringExtra("RECURL"));
    }

    /** The video grid of the shown tab (the first one, 推荐课程), or null while it loads. */
    private static GridView grid(HomeActivity home) {
        ViewPager pager = (ViewPager) home.findViewById(R.id.content_pager);
        // pager is checked for null on each pass, so the helper returns null while Home has no
        // content pager yet.
        for (int i = 0; pager != null && i < pager.getChildCount(); i++) {
            LinearLayout container = (LinearLayout) pager.getChildAt(i).findViewById(R.id.ll_container);
            // Only a GridView at the container's first child counts. Pages without a container, or
            // whose container holds something else first, are skipped.
            if (container != null && container.getChildAt(0) instanceof GridView) {
                GridView grid = (GridView) container.getChildAt(0);
                // An empty grid is skipped so the wait goes on. Matching the first item's id then
                // picks the first tab's grid and not another page's.
                if (grid.getCount() > 0 && "60000".equals(((VideoModel) grid.getItemAtPosition(0)).getNewsid())) {
                    return grid;
                }
            }
        }
        return null;
    }

    @Test
    public void leavingTheTabReleasesItsPages() {
        // This test builds Home without going through WelcomeActivity, so it seeds the database
        // itself.
        InitDB.initDB(RuntimeEnvironment.getApplication());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.ll_learn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.ll_dj).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the fragment of the tab now shown may remain, so the learning tab's pages must be
        // gone.
        assertEquals(1, home.getSupportFragmentManager().getFragments().stream().filter(f -> f != null).count());
    }
}
