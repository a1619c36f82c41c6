/*
 * Tests the channel list screen against TestServer's pages, building NewsListActivity with the url
 * and chnldName extras that the hub sends. It checks paging, the extras a tapped row passes to
 * NewsTextDetail, pull-to-refresh, and the error view for pages that hold no article list.
 */
package cn.evvito.solly.nmgdj.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.TestServer;
import cn.evvito.solly.nmgdj.modelnew.NewsItemModel;

@RunWith(RobolectricTestRunner.class)
public class NewsListActivityTest {

    @Test
    public void channelListsItsArticlesPageByPageAndRefreshes() {
        TestServer.start();
        Intent intent = new Intent().putExtra("url", LxyzActivityTest.LXYZ + "dzdg/").putExtra("chnldName", "学党章党规");
        final Activity activity = Robolectric.buildActivity(NewsListActivity.class, intent).setup().get();
        // page 1 holds three articles and the dummy; they fit the screen, so the list at once
        // asks for page 2 (index_1.html: one article)
        TestServer.waitFor(() -> activity.findViewById(R.id.news_list) != null
                && ((ListView) activity.findViewById(R.id.news_list)).getChildCount() == 4);
        final ListView list = (ListView) activity.findViewById(R.id.news_list);
        assertEquals("学党章党规", LxyzActivityTest.text(activity, R.id.tv_chnldName));
        // title reads the adapter item, so the index is an adapter position; the third article is
        // expected at position 2.
        assertEquals("学党章党规（3）", title(list, 2));
        // Child 3 is the article that page 2 added.
        list.getChildAt(3).performClick();
        LxyzActivityTest.extras(LxyzActivityTest.next(activity, NewsTextDetail.class), "newsid", "50104",
                "url", LxyzActivityTest.PUB + "bjxfw/article/a4.html", "title", "学党章党规（4）",
                "date", "2017-06-08 09:30:00", "source", "内蒙古日报", "image", LxyzActivityTest.PUB + "img/t1.png");

        // pull to refresh: the list shows the first page as fetched again
        final Object shown = list.getAdapter().getItem(0);
        LxyzActivityTest.pull(activity.findViewById(R.id.ptr_layout), 400);
        // Compares by identity, so the refresh is seen once position 0 holds a different item
        // object, even one with the same data.
        TestServer.waitFor(() -> list.getAdapter().getItem(0) != shown);
        assertEquals("学党章党规（1）", title(list, 0));
        // Waits for four rows again before checking that the page 2 article is back at position 3.
        TestServer.waitFor(() -> list.getChildCount() == 4);
        assertEquals("学党章党规（4）", title(list, 3));
    }

    @Test
    public void channelWithNoArticlesOrAPageThatIsNotItsListShowsTheErrorView() {
        TestServer.start();
        // Both URLs must end on the error view: a channel with no articles, and an article page
        // given in place of a channel list.
        for (String url : new String[] { LxyzActivityTest.PUB + "bjxfw/empty/", LxyzActivityTest.PUB + "bjxfw/article/a1.html" }) {
            final Activity activity = Robolectric.buildActivity(NewsListActivity.class,
                    new Intent().putExtra("url", url)).setup().get();
            TestServer.waitFor(() -> activity.findViewById(R.id.reload_btn) != null);
        }
    }

    static String title(ListView list, int row) {
        // Reads the adapter's item at that position, not a view, so it works for rows off screen
        // as well.
        return ((NewsItemModel) list.getAdapter().getItem(row)).getDOCTITLE();
    }
}
