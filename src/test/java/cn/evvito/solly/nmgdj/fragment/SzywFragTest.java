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

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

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

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SzywFragTest {
    private static final String ARTICLE = "http://4g.news-portal.example/pub/bjxfw/article/";

    /** Sends every request to a closed port: the news site cannot be reached. */
    static final ProxySelector OFFLINE = new ProxySelector() {
        public List<Proxy> select(URI uri) {
            return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
        }

        public void connectFailed(URI uri, SocketAddress sa, IOException e) {
        }
    };

    private HomeActivity home;

    @Before
    public void setUp() {
        TestServer.start();
        InitDB.initDB(RuntimeEnvironment.getApplication());
    }

    /** The view of tab 1's first page, once it shows the view with the given id. */
    private View headlines(int id) {
        final View[] page = new View[1];
        TestServer.waitFor(() -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof SzywFrag && f.getView() != null) page[0] = f.getView();
            }
            return page[0] != null && page[0].findViewById(id) != null;
        });
        return page[0];
    }

    private void assertOpened(String newsid, String title, String url) {
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(NewsTextDetail.class.getName(), intent.getComponent().getClassName());
        assertEquals(newsid, intent.getStringExtra("newsid"));
        assertEquals(title, intent.getStringExtra("title"));
        assertEquals(url, intent.getStringExtra("url"));
    }

    @Test
    public void showsBannerListAndOpensArticles() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View page = headlines(R.id.news_list);
        ListView list = (ListView) page.findViewById(R.id.news_list);
        assertEquals(5, ((ViewGroup) page.findViewById(R.id.viewGroup)).getChildCount());
        // the banner header, then the 4 news of page 1 (the dummy last item dropped)
        assertEquals(1 + 4, list.getCount());
        View row = list.getChildAt(1);
        assertEquals("自治区党委召开常委会议", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.news_list_img).getVisibility());
        row.performClick();
        assertOpened("10101", "自治区党委召开常委会议", ARTICLE + "a1.html");

        ViewPager banner = (ViewPager) page.findViewById(R.id.view_pager);
        banner.setCurrentItem(2, false);
        assertEquals("草原儿女喜迎七一", ((TextView) page.findViewById(R.id.img_title)).getText().toString());
        banner.getChildAt(0).performClick();
        assertOpened("10192", "草原儿女喜迎七一", ARTICLE + "a6.html");
        page.findViewById(R.id.title_layout).performClick();
        assertOpened("10192", "草原儿女喜迎七一", ARTICLE + "a6.html");

        page.findViewById(R.id.iv_lxyz).performClick();
        assertEquals(LxyzActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loadsTheNextPageAtTheEndAndRefreshesOnPull() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final ListView list = (ListView) headlines(R.id.news_list).findViewById(R.id.news_list);
        list.setSelection(list.getCount() - 1);
        TestServer.waitFor(() -> list.getCount() == 1 + 4 + 3); // index_1.html added
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        pull((View) list.getParent());
        TestServer.waitFor(() -> list.getCount() == 1 + 4); // page 1 again
        list.setSelection(list.getCount() - 1);
        TestServer.waitFor(() -> list.getCount() == 1 + 4 + 3);
    }

    /** A finger pulls the list down by 200 px from a point below the banner (whose auto-scroll would take the touch). */
    static void pull(View layout) {
        float x = layout.getWidth() / 2f;
        int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
        float[] ys = { 270, 300, 470, 470 };
        for (int i = 0; i < actions.length; i++) {
            MotionEvent event = MotionEvent.obtain(0, i * 20, actions[i], x, ys[i], 0);
            layout.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void showsTheErrorViewAndReloadsPageOne() {
        ProxySelector normal = ProxySelector.getDefault();
        ProxySelector.setDefault(OFFLINE);
        View page;
        try {
            home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            page = headlines(R.id.reload_btn);
        } finally {
            ProxySelector.setDefault(normal);
        }
        page.findViewById(R.id.reload_btn).performClick();
        ListView list = (ListView) headlines(R.id.news_list).findViewById(R.id.news_list);
        assertEquals(1 + 4, list.getCount());
    }

    @Test
    public void bannerKeepsOnlyThePagesBesideTheCurrentOne() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager banner = (ViewPager) headlines(R.id.news_list).findViewById(R.id.view_pager);
        for (int i = 1; i <= 5; i++) {
            banner.setCurrentItem(i, false);
        }
        // pages 4, 5 and 6 are left; 0..3 were destroyed on the way
        assertEquals(3, banner.getChildCount());
    }
}
