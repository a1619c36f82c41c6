/*
 * Tests the reading history screen against the account server. Before each test a user is
 * registered and logged in, and an article record and then a video record are posted for them. The
 * tests check the order and text of the rows, reopening an article, replaying a video whose record
 * is replaced on close, swipe delete, clear all, a refused clear, and leaving without any request
 * when no user is logged in.
 */
package cn.evvito.solly.nmgdj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.TestServer;
import cn.evvito.solly.nmgdj.util.CT;
import cn.evvito.solly.nmgdj.util.HttpUtil;
import fm.jiecao.jcvideoplayer_lib.JCFullScreenActivity;

@RunWith(RobolectricTestRunner.class)
public class ReadingHistoryActivityTest {
    /**
     * The video record's URL; the replay test registers it with the MediaPlayer shadow and expects
     * it back on the replaced record.
     */
    private static final String VIDEO = "http://4g.news-portal.example/pub/video/v1.mp4";

    /**
     * Set in setUp from the regist reply and used in every request for records.
     */
    private String userId;

    /** A user registered on the server and logged in, with an article read for 125 s and then a video. */
    @Before
    public void setUp() throws Exception {
        TestServer.start();
        userId = post("appuser/regist", "PHONE", "13900000010", "PASSWD", "x", "NAME", "reader")
                .getJSONObject("pd").getString("USER_ID");
        CT.saveUserInfo(RuntimeEnvironment.getApplication(), userId, "reader", "13900000010");
        // 125000 ms and 90000 ms are the progress values the row dates are checked against: 2 min
        // 5 s and 1 min 30 s.
        addRecord("a1", "Article one", "1", "http://4g.news-portal.example/pub/a1.html", "125000");
        // Added second, so a newest-first list shows it in row 0.
        addRecord("v1", "Video one", "2", VIDEO, "90000");
    }

    /** POSTs the form (name, value, ...; FKEY of the first name) to the account server as the app does. */
    static JSONObject post(String endpoint, String... form) throws IOException, JSONException {
        Map<String, String> p = new HashMap<String, String>();
        for (int i = 0; i < form.length; i += 2) {
            p.put(form[i], form[i + 1]);
        }
        // The key is computed from the first name, such as "PHONE" or "USER_ID", not from its
        // value.
        p.put("FKEY", CT.getFKey(form[0]));
        return new JSONObject(HttpUtil.submitPostData("http://ams.news-portal.example/ams/" + endpoint, p, "UTF-8"));
    }

    private void addRecord(String id, String title, String type, String url, String progress) throws Exception {
        post("appreadrecord/addRecord", "PHONE", "13900000010", "USER_ID", userId, "DOC_ID", id, "DOC_TITLE", title,
                "DOC_TYPE", type, "DOC_PUBURL", url, "DOC_PUBDATE", "2017-05-01", "VOD_LENGTH", "-1", "VOD_PROGRESS", progress);
    }

    private JSONArray serverRecords() throws Exception {
        // An empty DOC_TYPE is sent for every listing and the tests expect both records back, the
        // article and the video.
        return post("appreadrecord/listRecord", "USER_ID", userId, "DOC_TYPE", "").getJSONArray("pd");
    }

    private ListView openList() {
        ReadingHistoryActivity activity = Robolectric.buildActivity(ReadingHistoryActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.message_list);
        // Waits until both records are shown as rows, so the tests can use child indexes 0 and 1.
        TestServer.waitFor(() -> list.getChildCount() == 2);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheUsersRecordsNewestFirst() throws Exception {
        ListView list = openList();

        assertEquals("【视频】Video one", text(list.getChildAt(0), R.id.tvTitle));
        assertEquals("【文章】Article one", text(list.getChildAt(1), R.id.tvTitle));
        String date = text(list.getChildAt(1), R.id.tvDate);
        // 125000 ms is 125 s, which is 2 min 5 s and is expected with two digits each. The time
        // before it is not fixed, so only its shape is matched, and the date is used as the
        // failure message.
        assertTrue(date, date.matches("您于 \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d 浏览了 02 分 05 秒"));
        assertTrue(text(list.getChildAt(0), R.id.tvDate).endsWith(" 浏览了 01 分 30 秒"));
    }

    @Test
    public void reopensAnArticleOrPlaysAVideoThatIsRecordedAgainOnClose() throws Exception {
        ListView list = openList();
        ReadingHistoryActivity activity = (ReadingHistoryActivity) list.getContext();

        // The article sits at row 1 because the video is newer.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsTextDetail.class.getName(), article.getComponent().getClassName());
        assertEquals("a1", article.getStringExtra("newsid"));
        assertEquals("http://4g.news-portal.example/pub/a1.html", article.getStringExtra("url"));

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(JCFullScreenActivity.class.getName(), video.getComponent().getClassName());
        // Gives the shadow a 60 s length for the video so the full-screen player can prepare it
        // before being closed.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The player screen is run through destroy; closing it is expected to post a new record
        // for the video.
        Robolectric.buildActivity(JCFullScreenActivity.class, video).setup().pause().stop().destroy();
        // The server returns the 90000 ms progress as "01:30", so a different value at index 0
        // shows the record has been replaced.
        TestServer.waitFor(() -> !serverRecords().getJSONObject(0).getString("VOD_PROGRESS").equals("01:30"));
        JSONObject replaced = serverRecords().getJSONObject(0);
        assertEquals("v1", replaced.getString("DOC_ID"));
        assertEquals(VIDEO, replaced.getString("DOC_PUBURL"));
    }

    @Test
    public void swipingARowLeftAndTappingDeleteRemovesThatRecord() throws Exception {
        ListView list = openList();
        ReadingHistoryActivity activity = (ReadingHistoryActivity) list.getContext();
        ViewGroup row = (ViewGroup) list.getChildAt(0);

        // Touches the middle of row 0, 20 px inside the list's right edge, and drags 300 px left
        // over 50 ms before lifting at 100 ms.
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() - 20;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - 300, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x - 300, y, 0));
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick(); // the menu's 删除

        // After deleting, the screen is expected to finish and start itself again.
        TestServer.waitFor(() -> activity.isFinishing());
        assertEquals(ReadingHistoryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Only the video record from row 0 was deleted, so one record, a1, remains.
        assertEquals(1, serverRecords().length());
        assertEquals("a1", serverRecords().getJSONObject(0).getString("DOC_ID"));
    }

    @Test
    public void clearAllRemovesEveryRecord() throws Exception {
        ListView list = openList();
        ReadingHistoryActivity activity = (ReadingHistoryActivity) list.getContext();

        activity.findViewById(R.id.tv_clear_all).performClick();
        TestServer.waitFor(() -> activity.isFinishing());
        assertEquals("清除浏览记录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, serverRecords().length());
    }

    @Test
    public void rowsStillOpenAfterTheServerRefusesClearAll() throws Exception {
        ListView list = openList();
        ReadingHistoryActivity activity = (ReadingHistoryActivity) list.getContext();
        TestServer.start(); // the server no longer knows the user: it refuses the clear

        activity.findViewById(R.id.tv_clear_all).performClick();
        // Gives the refused request a second to come back, then runs what it posted to the main
        // thread before tapping a row.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(list.getChildAt(1), 1, 1);
        // The article row still opens its record after the refused clear.
        assertEquals("a1", shadowOf(activity).getNextStartedActivity().getStringExtra("newsid"));
    }

    @Test
    public void closesWithoutAskingTheServerWhenNotLoggedIn() throws Exception {
        CT.clearUserInfo(RuntimeEnvironment.getApplication());
        // The list is synchronized because select can be called from the screen's request threads.
        final List<URI> asked = Collections.synchronizedList(new ArrayList<URI>());
        ProxySelector previous = ProxySelector.getDefault();
        // Records each URI that URL connections look up in the default selector, and returns
        // NO_PROXY so connections still go out directly.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                asked.add(uri);
                return Collections.singletonList(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
        try {
            ReadingHistoryActivity activity = Robolectric.buildActivity(ReadingHistoryActivity.class).setup().get();
            assertTrue(activity.isFinishing());
            assertEquals("您还没有登录!", ShadowToast.getTextOfLatestToast());
            // Waits half a second so any request started in the background would reach the
            // selector before the count is checked.
            Thread.sleep(500);
            assertEquals(0, asked.size());
        } finally {
            // The default selector is put back even when an assertion fails, so later tests use
            // their normal networking.
            ProxySelector.setDefault(previous);
        }
    }
}
