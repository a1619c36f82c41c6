/*
 * Robolectric tests of VideoListGridActivity, which shows a channel's videos in a grid inside
 * ll_container and starts VideoActivity for a tapped video. Given only a title, the screen shows
 * that title and hides the header image. With "type" set to "zt" and an "imgUrl", it shows the
 * header image and hides the title. playFirst waits for the grid, checks the first cell's labels,
 * taps it and returns the intent that starts VideoActivity.
 */
package cn.evvito.solly.nmgdj.new_activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.TestServer;
import cn.evvito.solly.nmgdj.activity.VideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoListGridActivityTest {
    /**
     * Each test appends a channel path to this base.
     */
    private static final String CHANNELS = "http://4g.news-portal.example/pub/bjxfw/";

    @Before
    public void startServer() {
        TestServer.start();
    }

    /** Opens the screen, waits for its grid and taps the first video. */
    private static Intent playFirst(VideoListGridActivity activity, String firstTitle, String firstSource) {
        final ViewGroup container = (ViewGroup) activity.findViewById(R.id.ll_container);
        // Passes once the container's first child is a list with three cells laid out.
        TestServer.waitFor(() -> container.getChildAt(0) instanceof RecyclerView
                && ((RecyclerView) container.getChildAt(0)).getChildCount() == 3);
        View first = ((RecyclerView) container.getChildAt(0)).findViewHolderForAdapterPosition(0).itemView;
        assertEquals(firstTitle, ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        // The source label carries a "来源：" prefix; the topic test shows the prefix alone when no
        // source follows.
        assertEquals(firstSource, ((TextView) first.findViewById(R.id.tv_sourse)).getText().toString());
        first.performClick();
        // The intent the tap started, which the callers check extra by extra.
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        return video;
    }

    @Test
    public void showsTheChannelsVideosUnderItsTitleAndPlaysOne() {
        // Without "type", the screen is a plain channel list.
        Intent intent = new Intent().putExtra("channelurl", CHANNELS + "xxzq/bkzs/").putExtra("title", "百科知识");
        VideoListGridActivity activity = Robolectric.buildActivity(VideoListGridActivity.class, intent).setup().get();
        assertEquals("百科知识", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // A plain channel hides the header image.
        assertEquals(View.GONE, activity.findViewById(R.id.iv_img_header).getVisibility());

        Intent video = playFirst(activity, "草原生态保护", "来源：内蒙古电视台");
        assertEquals("60300", video.getStringExtra("DOC_ID"));
        assertEquals("http://4g.news-portal.example/pub/media/bkzs0.mp4", video.getStringExtra("DOC_PUBURL"));
        assertEquals("http://4g.news-portal.example/pub/img/p1.png", video.getStringExtra("POSTER_URL"));
        assertEquals("草原生态保护", video.getStringExtra("DOC_TITLE"));
        assertEquals("2017-06-12", video.getStringExtra("DOC_PUBDATE"));
        assertEquals("http://4g.news-portal.example/pub/bjxfw/article/a4.html", video.getStringExtra("RECURL"));
    }

    @Test
    public void aTopicShowsItsHeaderImageAndItsVideoList() {
        // "type" "zt" with an "imgUrl" makes the screen a topic, with a header image.
        Intent intent = new Intent().putExtra("channelurl", CHANNELS + "lxyz/lxyzsp/").putExtra("title", "两学一做视频")
                .putExtra("type", "zt").putExtra("imgUrl", "http://4g.news-portal.example/pub/img/b1.png");
        VideoListGridActivity activity = Robolectric.buildActivity(VideoListGridActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_img_header).getVisibility());
        // In topic mode the header image takes the place of the title.
        assertEquals(View.GONE, activity.findViewById(R.id.title).getVisibility());

        Intent video = playFirst(activity, "微党课：党章的由来", "来源：");
        assertEquals("50901", video.getStringExtra("DOC_ID"));
        assertEquals("http://4g.news-portal.example/pub/media/v1.mp4", video.getStringExtra("DOC_PUBURL"));
        assertEquals("http://4g.news-portal.example/pub/bjxfw/article/a1.html", video.getStringExtra("RECURL"));
    }
}
