/*
 * Plays a channel of audio tracks fetched from the URL passed in the launching intent, next to a
 * web page for the current track. onCreate shows a progress layout and starts GetDataThread, which
 * fetches the channel off the main thread and posts back to build either the player screen or an
 * error screen with a retry button. playAudio owns the MediaPlayer: it switches tracks, creates
 * and prepares a player, or toggles pause and resume. While a track plays, audioTask widens a
 * progress bar and badgeRotator cycles the note icon through its frames. Pull-to-refresh refetches
 * the channel and rebuilds the track list, and onPause releases the player.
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
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.communicate.GetListData;
import cn.evvito.solly.nmgdj.modelnew.NewsChnldModel;
import cn.evvito.solly.nmgdj.modelnew.NewsItemModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * The same instance takes button taps, pull gestures, end of playback and list row taps, so each
 * of those events lands in this class.
 */
public class AudioListActivity extends Activity implements View.OnClickListener, OnRefreshListener, MediaPlayer.OnCompletionListener, AdapterView.OnItemClickListener {
    private LinearLayout viewContainer;
    private RelativeLayout listviewContainer;
    private NewsChnldModel audioChnldModel;
    private LinearLayout ll_audio_list;
    private ListView lv_audio_list;
    /**
     * Row maps for the track list, each holding only a "title" key. The adapter built in initView
     * reads this same list object, so initListView refills it in place rather than replacing it.
     */
    private List<Map<String, String>> audio_list_data = new ArrayList<Map<String, String>>();
    private SimpleAdapter audio_list_adapter;
    private ImageView iv_audio_note;
    private TextView tv_audio_title;
    private ImageView iv_audio_menu;
    private LinearLayout ll_progress_bar;
    private NewsItemModel audioModel;
    private MediaPlayer audioPlayer;
    /**
     * Set true only in onPrepared. playAudio checks it so that a tap while preparation is still
     * pending never calls start on an unprepared player.
     */
    private boolean audioPrepared;
    private TextView tv_close;
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * Index into the channel's NEWSLIST of the current track. It starts at 0 and changes only in
     * playAudio, and it survives onPause, so the next tap replays that track from the start.
     */
    private int position = 0;
    private String url;
    private WebView mWebview;
    private ProgressDialog mDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_progress_container);
        viewContainer = (LinearLayout) findViewById(R.id.ll_container);
        // Assumes the launching intent carries extras with a "url" string, since getExtras returns
        // null when there are none.
        url = getIntent().getExtras().getString("url");
        // The fetch runs off the main thread, and its results come back through handler, whose
        // posted code builds the views.
        new GetDataThread().start();
    }

    /**
     * Fetches the channel model and hands the outcome to the main thread. The retry button in
     * initNetErro starts another instance.
     */
    class GetDataThread extends Thread {
        @Override
        public void run() {

            try {
                // A null model fails at the toString call below, so it also lands in the catch and
                // shows the error screen.
                audioChnldModel = GetListData.getNewsChnldData(url);
                Log.e("lxyz",audioChnldModel.toString());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A screen the user has left builds no views and starts no audio.
                        if (isFinishing()) {
                            return;
                        }
                        // An empty track list is treated like a failed fetch, because initView
                        // reads entry 0.
                        if (audioChnldModel != null && !audioChnldModel.getNEWSLIST().isEmpty()) {
                            initView();
                            initListView();
                        } else {
                            initNetErro();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        initNetErro();
                    }
                });
            }
        }
    }
    /**
     * Created during construction on the main thread, so the runnables posted to it run there and
     * may touch views.
     */
    private Handler handler = new Handler();
    private Point screenSize = new Point();
    private Handler audioHandler = new Handler();
    /**
     * Runs on the main thread every 500 ms while a track plays, setting the bar width to the
     * played fraction of the screen width filled in by initView.
     */
    private Runnable audioTask = new Runnable() {

        @Override
        public void run() {
            Log.e("tag", "更新长度: " + audioPlayer.getDuration());
            Log.e("tag", "更新长度: " + audioPlayer.getCurrentPosition());
            Log.e("tag", "更新长度: " + screenSize.x);
            int totalLn = audioPlayer.getDuration();
            int currentLn = audioPlayer.getCurrentPosition();
            // Example: width 1080 and position 30000 ms of 120000 ms give 1080*30000/120000 = 270
            // px. The long cast keeps the product from overflowing int, since 1080 px at 3,000,000
            // ms gives 3,240,000,000.
            int pWidth = (int) ((long) screenSize.x * currentLn / totalLn);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll_progress_bar.getLayoutParams();
            lp.width = pWidth;
            ll_progress_bar.setLayoutParams(lp);
            // Reschedules itself. Pausing, stopPlay and onPause remove it to end the loop.
            audioHandler.postDelayed(audioTask,500);
        }

    };
    private Bitmap sourceBitmap;
    private int sourceWidth;
    private int sourceHeight;
    List<Bitmap> bitmapList;
    private int currentNum = 0;
    /**
     * Shared by every rotation, because setRotate replaces its previous contents on each pass.
     */
    private Matrix matrix = new Matrix();
    /**
     * Builds 37 frames: the source plus 36 copies rotated in 10-degree steps from 10 to 360
     * degrees about its center.
     */
    private void initBitmap(){
        bitmapList = new ArrayList<Bitmap>();
        bitmapList.add(sourceBitmap);
        for(int i=1;i<=36;i++){
            int angle = i*10;
            matrix.setRotate(angle, sourceWidth / 2, sourceHeight / 2);
            // For angles that are not multiples of 90 degrees, rotation enlarges the bounding box,
            // so this result is larger than the source.
            Bitmap targetBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceWidth, sourceHeight, matrix, true);
            int nw = targetBitmap.getWidth();
            int nh = targetBitmap.getHeight();
            // Half the growth on each axis, so the second createBitmap crops a source-sized window
            // centered on the rotated image and every frame keeps the source size.
            int offsetX = (nw - sourceWidth) / 2;
            int offsetY = (nh - sourceHeight) / 2;
            targetBitmap = Bitmap.createBitmap(targetBitmap, offsetX, offsetY, sourceWidth, sourceHeight, new Matrix(), true);
            bitmapList.add(targetBitmap);
        }
    }

    private void initView() {

        WindowManager wm = getWindowManager();
        wm.getDefaultDisplay().getSize(screenSize);


        // Built off-screen and swapped into viewContainer near the end, where it replaces the
        // progress layout.
        listviewContainer = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_audio_list, null);
        ImageView mBack = (ImageView) listviewContainer.findViewById(R.id.iv_back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        pullToRefreshLayout = (PullToRefreshLayout)listviewContainer.findViewById(R.id.ptr_layout);
        // Every child responds to the pull gesture, and a pull calls onRefreshStarted on this
        // activity.
        ActionBarPullToRefresh.from(this).allChildrenArePullable().listener(this).setup(pullToRefreshLayout);

        iv_audio_note = (ImageView) listviewContainer.findViewById(R.id.iv_audio_note);
        tv_audio_title = (TextView) listviewContainer.findViewById(R.id.tv_audio_title);
        iv_audio_menu = (ImageView) listviewContainer.findViewById(R.id.iv_audio_menu);

        ll_progress_bar = (LinearLayout) listviewContainer.findViewById(R.id.ll_progress_bar);
        sourceBitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.icon_badge)).getBitmap();
        sourceWidth = sourceBitmap.getWidth();
        sourceHeight = sourceBitmap.getHeight();
        // The first entry is the initial track; GetDataThread has already checked that the list is
        // not empty.
        audioModel = audioChnldModel.getNEWSLIST().get(0);

        //设置音频标题
        if(audioModel != null){
            tv_audio_title.setText(audioModel.getDOCTITLE());

            iv_audio_note.setOnClickListener(this);
            tv_audio_title.setOnClickListener(this);
            iv_audio_menu.setOnClickListener(this);
        }

        // position is still 0 here, so playAudio skips its track-switch branch, which uses
        // mWebview before it is assigned below, and only creates and prepares the player.
        playAudio(position);

        //音频列表
        ll_audio_list = (LinearLayout)listviewContainer.findViewById(R.id.ll_audio_list);
        lv_audio_list = (ListView)listviewContainer.findViewById(R.id.lv_audio_list);
        //设置监听和value
        Log.e("audioChnldModel", "size: "+audioChnldModel.getNEWSLIST().size() );
        Log.e("audioChnldModel", "str: "+audioChnldModel.getNEWSLIST().toString() );

        // The adapter wraps audio_list_data, which initListView fills right after initView
        // returns.
        audio_list_adapter = new SimpleAdapter(this,audio_list_data,R.layout.audio_item,
                new String[]{"title"},new int[]{R.id.tv_title});
        lv_audio_list.setAdapter(audio_list_adapter);
        lv_audio_list.setOnItemClickListener(this);

        tv_close = (TextView)listviewContainer.findViewById(R.id.tv_close);
        tv_close.setOnClickListener(this);

        // Removing the progress or error view first leaves the player screen as the only child.
        viewContainer.removeAllViews();
        viewContainer.addView(listviewContainer);
        mWebview = (WebView)listviewContainer.findViewById(R.id.wv_audio);
        // initWebView looks up wv_audio through the activity, so it must run after
        // listviewContainer is attached above.
        initWebView();
    }
    @Override
    public void onClick(View view) {
        // The note icon and the title both toggle the current track. The menu and close views only
        // show and hide the track list and leave playback as it is.
        switch (view.getId()){
            case R.id.iv_audio_note:
            case R.id.tv_audio_title:
                playAudio(position);
                break;
            case  R.id.iv_audio_menu:
                ll_audio_list.setVisibility(View.VISIBLE);
                break;
            case  R.id.tv_close:
                ll_audio_list.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Takes a NEWSLIST index. A different index stops the old track and loads the new title and
     * page; after that, a missing player is created and prepared, or an existing one is paused or
     * resumed.
     */
    private void playAudio(int p) {

        if(position != p){
            if(audioPlayer !=null){
                // stopPlay releases the player and sets it to null, so the block below creates a
                // fresh one for the new track.
                audioPlayer.stop();
                stopPlay();
            }
            tv_audio_title.setText(audioChnldModel.getNEWSLIST().get(p).getDOCTITLE());
            mWebview.loadUrl(audioChnldModel.getNEWSLIST().get(p).get_RECURL());
            position = p;
        }

        // A null player means no track is loaded. Playback then begins in onPrepared rather than
        // here. A non-null player is toggled between pause and resume once it is prepared.
        if(audioPlayer == null){
            try {
                audioPrepared = false;
                audioPlayer = new MediaPlayer();
                audioPlayer.setDataSource(audioChnldModel.getNEWSLIST().get(position).getEXTEND2());
                audioPlayer.setOnCompletionListener(this);
                // Preparation is asynchronous, and its callback comes through the main thread's
                // looper after this method returns, so the listener set next still receives it.
                audioPlayer.prepareAsync();
                audioPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // For a new player, playback, the progress loop and the icon rotation all
                        // start only here.
                        audioPrepared = true;
                        mp.start();
                        startRotateAudioNote();
                        audioHandler.post(audioTask);
                    }
                });
                audioPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        Log.e("erree",mp.toString());
                        Log.e("erree",what+"");
                        Log.e("erree",extra+"");
                        Log.e("erree","发现错误了");
                        // Returning false makes MediaPlayer call the completion listener, so
                        // onCompletion runs stopPlay and the next tap builds a new player.
                        return false;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // A player whose source failed is never prepared; the next tap builds a new one.
                audioPlayer.release();
                audioPlayer = null;
            }
        }else{
            // While prepareAsync is still pending, neither branch applies and the tap is ignored.
            if(audioPlayer.isPlaying()){
                audioPlayer.pause();
                audioHandler.removeCallbacks(audioTask);
                stopRotateAudioNote();

            }else if(audioPrepared){
                audioPlayer.start();
                audioHandler.post(audioTask);
                startRotateAudioNote();
            }
        }
    }

    /**
     * Requires a non-null audioPlayer. It releases the player, stops the progress loop and the
     * rotation, and empties the progress bar, leaving position unchanged.
     */
    private void stopPlay() {
        audioHandler.removeCallbacks(audioTask);
        audioPlayer.release();
        audioPlayer = null;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll_progress_bar.getLayoutParams();
        lp.width = 0;
        ll_progress_bar.setLayoutParams(lp);
        stopRotateAudioNote();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // At the end of a track the player is discarded, so a tap on the note or the title starts
        // that track again from the beginning.
        stopPlay();
    }

    @Override
    protected void onPause() {
        super.onPause();
        audioHandler.removeCallbacks(audioTask);
        stopRotateAudioNote();
        if(audioPlayer != null){
            audioPlayer.release();
            audioPlayer = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int p, long l) {
        ll_audio_list.setVisibility(View.INVISIBLE);
        playAudio(p);
    }

    private void initListView() {
        Log.e("audio",audioChnldModel.toString());
        audio_list_data.clear();
        // The bound size()-1 leaves out the final entry: with 5 entries, rows are built for
        // indices 0 to 3.
        for (int i = 0; i < audioChnldModel.getNEWSLIST().size()-1; i++) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("title",audioChnldModel.getNEWSLIST().get(i).getDOCTITLE());
            audio_list_data.add(map);
        }
        // The adapter holds this same list object, so a change notice is enough to redraw it.
        audio_list_adapter.notifyDataSetChanged();
    }

    private void initNetErro() {
        // Shown in place of the error view while a retry fetch runs. GetDataThread then replaces
        // it with the player screen or with this error screen again.
        final View loadView = LayoutInflater.from(this).inflate(R.layout.loading_view, null);
        loadView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        View netErroView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.page_store_net_erro, null);
        Button reloadBtn = (Button) netErroView.findViewById(R.id.reload_btn);
        reloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewContainer != null) {
                    viewContainer.removeAllViews();
                    viewContainer.addView(loadView);
                    // Each tap starts a new thread, and each result posts its own screen rebuild.
                    new GetDataThread().start();
                }
            }
        });
        if (viewContainer != null) {
            viewContainer.removeAllViews();
            viewContainer.addView(netErroView);
        }
    }
    private Handler badgeHandler = new Handler();
    private Animation animation;

    /**
     * The first post has no delay, so the next frame shows at once. badgeRotator then reposts
     * every 100 ms, so a full 36-frame turn takes 3.6 s.
     */
    private void startRotateAudioNote() {
        badgeHandler.post(badgeRotator);
    }

    private void stopRotateAudioNote() {
        badgeHandler.removeCallbacks(badgeRotator);
    }

    // Steps the note icon through the badge frames to animate its rotation
    private Runnable badgeRotator = new Runnable() {

        @Override
        public void run() {
            // currentNum runs 1 to 35, then wraps to 0, covering indices 0 to 35 of the 36 entries
            // in badgeIcons. It is never reset on stop, so resuming continues from the last
            // frame.
            currentNum++;
            if(currentNum >=36){
                currentNum = 0;
            }
            iv_audio_note.setImageResource(badgeIcons[currentNum]);
            badgeHandler.postDelayed(badgeRotator, 100);
        }

    };

    @Override
    public void onRefreshStarted(View view) {
        // The refetch runs on the AsyncTask background thread, and onPostExecute runs on the main
        // thread, where list views may be changed.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                try {
                    // A fetch that returns null keeps the channel shown.
                    NewsChnldModel model = GetListData.getNewsChnldData(url);
                    if (model != null) {
                        audioChnldModel = model;
                    }
                } catch (Exception e) {
                    // A failed fetch also keeps the previous model, so the list below is rebuilt
                    // from the old data.
                    e.printStackTrace();
                }
                return null;
            }
            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                if(audioChnldModel != null) {
                    // Only the list rows change; the playing track, the title and the web page
                    // keep their current state.
                    initListView();
                }
                // Notify PullToRefreshLayout that the refresh has finished
                pullToRefreshLayout.setRefreshComplete();
            }
        }.execute();
    }

    /**
     * 36 frame resources, indexed 0 to 35 by badgeRotator.
     */
    int[] badgeIcons = {R.drawable.icon_badge1,
    R.drawable.icon_badge2,
    R.drawable.icon_badge3,
    R.drawable.icon_badge4,
    R.drawable.icon_badge5,
    R.drawable.icon_badge6,
    R.drawable.icon_badge7,
    R.drawable.icon_badge8,
    R.drawable.icon_badge9,
    R.drawable.icon_badge10,
    R.drawable.icon_badge11,
    R.drawable.icon_badge12,
    R.drawable.icon_badge13,
    R.drawable.icon_badge14,
    R.drawable.icon_badge15,
    R.drawable.icon_badge16,
    R.drawable.icon_badge17,
    R.drawable.icon_badge18,
    R.drawable.icon_badge19,
    R.drawable.icon_badge20,
    R.drawable.icon_badge21,
    R.drawable.icon_badge22,
    R.drawable.icon_badge23,
    R.drawable.icon_badge24,
    R.drawable.icon_badge25,
    R.drawable.icon_badge26,
    R.drawable.icon_badge27,
    R.drawable.icon_badge28,
    R.drawable.icon_badge29,
    R.drawable.icon_badge30,
    R.drawable.icon_badge31,
    R.drawable.icon_badge32,
    R.drawable.icon_badge33,
    R.drawable.icon_badge34,
    R.drawable.icon_badge35,
    R.drawable.icon_badge36
    };

    private void initWebView() {
        // Captured once. The dialog logic below measures every later page load against this
        // instant, including track switches from playAudio.
        final Date startTime = new Date();
        mWebview = (WebView) findViewById(R.id.wv_audio);
        // Loads the first track's page, matching the position of 0 that is set at startup.
        mWebview.loadUrl(audioChnldModel.getNEWSLIST().get(0).get_RECURL());
        mWebview.setWebViewClient(new WebViewClient() {
            //作用：应用内不会调用自带浏览器。
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Follows links inside this WebView instead of handing them to another app.
                view.loadUrl(url);
                return true;
            }
        });
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.setBackgroundResource(R.drawable.audio_list_bg);
        mWebview.setBackgroundColor(Color.argb(0, 0, 0, 0));
        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Date endTime = new Date();
                long dateDuring = (endTime.getTime() - startTime.getTime());
                // Closes at 100 percent, or once more than 3000 ms have passed since initWebView
                // ran. Example: progress 40 at 1200 ms shows the dialog at 40, and progress 70 at
                // 3500 ms closes it. After 3000 ms no page load opens the dialog again.
                if (newProgress == 100 || dateDuring > 3000) {
                    closeDialog();

                } else {
                    openDialog(newProgress);
                }
            }

            private void closeDialog() {
                // A dialog that is not showing keeps its reference, so openDialog updates that
                // dialog instead of creating another.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                    mDialog = null;
                }
            }

            private void openDialog(int newProgress) {
                // The first call creates and shows the dialog with its starting progress; later
                // calls only move its bar.
                if (mDialog == null) {
                    mDialog = new ProgressDialog(AudioListActivity.this);
                    mDialog.setTitle("正在加载");
                    mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    mDialog.setProgress(newProgress);
                    mDialog.show();
                } else {
                    mDialog.setProgress(newProgress);
                }
            }
        });
    }
}
