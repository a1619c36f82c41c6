/*
 * Robolectric tests of NewsListPubActivity, which gets a channel URL and a title as extras and
 * lists that channel's news pages, served by TestServer. The first test follows paging, a
 * pull-down refresh that installs a new adapter, and the intent that opens an article. The second
 * test covers a channel that fails to load, where an error view with a reload button appears, and
 * a channel with no items, which shows an empty message.
 */
package cn.evvito.solly.nmgdj.new_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.TestServer;
import cn.evvito.solly.nmgdj.activity.NewsTextDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NewsListPubActivityTest {
    /**
     * Each test appends a channel path to this base.
     */
    private static final String CHANNELS = "http://4g.news-portal.example/pub/bjxfw/";

    /**
     * Started before each test, because the activity requests its pages as soon as it is set up.
     */
    @Before
    public void startServer() {
        TestServer.start();
    }

    private static NewsListPubActivity open(String channel) {
        // The activity reads "channelurl" and "title"; the title appears in R.id.title.
        Intent intent = new Intent().putExtra("channelurl", CHANNELS + channel).putExtra("title", "区内要闻");
        return Robolectric.buildActivity(NewsListPubActivity.class, intent).setup().get();
    }

    @Test
    public void listsThePagesOfTheChannelRefreshesAndOpensAnArticle() {
        NewsListPubActivity activity = open("xwdd/qnyw/");
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.news_rv);
        assertEquals("区内要闻", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // index.html (4 items and the dummy), then index_1.html (3 more); index_2.html is missing
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 7);
        // The progress bar is hidden once the pages have arrived.
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
        assertEquals("自治区党委召开常委会议", title(list, 0));
        // Scrolling to the last row and idling for two seconds gets that row laid out, so its view
        // holder exists.
        list.scrollToPosition(6);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("党员冬春训工作总结表彰", title(list, 6));

        // back at the top, pull down: page 0 again, in a new list
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Keeps the current adapter so the refresh can be shown to replace it.
        RecyclerView.Adapter before = list.getAdapter();
        View refresh = activity.findViewById(R.id.swipe_refresh_layout);
        // A down at y 10, then moves to 60 and 400 and an up at 400, all at x 100: a pull long
        // enough to start a refresh.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            long now = SystemClock.uptimeMillis();
            refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, step[0], 100, step[1], 0));
        }
        // The refresh installs a new adapter instead of clearing the old one.
        assertNotSame(before, list.getAdapter());
        // Only the first page is needed to check that row 0 is back.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() >= 4);
        assertEquals("自治区党委召开常委会议", title(list, 0));

        // Row 1 is the article whose url, newsid, title, empty image, date and source are checked
        // in the intent below.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsTextDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("http://4g.news-portal.example/pub/bjxfw/article/a1.html", detail.getStringExtra("url"));
        assertEquals("10102", detail.getStringExtra("newsid"));
        assertEquals("全区基层党建工作推进会召开", detail.getStringExtra("title"));
        assertEquals("", detail.getStringExtra("image"));
        assertEquals("2017-06-11", detail.getStringExtra("date"));
        assertEquals("正北方网", detail.getStringExtra("source"));
    }

    @Test
    public void aMissingChannelShowsTheErrorViewAndAnEmptyOneTheEmptyView() {
        final NewsListPubActivity missing = open("xwdd/none/");
        // The reload button exists only once the error view is shown.
        TestServer.waitFor(() -> missing.findViewById(R.id.reload_btn) != null);
        final View reload = missing.findViewById(R.id.reload_btn);
        reload.performClick(); // asks again: a new error view comes
        // A different view object means the error view was rebuilt after the second request
        // failed.
        TestServer.waitFor(() -> missing.findViewById(R.id.reload_btn) != reload);
        assertEquals(View.GONE, missing.findViewById(R.id.progress_bar).getVisibility());

        final NewsListPubActivity empty = open("msdj/");
        final RecyclerView list = (RecyclerView) empty.findViewById(R.id.news_rv);
        // An empty channel leaves one child in the list, and that child holds a single view with
        // the empty text.
        TestServer.waitFor(() -> list.getChildCount() == 1 && ((ViewGroup) list.getChildAt(0)).getChildCount() == 1);
        assertEquals("暂无数据", ((TextView) ((ViewGroup) list.getChildAt(0)).getChildAt(0)).getText().toString());
    }

    private static String title(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.news_summary_title_tv)).getText().toString();
    }
}
