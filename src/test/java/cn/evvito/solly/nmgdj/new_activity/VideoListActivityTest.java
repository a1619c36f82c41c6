/*
 * Robolectric test of VideoListActivity, which gets a channel URL as "url" and its name as
 * "chnldName", shows the channel's videos from TestServer in a list inside ll_container, and opens
 * VideoActivity for a tapped video with that video's details as extras.
 */
package cn.evvito.solly.nmgdj.new_activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.TestServer;
import cn.evvito.solly.nmgdj.activity.LxyzActivityTest;
import cn.evvito.solly.nmgdj.activity.VideoActivity;

@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {

    @Test
    public void videoSectionListsTheChannelsVideosAndOpensOne() {
        // The activity fetches the video list from this server right after setup.
        TestServer.start();
        String pub = "http://4g.news-portal.example/pub/";
        // the extras the hub's rl_video sends
        Intent intent = new Intent().putExtra("url", pub + "bjxfw/lxyz/lxyzsp/").putExtra("chnldName", "两学一做视频");
        final Activity activity = Robolectric.buildActivity(VideoListActivity.class, intent).setup().get();
        assertEquals("两学一做视频", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // Polls until the container shows a list with its three videos laid out.
        TestServer.waitFor(() -> videos(activity) != null && videos(activity).getChildCount() == 3);
        // The second row, which the tap below opens.
        View item = videos(activity).getChildAt(1);
        assertEquals("身边的好党员", ((TextView) item.findViewById(R.id.tv_title)).getText().toString());
        item.performClick();
        // The expected extras: id, stream URL, poster, title, publish time and article URL of the
        // second video.
        LxyzActivityTest.extras(LxyzActivityTest.next(activity, VideoActivity.class), "DOC_ID", "50902",
                "DOC_PUBURL", pub + "media/v2.mp4", "POSTER_URL", pub + "img/p1.png", "DOC_TITLE", "身边的好党员",
                "DOC_PUBDATE", "2017-06-10 10:00:00", "RECURL", pub + "bjxfw/article/a2.html");
    }

    /**
     * Returns the container's first child only when it is a list, else null, so callers can poll
     * while something else is still shown there.
     */
    static RecyclerView videos(Activity activity) {
        View shown = ((ViewGroup) activity.findViewById(R.id.ll_container)).getChildAt(0);
        return shown instanceof RecyclerView ? (RecyclerView) shown : null;
    }
}
