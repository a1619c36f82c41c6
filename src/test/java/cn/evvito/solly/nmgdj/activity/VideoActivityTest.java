/*
 * Tests VideoActivity opened with the extras the open helper passes. It covers the network check
 * before playing, the comment count and list, posting comments, collecting into the local
 * database, sharing, and reporting a viewing record when the screen is destroyed. setUp starts the
 * stub server, registers the video URL with ShadowMediaPlayer and makes Wi-Fi the active network;
 * one test switches to mobile data. The login helper registers a user over HTTP and saves it as
 * the current user. The collected helper reads the NewsDBModel table with raw SQL.
 */
package cn.evvito.solly.nmgdj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.HashMap;
import java.util.Map;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.TestServer;
import cn.evvito.solly.nmgdj.util.CT;
import cn.evvito.solly.nmgdj.util.HttpUtil;
import cn.evvito.solly.nmgdj.util.MD5;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    /**
     * Base address for the API calls made directly by login and the record check, which receive
     * the stub server's data.
     */
    private static final String AMS = "http://ams.news-portal.example/ams/";
    private static final String VIDEO = "http://4g.news-portal.example/pub/media/tjkc0.mp4";
    private static final String PAGE = "http://4g.news-portal.example/pub/bjxfw/article/a1.html";
    private Context app;

    @Before
    public void setUp() {
        TestServer.start();
        app = RuntimeEnvironment.getApplication();
        // Gives the video's data source a 60000 ms duration and no preparation delay, so the
        // shadow player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(60000, 0));
        network(ConnectivityManager.TYPE_WIFI);
    }

    @Test
    public void playsTheVideoOnWifi() {
        final VideoActivity activity = open().get();
        assertEquals("处于wifi网络环境，请放心使用", ShadowToast.getTextOfLatestToast());
        final JCVideoPlayerStandard player = (JCVideoPlayerStandard) activity.findViewById(R.id.custom_videoplayer_standard);
        // Playback is taken as started once the thumbnail is hidden.
        TestServer.waitFor(() -> player.thumbImageView.getVisibility() == View.GONE);
        assertEquals(View.GONE, player.startButton.getVisibility());
        assertEquals("党的基本知识", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void mobileDataAsksBeforePlaying() {
        network(ConnectivityManager.TYPE_MOBILE);
        VideoActivity refused = open().get();
        // On mobile data the screen asks first in an AlertDialog. Declining it finishes the
        // screen.
        dialogButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(refused.isFinishing());

        VideoActivity accepted = open().get();
        final JCVideoPlayerStandard player = (JCVideoPlayerStandard) accepted.findViewById(R.id.custom_videoplayer_standard);
        // The thumbnail stays visible until the user confirms, so nothing plays before then.
        assertEquals(View.VISIBLE, player.thumbImageView.getVisibility());
        dialogButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(() -> player.thumbImageView.getVisibility() == View.GONE);
        assertFalse(accepted.isFinishing());
    }

    @Test
    public void showsTheCommentCountAndList() {
        final VideoActivity activity = open().get();
        final ListView list = (ListView) activity.findViewById(R.id.lv_comment_list);
        // The test waits for both the list being visible and the count text, since they can update
        // at different times.
        TestServer.waitFor(() -> list.getVisibility() == View.VISIBLE
                && "2评".equals(((TextView) activity.findViewById(R.id.tv_comment_num)).getText().toString()));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_comment_list_hint).getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        // With a null convertView, getView builds a fresh row straight from the adapter, with no
        // list layout needed.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("李明", text(first, R.id.tv_name));
        assertEquals("包头市昆都仑区", text(first, R.id.tv_address));
        assertEquals("讲得很透彻，受益匪浅。", text(first, R.id.tv_comment));
    }

    @Test
    public void postsACommentWhenLoggedIn() throws Exception {
        login();
        VideoActivity activity = open().get();
        activity.findViewById(R.id.ll_post_comment).performClick();
        final View form = activity.findViewById(R.id.ll_comment_form);
        assertEquals(View.VISIBLE, form.getVisibility());
        ((EditText) activity.findViewById(R.id.et_comment)).setText("很受启发");
        activity.findViewById(R.id.iv_submit).performClick();
        TestServer.waitFor(() -> form.getVisibility() == View.GONE);
        assertEquals("评论成功，等待审核！", ShadowToast.getTextOfLatestToast());

        final VideoActivity again = open().get();
        final ListView list = (ListView) again.findViewById(R.id.lv_comment_list);
        // After posting, the count rises to three and the new comment is the first row.
        TestServer.waitFor(() -> list.getAdapter() != null
                && "3评".equals(((TextView) again.findViewById(R.id.tv_comment_num)).getText().toString()));
        assertEquals("很受启发", text(list.getAdapter().getView(0, null, list), R.id.tv_comment));
    }

    @Test
    public void submitRefusedForAGuestWorksAfterLogin() throws Exception {
        // As a guest, the comment form stays hidden and submit shows a not-logged-in toast. After
        // login(), the same open screen accepts both taps, so it checks login status at tap time.
        VideoActivity activity = open().get();
        activity.findViewById(R.id.ll_post_comment).performClick();
        assertEquals("您尚未登录,不能评论！", ShadowToast.getTextOfLatestToast());
        final View form = activity.findViewById(R.id.ll_comment_form);
        assertEquals(View.GONE, form.getVisibility());

        ((EditText) activity.findViewById(R.id.et_comment)).setText("第一条");
        activity.findViewById(R.id.iv_submit).performClick();
        assertEquals("您还没有登录！", ShadowToast.getTextOfLatestToast());

        login();
        activity.findViewById(R.id.ll_post_comment).performClick();
        activity.findViewById(R.id.iv_submit).performClick();
        TestServer.waitFor(() -> "评论成功，等待审核！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void collectsAndUncollectsTheVideo() {
        VideoActivity activity = open().get();
        final ImageView collect = (ImageView) activity.findViewById(R.id.news_detail_collect);
        // The test waits for the collect icon to get its drawable before tapping it.
        TestServer.waitFor(() -> collect.getDrawable() != null);
        collect.performClick();
        assertEquals(app.getString(R.string.collection_success), ShadowToast.getTextOfLatestToast());
        TestServer.waitFor(() -> collected() != null);
        // The row is docId|type|title|url as joined by collected(), keyed by the RECURL extra.
        assertEquals("60000|video|党的基本知识|" + VIDEO, collected());

        collect.performClick();
        assertEquals(app.getString(R.string.collection_cancel_success), ShadowToast.getTextOfLatestToast());
        TestServer.waitFor(() -> collected() == null);
    }

    @Test
    public void sharesTitleAndPage() {
        VideoActivity activity = open().get();
        activity.findViewById(R.id.news_detail_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("党的基本知识\n" + PAGE, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void leavingReportsTheViewingRecord() throws Exception {
        final String userId = login();
        // Destroying the screen sends the viewing record. The test polls the record list for type
        // 2 until exactly one entry matches this DOC_ID and URL.
        open().destroy();
        TestServer.waitFor(() -> {
            Map<String, String> p = new HashMap<String, String>();
            p.put("USER_ID", userId);
            p.put("DOC_TYPE", "2");
            // The FKEY is built by CT.getFKey from a parameter name, the same way the login helper
            // does it.
            p.put("FKEY", CT.getFKey("USER_ID"));
            JSONArray pd = new JSONObject(HttpUtil.submitPostData(AMS + "appreadrecord/listRecord", p, "UTF-8")).getJSONArray("pd");
            return pd.length() == 1 && "60000".equals(pd.getJSONObject(0).getString("DOC_ID"))
                    && VIDEO.equals(pd.getJSONObject(0).getString("DOC_PUBURL"));
        });
    }

    /** The screen as VideoListFrag opens it for the first recommended course. */
    private ActivityController<VideoActivity> open() {
        // DOC_ID 60000 and RECURL PAGE are the values that collected() and the record check look
        // for.
        Intent intent = new Intent(app, VideoActivity.class);
        intent.putExtra("DOC_ID", "60000");
        intent.putExtra("DOC_PUBURL", VIDEO);
        intent.putExtra("POSTER_URL", "http://4g.news-portal.example/pub/img/p1.png");
        intent.putExtra("DOC_TITLE", "党的基本知识");
        intent.putExtra("DOC_PUBDATE", "2017-06-12");
        intent.putExtra("RECURL", PAGE);
        // setup() runs create, start and resume. The controller is returned so a test can destroy
        // the screen later.
        return Robolectric.buildActivity(VideoActivity.class, intent).setup();
    }

    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Replaces the shadowed ConnectivityManager's active network with a connected network of
        // the given type.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static View dialogButton(int which) {
        // Only valid after a support AlertDialog has been shown, because it reads the latest
        // dialog.
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which);
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    /** The collected row of the video in DBFlow's table NewsDBModel, or null. */
    private String collected() {
        // The finally block closes the database even if the query fails.
        SQLiteDatabase db = app.openOrCreateDatabase("TabDatabase.db", 0, null);
        try {
            Cursor c = db.rawQuery("select docId, type, docTitle, docPubUrl from NewsDBModel where recUrl = ?", new String[] { PAGE });
            // Returns the first matching row, or null when the video is not collected.
            String row = c.moveToFirst() ? c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|" + c.getString(3) : null;
            c.close();
            return row;
        } finally {
            db.close();
        }
    }

    /** Registers a user on the server and logs it in as the login screen does; returns its id. */
    private String login() throws Exception {
        Map<String, String> p = new HashMap<String, String>();
        p.put("PHONE", "13800000001");
        // The password is sent hashed by MD5.Encode.
        p.put("PASSWD", MD5.Encode("secret1"));
        p.put("NAME", "张伟");
        p.put("FKEY", CT.getFKey("PHONE"));
        String userId = new JSONObject(HttpUtil.submitPostData(AMS + "appuser/regist", p, "UTF-8"))
                .getJSONObject("pd").getString("USER_ID");
        // Saving the user makes CT report a login, including for a screen that is already open
        // when this runs.
        CT.saveUserInfo(app, userId, "张伟", "13800000001");
        return userId;
    }
}
