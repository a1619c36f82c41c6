package cn.evvito.solly.nmgdj.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.TestServer;
import cn.evvito.solly.nmgdj.modelnew.NewsItemModel;

@RunWith(RobolectricTestRunner.class)
public class NewsListActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void channelListsItsArticlesPageByPageAndRefreshes() {
        Intent intent = new Intent().putExtra("url", LxyzActivityTest.LXYZ + "dzdg/").putExtra("chnldName", "学党章党规");
        final Activity activity = Robolectric.buildActivity(NewsListActivity.class, intent).setup().get();
        // page 1 holds three articles (its last item is the dummy); they fit the screen, so the
        // list at once asks for page 2 (index_1.html, one article)
        TestServer.waitFor(() -> activity.findViewById(R.id.news_list) != null
                && ((ListView) activity.findViewById(R.id.news_list)).getChildCount() == 4);
        final ListView list = (ListView) activity.findViewById(R.id.news_list);
        System.out.println("T h " + list.getHeight() + " b " + list.getBottom() + " last " + list.getChildAt(3).getBottom());
        assertEquals("学党章党规", LxyzActivityTest.text(activity, R.id.tv_chnldName));
        assertEquals("学党章党规（3）", title(list, 2));
        assertEquals("学党章党规（4）", title(list, 3));

        list.getChildAt(3).performClick();
        Intent news = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsTextDetail.class.getName(), news.getComponent().getClassName());
        assertEquals("50104", news.getStringExtra("newsid"));
        assertEquals(LxyzActivityTest.PUB + "bjxfw/article/a4.html", news.getStringExtra("url"));
        assertEquals("学党章党规（4）", news.getStringExtra("title"));
        assertEquals("2017-06-08 09:30:00", news.getStringExtra("date"));
        assertEquals("内蒙古日报", news.getStringExtra("source"));
        assertEquals(LxyzActivityTest.PUB + "img/t1.png", news.getStringExtra("image"));

        // pull to refresh: the list shows the page just fetched again
        final Object shown = list.getAdapter().getItem(0);
        LxyzActivityTest.pull(activity.findViewById(R.id.ptr_layout), 400);
        TestServer.waitFor(() -> list.getAdapter().getItem(0) != shown);
        System.out.println("T after " + list.getAdapter().getCount());
        assertEquals("学党章党规（1）", title(list, 0));
        TestServer.waitFor(() -> list.getChildCount() == 4);
        assertEquals("学党章党规（4）", title(list, 3));
    }

    static String title(ListView list, int row) {
        return ((NewsItemModel) list.getAdapter().getItem(row)).getDOCTITLE();
    }
}
