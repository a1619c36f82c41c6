/*
 * Checks a column page in the first tab of HomeActivity, reached through the second tab of the
 * strip. The list must load from the test server, a row must open its article, reaching the end
 * must load the next page, and a pull must refresh back to page 1. The screen is fixed at 360 by
 * 640 dp, which the touch positions in SzywFragTest.pull are laid out for.
 */
package cn.evvito.solly.nmgdj.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.TestServer;
import cn.evvito.solly.nmgdj.activity.HomeActivity;
import cn.evvito.solly.nmgdj.activity.NewsTextDetail;
import cn.evvito.solly.nmgdj.util.InitDB;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class NewsListFragTest {

    @Test
    public void showsTheColumnPagesRefreshesAndOpensArticles() {
        TestServer.start();
        InitDB.initDB(RuntimeEnvironment.getApplication());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewGroup) ((ViewGroup) home.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(1).performClick(); // 国内要闻
        ViewPager pager = (ViewPager) home.findViewById(R.id.content_pager);
        // For a position that already has a page, the adapter's instantiateItem returns that page,
        // so the test reads the fragment shown at position 1.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, 1);
        TestServer.waitFor(() -> page.getView().findViewById(R.id.news_list) != null);
        ListView list = (ListView) page.getView().findViewById(R.id.news_list);
        assertEquals(8, list.getCount()); // the dummy last item dropped
        View row = list.getChildAt(1);
        assertEquals("各地扎实推进两学一做学习教育", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        // This row has no image, so its image view must be gone.
        assertEquals(View.GONE, row.findViewById(R.id.news_list_img).getVisibility());
        // The click passes position 1 and id 1. The intent must carry that row's news id and
        // article url.
        list.performItemClick(row, 1, 1);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(NewsTextDetail.class.getName(), intent.getComponent().getClassName());
        assertEquals("10201", intent.getStringExtra("newsid"));
        assertEquals("http://4g.news-portal.example/pub/bjxfw/article/a2.html", intent.getStringExtra("url"));

        // Selecting the last row reaches the end of the list, and the next page must add 2 rows,
        // giving 8 + 2 = 10.
        list.setSelection(list.getCount() - 1);
        TestServer.waitFor(() -> list.getCount() == 8 + 2); // index_1.html
        // After the shared pull the list must drop back to page 1's 8 rows. Reaching the end again
        // must append the same 2 rows, so paging restarts after page 1.
        SzywFragTest.pull(list);
        TestServer.waitFor(() -> list.getCount() == 8);
        list.setSelection(list.getCount() - 1);
        TestServer.waitFor(() -> list.getCount() == 8 + 2);
    }
}
