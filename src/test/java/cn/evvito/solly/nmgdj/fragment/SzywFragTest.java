package cn.evvito.solly.nmgdj.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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
    private HomeActivity home;
    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
        InitDB.initDB(RuntimeEnvironment.getApplication());
    }

    /** Home's first page (opening Home the first time), once it shows the view with the given id. */
    private View headlines(int id) {
        if (home == null) home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager pager = (ViewPager) home.findViewById(R.id.content_pager);
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        TestServer.waitFor(() -> page.getView().findViewById(id) != null);
        return page.getView();
    }

    private void assertOpened(String newsid, String title, String article) {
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
        assertEquals(1 + 4, list.getCount()); // the banner, then page 1 without its dummy last item
        View row = list.getChildAt(1);
        assertEquals("自治区党委召开常委会议", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.news_list_img).getVisibility());
        row.performClick();
        assertOpened("10101", "自治区党委召开常委会议", "a1.html");

        // swiping through the banner: the pager keeps the current page and one on each side
        ViewPager banner = (ViewPager) page.findViewById(R.id.view_pager);
        for (int i = 2; i <= 5; i++) {
            banner.setCurrentItem(i, false);
        }
        assertEquals(3, banner.getChildCount());
        assertEquals("党建引领嘎查村发展", ((TextView) page.findViewById(R.id.img_title)).getText().toString());
        banner.getChildAt(0).performClick();
        assertOpened("10195", "党建引领嘎查村发展", "a1.html");
        page.findViewById(R.id.title_layout).performClick();
        assertOpened("10195", "党建引领嘎查村发展", "a1.html");

        page.findViewById(R.id.iv_lxyz).performClick();
        assertEquals(LxyzActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loadsTheNextPageAtTheEndAndRefreshesOnPull() {
        ListView list = (ListView) headlines(R.id.news_list).findViewById(R.id.news_list);
        list.setSelection(list.getCount() - 1);
        TestServer.waitFor(() -> list.getCount() == 1 + 4 + 3); // index_1.html
        pull(list);
        TestServer.waitFor(() -> list.getCount() == 1 + 4);
        list.setSelection(list.getCount() - 1);
        TestServer.waitFor(() -> list.getCount() == 1 + 4 + 3);
    }

    /** Pulls the list down from its top, below the banner (whose auto-scroll may hold the touch). */
    static void pull(ListView list) {
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        View layout = (View) list.getParent();
        int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
        float[] ys = { 270, 300, 470, 470 };
        for (int i = 0; i < actions.length; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, actions[i], 100, ys[i], 0));
        }
    }

    @Test
    public void showsTheErrorViewAndReloadsPageOne() {
        server.setDown(true);
        View reload = headlines(R.id.reload_btn).findViewById(R.id.reload_btn);
        server.setDown(false);
        reload.performClick();
        assertEquals(1 + 4, ((ListView) headlines(R.id.news_list).findViewById(R.id.news_list)).getCount());
    }
}
