/*
 * Plays one audio stream from the "audiourl" extra and shows the "weburl" page under the
 * "audiotitle" heading, or shows an error page when any of the three extras is empty. initView
 * builds the screen, starts playback through playAudio and loads the web page. Later taps on the
 * badge or the title toggle pause and resume through the same playAudio. mediaPlayer and prepared
 * hold the playback state. Two Handler loops, one widening the progress bar every 500 ms and one
 * stepping badge frames every 100 ms, start with playback and are removed on pause, completion and
 * onPause. stopAudio and onPause release the player, so the next tap starts the track from the
 * beginning.
 */
package cn.evvito.solly.nmgdj.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.adapter.NewsItemAdapter;
import cn.evvito.solly.nmgdj.modelnew.NewsItemModel;

import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.RequestQueue;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class AudioDetailActivity extends Activity implements MediaPlayer.OnCompletionListener, View.OnClickListener, OnRefreshListener {

    /**
     * Slot from fragment_progress_container whose single child is swapped between the audio page
     * and the error page.
     */
    private LinearLayout container;
    private String audioTitle; // 音频名称
    private NewsItemModel currentItem;
    private ImageView noteImage; // 旋转音频图标
    private ImageView menuImage;
    private TextView titleText; // 音频名称
    private TextView subtitleView;
    private LinearLayout progressBar; // 音频进度条
    private PullToRefreshLayout refreshLayout; // 页面刷新布局
    private RequestQueue requestQueue;
    private RelativeLayout rootView;
    private WebView webView;

    private MediaPlayer mediaPlayer; // 新闻音频
    /**
     * Set only in onPrepared and cleared before each new player is built, so playAudio never calls
     * start on a player that is still preparing.
     */
    private boolean prepared;
    private int pendingIndex;
    private ProgressDialog progressDialog;
    private int selectedIndex = 0;
    private String webUrl; // 访问连接
    private String audioUrl; // 音频播放连接
    private NewsItemAdapter adapter;
    private Handler handler = new Handler();
    /**
     * Filled in initView; its width is the full length of the progress bar in pixels.
     */
    private Point screenSize = new Point();
    private Handler progressHandler = new Handler();
    private int counter = 0;
    private int bitmapWidth;
    private int bitmapHeight;
    private Bitmap sourceBitmap;
    private Animation rotateAnimation;
    ListView audioListView;
    /**
     * Sets the bar width in proportion to the playback position and re-posts itself every 500 ms
     * until it is removed from progressHandler. Example: 60 000 ms into a 240 000 ms track on a
     * 1080 px screen gives 60 000 × 1080 / 240 000 = 270 px.
     */
    private Runnable progressUpdater = new Runnable() {
        public void run() {
            int duration = mediaPlayer.getDuration();
            // The long cast keeps the product from overflowing int: an hour in, 3 600 000 × 1080
            // is about 3.9 billion, past the int maximum. Each path that releases the player
            // removes this callback first, so it only reads a live player.
            int progress = (int) ((long) mediaPlayer.getCurrentPosition() * screenSize.x / duration);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) progressBar.getLayoutParams();
            params.width = progress;
            progressBar.setLayoutParams(params);
            progressHandler.postDelayed(progressUpdater, 500);
        }
    };

    private int badgeIndex = 0;
    private Matrix rotateMatrix = new Matrix();

    /**
     * Thirty-six badge frames that badgeRotator shows in turn, one every 100 ms, so one full cycle
     * takes 3.6 s.
     */
    int[] badgeIcons = {R.drawable.icon_badge1, R.drawable.icon_badge2, R.drawable.icon_badge3,
            R.drawable.icon_badge4, R.drawable.icon_badge5, R.drawable.icon_badge6, R.drawable.icon_badge7,
            R.drawable.icon_badge8, R.drawable.icon_badge9, R.drawable.icon_badge10, R.drawable.icon_badge11,
            R.drawable.icon_badge12, R.drawable.icon_badge13, R.drawable.icon_badge14, R.drawable.icon_badge15,
            R.drawable.icon_badge16, R.drawable.icon_badge17, R.drawable.icon_badge18, R.drawable.icon_badge19,
            R.drawable.icon_badge20, R.drawable.icon_badge21, R.drawable.icon_badge22, R.drawable.icon_badge23,
            R.drawable.icon_badge24, R.drawable.icon_badge25, R.drawable.icon_badge26, R.drawable.icon_badge27,
            R.drawable.icon_badge28, R.drawable.icon_badge29, R.drawable.icon_badge30, R.drawable.icon_badge31,
            R.drawable.icon_badge32, R.drawable.icon_badge33, R.drawable.icon_badge34, R.drawable.icon_badge35,
            R.drawable.icon_badge36};
    private Handler badgeHandler = new Handler();
    // 播放圆形icon旋转
    private Runnable badgeRotator = new Runnable() {
        public void run() {
            // The index is raised before use, so the first frame shown after a start is index 1.
            // The wrap to 0 at 36 matches the array length.
            badgeIndex++;
            if (badgeIndex >= 36) {
                badgeIndex = 0;
            }
            noteImage.setImageResource(badgeIcons[badgeIndex]);
            badgeHandler.postDelayed(badgeRotator,100);
        }
    };
    /**
     * Filled by buildRotatedBitmaps with the source frame followed by its rotations.
     */
    List<Bitmap> rotatedBitmaps;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_progress_container);
        container = (LinearLayout) findViewById(R.id.ll_container);
        requestQueue = NoHttp.newRequestQueue();
        Bundle extras = getIntent().getExtras();
        audioUrl = extras.getString("audiourl");
        audioTitle = extras.getString("audiotitle");
        webUrl = extras.getString("weburl");
        // The player page is built only when all three extras are non-empty; otherwise the error
        // page fills the container.
        if (!audioUrl.isEmpty() && !audioTitle.isEmpty() && !webUrl.isEmpty()) {
            initView();
        } else {
            showErrorView();
        }

    }

    /**
     * Builds 37 frames of sourceBitmap, all the size of the source: the original at index 0, then
     * one turned by each 10° step from 10° up to 360°.
     */
    private void buildRotatedBitmaps() {
        rotatedBitmaps = new ArrayList<>();

        rotatedBitmaps.add(sourceBitmap);
        for (int i = 1; i <= 36 ; i++) {
            int angle = 10 * i;
            // Rotating about the centre keeps the picture centred in the larger bounding box that
            // createBitmap returns for angles that are not multiples of 90°.
            rotateMatrix.setRotate(angle, bitmapWidth / 2, bitmapHeight / 2);
            Bitmap rotated = Bitmap.createBitmap(sourceBitmap, 0, 0, bitmapWidth,
                    bitmapHeight, rotateMatrix, true);
            int newWidth = rotated.getWidth();
            int newHeight = rotated.getHeight();
            // Cropping the centre back to the source size keeps every frame the same size. For a
            // 100×100 source turned 45° the box is about 142×142, and the crop starts at (142 −
            // 100) / 2 = 21.
            Bitmap cropped = Bitmap.createBitmap(rotated,
                    (newWidth - bitmapWidth) / 2, (newHeight - bitmapHeight) / 2,
                    bitmapWidth, bitmapHeight,
                    new Matrix(), true);
            rotatedBitmaps.add(cropped);
        }
    }

    @SuppressWarnings("deprecation")
    private void initView() {
        // Screen size is read before any playback so that progressUpdater has a width to scale
        // against.
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        rootView = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_audio_detail, null);
        ImageView backButton = (ImageView) rootView.findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //初始化下拉刷新 ptr-library
        refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.ptr_layout);
        ActionBarPullToRefresh.from(this).allChildrenArePullable().listener(this).setup(refreshLayout);

        noteImage = (ImageView) rootView.findViewById(R.id.iv_audio_note);
        titleText = (TextView) rootView.findViewById(R.id.tv_audio_title);
        menuImage = (ImageView) rootView.findViewById(R.id.iv_audio_menu);
        progressBar = (LinearLayout) rootView.findViewById(R.id.ll_progress_bar);
        // The source bitmap and its dimensions are what buildRotatedBitmaps rotates and crops to.
        sourceBitmap = ((BitmapDrawable) this.getResources().getDrawable(R.drawable.icon_badge)).getBitmap();
        bitmapWidth = sourceBitmap.getWidth();
        bitmapHeight = sourceBitmap.getHeight();

        // 数据赋值
        titleText.setText(audioTitle);

        noteImage.setOnClickListener(this);
        titleText.setOnClickListener(this);
        menuImage.setOnClickListener(this);
        // Playback starts as soon as the page is built, without a tap. selectedIndex is passed, so
        // no earlier player is released.
        playAudio(selectedIndex);

        // The inflated page replaces whatever the container held.
        container.removeAllViews();
        container.addView(rootView);

        webView = (WebView) rootView.findViewById(R.id.wv_audio);
        loadWebPage();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_audio_note:
            case R.id.tv_audio_title:
                // The badge and the title act as one play/pause toggle.
                playAudio(selectedIndex);
                break;
            case R.id.iv_audio_menu:
                break;
            default:
                break;
        }
    }

    /**
     * Has three states. With no player, it creates one and prepares it asynchronously. While
     * playing, it pauses and stops the bar and the animation. While paused, it resumes both; while
     * the player still prepares, it does nothing. The index only decides whether the old player is
     * released; the source is always audioUrl.
     */
    private void playAudio(int index) {
        // stopAudio releases and nulls the player and resets the bar, so the null branch below
        // then builds a fresh player.
        if (selectedIndex != index && mediaPlayer != null) {
            mediaPlayer.stop();
            stopAudio();
        }
        if (mediaPlayer == null) {
            try {
                // Cleared before the new player exists, so taps made during preparation match none
                // of the branches below and do nothing.
                prepared = false;
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(audioUrl);
                // 播放初始化,和旋转动画
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Playback, badge spin and bar updates all begin together once the stream
                        // is ready.
                        prepared = true;
                        mp.start();
                        startBadgeRotation();
                        progressHandler.post(progressUpdater);
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        Log.e("erree",""+mp.toString());
                        Log.e("erree",""+what);
                        Log.e("erree",""+extra);
                        Log.e("erree","发现错误了");
                        // Returning false lets MediaPlayer go on to call onCompletion, which runs
                        // stopAudio and releases this player.
                        return false;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // A player whose source failed is never prepared; the next tap builds a new one.
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } else if (mediaPlayer.isPlaying()) {
            // 暂停动画和进度条
            mediaPlayer.pause();
            // Removing both callbacks freezes the bar at its current width and the badge on its
            // current frame.
            progressHandler.removeCallbacks(progressUpdater);
            stopBadgeRotation();
        } else if (prepared) {
            // 开始播放动画和进度条
            mediaPlayer.start();
            progressHandler.post(progressUpdater);
            startBadgeRotation();
        }
    }

    /**
     * Precondition: mediaPlayer is non-null. The updater is removed before the release so it never
     * reads a released player, and the bar is set back to zero width.
     */
    private void stopAudio() {
        progressHandler.removeCallbacks(progressUpdater);
        mediaPlayer.release();
        mediaPlayer = null;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) progressBar.getLayoutParams();
        params.width = 0;
        progressBar.setLayoutParams(params);
        stopBadgeRotation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen halts both loops and releases the player. After returning, the next
        // tap builds a new player and plays from the start.
        progressHandler.removeCallbacks(progressUpdater);
        stopBadgeRotation();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the NoHttp request queue created in onCreate.
        requestQueue.stop();
    }

    /**
     * Fills the container with the network-error page. Its reload button swaps in a full-size
     * loading view and does nothing more in this class.
     */
    private void showErrorView() {
        // Inflated up front so that the reload handler can capture it as a final local.
        final View loadingView = LayoutInflater.from(this).inflate(R.layout.loading_view, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        loadingView.setLayoutParams(params);

        final View errorView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.page_store_net_erro, null);
        Button btn = (Button) errorView.findViewById(R.id.reload_btn);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (container != null) {
                    container.removeAllViews();
                    container.addView(loadingView);
                }
            }
        });
        if (container != null) {
            container.removeAllViews();
            container.addView(errorView);
        }
    }
    // 开启动画
    private void startBadgeRotation() {
        badgeHandler.post(badgeRotator);
    }

    // 关闭播放动画
    private void stopBadgeRotation() {
        badgeHandler.removeCallbacks(badgeRotator);
    }

    @Override
    public void onRefreshStarted(View view) {
        // The background step does no work. Its only effect is ending the refresh indicator on the
        // UI thread in onPostExecute.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                refreshLayout.setRefreshComplete();
            }
        }.execute();
    }

    private void loadWebPage() {
        // startTime marks this call, so the 3-second limit below counts from here for every page
        // the WebView later loads, followed links included.
        final Date startTime = new Date();
        // Looked up on the activity because initView has already attached rootView to the
        // container before calling this method.
        webView = (WebView) findViewById(R.id.wv_audio);
        webView.loadUrl(webUrl);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Followed links load in this same WebView; returning true stops them from being
                // handed elsewhere.
                view.loadUrl(url);
                return true;
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setBackgroundResource(R.drawable.audio_list_bg);
        webView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                final int MAX_MILLIS = 3000;
                Date endTime = new Date();
                long offsetInMilliSeconds = endTime.getTime() - startTime.getTime();
                // The dialog shows only while the page is unfinished and no more than 3000 ms have
                // passed. Example: 40 % at 1200 ms shows or updates it, while 100 %, or any
                // progress at 3500 ms, dismisses it.
                if (progress != 100 && offsetInMilliSeconds <= MAX_MILLIS) {
                    showProgress(progress);
                } else {
                    dismissProgress();
                }
            }

            private void showProgress(int progress) {
                // Created on the first progress event; later events only move its bar.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(AudioDetailActivity.this);
                    progressDialog.setTitle("正在加载");
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setProgress(progress);
                    progressDialog.show();
                } else {
                    progressDialog.setProgress(progress);
                }
            }

            private void dismissProgress() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    // Nulling it lets a later showProgress build a fresh dialog.
                    progressDialog = null;
                }
            }
        });
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // At the end of the track the player is released and the bar reset, so the next tap
        // replays from the start.
        stopAudio();
    }}
