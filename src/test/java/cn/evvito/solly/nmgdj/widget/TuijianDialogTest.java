/*
 * Robolectric test of TuijianDialog's detail button, which dismisses the dialog and starts a
 * screen chosen from the "postid" argument. An http article URL opens NewsTextDetail, with DOC_ID
 * passed as "newsid" and imgshare as "image". An rtmp address opens VideoActivity with the same
 * address under the http scheme.
 */
package cn.evvito.solly.nmgdj.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.activity.NewsTextDetail;
import cn.evvito.solly.nmgdj.activity.VideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TuijianDialogTest {

    /**
     * Shows a dialog with fixed arguments and the given postid, taps its detail button, checks
     * that the dialog is gone and returns the intent started from the host.
     */
    private Intent tapDetail(Activity host, String postid) {
        Bundle args = new Bundle();
        args.putString("postid", postid);
        args.putString("title", "两学一做");
        // Read back as "newsid" for an article and as "DOC_ID" for a video.
        args.putString("DOC_ID", "10101");
        // Passed to an article as "image".
        args.putString("imgshare", "http://4g.news-portal.example/pub/img/t1.png");
        args.putString("source", "内蒙古日报");
        args.putString("date", "2017-06-12");
        TuijianDialog dialog = new TuijianDialog();
        dialog.setArguments(args);
        dialog.show(host.getFragmentManager(), "tuijian");
        // Idles so the dialog is created before getDialog() is used.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getDialog().findViewById(R.id.tv_detail).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tap dismisses the dialog.
        assertFalse(dialog.isAdded());
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void detailOpensTheArticleWithTheKeysItReadsOrTheVideo() {
        // A plain Activity is enough to host the dialog through its fragment manager.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Intent article = tapDetail(host, "http://4g.news-portal.example/pub/bjxfw/article/a1.html");
        assertEquals(NewsTextDetail.class.getName(), article.getComponent().getClassName());
        assertEquals("http://4g.news-portal.example/pub/bjxfw/article/a1.html", article.getStringExtra("url"));
        assertEquals("10101", article.getStringExtra("newsid"));
        assertEquals("http://4g.news-portal.example/pub/img/t1.png", article.getStringExtra("image"));
        assertEquals("两学一做", article.getStringExtra("title"));

        // An rtmp postid opens VideoActivity, and DOC_PUBURL carries the same address under http.
        Intent video = tapDetail(host, "rtmp://4g.news-portal.example/pub/media/v1.mp4");
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("http://4g.news-portal.example/pub/media/v1.mp4", video.getStringExtra("DOC_PUBURL"));
        assertEquals("10101", video.getStringExtra("DOC_ID"));
    }
}
