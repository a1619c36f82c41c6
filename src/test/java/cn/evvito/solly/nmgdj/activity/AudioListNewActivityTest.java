package cn.evvito.solly.nmgdj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
        final Activity activity = Robolectric.buildActivity(AudioListNewActivity.class, intent).setup().get();
        TestServer.waitFor(() -> activity.findViewById(R.id.lv_audio_list) != null);
        View pullView = activity.findViewById(R.id.lv_audio_list);
        final ListView list = (ListView) ((ViewGroup) pullView).getChildAt(0);
        // rows: the list's own header, the page's items (its trailing dummy too), the footer
        assertEquals(6, list.getCount());
        scrollThenPull(pullView, -300); // to the end, then on: index_1.html is appended
        TestServer.waitFor(() -> list.getCount() == 8);
        assertEquals("党员的权利和义务", title(list, 5));
        scrollThenPull(pullView, 300); // back to the top, then on: index.html again
        TestServer.waitFor(() -> list.getCount() == 6);

        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent item = LxyzActivityTest.next(activity, AudioDetailActivity.class);
        LxyzActivityTest.extras(item, "audiourl", PUB + "media/a2.mp3", "weburl", PUB + "bjxfw/article/a2.html",
                "audiotitle", "系列讲话学习辅导");
        Activity detail = Robolectric.buildActivity(AudioDetailActivity.class, item).setup().get();
        TestServer.waitFor(() -> !players.isEmpty() && players.get(0).isPlaying());
        assertEquals(DataSource.toDataSource(PUB + "media/a2.mp3"), shadowOf(players.get(0)).getDataSource());
        assertEquals("系列讲话学习辅导", LxyzActivityTest.text(detail, R.id.tv_audio_title));
        WebView page = (WebView) detail.findViewById(R.id.wv_audio);
        assertEquals(PUB + "bjxfw/article/a2.html", shadowOf(page).getLastLoadedUrl());
        detail.findViewById(R.id.iv_audio_note).performClick();
        assertFalse(players.get(0).isPlaying());
        detail.findViewById(R.id.tv_audio_title).performClick();
        assertTrue(players.get(0).isPlaying());
    }

    static String title(ListView list, int row) {
        return ((NewsItemModel) list.getItemAtPosition(row)).getDOCTITLE();
    }

    /** One drag scrolls the list to its end, the next one pulls past it. */
    static void scrollThenPull(View pullView, int dy) {
        LxyzActivityTest.pull(pullView, dy);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        LxyzActivityTest.pull(pullView, dy);
    }
}
