/* Stand-in for the JCVideoPlayer library's full-screen screen (fm.jiecao.jcvideoplayer_lib): plays
 * the url at once in a JCVideoPlayerStandard under the title and, when it closes, reports the viewing
 * record (the caller's videoInfo plus VOD_PROGRESS, the milliseconds on this screen, as VideoActivity
 * counts them) to ams_url + ams_add_record_url. Its views are built in code. */
package fm.jiecao.jcvideoplayer_lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.evvito.solly.nmgdj.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class JCFullScreenActivity extends Activity {
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_VIDEO_INFO = "videoInfo";

    private JCVideoPlayerStandard videoPlayer;
    private long startTime;

    public static void toActivity(Context context, String url, String title, Map<String, String> videoInfo) {
        Intent intent = new Intent(context, JCFullScreenActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_VIDEO_INFO, new HashMap<String, String>(videoInfo));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        startTime = System.currentTimeMillis();
        FrameLayout root = new FrameLayout(this);
        videoPlayer = new JCVideoPlayerStandard(this, null);
        root.addView(videoPlayer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        TextView titleView = new TextView(this);
        titleView.setText(getIntent().getStringExtra(EXTRA_TITLE));
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine(true);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        titleView.setPadding(padding, padding, padding, padding);
        root.addView(titleView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        setContentView(root);
        videoPlayer.setUp(getIntent().getStringExtra(EXTRA_URL));
        videoPlayer.startButton.performClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoPlayer.q();
        @SuppressWarnings("unchecked")
        final Map<String, String> params = (Map<String, String>) getIntent().getSerializableExtra(EXTRA_VIDEO_INFO);
        if (params == null) {
            return;
        }
        // The stub adds this report of the time spent on this screen, in milliseconds since
        // onCreate, to the app's record URL; the library's own full-screen activity plays the
        // video and knows nothing of the app's server.
        params.put("VOD_PROGRESS", (System.currentTimeMillis() - startTime) + "");
        final String url = getString(cn.evvito.solly.nmgdj.R.string.ams_url)
                + getString(cn.evvito.solly.nmgdj.R.string.ams_add_record_url);
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpUtil.submitPostData(url, params, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
