/*
 * Runs the main screen: a bottom bar of three tabs swaps content fragments into one container, and
 * a left drawer offers account and app actions. onCreate reads the "frag" and "from" extras,
 * builds every view in initView, then selects a tab. Each tab change runs resetBtn, setActive and
 * displayView in that order, so exactly one tab is highlighted. The drawer's header and menu both
 * depend on login state, and its item clicks are decoded by position. The Back key shares a
 * counter with a Timer thread, so the app closes only on a second press within three seconds.
 */
package cn.evvito.solly.nmgdj.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.adapter.NavDrawerListAdapterLeft;
import cn.evvito.solly.nmgdj.fragment.IndexFrag;
import cn.evvito.solly.nmgdj.fragment.LearnFrag;
import cn.evvito.solly.nmgdj.fragment.MsdjFrag;
import cn.evvito.solly.nmgdj.model.NavDrawerItem;
import cn.evvito.solly.nmgdj.util.CT;
import cn.evvito.solly.nmgdj.util.DataCleanManager;
import cn.evvito.solly.nmgdj.util.DeviceInfo;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HomeActivity extends FragmentActivity implements OnClickListener {
	private LinearLayout mHome;
	private LinearLayout mDj;
	private LinearLayout mLearn;
	private FrameLayout mFrameContainer;
	private ImageView mHomeIv;
	private ImageView mDjIv;
	private ImageView mLearnIv;
	private TextView mHomeTv;
	private TextView mDjTv;
	private TextView mLearnTv;
	private DrawerLayout mDrawerLayout;
	private ImageView mPersonalCenter;
	private ListView mLeftDrawerListView;
	private NavDrawerListAdapterLeft mLeftAdapter;
	private Timer timer;
	// Volatile: the Timer's thread resets it while the UI thread counts presses.
	private volatile int keyBackClickCount = 0;
	private int currentPosition = 0;
	private View mLeftView;
	/**
	 * Platforms offered in the share panel opened by shareApp, shown in this order.
	 */
	final SHARE_MEDIA[] displaylist = new SHARE_MEDIA[] {
				SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; requesting one afterwards
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home);
		Bundle b = getIntent().getExtras();
		String frag = null;
		String from = null;
		if (b != null) {
			frag = b.getString("frag");
			from = b.getString("from");
		}
		// Must run before resetBtn and setActive, which use the view fields assigned here.
		initView();
		// Only the exact extra "ms" opens tab 2. A missing bundle, a missing key or any other
		// value falls back to tab 1.
		if (frag != null && frag.equals("ms")) {
			resetBtn();
			setActive(2);
			displayView(2);
		} else {
			resetBtn();
			setActive(1);
			displayView(1);
		}
		// 应用升级
		if (from != null && from.equals("welcome")) {
			// The update check runs only when the launching intent carries from=welcome, so other
			// ways of opening this screen skip it.
			UmengUpdateAgent.update(this);
		}
	}
	private void initView() {
		mHome = (LinearLayout) findViewById(R.id.ll_home);
		mDj = (LinearLayout) findViewById(R.id.ll_dj);
		mLearn = (LinearLayout) findViewById(R.id.ll_learn);
		mHome.setOnClickListener(this);
		mDj.setOnClickListener(this);
		mLearn.setOnClickListener(this);
		mHomeIv = (ImageView) mHome.findViewById(R.id.home_iv);
		mDjIv = (ImageView) mDj.findViewById(R.id.dj_iv);
		mLearnIv = (ImageView) mLearn.findViewById(R.id.learn_iv);
		mHomeTv = (TextView) mHome.findViewById(R.id.home_tv);
		mDjTv = (TextView) mDj.findViewById(R.id.dj_tv);
		mLearnTv = (TextView) mLearn.findViewById(R.id.learn_tv);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.content_drawer);
		mPersonalCenter = (ImageView) findViewById(R.id.iv_personal_center);
		// Only the logged-in case changes the icon; otherwise the drawable set in the layout
		// stays.
		if (CT.isLogin(getApplicationContext())) {
			mPersonalCenter.setImageResource(R.drawable.icon_people_logined);
		}
		mPersonalCenter.setOnClickListener(this);
		mLeftDrawerListView = (ListView) findViewById(R.id.left_drawer);
		mLeftDrawerListView
				.setOnItemClickListener(new ListView.OnItemClickListener() {

					// Position counts the header view added by addLeftHeader, so 0 is the header
					// and 1 is the first adapter item. Logged in, positions 1 to 7 map to titles 0
					// to 6. Logged out, positions 1 to 5 map to titles 0, 3, 4, 5 and 6, because
					// getLeftData omits titles 1 and 2.
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// This table must match the login state under which getLeftData built the
						// list. Both are read from CT.isLogin, but only once, in initView.
						if (CT.isLogin(getApplicationContext())) {
							switch (position) {
							case 0:
								break;
							case 1:// 分享应用
								shareApp();
								break;
							case 2:// 阅读记录
								startActivity(new Intent(HomeActivity.this,
										ReadingHistoryActivity.class));
								overridePendingTransition(
										R.anim.abc_fade_in, R.anim.abc_fade_out);
								break;
							case 3:// 个人资料

								startActivity(new Intent(HomeActivity.this,
										UserInfoActivity.class));
								overridePendingTransition(
										R.anim.abc_fade_in, R.anim.abc_fade_out);

								break;
							case 4:// 我的收藏

								startActivity(new Intent(HomeActivity.this,
										CollectionActivity.class));
								overridePendingTransition(
										R.anim.abc_fade_in, R.anim.abc_fade_out);
								break;
							case 5:// 清除缓存

								try {
							        // clearAllCache returns a string that is appended to the toast
							        // label. Any exception is printed, and no toast is shown.
							        String cacheSize = DataCleanManager.clearAllCache(getApplicationContext());
							        Toast.makeText(HomeActivity.this, "清除缓存"+cacheSize, Toast.LENGTH_SHORT).show();
							      } catch (Exception e) {
							        e.printStackTrace();
							      }
								break;
							case 6:// 版本更新
								updateApp();
								break;
							case 7:// 关于我们
								
								startActivity(new Intent(HomeActivity.this,
										AboutActivity.class));
								overridePendingTransition(
										R.anim.abc_fade_in, R.anim.abc_fade_out);
								break;
							}
						} else {
							switch(position) {
							case 0:
								break;
							case 1:// 分享应用
								shareApp();
								break;
							case 2:// 我的收藏
								startActivity(new Intent(HomeActivity.this,
										CollectionActivity.class));
								overridePendingTransition(
										R.anim.abc_fade_in, R.anim.abc_fade_out);
								break;
							case 3:// 清除缓存

								try {
							        String cacheSize = DataCleanManager.clearAllCache(getApplicationContext());
							        Toast.makeText(HomeActivity.this, "清除缓存"+cacheSize, Toast.LENGTH_SHORT).show();
							      } catch (Exception e) {
							        e.printStackTrace();
							      }
								break;
							case 4:// 版本更新
								updateApp();
								break;
							case 5:// 关于我们
								startActivity(new Intent(HomeActivity.this,
										AboutActivity.class));
								overridePendingTransition(
										R.anim.abc_fade_in, R.anim.abc_fade_out);
								break;
							}
						}
					}
				});
		// The header is added before setAdapter, which older ListView versions require.
		addLeftHeader();
		mLeftAdapter = new NavDrawerListAdapterLeft(HomeActivity.this,
				getLeftData());
		mLeftDrawerListView.setAdapter(mLeftAdapter);
	}
	
	// 更新当前应用
		private void updateApp(){
			// Posts a fixed APKNAME and SYSTEM_ID, plus a key that CT.getFKey derives from
			// "APKNAME", to a URL from resources. The reply arrives in the callbacks below.
			RequestParams params = new RequestParams(getResources().getString(R.string.ams_get_abandon_version_code_url));
			params.addParameter("APKNAME", "bjxfcn.apk");
			params.addParameter("SYSTEM_ID", "1");
			params.addParameter("FKEY", CT.getFKey("APKNAME"));
			x.http().post(params, new CommonCallback<String>() {

				@Override
				public void onSuccess(String result) {
					Log.e("xutils", "onSuccess");
					Log.e("xutils", result);
					try {
						JSONObject jo = new JSONObject(result);
						// Only the code "01" is acted on. Any other code ends silently, with no
						// toast.
						if (jo.getString("result").equals("01")) {
							final String RELEASE = jo.getJSONObject("pd").getString("RELEASE");
							// A non-numeric RELEASE throws NumberFormatException, which falls to
							// the generic error toast below.
							int releaseCode = Integer.parseInt(RELEASE);
							int currCode = CT.getAppVersionCode(getApplicationContext());
							// Example: release 12 against an installed 11 shows the dialog. A
							// release of 11 or lower shows the "already latest" toast with the
							// installed code.
							if(releaseCode > currCode){
								AlertDialog.Builder ad = new AlertDialog.Builder(HomeActivity.this);
								ad.setTitle("版本提示");
								ad.setMessage("发现新版本V"+RELEASE+"，请下载并安装！");
								ad.setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Uri uri = Uri.parse(getString(R.string.apk_download_url));
										Intent intent = new Intent(Intent.ACTION_VIEW, uri);
										startActivity(intent);
										// Finishes this screen after handing the download link to
										// a viewer app.
										finish();
									}
								});
								ad.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
								ad.setCancelable(true);
								ad.show();
							} else {
								Toast.makeText(getApplicationContext(), 
										"当前版本" + "\" " + "V" + currCode + " " + "\""+"， 已是最新版本！", 
										Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Reached on malformed JSON, a missing "pd" or "RELEASE" key, or an
						// unparsable version number.
						Toast.makeText(HomeActivity.this,
								"未知错误，请稍后再试！", Toast.LENGTH_SHORT)
								.show();
					}
				}

				@Override
				public void onCancelled(CancelledException cex) {
					Log.e("xutils", "onCancelled");
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					Log.e("xutils", "onError");
					// Covers request failures, which are reported separately from bad replies
					// handled in onSuccess.
					Toast.makeText(HomeActivity.this,
							"网络连接错误，请稍后再试！", Toast.LENGTH_SHORT)
							.show();
				}

				@Override
				public void onFinished() {
					Log.e("xutils", "onFinished");
				}
			});
		}
	
	private void shareApp() {
		// Opens the share panel limited to displaylist, with a fixed text, title, link and the
		// small launcher image.
		new ShareAction(this).setDisplayList(displaylist)
				.withText("打造\"北疆基层亮丽风景线\"")
				.withTitle("北疆先锋移动客户端")
				.withTargetUrl("http://share.example/h5d/index.html")
				.withMedia(new UMImage(this, R.drawable.ic_launcher_mini))
				.open();

	}
	private void addLeftHeader() {
		// Picks one of two header layouts from the current login state, then returns.
		if(CT.isLogin(getApplicationContext())){
			String name = CT.getUserName(getApplicationContext());
			addLeftHeaderLogined(name);
		} else {
			addLeftHeaderUnlogin();
		}
	}
	private void addLeftHeaderLogined(String name) {
		// Drops any earlier header, so repeated calls leave exactly one. The position decoding in
		// the item click assumes a single header at position 0.
		if(mLeftView != null){
			mLeftDrawerListView.removeHeaderView(mLeftView);
			mLeftView = null;
		}
		LinearLayout leftHeader = (LinearLayout)LayoutInflater.from(this)
				.inflate(R.layout.left_header_logined, null);
		mLeftView = leftHeader;
		Button btnModifyPassword  = (Button)leftHeader.findViewById(R.id.btn_modify_password);
		Button btnLogout = (Button)leftHeader.findViewById(R.id.btn_logout);
		TextView welText = (TextView)leftHeader.findViewById(R.id.tv_wel_text);
		String shownName = "";
		// Example: an 8-character name shows its first 6 characters plus "...". A name of exactly
		// 6 characters also gets "...", and one of 5 is shown whole.
		if(name.length() >= 6){
			shownName = name.substring(0, 6)+"...";
		} else {
			shownName = name;
		}
		welText.setText(shownName+"，欢迎登录");
		// Both buttons route to this activity's onClick, which tells them apart by view id.
		btnModifyPassword.setOnClickListener(this);
		btnLogout.setOnClickListener(this);
		mLeftDrawerListView.addHeaderView(leftHeader);
	}
	private void addLeftHeaderUnlogin() {
		if(mLeftView != null){
			mLeftDrawerListView.removeHeaderView(mLeftView);
			mLeftView = null;
		}
		LinearLayout leftHeader = (LinearLayout)LayoutInflater.from(this)
				.inflate(R.layout.left_header_unlogin, null);
		mLeftView = leftHeader;
		LinearLayout login = (LinearLayout)leftHeader.findViewById(R.id.ll_login);
		// The whole login row is the click target, handled by onClick under ll_login.
		login.setOnClickListener(this);
		mLeftDrawerListView.addHeaderView(leftHeader);
	}
	private void displayView(int position) {
		Fragment fragment = null;
		// The no-network toast is only a warning; the fragment is still swapped in.
		if(!DeviceInfo.isNetworkAvailable(getApplicationContext())){
			Toast.makeText(this, getString(R.string.noNet), Toast.LENGTH_SHORT).show();
		}
		// Positions outside 1 to 3 leave fragment null. displayViewAction then skips the
		// transaction but still updates and closes the drawer.
		switch (position) {
		case 1:
			fragment = new IndexFrag();
			break;
		case 2:
			fragment = new MsdjFrag();
			break;

		case 3:
			fragment = new LearnFrag();
			break;
		}
		displayViewAction(position, fragment);
	}

	private void displayViewAction(int position, Fragment fragment) {
		if (fragment != null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			// replace puts a new fragment instance in on every call, so tab content does not carry
			// state across switches. commitAllowingStateLoss lets the commit go through even after
			// state is saved, but the change may be lost if the activity is restored.
			fragmentManager.beginTransaction()
					.replace(R.id.frame_container, fragment)
					.commitAllowingStateLoss();
		}
		// The tab index doubles as a drawer list position; with the header at 0, index 1 checks
		// the first menu item.
		mLeftDrawerListView.setItemChecked(position, true);
		mLeftDrawerListView.setSelection(position);
		mDrawerLayout.closeDrawer(mLeftDrawerListView);
	}

	/**
	 * Builds 7 items when logged in and 5 when logged out. getResourceId returns -1 for a missing
	 * icon entry.
	 */
	private ArrayList<NavDrawerItem> getLeftData() {
		ArrayList<NavDrawerItem> navDrawerItems = new ArrayList<NavDrawerItem>();
		TypedArray navMenuIcons = getResources().obtainTypedArray(
				R.array.nav_drawer_icons);
		String[] navMenuTitles = getResources().getStringArray(
				R.array.nav_drawer_items);

		navDrawerItems.add(new NavDrawerItem(navMenuTitles[0], navMenuIcons.getResourceId(0,
				-1)));
		if (CT.isLogin(getApplicationContext())) {
			// 阅读记录
			navDrawerItems.add(new NavDrawerItem(navMenuTitles[1], navMenuIcons.getResourceId(1,
					-1)));
			// 个人资料
			navDrawerItems.add(new NavDrawerItem(navMenuTitles[2], navMenuIcons.getResourceId(2,
					-1)));
		}
		// 我的收藏
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[3], navMenuIcons.getResourceId(3,
				-1)));
		// 清除缓存
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[4], navMenuIcons.getResourceId(4,
				-1)));
		// 版本更新
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[5], navMenuIcons.getResourceId(5,
				-1)));
		// 关于我们
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[6], navMenuIcons.getResourceId(6,
				-1)));
		// Recycle the typed array
		navMenuIcons.recycle();
		return navDrawerItems;
	}

	@Override
	public void onClick(View v) {
		// One handler serves the tab bar, the avatar icon and the buttons inside whichever drawer
		// header is present.
		switch (v.getId()) {
		case R.id.iv_personal_center:
			openLayout(mLeftDrawerListView);
			break;
		case R.id.ll_home:
			resetBtn();
			setActive(1);
			displayView(1);
			break;
		case R.id.ll_dj:
			resetBtn();
			setActive(2);
			displayView(2);
			break;
		case R.id.ll_learn:
			resetBtn();
			setActive(3);
			displayView(3);
			break;
		case R.id.btn_modify_password:
			startActivity(new Intent(HomeActivity.this, ModifyPaswordActivity.class));
			overridePendingTransition(
					R.anim.abc_fade_in, R.anim.abc_fade_out);
			break;
		case R.id.btn_logout:
			// Clears the stored user, then restarts this activity with CLEAR_TOP and finishes the
			// current instance. The new instance's initView rebuilds the header, menu and icon for
			// the logged-out state.
			CT.clearUserInfo(getApplicationContext());
			Intent intent = new Intent(HomeActivity.this, HomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(
					R.anim.abc_fade_in, R.anim.abc_fade_out);
			finish();
			break;
		case R.id.ll_login:
			startActivity(new Intent(HomeActivity.this, LoginActivity.class));
			overridePendingTransition(
					R.anim.abc_fade_in, R.anim.abc_fade_out);
			break;
		}

	}

	/**
	 * Toggles the drawer: it closes if open and opens if closed.
	 */
	private void openLayout(ListView lv) {
		if (mDrawerLayout.isDrawerOpen(lv)) {
			mDrawerLayout.closeDrawer(lv);
		} else {
			mDrawerLayout.openDrawer(lv);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resets the counter so that a Back press made before leaving does not count after
		// returning.
		keyBackClickCount = 0;
		MobclickAgent.onResume(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// press back twice within 3 seconds to exit
			switch (keyBackClickCount++) {
			case 0:
				Toast.makeText(this,getString(R.string.exitApp),Toast.LENGTH_SHORT).show();
				timer = new Timer();
				timer.schedule(new TimerTask() {
					public void run() {
						// Cancelling inside the task ends the timer thread after its single run.
						timer.cancel();
						keyBackClickCount = 0;
					}
				}, 3000);
				break;
			case 1:
				// Stops the pending reset so it cannot fire after the screen finishes.
				timer.cancel();
				finish();
				break;

			}
			// Back is always consumed here, so the default Back handling never runs for this
			// screen.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with MobclickAgent.onResume so the analytics library can time this screen's
		// visible period.
		MobclickAgent.onPause(this);
	}

	/**
	 * Sets all three tabs to the inactive icon and grey text. Callers follow it with setActive, so
	 * at most one tab stays highlighted.
	 */
	public void resetBtn() {
		CT.setImageResourceSafely(mHomeIv, R.drawable.icon_home);
		CT.setImageResourceSafely(mDjIv, R.drawable.icon_star);
		CT.setImageResourceSafely(mLearnIv, R.drawable.icon_learn);
		mHomeTv.setTextColor(Color.parseColor("#ff555555"));
		mDjTv.setTextColor(Color.parseColor("#ff555555"));
		mLearnTv.setTextColor(Color.parseColor("#ff555555"));
	}
	/**
	 * Index values 1 to 3 match the displayView positions. Any other value highlights nothing,
	 * which leaves every tab inactive after resetBtn.
	 */
	public void setActive(int index) {
		switch (index) {
		case 1:
			CT.setImageResourceSafely(mHomeIv, R.drawable.icon_home_active);
			mHomeTv.setTextColor(getResources().getColor(R.color.theme_color));
			break;
		case 2:
			CT.setImageResourceSafely(mDjIv,  R.drawable.icon_star_active);
			mDjTv.setTextColor(getResources().getColor(R.color.theme_color));
			break;
		case 3:
			CT.setImageResourceSafely(mLearnIv, R.drawable.icon_learn_active);
			mLearnTv.setTextColor(getResources().getColor(R.color.theme_color));
			break;
			
		}
	}
}
