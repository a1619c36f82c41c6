/*
 * Tests the article screen in Robolectric. It checks the WebView URL, collecting and uncollecting
 * into the local nmgdj.db, sharing through a chooser, posting a reading record to the account
 * server when the screen is destroyed, and opening from a push intent. TestServer is started and
 * InitDB.initDB is run on the application before each test.
 */
package cn.evvito.solly.nmgdj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.webkit.WebView;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.TestServer;
import cn.evvito.solly.nmgdj.util.CT;
import cn.evvito.solly.nmgdj.util.HttpUtil;
import cn.evvito.solly.nmgdj.util.InitDB;
import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class NewsTextDetailTest {
    /**
     * The page that each test expects the WebView to load, and the url stored with a collection.
     */
    private static final String URL = "http://4g.news-portal.example/pub/bjxfw/article/a1.html";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestServer.start();
        InitDB.initDB(app);
    }

    /** Opens the article with the extras that the news lists send. */
    private ActivityController<NewsTextDetail> open() {
        // The image extra is an empty string, and the collect and record checks expect newsid, url
        // and title to be stored as given here.
        Intent intent = new Intent(app, NewsTextDetail.class).putExtra("newsid", "10101").putExtra("url", URL)
                .putExtra("title", "常委会议").putExtra("date", "2017-06-12").putExtra("source", "内蒙古日报").putExtra("image", "");
        return Robolectric.buildActivity(NewsTextDetail.class, intent).setup();
    }

    /**
     * Counts the collection rows that match all three of URL, newsid and title, so a row saved
     * with any other value for one of them is not counted. The database is closed before
     * returning.
     */
    private long collected() {
        SQLiteDatabase db = app.openOrCreateDatabase("nmgdj.db", 0, null);
        long n = DatabaseUtils.queryNumEntries(db, "collection", "url = ? and newsid = ? and title = ?",
                new String[] { URL, "10101", "常委会议" });
        db.close();
        return n;
    }

    @Test
    public void showsTheArticleCollectsAndShares() {
        NewsTextDetail detail = open().get();
        assertEquals(URL, shadowOf((WebView) detail.findViewById(R.id.news_detail_webview)).getLastLoadedUrl());
        detail.findViewById(R.id.news_detail_collect).performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, collected());

        // A second screen for the same article is expected to find the stored row and show the
        // pressed collect icon. Its click then removes the row.
        NewsTextDetail again = open().get();
        ImageView collect = (ImageView) again.findViewById(R.id.news_detail_collect);
        assertEquals(R.drawable.article_collect_press, shadowOf(collect.getDrawable()).getCreatedFromResId());
        collect.performClick();
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertEquals(0, collected());

        again.findViewById(R.id.news_detail_share).performClick();
        // The share click is expected to start a chooser, so the sent intent is the one wrapped in
        // EXTRA_INTENT.
        Intent send = shadowOf(again).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(URL));
    }

    /** A form POST to the account server, with the FKEY of the first parameter. */
    private static JSONObject post(String endpoint, String... pairs) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        params.put("FKEY", CT.getFKey(pairs[0]));
        return new JSONObject(HttpUtil.submitPostData("http://ams.news-portal.example/ams/" + endpoint, params, "UTF-8"));
    }

    @Test
    public void leavingPostsTheReadingRecordOfALoggedInUser() throws Exception {
        // Registers a new user and stores it through CT.saveUserInfo, so the screen below runs
        // with that user.
        String userId = post("appuser/regist", "PHONE", "13800000004", "PASSWD", "x").getJSONObject("pd").getString("USER_ID");
        CT.saveUserInfo(app, userId, "张三", "13800000004");
        // The record is expected to be posted on leaving, so the screen is driven through destroy.
        open().destroy();
        // A one-element array lets the lambda keep the last reply, since lambdas can only capture
        // effectively final locals.
        JSONArray[] records = new JSONArray[1];
        // Polls listRecord until the server holds at least one record; the assertion after it then
        // requires exactly one.
        TestServer.waitFor(() -> (records[0] = post("appreadrecord/listRecord", "USER_ID", userId, "DOC_TYPE", "").getJSONArray("pd")).length() > 0);
        assertEquals(1, records[0].length());
        assertEquals("10101", records[0].getJSONObject(0).getString("DOC_ID"));
        assertEquals("常委会议", records[0].getJSONObject(0).getString("DOC_TITLE"));
        assertEquals(URL, records[0].getJSONObject(0).getString("DOC_PUBURL"));
    }

    @Test
    public void aPushStartOpensThePageItNames() {
        // The push JSON gives the id as ID and the page path as DU. The loaded URL is expected to
        // be the site base plus DU, which here equals URL.
        Intent push = new Intent(app, NewsTextDetail.class)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"ID\":\"10101\",\"DU\":\"bjxfw/article/a1.html\",\"DD\":\"2017-06-12\"}")
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "常委会议");
        NewsTextDetail detail = Robolectric.buildActivity(NewsTextDetail.class, push).setup().get();
        assertEquals(URL, shadowOf((WebView) detail.findViewById(R.id.news_detail_webview)).getLastLoadedUrl());
        detail.findViewById(R.id.news_detail_collect).performClick();
        // The collect check matches the notification title, so a push-opened article is expected
        // to be stored under that title.
        assertEquals(1, collected());
    }
}
