/*
 * Shows one news article in a WebView and lets the user bookmark it locally, share it, and have
 * the reading time sent to the server. The URL and metadata come from the launching Intent's
 * extras, or from the JSON payload of a push notification when no "url" extra is present.
 * Bookmarks live in the "collection" table of the private "nmgdj.db" SQLite database and are
 * matched by URL, so isCollection both reports the state and sets the star icon. startDate is
 * taken in onCreate and compared in onDestroy, which then starts PostThread to post the elapsed
 * milliseconds for a logged-in user.
 */
package cn.evvito.solly.nmgdj.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.util.CT;
import cn.evvito.solly.nmgdj.util.HttpUtil;
import cn.evvito.solly.nmgdj.util.MD5;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsTextDetail extends Activity implements View.OnClickListener {

	private ImageView mNewsDetailBack;
	private WebView mWebview;
	private String mNewsid;
	private String mUrl;
	private ImageView mCollect;
	private String mTitle;
	private String mDate;
	private String mSource;
	private String mImage;
	private ImageView mShare;
	private String mActivity;
	private ProgressDialog mDialog;
	/**
	 * Created during construction on the main thread, so runnables that PostThread posts here run
	 * on the UI thread.
	 */
	private Handler handler = new Handler();
	private Map<String, String> userInfo;
	private String fkey;
	/**
	 * startDate is set in onCreate and endDate in onDestroy, and readTime holds their difference
	 * in milliseconds, which is sent as VOD_PROGRESS.
	 */
	private Date startDate;
	private Date endDate;
	private long readTime;

	/**
	 * The share panel offers only these four targets, in this order.
	 */
	final SHARE_MEDIA[] displaylist = new SHARE_MEDIA[] { SHARE_MEDIA.WEIXIN,
			SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE };

	/**
	 * 打开本页的Intent，带上onCreate读取的参数
	 */
	public static Intent newIntent(Context context, String newsid, String url, String title,
			String date, String source, String image) {
		// These keys are the ones initView reads. No "activity" extra is set here, so the back
		// button only closes the page and does not reopen the collection list.
		Intent intent = new Intent(context, NewsTextDetail.class);
		intent.putExtra("newsid", newsid);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("date", date);
		intent.putExtra("source", source);
		intent.putExtra("image", image);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_news_detail);
		startDate = new Date();
		initView();
	}

	private void initView() {
		Bundle myBundle = this.getIntent().getExtras();
		mNewsid = myBundle.getString("newsid");
		mUrl = myBundle.getString("url");
		mTitle = myBundle.getString("title");
		mDate = myBundle.getString("date");
		mSource = myBundle.getString("source");
		mImage = myBundle.getString("image");
		// A missing image becomes "" so the share branch can test its length, and the bookmark
		// insert does not store the text "null" that String.valueOf gives for a null reference.
		mImage = (mImage == null) ? "" : mImage;
		mActivity = myBundle.getString("activity");
		// No "url" extra means the page was opened from a push notification. In that case ID, DU
		// (a path appended to the pub_url resource) and DD are read from the JSPush extra JSON,
		// and the title comes from the notification.
		if (mUrl == null) {
			try {
				JSONObject jsonObject = new JSONObject(
						myBundle.getString(JPushInterface.EXTRA_EXTRA));
				mNewsid = jsonObject.getString("ID");
				mUrl = getString(R.string.pub_url)
						+ jsonObject.getString("DU");
				mTitle = myBundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
				mDate = jsonObject.getString("DD");
				mSource="";
				mImage="";
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (mUrl == null) {
			Toast.makeText(this, "超链接为空", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		mNewsDetailBack = (ImageView) findViewById(R.id.news_detail_back);
		mNewsDetailBack.setOnClickListener(this);

		mCollect = (ImageView) findViewById(R.id.news_detail_collect);
		mCollect.setOnClickListener(this);

		mShare = (ImageView) findViewById(R.id.news_detail_share);
		mShare.setOnClickListener(this);

		// Run before the WebView loads so the bookmark icon already shows the saved state.
		isCollection();
		initWebView();
	}

	/**
	 * Opens its own database handle and scans every row of collection, comparing the url column
	 * with mUrl. On a match it switches the icon to the pressed image. It returns whether any row
	 * matched.
	 */
	private boolean isCollection() {
		boolean isCollection = false;
		SQLiteDatabase db = openOrCreateDatabase("nmgdj.db",
				Context.MODE_PRIVATE, null);
		Cursor c = db.rawQuery("select * from collection", null);
		if (c != null) {
			while (c.moveToNext()) {
				if (c.getString(c.getColumnIndex("url")).equals(mUrl)) {
					CT.setImageResourceSafely(mCollect,
							R.drawable.article_collect_press);
					isCollection = true;
				}
			}
			c.close();
		}
		db.close();
		return isCollection;
	}

	protected void onDestroy() {
		super.onDestroy();
		if (mDialog != null) {
			mDialog.dismiss();
		}
		// For example, opening the page and closing it 45 seconds later gives readTime 45000.
		endDate = new Date();
		readTime = endDate.getTime() - startDate.getTime();
		// The thread reads the activity's fields after onDestroy has returned. A record is only
		// sent when the user is logged in and an article id is known.
		if (CT.isLogin(getApplicationContext()) && mNewsid != null) {
			new PostThread().start();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.news_detail_back:
			// Pages opened from the collection list pass "collection", so going back reopens that
			// list before this page closes.
			if (mActivity != null && mActivity.equals("collection")) {
				startActivity(new Intent(this, CollectionActivity.class));
				overridePendingTransition(R.anim.abc_fade_in,
						R.anim.abc_fade_out);
			}
			finish();
			break;
		case R.id.news_detail_collect:
			SQLiteDatabase db = openOrCreateDatabase("nmgdj.db",
					Context.MODE_PRIVATE, null);
			// Toggles the bookmark: if no row with this URL exists, all six fields are inserted as
			// strings; otherwise every row with the URL is deleted and the icon is reset.
			if (!isCollection()) {
				db.execSQL("insert into collection (title, date, source, url, newsid, poster) values (?,?,?,?,?,?)",
						new Object[] { String.valueOf(mTitle),
								String.valueOf(mDate),
								String.valueOf(mSource),
								String.valueOf(mUrl),
								String.valueOf(mNewsid),
								String.valueOf(mImage) });
				db.close();
				CT.setImageResourceSafely(mCollect,
						R.drawable.article_collect_press);
				Toast.makeText(this,
						getString(R.string.collection_success), Toast.LENGTH_SHORT)
						.show();
			} else {
				db.execSQL("delete from collection where url = ?",
						new Object[] { String.valueOf(mUrl) });
				db.close();
				CT.setImageResourceSafely(mCollect,
						R.drawable.article_collect);
				Toast.makeText(this,
						getString(R.string.collection_cancel_success), Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.news_detail_share:
			// With no image URL, the launcher icon is used as the share thumbnail.
			if (mImage == null || mImage.trim().length() == 0) {
				new ShareAction(this)
						.setDisplayList(displaylist)
						.withText(mTitle)
						.withTitle(mTitle)
						.withTargetUrl(mUrl)
						.withMedia(
								new UMImage(this,
										R.drawable.ic_launcher_mini)).open();
			} else {
				new ShareAction(this)
						.setDisplayList(displaylist)
						.withText(mTitle)
						.withTitle(mTitle)
						.withTargetUrl(mUrl)
						.withMedia(
								new UMImage(this, mImage)).open();
			}
			break;
		}
	}

	/**
	 * Back first steps through the WebView's own history and consumes the key. Only at the first
	 * page does it finish the activity and still pass the key on to super.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mWebview.canGoBack()) {
				mWebview.goBack();
				return true;
			} else
				finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initWebView() {
		// 加载需要显示的网页
		final Date date = new Date();
		mWebview = (WebView) findViewById(R.id.news_detail_webview);
		mWebview.loadUrl(mUrl);
		mWebview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		WebSettings settings = mWebview.getSettings();
		// 使JavaScript有效
		settings.setJavaScriptEnabled(true);
		// A cached copy is used whenever one exists, even if it is stale, and the network is used
		// only on a cache miss.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		mWebview.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				Date currDate = new Date();
				// For example, progress 40 at 1.2 s shows or updates the dialog, and progress 60
				// at 3.5 s closes it. After 3 s every later callback takes the close branch, so
				// the dialog does not come back.
				long diff = currDate.getTime() - date.getTime();
				if (newProgress == 100 || diff > 3000)
					closeDialog();
				else
					openDialog(newProgress);// 打开进度条
			}

			private void closeDialog() {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
					// Clearing the field lets openDialog build a new dialog, and lets onDestroy
					// see there is nothing left to dismiss.
					mDialog = null;
				}
			}

			private void openDialog(int newProgress) {
				if (mDialog == null) {
					mDialog = new ProgressDialog(NewsTextDetail.this);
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

	/**
	 * Posts one reading record: DOC_TYPE "1" marks an article, VOD_LENGTH is fixed at -1, and
	 * VOD_PROGRESS carries readTime in milliseconds.
	 */
	class PostThread extends Thread {
		@Override
		public void run() {
			try {
				Map<String, String> params = new HashMap<String, String>();
				params.put("PHONE", CT.getUserPhone(getApplicationContext()));
				params.put("DOC_ID", mNewsid);
				params.put("USER_ID", CT.getUserId(getApplicationContext()));
				params.put("DOC_TITLE", mTitle);
				params.put("DOC_TYPE", "1");
				params.put("DOC_PUBURL", mUrl);
				params.put("DOC_PUBDATE", mDate);
				params.put("VOD_LENGTH", "-1");
				params.put("VOD_PROGRESS", readTime + "");
				SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
				Date date = new Date();
				// FKEY is the MD5 of the literal "PHONE", the current date formatted as yyyyMMdd
				// in the device time zone, and ",fh,". It therefore changes at local midnight.
				fkey = MD5.Encode("PHONE" + df.format(date) + ",fh,");
				params.put("FKEY", fkey);
				String resultStr = HttpUtil.submitPostData(getResources().getString(R.string.ams_url) + getResources()
						.getString(R.string.ams_add_record_url), params, "UTF-8");
				JSONObject json = new JSONObject(resultStr);
				final String resultCode = json.getString("result");
				// The result code is read on the UI thread, but none of the listed codes triggers
				// any action. A network or JSON failure is only printed.
				handler.post(new Runnable() {
					@Override
					public void run() {
						switch (resultCode) {
						case "00":
							break;
						case "01":
							break;
						case "02":
							break;
						case "03":
							break;
						case "04":
							break;
						case "05":
							break;
						}

					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void onResume() {
		super.onResume();
		// Umeng session tracking needs onResume and onPause to be called in pairs for each
		// activity.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
