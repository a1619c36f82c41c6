/*
 * Exercises the hub screen in Robolectric against TestServer and the MediaPlayer shadow. The hub
 * plays a featured audio track, fills six lists and opens a list, detail, video or audio screen
 * for each tap. The tests also cover pull-to-refresh, a stream that fails and then prepares
 * slowly, leaving during a reload, and the error page with its reload button. The static helpers
 * (players, next, extras, rows, row, text, pull) are shared with other tests in this package.
 * players must run before a hub is built, because it installs the create listener that records
 * each new player.
 */
package cn.evvito.solly.nmgdj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.TestServer;
import cn.evvito.solly.nmgdj.new_activity.VideoListActivity;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LxyzActivityTest {
    /**
     * Base URL of the news site; the expected intent extras are built from it.
     */
    static final String PUB = "http://4g.news-portal.example/pub/";
    static final String LXYZ = PUB + "bjxfw/lxyz/";

    /**
     * Filled by the create listener that players installs, in the order the hub creates its
     * players.
     */
    List<MediaPlayer> players;

    @Before
    public void setUp() {
        TestServer.start();
        players = players();
    }

    @Test
    public void hubPlaysTheFeaturedAudioAndOpensEverySection() {
        final Activity hub = Robolectric.buildActivity(LxyzActivity.class).setup().get();
        // players.get(0) is the first MediaPlayer the hub created, which is the one playing the
        // featured track.
        TestServer.waitFor(() -> !players.isEmpty() && players.get(0).isPlaying());
        assertEquals("党章第一讲：总纲", text(hub, R.id.tv_audio_title));
        assertEquals(DataSource.toDataSource(PUB + "media/a1.mp3"), shadowOf(players.get(0)).getDataSource());
        // With the 60000 ms length that players registers, 30 s of idling is half the track.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30)); // half of the track
        int screen = hub.getWindowManager().getDefaultDisplay().getWidth();
        // Expects a bar width of half the screen. The tolerance screen/60 is one second of the 60
        // s track; on a 480 px screen that is 240 ± 8 px.
        assertEquals(screen / 2, hub.findViewById(R.id.ll_progress_bar).getLayoutParams().width, screen / 60);
        // The note icon is expected to pause the track and the title to resume it.
        hub.findViewById(R.id.iv_audio_note).performClick();
        assertFalse(players.get(0).isPlaying());
        hub.findViewById(R.id.tv_audio_title).performClick();
        assertTrue(players.get(0).isPlaying());

        int[] lists = { R.id.lv_video_list, R.id.lv_zxbd_pic_list, R.id.lv_zxbd_news_list, R.id.lv_gddt_news_list,
                R.id.lv_zxpl_news_list, R.id.lv_gblt_news_list };
        for (int i = 0; i < lists.length; i++) {
            // The first list, the videos, is expected to hold three rows and each of the other
            // five lists two.
            assertEquals(i == 0 ? 3 : 2, rows(hub, lists[i]).getCount());
        }
        // row picks a visible child, so position 1 is the second row on screen; this relies on the
        // list being unscrolled.
        row(hub, R.id.lv_gddt_news_list, 1).performClick();
        extras(next(hub, NewsTextDetail.class), "newsid", "50502", "url", PUB + "bjxfw/article/a2.html");
        row(hub, R.id.lv_zxbd_pic_list, 0).performClick();
        extras(next(hub, NewsTextDetail.class), "newsid", "50401");
        row(hub, R.id.lv_video_list, 0).performClick();
        extras(next(hub, VideoActivity.class), "DOC_ID", "50901", "DOC_PUBURL", PUB + "media/v1.mp4",
                "POSTER_URL", PUB + "img/p1.png", "DOC_TITLE", "微党课：党章的由来", "DOC_PUBDATE", "2017-06-11 10:00:00",
                "RECURL", PUB + "bjxfw/article/a1.html");

        // sections, dirs and names are read by the same index and must keep the same length and
        // order. For example, index 4 clicks rl_gddt and expects the URL LXYZ + "gddt/" with the
        // name at index 4.
        int[] sections = { R.id.iv_xxz1, R.id.iv_xxz2, R.id.iv_xxz3, R.id.rl_zxbd, R.id.rl_gddt, R.id.rl_zxpl, R.id.rl_gblt };
        String[] dirs = { "dzdg", "xljh", "hgdy", "zxbd", "gddt", "zxpl", "gblt" };
        String[] names = { "学党章党规", "学系列讲话", "做合格党员", "最新报道", "各地动态", "最新评论", "干部论坛" };
        for (int i = 0; i < sections.length; i++) {
            hub.findViewById(sections[i]).performClick();
            extras(next(hub, NewsListActivity.class), "url", LXYZ + dirs[i] + "/", "chnldName", names[i]);
        }
        hub.findViewById(R.id.iv_audio_menu).performClick();
        extras(next(hub, AudioListActivity.class), "url", LXYZ + "dkyp/");
        hub.findViewById(R.id.rl_video).performClick();
        extras(next(hub, VideoListActivity.class), "url", LXYZ + "lxyzsp/", "chnldName", "两学一做视频");

        // Holds the adapter object so the refresh is detected by the list getting a new adapter,
        // not by its contents.
        final Adapter shown = rows(hub, R.id.lv_gddt_news_list);
        pull(hub.findViewById(R.id.ptr_layout), 400);
        TestServer.waitFor(() -> rows(hub, R.id.lv_gddt_news_list) != shown);

        // Restarts the server and sets it down, then pulls again. The wait below treats the ptr
        // layout's last child becoming GONE as the end of that refresh.
        TestServer.start().setDown(true); // a refresh that fetches nothing keeps the sections
        final ViewGroup ptr = (ViewGroup) hub.findViewById(R.id.ptr_layout);
        pull(ptr, 400);
        TestServer.waitFor(() -> ptr.getChildAt(ptr.getChildCount() - 1).getVisibility() == View.GONE);
        hub.findViewById(R.id.rl_gddt).performClick();
        // The section still opens with its URL after the failed refresh.
        extras(next(hub, NewsListActivity.class), "url", LXYZ + "gddt/");
    }

    @Test
    public void hubAudioTapsWaitForAPlayableStream() {
        DataSource a1 = DataSource.toDataSource(PUB + "media/a1.mp3");
        // Makes setting a1 as the data source throw, so the first attempt to play the featured
        // track fails.
        ShadowMediaPlayer.addException(a1, new IOException("unreachable"));
        final Activity hub = Robolectric.buildActivity(LxyzActivity.class).setup().get();
        TestServer.waitFor(() -> hub.findViewById(R.id.iv_audio_note) != null);
        // The reset drops the exception and also the create listener, so players is called again
        // to register the media and start a fresh list.
        ShadowMediaPlayer.resetStaticState(); // reachable again, slow to prepare
        players = players();
        // A preparation delay of 3000 ms keeps the player preparing while both taps below arrive.
        ShadowMediaPlayer.addMediaInfo(a1, new ShadowMediaPlayer.MediaInfo(60000, 3000));
        hub.findViewById(R.id.iv_audio_note).performClick();
        hub.findViewById(R.id.tv_audio_title).performClick(); // tapped again while it prepares
        // Four seconds is more than the 3 s preparation, so the track is expected to play after
        // the two taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(players.get(0).isPlaying());
    }

    @Test
    public void hubLeftWhileReloadingPlaysNothing() {
        StubServer server = TestServer.start();
        server.setDown(true);
        final ActivityController<LxyzActivity> controller = Robolectric.buildActivity(LxyzActivity.class).setup();
        // With the server down the hub shows its reload button; the server is then brought back
        // before the button is clicked.
        TestServer.waitFor(() -> controller.get().findViewById(R.id.reload_btn) != null);
        server.setDown(false);
        controller.get().findViewById(R.id.reload_btn).performClick();
        controller.get().finish(); // backed out before the page came
        // Drives the rest of the lifecycle so the activity is destroyed while the reloaded page is
        // still in flight.
        controller.pause().stop().destroy();
        final long end = System.currentTimeMillis() + 3000;
        // Waits three seconds of wall-clock time so a late reply has a chance to arrive; an empty
        // list means no MediaPlayer was created for it.
        TestServer.waitFor(() -> System.currentTimeMillis() > end);
        assertTrue(players.isEmpty());
    }

    @Test
    public void hubShowsTheErrorPageUntilReloadSucceeds() throws Exception {
        StubServer server = TestServer.start();
        server.setDown(true); // the news site cannot be reached
        final ActivityController<LxyzActivity> controller = Robolectric.buildActivity(LxyzActivity.class).setup();
        TestServer.waitFor(() -> controller.get().findViewById(R.id.reload_btn) != null);
        server.setDown(false);
        // A pause and resume on the error page must not stop the reload button from working
        // afterwards.
        controller.pause().resume(); // leaving the error page and coming back
        final Activity hub = controller.get();
        hub.findViewById(R.id.reload_btn).performClick();
        TestServer.waitFor(() -> hub.findViewById(R.id.tv_audio_title) != null);
        // Once the content is shown, the reload button is no longer in the view tree.
        assertNull(hub.findViewById(R.id.reload_btn));
    }

    /** Registers the audio streams with the MediaPlayer shadow; the list fills with the players made. */
    static List<MediaPlayer> players() {
        // Registers a1.mp3 to a4.mp3, each 60000 ms long with no preparation delay, so the shadow
        // can prepare them.
        for (int i = 1; i <= 4; i++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PUB + "media/a" + i + ".mp3"),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        // ShadowMediaPlayer holds a single create listener, so each call replaces the previous one
        // and its list stops filling.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                // With EMULATE, calls made in a wrong player state behave as on a device rather
                // than throwing in the test.
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE); // as a device does
                players.add(player);
            }
        });
        return players;
    }

    public static Intent next(Activity activity, Class<?> screen) {
        // Takes the next started intent off the shadow's queue, so calls must follow the order of
        // the clicks. If no activity was started, intent is null and getComponent throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    public static void extras(Intent intent, String... keysAndValues) {
        // Reads alternate key and value strings; an odd count throws at i + 1. Each key doubles as
        // the assertion message, so a failure names the extra.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            assertEquals(keysAndValues[i], keysAndValues[i + 1], intent.getStringExtra(keysAndValues[i]));
        }
    }

    static Adapter rows(Activity activity, int id) {
        return ((AdapterView<?>) activity.findViewById(id)).getAdapter();
    }

    /**
     * getChildAt counts visible children, not adapter positions; the two match only while the list
     * is at its top.
     */
    static View row(Activity activity, int id, int position) {
        return ((AdapterView<?>) activity.findViewById(id)).getChildAt(position);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A finger dragged dy px down (up when dy < 0) across the view. */
    static void pull(View view, int dy) {
        long t = SystemClock.uptimeMillis();
        float y = dy > 0 ? 5 : view.getHeight() - 5;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
        for (int i = 1; i <= 4; i++) {
            // dy * i / 4 is integer division, so a dy that is not a multiple of 4 moves in
            // truncated steps.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 20, y + dy * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, y + dy, 0));
    }
}
