/*
 * Plays one video item passed in through intent extras, and around the player offers collecting it
 * locally, sharing it, and reading and posting comments. onCreate reads the extras into fields and
 * binds the views. On wifi it starts playback at once; otherwise it asks first through a dialog
 * that cannot be cancelled. In both cases it then fires two NoHttp POST requests on one shared
 * queue, for the comment count and the comment list. Collection state lives in a DBFlow table
 * matched by recUrl, and the collect button toggles between saving and deleting that row. Comment
 * posting and the view record run on plain threads that report back through a main-thread Handler,
 * and onDestroy sends the viewing time and shuts the request queue down.
 */
package cn.evvito.solly.nmgdj.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import statusbar.StatusBarUtil;

import cn.evvito.solly.nmgdj.R;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;
import com.yolanda.nohttp.rest.Response;

import rx.Observable;
import rx.Subscriber;

import rx.android.schedulers.AndroidSchedulers;

import rx.schedulers.Schedulers;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import model.CollectedDoc;
import model.CollectedDocTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.evvito.solly.nmgdj.util.CT;
import cn.evvito.solly.nmgdj.util.DeviceInfo;
import cn.evvito.solly.nmgdj.util.HttpUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import com.bumptech.glide.Glide;

/**
 * Handles the back, collect, share, open-form, cancel and submit views through one onClick switch
 * on the view id.
 */
public class VideoActivity extends AppCompatActivity implements
		OnClickListener {

	/**
	 * Kept for the whole lifetime, because the share action and onDestroy read the extras again
	 * instead of using the copied fields.
	 */
	private Bundle extras;
	private JCVideoPlayerStandard videoPlayer;
	private LinearLayout backLayout;
	private String docPubUrl;
	private String docId;
	private String docPubDate;
	/**
	 * Set in onCreate and subtracted from endTime in onDestroy, so watchDuration covers the whole
	 * time the screen existed, in milliseconds, not only playback.
	 */
	private Date startTime;
	private Date endTime;
	private long watchDuration;
	private String docTitle;
	private TextView titleView;
	private LinearLayout commentBarLayout;
	private LinearLayout postCommentLayout;
	private TextView commentNumView;
	private ImageView collectButton;
	private ImageView shareButton;
	private LinearLayout commentFormLayout;
	private EditText commentEditText;

	private TextView wordCountView;
	private ListView commentListView;
	private TextView commentListHint;

	private ImageView cancelButton;
	private ImageView submitButton;
	private int commentCount;
	private String recUrl;
	private String posterUrl;
	private LinearLayout commentContainer;
	private TextView hintView;
	private ImageView headerImage;
	/**
	 * Created during construction on the main thread, so runnables posted from PostCommentThread
	 * run on the UI thread, where views may be touched.
	 */
	private Handler handler = new Handler();
	private String commentContent;
	/**
	 * canSubmit follows the text watcher's length check. submitting is set before a post thread
	 * starts and cleared on the main thread when it ends, so a second tap cannot start a second
	 * upload.
	 */
	private boolean canSubmit = false;
	private boolean submitting = false;

	InputMethodManager inputMethodManager;
	/**
	 * Read from the "activity" extra; newIntent never sets it, so it is non-null only when a
	 * caller adds that extra itself.
	 */
	private String activityFrom;
	private List<Map<String, String>> comments;

	/**
	 * Targets shown in the share panel opened from onClick.
	 */
	final SHARE_MEDIA[] shareMedia = new SHARE_MEDIA[] { SHARE_MEDIA.WEIXIN,
			SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE };

	/**
	 * Shared by both comment requests; cancelled and stopped in onDestroy.
	 */
	RequestQueue requestQueue = NoHttp.newRequestQueue();
	/**
	 * One record instance, refilled and saved again by each saveCollection call.
	 */
	CollectedDoc videoRecord = new CollectedDoc();

	/**
	 * 打开本页的Intent，带上onCreate读取的参数
	 */
	public static Intent newIntent(Context context, String docId, String pubUrl, String posterUrl,
			String title, String pubDate, String recUrl) {
		// Keys must match those read in readIntentExtras, otherwise the matching fields stay null.
		Intent intent = new Intent(context, VideoActivity.class);
		intent.putExtra("DOC_ID", docId);
		intent.putExtra("DOC_PUBURL", pubUrl);
		intent.putExtra("POSTER_URL", posterUrl);
		intent.putExtra("DOC_TITLE", title);
		intent.putExtra("DOC_PUBDATE", pubDate);
		intent.putExtra("RECURL", recUrl);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_video);
		StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_color), 25);
		startTime = new Date();
		extras = getIntent().getExtras();
		// Without extras there is nothing to play, so the activity finishes before any view is
		// bound; onDestroy checks extras for null for the same reason.
		if (extras == null) {
			Toast.makeText(this,"数据异常，请稍后重试！",Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		activityFrom = extras.getString("activity");
		// The fields must be filled before initViews, which uses recUrl for the collected check
		// and docTitle for the header.
		readIntentExtras();
		initViews();
		if (DeviceInfo.isWifi(getApplicationContext())) {
			Toast.makeText(this, "处于wifi网络环境，请放心使用", Toast.LENGTH_SHORT).show();
			playVideo();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(VideoActivity.this);
			// Not cancelable, so the user has to pick: confirm plays, cancel closes the screen.
			builder.setCancelable(false);
			builder.setTitle("提示");
			builder.setMessage("当前为2G/3G/4G网络，是否继续?");
			builder.setIcon(R.mipmap.ic_launcher);
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
							playVideo();
						}
					});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			});
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		}
		// The comment requests start here whatever the network choice, even while the dialog is
		// still open.
		initEmpty();
		loadCommentNum();
		loadComments();
	}

	private void readIntentExtras(){
		docPubUrl = extras.getString("DOC_PUBURL");
		posterUrl = extras.getString("POSTER_URL");
		docId = extras.getString("DOC_ID");
		docTitle = extras.getString("DOC_TITLE");
		docPubDate = extras.getString("DOC_PUBDATE");
		recUrl = extras.getString("RECURL");
	}

	private void initEmpty() {
	}

	private void playVideo() {
		videoPlayer = (JCVideoPlayerStandard) findViewById(R.id.custom_videoplayer_standard);
		// the player is given the stream address over http instead of rtmp
		videoPlayer.setUp(docPubUrl.replaceAll("rtmp", "http"), new Object[] { "" });
		Log.e("Doc_pubUrl", extras.getString("DOC_PUBURL"));
		// The placeholder shows while the poster loads, and the same image stays if the load
		// fails.
		Glide
				.with(this).load(posterUrl).placeholder(R.drawable.default_image_big).error(R.drawable.default_image_big)
				.into(videoPlayer.thumbImageView);
		Log.e("POSTER_URL", extras.getString("POSTER_URL"));
		// Clicking the start button from code begins playback without waiting for the user.
		videoPlayer.startButton.performClick();
	}

	private void initViews() {
		// Kept for toggling the keyboard when the comment form opens or closes.
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		collectButton = (ImageView) findViewById(R.id.news_detail_collect);
		collectButton.setOnClickListener(this);
		// The collect icon reflects the stored state once at start; onClick changes it afterwards.
		if (isCollected()) {
			Glide.with(this).load(R.drawable.article_collect_press).into(collectButton);
		} else {
			Glide.with(this).load(R.drawable.article_collect).into(collectButton);
		}

		shareButton = (ImageView) findViewById(R.id.news_detail_share);
		shareButton.setOnClickListener(this);

		backLayout = (LinearLayout) findViewById(R.id.ll_back);
		backLayout.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.tv_title);
		enableMarquee(titleView);
		titleView.setText(docTitle);

		commentBarLayout = (LinearLayout) findViewById(R.id.ll_comment_bar);
		postCommentLayout = (LinearLayout) findViewById(R.id.ll_post_comment);
		commentNumView = (TextView) findViewById(R.id.tv_comment_num);

		commentFormLayout = (LinearLayout) findViewById(R.id.ll_comment_form);
		cancelButton = (ImageView) findViewById(R.id.iv_cancel);
		submitButton = (ImageView) findViewById(R.id.iv_submit);
		commentEditText = (EditText) findViewById(R.id.et_comment);
		wordCountView = (TextView) findViewById(R.id.tv_text_count);
		commentListView = (ListView) findViewById(R.id.lv_comment_list);
		commentListHint = (TextView) findViewById(R.id.tv_comment_list_hint);

		postCommentLayout.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		commentEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Counts trimmed characters, so spaces alone count as zero. Example: 100 letters
				// give 100/100 and enable submit; 101 give 101/100, red text, a toast and
				// canSubmit false.
				int len = s.toString().trim().length();
				wordCountView.setText(len + "/100");
				if (len == 0) {
					canSubmit = false;
					submitButton.setImageResource(R.drawable.icon_yes);
					wordCountView.setTextColor(Color.GRAY);
				} else if (len <= 100) {
					canSubmit = true;
					submitButton.setImageResource(R.drawable.icon_yes_active);
					wordCountView.setTextColor(Color.BLACK);
				} else {
					canSubmit = false;
					submitButton.setImageResource(R.drawable.icon_yes);
					Toast.makeText(VideoActivity.this, "字数超出限制！",
							Toast.LENGTH_SHORT).show();
					wordCountView.setTextColor(Color.RED);
				}
			}
		});
	}

	/**
	 * Marquee scrolling only runs on a single-line TextView that is selected, so these settings
	 * are needed together; a null view is ignored.
	 */
	public static void enableMarquee(TextView tv) {
		if (tv != null) {
			tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			tv.setSingleLine(true);
			tv.setSelected(true);
			tv.setFocusable(true);
			tv.setFocusableInTouchMode(true);
		}
	}

	public void hideKeyboard() {
		// peekDecorView returns null when the window has no decor view yet, and then there is no
		// window token to hide the keyboard from.
		View decorView = getWindow().peekDecorView();
		if (decorView != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
		}
	}

	/**
	 * Posts DOC_ID and, when the reply's result field is "01", shows commsize followed by the
	 * count label. A non-numeric commsize throws inside the try, so the label keeps its layout
	 * text.
	 */
	private void loadCommentNum() {
		String url = getString(R.string.ams_url)
				+ getString(R.string.ams_get_comment_num);
		Request<String> request = NoHttp.createStringRequest(url,
				RequestMethod.POST);
		request.add("DOC_ID",docId);
		requestQueue.add(6, request, new OnResponseListener() {
			@Override
			public void onStart(int what) {

			}

			@Override
			public void onSucceed(int what, Response response) {
				String recv = (String) response.get();
				Log.e("getCommentNumNohttp", recv);
				try {
					JSONObject json = new JSONObject(recv);
					if(json.getString("result").equals("01")){
						commentCount = Integer.parseInt(json.getString("commsize"));
						commentNumView.setText(commentCount + "评");
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(int what, Response response) {

			}

			@Override
			public void onFinish(int what) {

			}
		});
	}

	/**
	 * Looks up a collected row by recUrl alone; any match counts, whatever its type or docId.
	 */
	private boolean isCollected() {
		CollectedDoc collectedVideo = SQLite.select().from(CollectedDoc.class)
				.where(CollectedDocTable.recUrl.eq(recUrl)).querySingle();
		if (collectedVideo != null) {
			return true;
		}
		return false;
	}

	/**
	 * Fetches the comments for docId and builds one map per entry for a SimpleAdapter, whose from
	 * and to arrays pair each key with a row view by position.
	 */
	private void loadComments() {
		String url = getString(R.string.ams_url)
				+ getString(R.string.ams_get_comment);
		Request<String> request = NoHttp.createStringRequest(url,
				RequestMethod.POST);
		request.add("DOC_ID", docId);
		request.add("FKEY", CT.getFKey("DOC_ID"));
		requestQueue.add(7, request, new OnResponseListener() {
			@Override
			public void onStart(int what) {

			}

			@Override
			public void onSucceed(int what, Response response) {
				String recv = response.get().toString();
				Log.e("getCommentListNottp", recv);
				try {
					JSONObject json = new JSONObject(recv);
					if(json.getString("result").equals("01")){
						JSONArray array = json.getJSONArray("pd");
						// An empty array leaves the hint showing and the list hidden.
						if(array.length() > 0){
							comments = new ArrayList<Map<String, String>>();
							for(int i = 0;i < array.length();i++){
								JSONObject com = array.getJSONObject(i);
								// getString throws when any listed field is missing, which
								// abandons the whole list in the catch below and leaves the hint
								// in place.
								Map<String, String> map = new HashMap<String, String>();
								map.put("USER_NAME",com.getString("USER_NAME"));
								// The location text is LOCAITONNAME joined directly, with no
								// separator, to the value CT.getJsonValue returns for
								// SELOCATIONNAME.
								map.put("LOCAITONNAME",com.getString("LOCAITONNAME") + CT.getJsonValue(com, "SELOCATIONNAME"));
								map.put("POST_TIME",com.getString("POST_TIME"));
								map.put("COM_CONTENT",com.getString("COM_CONTENT"));
								map.put("APPCOMMENT_ID",com.getString("APPCOMMENT_ID"));
								comments.add(map);
							}
							commentListView.setAdapter(new SimpleAdapter(
									VideoActivity.this, comments,
									R.layout.item_commen_list,
									new String[]{"USER_NAME","LOCAITONNAME","POST_TIME","COM_CONTENT"},
									new int[]{R.id.tv_name,R.id.tv_address,R.id.tv_date,R.id.tv_comment}));
							commentListView.setVisibility(View.VISIBLE);
							commentListHint.setVisibility(View.GONE);
						}
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(int what, Response response) {

			}

			@Override
			public void onFinish(int what) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			// Only when the activity was opened with "activity" set to "collection" is the
			// collection list started again, with a fade transition, before finishing.
			if (activityFrom != null && activityFrom.equals("collection")) {
				Intent intent = new Intent(VideoActivity.this,
						CollectionActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.abc_fade_in,
						R.anim.abc_fade_out);
			}
			finish();
			break;
		case R.id.news_detail_collect:
			// Toggles by querying the table again instead of trusting the icon; the icon and toast
			// change at once, while the save or delete finishes in the background.
			if (!isCollected()) {
				saveCollection();
				CT.setImageResourceSafely(collectButton, R.drawable.article_collect_press);
				Toast.makeText(VideoActivity.this,
						getString(R.string.collection_success),
						Toast.LENGTH_SHORT).show();
			} else {
				delete();
				CT.setImageResourceSafely(collectButton, R.drawable.article_collect);
				Toast.makeText(VideoActivity.this,
						getString(R.string.collection_cancel_success),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.ll_post_comment:
			// The form opens only after the login check passes. toggleSoftInput flips the
			// keyboard, so the same call opens it here and closes it in the cancel case.
			if (CT.isLogin(getApplicationContext())) {
				commentEditText.requestFocus();
				commentFormLayout.setVisibility(View.VISIBLE);
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			} else {
				Toast.makeText(VideoActivity.this, "您尚未登录,不能评论！",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.news_detail_share:
			// A non-blank poster URL supplies the share image; otherwise the launcher icon
			// drawable is used. The document title serves as both text and title, and the target
			// comes from getShareUrl.
			if (extras.getString("POSTER_URL") != null
					&& extras.getString("POSTER_URL").trim().length() != 0) {
				new ShareAction(this)
						.setDisplayList(shareMedia)
						.withText(extras.getString("DOC_TITLE"))
						.withTitle(extras.getString("DOC_TITLE"))
						.withTargetUrl(getShareUrl())
						.withMedia(new UMImage(this, extras.getString("POSTER_URL")))
						.open();
			} else {
				new ShareAction(this)
						.setDisplayList(shareMedia)
						.withText(extras.getString("DOC_TITLE"))
						.withTitle(extras.getString("DOC_TITLE"))
						.withTargetUrl(getShareUrl())
						.withMedia(new UMImage(this, R.drawable.ic_launcher_mini))
						.open();
			}
			break;
		case R.id.iv_cancel:
			commentEditText.clearFocus();
			commentFormLayout.setVisibility(View.GONE);
			inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.iv_submit:
			// Both flags must allow it: canSubmit from the text watcher, and submitting not
			// already set. The content is checked again for blank text and login before the thread
			// starts.
			if (canSubmit && !submitting) {
				commentContent = commentEditText.getText().toString();
				if (CT.isLogin(getApplicationContext())) {
					if (commentContent == null
							|| commentContent.trim().length() == 0) {
						Toast.makeText(VideoActivity.this, "输入为空，请重新输入！",
								Toast.LENGTH_SHORT).show();
					} else {
						submitting = true;
						new PostCommentThread().start();
					}
				} else {
					Toast.makeText(VideoActivity.this, "您还没有登录！",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
	}

	private void delete() {
		// Removes every row with this recUrl, running asynchronously rather than on the calling
		// thread.
		SQLite.delete().from(CollectedDoc.class)
				.where(CollectedDocTable.recUrl.eq(recUrl))
				.async().execute();
	}

	private void saveCollection() {
		// The record is filled and saved inside the subscribe call, which runs on the io
		// scheduler; nothing is emitted, so the subscriber callbacks have no work.
		Observable.create(new Observable.OnSubscribe<CollectedDoc>() {

			@Override
			public void call(Subscriber<? super CollectedDoc> subscriber) {
				videoRecord.type = "video";
				// Strips the highlight font tags, so a <font color=red>b</font> becomes a b.
				videoRecord.docTitle = docTitle
						.replace("<font color=red>", "")
						.replace("</font>", "");
				videoRecord.recUrl = recUrl;
				videoRecord.docId = docId;
				videoRecord.docPubUrl = docPubUrl;
				videoRecord.posterUrl = posterUrl;
				videoRecord.docPubDate = docPubDate;
				videoRecord.save();
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<CollectedDoc>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
					}

					@Override
					public void onNext(CollectedDoc o) {
					}
				});
	}

	private String getShareUrl() {
		// Falls back to the play URL when recUrl is null or empty; for example, recUrl "" shares
		// docPubUrl.
		return (recUrl == null || recUrl.length() == 0) ? docPubUrl : recUrl;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The player exists only if playVideo ran, either from the wifi branch or from the
		// dialog's confirm button.
		if (videoPlayer != null) {
			videoPlayer.q();
		}
		endTime = new Date();
		// Example: destroyed 95 seconds after creation gives 95000, sent as VOD_PROGRESS.
		watchDuration = endTime.getTime() - startTime.getTime();
		if (CT.isLogin(getApplicationContext()) && extras != null) {
			new AddRecordThread().start();
		}
		// Cancelling the queue stops pending comment callbacks from running after the views are
		// gone.
		requestQueue.cancelAll();
		requestQueue.stop();
	}

	// Reports the viewed video and the time spent on this screen
	class AddRecordThread extends Thread {
		/**
		 * Runs after the screen is destroyed, reading fields that onCreate and onDestroy set; any
		 * failure is only printed. DOC_TYPE is fixed to 2 and VOD_LENGTH to -1.
		 */
		@Override
		public void run() {
			try {
				String url = getResources().getString(R.string.ams_url);
				Map<String, String> params = new HashMap<String, String>();
				params.put("PHONE", CT.getUserPhone(getApplicationContext()));
				params.put("DOC_ID", docId);
				params.put("USER_ID", CT.getUserId(getApplicationContext()));
				params.put("DOC_TITLE", docTitle);
				params.put("DOC_TYPE", "2");
				params.put("DOC_PUBURL", docPubUrl);
				params.put("DOC_PUBDATE", docPubDate);
				params.put("EXT_FIELD_A", recUrl);
				params.put("VOD_LENGTH", "-1");
				params.put("VOD_PROGRESS", watchDuration + "");
				params.put("FKEY", CT.getFKey("PHONE"));
				HttpUtil.submitPostData(url
						+ getResources().getString(R.string.ams_add_record_url),
						params, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends the comment held in commentContent on a background thread with PARENT_ID 0, then
	 * reports back on the main thread through handler.
	 */
	class PostCommentThread extends Thread {
		@Override
		public void run() {
			try {
				String url = getString(R.string.ams_url)
						+ getString(R.string.ams_post_comment);
				Map<String, String> params = new HashMap<String, String>();
				params.put("FKEY", CT.getFKey("DOC_ID"));
				params.put("PARENT_ID", "0");
				params.put("USER_ID", CT.getUserId(getApplicationContext()));
				params.put("USER_NAME", CT.getUserName(getApplicationContext()));
				params.put("DOC_ID", docId);
				params.put("DOC_TITLE", docTitle);
				params.put("DOC_PUBURL", docPubUrl);
				params.put("POST_IP", DeviceInfo.getIpAddress());
				params.put("COM_CONTENT", commentContent);
				String recvJsonString = HttpUtil.submitPostData(url,
						params, "UTF-8");
				Log.e("PostCommentThread", recvJsonString);
				// A reply that is not JSON or lacks result throws, and the catch turns that into
				// the failure toast and clears submitting.
				JSONObject jsonObject = new JSONObject(recvJsonString);
				final String result = jsonObject.getString("result");
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Cleared first in both branches, so the user can retry after a failure.
						submitting = false;
						switch (result) {
						// Only "01" closes and empties the form; any other result keeps the text
						// for another try.
						case "01":
							Toast.makeText(VideoActivity.this, "评论成功，等待审核！",
									Toast.LENGTH_LONG).show();
							commentFormLayout.setVisibility(View.GONE);
							commentEditText.setText("");
							hideKeyboard();
							break;
						default:
							Toast.makeText(VideoActivity.this, "评论发送失败，请稍后重试！",
									Toast.LENGTH_LONG).show();
							break;
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				handler.post(new Runnable() {
					@Override
					public void run() {
						submitting = false;
						Toast.makeText(VideoActivity.this, "评论发送失败，请稍后重试！",
								Toast.LENGTH_LONG).show();
					}
				});
			}
		}
	}
}
