/*
 * Robolectric tests of AudioListNewActivity, a paged audio list, and of AudioDetailActivity, which
 * plays a single item. Dragging past the list's end appends the next page, and dragging past its
 * top reloads the first page. Tapping a row starts AudioDetailActivity with the audio URL, page
 * URL and title as extras. The test then builds that activity from the captured intent and checks
 * play, pause and the badge freezing on pause. Destroying the list must drop the count of
 * RequestQueue threads. Other tests cover a failed source and a page that is not a channel.
 */
package cn.evvito.solly.nmgdj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.IOException;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.TestServer;
import cn.evvito.solly.nmgdj.modelnew.NewsItemModel;

@RunWith(RobolectricTestRunner.class)
public class AudioListNewActivityTest {
    static final String PUB = LxyzActivityTest.PUB;

    @Test
    public void pagedAudioListPullsPagesAndAnOpenedItemPlaysBesideItsPage() {
        TestServer.start();
        final List<MediaPlayer> players = LxyzActivityTest.players();
        Intent intent = new Intent().putExtra("url", LxyzActivityTest.LXYZ + "dkyp/");
        ActivityController<AudioListNewActivity> controller = Robolectric.buildActivity(AudioListNewActivity.class, intent).setup();
        final Activity activity = controller.get();
        // The list is built only after the channel has been fetched, so the test waits for it
        // first.
        TestServer.waitFor(() -> activity.findViewById(R.id.lv_audio_list) != null);
        View pullView = activity.findViewById(R.id.lv_audio_list);
        // The pull-to-refresh view wraps the ListView as its first child. Counts and clicks go to
        // that inner list.
        final ListView list = (ListView) ((ViewGroup) pullView).getChildAt(0);
        // rows: the list's own header, the page's items (its trailing dummy too), the footer
        assertEquals(6, list.getCount());
        scrollThenPull(pullView, -300); // to the end, then on: index_1.html is appended
        // Two more rows arrive: items now sit at 1 to 6 and the footer at 7. Row 5 is therefore
        // the first item of the appended page.
        TestServer.waitFor(() -> list.getCount() == 8);
        assertEquals("党员的权利和义务", title(list, 5));
        scrollThenPull(pullView, 300); // back to the top, then on: index.html again
        // Returning to 6 shows that the pull at the top replaces the rows rather than appending
        // page one again.
        TestServer.waitFor(() -> list.getCount() == 6);

        // Position 2 is the second item, because the header takes position 0. That item is the a2
        // track.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent item = LxyzActivityTest.next(activity, AudioDetailActivity.class);
        LxyzActivityTest.extras(item, "audiourl", PUB + "media/a2.mp3", "weburl", PUB + "bjxfw/article/a2.html",
                "audiotitle", "系列讲话学习辅导");
        ActivityController<AudioDetailActivity> opened = Robolectric.buildActivity(AudioDetailActivity.class, item).setup();
        Activity detail = opened.get();
        // The detail's player is the first one created in this test, so it sits at index 0.
        TestServer.waitFor(() -> !players.isEmpty() && players.get(0).isPlaying());
        assertEquals(DataSource.toDataSource(PUB + "media/a2.mp3"), shadowOf(players.get(0)).getDataSource());
        assertEquals("系列讲话学习辅导", LxyzActivityTest.text(detail, R.id.tv_audio_title));
        WebView page = (WebView) detail.findViewById(R.id.wv_audio);
        assertEquals(PUB + "bjxfw/article/a2.html", shadowOf(page).getLastLoadedUrl());
        detail.findViewById(R.id.iv_audio_note).performClick();
        assertFalse(players.get(0).isPlaying());
        // Tapping the title resumes playback after the note paused it.
        detail.findViewById(R.id.tv_audio_title).performClick();
        assertTrue(players.get(0).isPlaying());
        opened.pause(); // the user leaves while it plays: the badge stops turning
        ImageView badge = (ImageView) detail.findViewById(R.id.iv_audio_note);
        Drawable shown = badge.getDrawable();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSame(shown, badge.getDrawable());

        final long workers = workers(); // closing the list ends its request threads
        controller.pause().stop().destroy();
        // The wait ends only once the RequestQueue thread count drops below the count taken before
        // the list was destroyed.
        TestServer.waitFor(() -> workers() < workers);
    }

    @Test
    public void aDetailWhoseSourceFailedPlaysOnTheNextTap() {
        LxyzActivityTest.players();
        DataSource a2 = DataSource.toDataSource(PUB + "media/a2.mp3");
        // Setting a2.mp3 as a data source will throw, so the detail's first attempt fails.
        ShadowMediaPlayer.addException(a2, new IOException("unreachable"));
        Intent item = new Intent().putExtra("audiourl", PUB + "media/a2.mp3").putExtra("audiotitle", "系列讲话学习辅导")
                .putExtra("weburl", PUB + "bjxfw/article/a2.html");
        Activity detail = Robolectric.buildActivity(AudioDetailActivity.class, item).setup().get();
        // The reset clears the exception, and the player list is taken again. The 60 s track then
        // needs 3 s to prepare, so the second tap lands mid-preparation.
        ShadowMediaPlayer.resetStaticState(); // reachable again, slow to prepare
        List<MediaPlayer> players = LxyzActivityTest.players();
        ShadowMediaPlayer.addMediaInfo(a2, new ShadowMediaPlayer.MediaInfo(60000, 3000));
        detail.findViewById(R.id.iv_audio_note).performClick();
        detail.findViewById(R.id.tv_audio_title).performClick(); // tapped again while it prepares
        // Idling 4 s outlasts the 3 s preparation, so a tap during preparation must not leave the
        // player stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(players.get(0).isPlaying());
    }

    @Test
    public void aPageThatIsNoChannelShowsTheErrorPage() {
        TestServer.start();
        // An article page, not a channel, is given as the list URL.
        Intent intent = new Intent().putExtra("url", PUB + "bjxfw/article/a1.html");
        final Activity activity = Robolectric.buildActivity(AudioListNewActivity.class, intent).setup().get();
        TestServer.waitFor(() -> activity.findViewById(R.id.reload_btn) != null);
    }

    static long workers() {
        // Counts live threads whose name is exactly "RequestQueue", taken from a snapshot of all
        // threads' stack traces.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("RequestQueue")).count();
    }

    static String title(ListView list, int row) {
        // row must index a page item. The cast to NewsItemModel assumes the row holds one, which
        // the header and footer rows do not.
        return ((NewsItemModel) list.getItemAtPosition(row)).getDOCTITLE();
    }

    /** One drag scrolls the list to its end, the next one pulls past it. */
    static void scrollThenPull(View pullView, int dy) {
        LxyzActivityTest.pull(pullView, dy);
        // The short idle lets the first drag's scroll settle, so the second drag starts at the
        // edge and acts as a pull.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        LxyzActivityTest.pull(pullView, dy);
    }
}
