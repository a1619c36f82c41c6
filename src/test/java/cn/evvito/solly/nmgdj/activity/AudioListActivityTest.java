/*
 * Robolectric tests of AudioListActivity, which plays a channel's audio tracks against TestServer.
 * The first test covers startup: a MediaPlayer starts on the first track, the title and the
 * article WebView follow it, and the note icon pauses it. It then covers the track overlay (open,
 * pick a row, close) and a refresh that rebuilds the rows. Other tests check the progress bar
 * width for a long track, that pausing the activity freezes the note drawable, retrying a source
 * that failed, and the error page for a channel without tracks. Each test reads players from the
 * list LxyzActivityTest.players() returns.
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
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.TestServer;

@RunWith(RobolectricTestRunner.class)
public class AudioListActivityTest {
    /**
     * Shared with LxyzActivityTest so expected media and article URLs are built from the same
     * base.
     */
    static final String PUB = LxyzActivityTest.PUB;

    @Test
    public void channelPlaysItsFirstTrackAndTheOverlayPicksAnother() {
        TestServer.start();
        final List<MediaPlayer> players = LxyzActivityTest.players();
        Intent intent = new Intent().putExtra("url", LxyzActivityTest.LXYZ + "dkyp/");
        final Activity activity = Robolectric.buildActivity(AudioListActivity.class, intent).setup().get();
        // Playback starts only after the channel is fetched and the player prepared, so the test
        // waits for the first recorded player to play rather than asserting right after setup.
        TestServer.waitFor(() -> !players.isEmpty() && players.get(0).isPlaying());
        assertEquals(DataSource.toDataSource(PUB + "media/a1.mp3"), shadowOf(players.get(0)).getDataSource());
        assertEquals("党章第一讲：总纲", LxyzActivityTest.text(activity, R.id.tv_audio_title));
        WebView page = (WebView) activity.findViewById(R.id.wv_audio);
        assertEquals(PUB + "bjxfw/article/a1.html", shadowOf(page).getLastLoadedUrl());
        // Tapping the note while the track plays pauses it.
        activity.findViewById(R.id.iv_audio_note).performClick();
        assertFalse(players.get(0).isPlaying());

        // the overlay lists the channel's tracks (the trailing dummy gets no row)
        View overlay = activity.findViewById(R.id.ll_audio_list);
        activity.findViewById(R.id.iv_audio_menu).performClick();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        final ListView tracks = (ListView) activity.findViewById(R.id.lv_audio_list);
        assertEquals(3, tracks.getCount());
        // Position 1 is the second track. Picking it hides the overlay and creates a second
        // MediaPlayer for a2.mp3, hence the wait for two players.
        tracks.performItemClick(tracks.getChildAt(1), 1, 1);
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        TestServer.waitFor(() -> players.size() == 2 && players.get(1).isPlaying());
        assertEquals(DataSource.toDataSource(PUB + "media/a2.mp3"), shadowOf(players.get(1)).getDataSource());
        assertEquals("系列讲话学习辅导", LxyzActivityTest.text(activity, R.id.tv_audio_title));
        assertEquals(PUB + "bjxfw/article/a2.html", shadowOf(page).getLastLoadedUrl());
        // The menu is reopened first so that the close button has a visible overlay to hide.
        activity.findViewById(R.id.iv_audio_menu).performClick();
        activity.findViewById(R.id.tv_close).performClick();
        assertEquals(View.INVISIBLE, overlay.getVisibility());

        // pull to refresh rebuilds the rows from the channel as fetched again (a Robolectric
        // WebView keeps a 0 x 0 frame where no finger lands: this is the layout's call)
        final Object row = tracks.getItemAtPosition(0);
        ((AudioListActivity) activity).onRefreshStarted(page);
        // A refresh builds new row objects, so an identity change marks that the new fetch has
        // arrived. The first title stays the same because the same channel is fetched again.
        TestServer.waitFor(() -> tracks.getItemAtPosition(0) != row);
        assertEquals("党章第一讲：总纲", ((Map<?, ?>) tracks.getItemAtPosition(0)).get("title"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // full HD: 1080 px wide
    public void aLongTrackFitsTheBarAndLeavingStopsTheNote() {
        TestServer.start();
        final List<MediaPlayer> players = LxyzActivityTest.players();
        // A duration of 2,400,000 ms (40 minutes) with no preparation delay, so the first player
        // prepares at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PUB + "media/a1.mp3"), new ShadowMediaPlayer.MediaInfo(2400000, 0));
        Intent intent = new Intent().putExtra("url", LxyzActivityTest.LXYZ + "dkyp/");
        ActivityController<AudioListActivity> controller = Robolectric.buildActivity(AudioListActivity.class, intent).setup();
        TestServer.waitFor(() -> !players.isEmpty() && players.get(0).isPlaying());
        players.get(0).seekTo(2000000); // 33 of its 40 minutes
        // Idling half a second gives the progress update time to run after the seek.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Activity activity = controller.get();
        // 2,000,000 / 2,400,000 = 5/6, and 5/6 of the 1080 px width is 900. The delta of 1 allows
        // for rounding.
        assertEquals(900, activity.findViewById(R.id.ll_progress_bar).getLayoutParams().width, 1);
        controller.pause(); // the user leaves while it plays
        ImageView note = (ImageView) activity.findViewById(R.id.iv_audio_note);
        Drawable shown = note.getDrawable();
        // After the pause the note should stop changing, so the drawable shown before a second of
        // idling must be the very same object afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSame(shown, note.getDrawable());
    }

    @Test
    public void aTrackWhoseSourceFailedPlaysOnTheNextTap() {
        TestServer.start();
        LxyzActivityTest.players();
        DataSource a1 = DataSource.toDataSource(PUB + "media/a1.mp3");
        // Makes setting a1.mp3 as a data source throw, so the first play attempt at startup fails.
        ShadowMediaPlayer.addException(a1, new IOException("unreachable"));
        Intent intent = new Intent().putExtra("url", LxyzActivityTest.LXYZ + "dkyp/");
        final Activity activity = Robolectric.buildActivity(AudioListActivity.class, intent).setup().get();
        // Waits until the player layout with the note icon has been built.
        TestServer.waitFor(() -> activity.findViewById(R.id.iv_audio_note) != null);
        // The reset clears the registered exception. The player list is then taken again, and the
        // assertion reads the retried player from this new list.
        ShadowMediaPlayer.resetStaticState(); // reachable again, slow to prepare
        List<MediaPlayer> players = LxyzActivityTest.players();
        // A 60 s track that takes 3 s to prepare, long enough for the second tap to land
        // mid-preparation.
        ShadowMediaPlayer.addMediaInfo(a1, new ShadowMediaPlayer.MediaInfo(60000, 3000));
        activity.findViewById(R.id.iv_audio_note).performClick();
        activity.findViewById(R.id.tv_audio_title).performClick(); // tapped again while it prepares
        // Idling 4 s covers the 3 s preparation. The player must end up playing, so the second tap
        // must not cancel the pending start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(players.get(0).isPlaying());
    }

    @Test
    public void aChannelWithNoTracksShowsTheErrorPage() {
        TestServer.start();
        Intent intent = new Intent().putExtra("url", PUB + "bjxfw/empty/");
        final Activity activity = Robolectric.buildActivity(AudioListActivity.class, intent).setup().get();
        // A channel with no tracks must end on the layout that offers the reload button.
        TestServer.waitFor(() -> activity.findViewById(R.id.reload_btn) != null);
    }
}
