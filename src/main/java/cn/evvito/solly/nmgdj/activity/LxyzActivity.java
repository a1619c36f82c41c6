/*
 * Shows a screen of video, picture, news and audio sections that all come from one model fetched
 * from a URL built from string resources. GetDataThread fetches the model in the background and
 * posts back to the UI thread. There, initView builds the views and initListView fills the grids
 * and lists, or initNetErro shows a reload page on failure. Section taps open list screens with a
 * channel URL read from a fixed position in the model. One audio item plays through a MediaPlayer
 * while a repeating task widens a progress bar, and pull-to-refresh refetches the model and
 * rebuilds the lists.
 */
package cn.evvito.solly.nmgdj.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.adapter.NewsChnldAdapter;
import cn.evvito.solly.nmgdj.adapter.PicChnldAdapter;
import cn.evvito.solly.nmgdj.adapter.VideoChnldAdapter;
import cn.evvito.solly.nmgdj.communicate.GetListData;
import cn.evvito.solly.nmgdj.modelnew.ChnldModel;
import cn.evvito.solly.nmgdj.modelnew.LxyzModel;
import cn.evvito.solly.nmgdj.modelnew.NewsChnldModel;
import cn.evvito.solly.nmgdj.modelnew.NewsItemModel;
import cn.evvito.solly.nmgdj.modelnew.PicChnldModel;
import cn.evvito.solly.nmgdj.modelnew.VideoChnldModel;
import cn.evvito.solly.nmgdj.modelnew.VideoItemModel;
import cn.evvito.solly.nmgdj.new_activity.VideoListActivity;
import cn.evvito.solly.nmgdj.view.NoScrollListview;

import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class LxyzActivity extends Activity implements OnClickListener,
		OnRefreshListener, OnCompletionListener {
	/**
	 * Created with the activity on the main thread, so runnables posted here from GetDataThread
	 * run on the UI thread.
	 */
	private Handler handler = new Handler();
	private String url;
	/**
	 * Written by GetDataThread and by the refresh task in the background, and read on the UI
	 * thread; stays null until a fetch succeeds.
	 */
	private LxyzModel lxyzModel;
	private LinearLayout viewContainer;
	private View listviewContainer;
	private PullToRefreshLayout pullToRefreshLayout;
	/**
	 * Filled by initView with the display size; its width is the full length of the audio progress
	 * bar.
	 */
	private Point screenSize = new Point();

	private List<VideoItemModel> video_list;
	private GridView lv_video_list;
	private VideoChnldAdapter video_adapter;
	private List<NewsItemModel> zxbd_pic_list;
	private GridView lv_zxbd_pic_list;
	private PicChnldAdapter zxbd_pic_adapter;
	private List<NewsItemModel> zxbd_news_list;
	private NoScrollListview lv_zxbd_news_list;
	private NewsChnldAdapter zxbd_news_adapter;
	private ImageView iv_audio_activity;
	private ImageView iv_audio_note;
	private TextView tv_audio_title;
	private List<NewsItemModel> gddt_news_list;
	private NoScrollListview lv_gddt_news_list;
	private NewsChnldAdapter gddt_news_adapter;
	private List<NewsItemModel> zxpl_news_list;
	private NoScrollListview lv_zxpl_news_list;
	private NewsChnldAdapter zxpl_news_adapter;
	private List<NewsItemModel> gblt_news_list;
	private NoScrollListview lv_gblt_news_list;
	private NewsChnldAdapter gblt_news_adapter;
	private RelativeLayout rl_video, rl_zxbd, rl_gddt, rl_zxpl, rl_gblt;
	private List<ChnldModel> xxz;
	private ImageView iv_xxz1, iv_xxz2, iv_xxz3;
	private MediaPlayer audioPlayer;
	/**
	 * Set only in the prepared callback; playAudio resumes a paused player only when this is true,
	 * because a player still preparing cannot be started.
	 */
	private boolean audioPrepared;
	/**
	 * Used only for audioTask, so removeCallbacks on it stops the progress updates.
	 */
	private Handler audioHandler = new Handler();
	private LinearLayout ll_progress_bar;
	/**
	 * First item of the first audio channel; its EXTEND2 value is the playback source and its
	 * title is shown.
	 */
	private NewsItemModel audioModel;
	private AnimationDrawable animationDrawable;
	// Stretches the progress bar to the playback position every 500 ms
	private Runnable audioTask = new Runnable() {

		@Override
		public void run() {
			Log.e("tag", "更新长度: " + audioPlayer.getDuration());
			Log.e("tag", "更新长度: " + audioPlayer.getCurrentPosition());
			Log.e("tag", "更新长度: " + screenSize.x);
			int duration = audioPlayer.getDuration();
			int currentPosition = audioPlayer.getCurrentPosition();
			// Scales the screen width by the played fraction, in long so the product cannot
			// overflow int; for example, width 1080 at 30000 of 120000 ms gives 270 px.
			int width = (int) ((long) screenSize.x * currentPosition / duration);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll_progress_bar
					.getLayoutParams();
			lp.width = width;
			ll_progress_bar.setLayoutParams(lp);
			// Reschedules itself, so it keeps running until playAudio, onPause or onCompletion
			// removes it.
			audioHandler.postDelayed(audioTask, 500);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_progress_container);
		viewContainer = (LinearLayout) this.findViewById(R.id.ll_container);
		// The three resource strings are joined with no separator, so any slashes must be part of
		// the resources.
		url = this.getString(R.string.pub_url)
				+ this.getString(R.string.news_directory)
				+ this.getString(R.string.lxyz_directory);
		// The network fetch runs off the UI thread, and the progress layout stays until the thread
		// posts back.
		new GetDataThread().start();
	}

	/**
	 * Requires lxyzModel to be loaded, because the audio item and the xxz entries are read from it
	 * while the views are looked up.
	 */
	private void initView() {
		listviewContainer = LayoutInflater.from(this).inflate(
				R.layout.activity_lxyz, null);
		ImageView mBack = (ImageView) listviewContainer
				.findViewById(R.id.iv_back);
		mBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LxyzActivity.this.finish();
			}
		});
		iv_audio_note = (ImageView) listviewContainer
				.findViewById(R.id.iv_audio_note);
		tv_audio_title = (TextView) listviewContainer
				.findViewById(R.id.tv_audio_title);
		iv_audio_activity = (ImageView) listviewContainer
				.findViewById(R.id.iv_audio_menu);
		ll_progress_bar = (LinearLayout) listviewContainer
				.findViewById(R.id.ll_progress_bar);
		// Assumes at least one audio channel holding at least one item; an empty list throws here.
		audioModel = lxyzModel.getAUDIOLIST().get(0).getNEWSLIST().get(0);
		// Audio listeners are attached only for a non-null item, so without one the audio views
		// ignore taps.
		if (audioModel != null) {
			tv_audio_title.setText(audioModel.getDOCTITLE());
			iv_audio_note.setOnClickListener(this);
			tv_audio_title.setOnClickListener(this);
			iv_audio_activity.setOnClickListener(this);
		}
		WindowManager wm = getWindowManager();
		wm.getDefaultDisplay().getSize(screenSize);
		lv_video_list = (GridView) listviewContainer
				.findViewById(R.id.lv_video_list);
		lv_zxbd_pic_list = (GridView) listviewContainer
				.findViewById(R.id.lv_zxbd_pic_list);
		lv_zxbd_news_list = (NoScrollListview) listviewContainer
				.findViewById(R.id.lv_zxbd_news_list);
		lv_gddt_news_list = (NoScrollListview) listviewContainer
				.findViewById(R.id.lv_gddt_news_list);
		lv_zxpl_news_list = (NoScrollListview) listviewContainer
				.findViewById(R.id.lv_zxpl_news_list);
		lv_gblt_news_list = (NoScrollListview) listviewContainer
				.findViewById(R.id.lv_gblt_news_list);
		xxz = lxyzModel.getXxz();
		iv_xxz1 = (ImageView) listviewContainer.findViewById(R.id.iv_xxz1);
		iv_xxz2 = (ImageView) listviewContainer.findViewById(R.id.iv_xxz2);
		iv_xxz3 = (ImageView) listviewContainer.findViewById(R.id.iv_xxz3);
		iv_xxz1.setOnClickListener(this);
		iv_xxz2.setOnClickListener(this);
		iv_xxz3.setOnClickListener(this);
		rl_zxbd = (RelativeLayout) listviewContainer.findViewById(R.id.rl_zxbd);
		rl_video = (RelativeLayout) listviewContainer
				.findViewById(R.id.rl_video);
		rl_gddt = (RelativeLayout) listviewContainer
				.findViewById(R.id.rl_gddt);
		rl_zxpl = (RelativeLayout) listviewContainer
				.findViewById(R.id.rl_zxpl);
		rl_gblt = (RelativeLayout) listviewContainer
				.findViewById(R.id.rl_gblt);
		rl_zxbd.setOnClickListener(this);
		rl_video.setOnClickListener(this);
		rl_gddt.setOnClickListener(this);
		rl_zxpl.setOnClickListener(this);
		rl_gblt.setOnClickListener(this);
		pullToRefreshLayout = (PullToRefreshLayout) listviewContainer
				.findViewById(R.id.ptr_layout);
		// Any child of the layout can start a pull, and this activity's onRefreshStarted handles
		// it.
		ActionBarPullToRefresh.from(this).allChildrenArePullable()
				.listener(this).setup(pullToRefreshLayout);
		// Replaces whatever the container holds, such as the progress view or the loading view
		// from a reload.
		viewContainer.removeAllViews();
		viewContainer.addView(listviewContainer);
	}

	@Override
	public void onClick(View v) {
		// Section taps pass a channel URL from a fixed index plus a display title; these indices
		// must match the ones initListView fills from.
		switch (v.getId()) {
		case R.id.iv_audio_note:
		case R.id.tv_audio_title:
			playAudio();
			break;
		case R.id.iv_audio_menu:
			jumpToAudioList();
			break;
		case R.id.iv_xxz1:
			// The three xxz entries are read by position, so the model must hold at least three.
			jumpToNewsListActivity(this.xxz.get(0).get_RECURL(), "学党章党规");
			break;
		case R.id.iv_xxz2:
			jumpToNewsListActivity(this.xxz.get(1).get_RECURL(), "学系列讲话");
			break;
		case R.id.iv_xxz3:
			jumpToNewsListActivity(this.xxz.get(2).get_RECURL(), "做合格党员");
			break;
		case R.id.rl_zxbd:
			jumpToNewsListActivity(this.lxyzModel.getPICCHNLDLIST().get(0)
					.getCHNLD().get_RECURL(), "最新报道");
			break;
		case R.id.rl_video:
			Log.e("video", this.lxyzModel.getVIDEOLIST().get(0).getCHNLD().get_RECURL());
			jumpToVideoListActivity(this.lxyzModel.getVIDEOLIST().get(0)
					.getCHNLD().get_RECURL(), "两学一做视频");
			break;
		case R.id.rl_gddt:
			jumpToNewsListActivity(this.lxyzModel.getCHNLDLIST().get(0)
					.getCHNLD().get_RECURL(), "各地动态");
			break;
		case R.id.rl_zxpl:
			jumpToNewsListActivity(this.lxyzModel.getCHNLDLIST().get(1)
					.getCHNLD().get_RECURL(), "最新评论");
			break;
		case R.id.rl_gblt:
			jumpToNewsListActivity(this.lxyzModel.getCHNLDLIST().get(2)
					.getCHNLD().get_RECURL(), "干部论坛");
			break;
		default:
			break;
		}
	}

	private void jumpToAudioList() {
		Intent intent = new Intent(LxyzActivity.this, AudioListActivity.class);
		Bundle bundle = new Bundle();
		// Only the URL is passed; unlike the news and video screens, no title goes with it.
		bundle.putString("url", this.lxyzModel.getAUDIOLIST().get(0)
				.getCHNLD().get_RECURL());
		intent.putExtras(bundle);
		startActivity(intent);
		overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
	}

	/**
	 * A null player means none was made yet or the last one was released, so playback starts over
	 * from the beginning. Otherwise the tap toggles pause and resume, once the player is prepared (it
	 * starts by itself then).
	 */
	private void playAudio() {
		if (audioPlayer == null) {
			try {
				audioPrepared = false;
				audioPlayer = new MediaPlayer();
				// The item's EXTEND2 value is used as the stream location.
				audioPlayer.setDataSource(audioModel.getEXTEND2());
				audioPlayer.setOnCompletionListener(this);
				audioPlayer.prepareAsync();
				// The prepared event is posted to the main thread's message loop, so this listener
				// is in place before the event arrives, even though it is set after prepareAsync.
				audioPlayer.setOnPreparedListener(new OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						audioPrepared = true;
						mp.start();
						// The progress ticker starts only once playback has begun, because
						// audioTask reads the duration and position.
						audioHandler.post(audioTask);
						iv_audio_note.setImageResource(R.drawable.icon_audio_pause_red);

					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				// A player whose source failed is never prepared; the next tap builds a new one.
				audioPlayer.release();
				audioPlayer = null;
			}
		} else {
			// A tap while the player is still preparing matches neither branch and does nothing.
			if (audioPlayer.isPlaying()) {
				audioPlayer.pause();
				iv_audio_note.setImageResource(R.drawable.icon_audio_play_red);
				audioHandler.removeCallbacks(audioTask);
			} else if (audioPrepared) {
				audioPlayer.start();
				iv_audio_note.setImageResource(R.drawable.icon_audio_pause_red);
				audioHandler.post(audioTask);
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen ends playback: the player is released, so after returning, a tap or a
		// refresh starts the audio again from the beginning.
		audioHandler.removeCallbacks(audioTask);
		if (audioPlayer != null) {
			audioPlayer.release();
			audioPlayer = null;
		}
		// While loading, or on the error page, the audio views do not exist yet.
		if (ll_progress_bar == null) {
			return;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll_progress_bar
				.getLayoutParams();
		// Resets the bar and the icon to the stopped state that a later playAudio starts from.
		lp.width = 0;
		ll_progress_bar.setLayoutParams(lp);
		iv_audio_note.setImageResource(R.drawable.icon_audio_play_red);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * NewsListActivity receives the channel URL and title under the keys url and chnldName.
	 */
	private void jumpToNewsListActivity(String url, String chnldName) {
		Intent intent = new Intent(LxyzActivity.this, NewsListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("chnldName", chnldName);
		intent.putExtras(bundle);
		startActivity(intent);
		overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
	}

	/**
	 * Same extras as the news version, sent to the video list screen.
	 */
	private void jumpToVideoListActivity(String url, String chnldName) {
		Intent intent = new Intent(LxyzActivity.this, VideoListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("chnldName", chnldName);
		intent.putExtras(bundle);
		startActivity(intent);
		overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
	}

	/**
	 * Sends only the URL, with no chnldName extra.
	 */
	private void jumpToVideoListActivity(String url) {
		Intent intent = new Intent(LxyzActivity.this, VideoListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		intent.putExtras(bundle);
		startActivity(intent);
		overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Stops the ticker before release, so audioTask does not query a released player.
		audioHandler.removeCallbacks(audioTask);
		audioPlayer.release();
		// Nulling the player lets the next tap build a new one that plays from the start.
		audioPlayer = null;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll_progress_bar
				.getLayoutParams();
		lp.width = 0;
		ll_progress_bar.setLayoutParams(lp);
	}

	private void initListView() {
		// Auto-starts the audio when no player exists; a refresh leaves an existing one as it is.
		if (audioPlayer == null) {
			playAudio();
		}
		// Each call builds new adapters from the current model, so a refresh replaces the content
		// of every list.
		video_list = lxyzModel.getVIDEOLIST().get(0).getVIDEOLIST();
		video_adapter = new VideoChnldAdapter(this, video_list);
		lv_video_list.setAdapter(video_adapter);

		// The first picture channel feeds both the picture grid and the news list below it.
		zxbd_pic_list = lxyzModel.getPICCHNLDLIST().get(0).getPICNEWSLIST();
		zxbd_pic_adapter = new PicChnldAdapter(this, zxbd_pic_list);
		lv_zxbd_pic_list.setAdapter(zxbd_pic_adapter);
		zxbd_news_list = lxyzModel.getPICCHNLDLIST().get(0).getNEWSLIST();
		zxbd_news_adapter = new NewsChnldAdapter(this, zxbd_news_list);
		lv_zxbd_news_list.setAdapter(zxbd_news_adapter);
		// CHNLDLIST positions 0, 1 and 2 feed the gddt, zxpl and gblt lists, matching the rl_ taps
		// in onClick.
		gddt_news_list = lxyzModel.getCHNLDLIST().get(0).getNEWSLIST();
		gddt_news_adapter = new NewsChnldAdapter(this, gddt_news_list);
		lv_gddt_news_list.setAdapter(gddt_news_adapter);
		zxpl_news_list = lxyzModel.getCHNLDLIST().get(1).getNEWSLIST();
		zxpl_news_adapter = new NewsChnldAdapter(this, zxpl_news_list);
		lv_zxpl_news_list.setAdapter(zxpl_news_adapter);
		gblt_news_list = lxyzModel.getCHNLDLIST().get(2).getNEWSLIST();
		gblt_news_adapter = new NewsChnldAdapter(this, gblt_news_list);
		lv_gblt_news_list.setAdapter(gblt_news_adapter);
	}

	private void initNetErro() {
		// The loading view is built up front so the reload button can show it while the new fetch
		// runs.
		final View loadView = LayoutInflater.from(getApplicationContext())
				.inflate(R.layout.loading_view, null);
		loadView.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		View netErroView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.page_store_net_erro, null);
		Button reloadBtn = (Button) netErroView.findViewById(R.id.reload_btn);
		reloadBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (viewContainer != null) {
					viewContainer.removeAllViews();
					viewContainer.addView(loadView);
					// A new thread is made each time because a Java Thread cannot be started
					// twice; its result later replaces the loading view through initView or
					// initNetErro.
					new GetDataThread().start();
				}
			}
		});
		// Shows the error page in place of whatever the container held.
		if (viewContainer != null) {
			viewContainer.removeAllViews();
			viewContainer.addView(netErroView);
		}
	}

	@Override
	public void onRefreshStarted(View view) {
		// AsyncTask runs the fetch on a worker thread and onPostExecute on the UI thread, so views
		// are touched only there.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				try {
					// If the fetch throws or returns null, lxyzModel keeps its previous value and
					// the lists are rebuilt from that.
					LxyzModel model = GetListData.getLxyzData(url);
					if (model != null) {
						lxyzModel = model;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// Only the lists are rebuilt; audioModel and the audio title keep what initView
				// set.
				if (lxyzModel != null && !isFinishing()) {
					initListView();
				}
				// Runs in every case, so the pull indicator stops even when the fetch failed.
				pullToRefreshLayout.setRefreshComplete();
			}

		}.execute();

	}

	/**
	 * Loads the model once in the background and hands the result to the UI thread through
	 * handler.
	 */
	class GetDataThread extends Thread {

		@Override
		public void run() {
			try {
				lxyzModel = GetListData.getLxyzData(url);
				Log.e("lxyz", lxyzModel.toString());
				handler.post(new Runnable() {

					@Override
					public void run() {
						// A screen the user has left builds no views and starts no audio.
						if (isFinishing()) {
							return;
						}
						if (lxyzModel != null) {
							initView();
							initListView();
						} else {
							initNetErro();
						}
					}
				});

			} catch (Exception e) {
				// Any failure in the fetch or in the logging after it ends here and shows the
				// reload page.
				e.printStackTrace();
				// Views may only be touched on the UI thread
				handler.post(new Runnable() {

					@Override
					public void run() {
						initNetErro();
					}
				});
			}
		}
	}
}
