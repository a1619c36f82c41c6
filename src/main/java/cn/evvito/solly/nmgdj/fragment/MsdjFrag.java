/*
 * Shows a news column for the mode stored in the local SQLite table currms: a five-image banner
 * that loops and auto-advances, above a paged news list with pull-to-refresh and load-more at the
 * bottom. onCreateView reads the mode's name and url, builds the banner header and starts
 * GetNewsDataThread for page 1. Each fetch runs off the calling thread and posts its result
 * through handler, which trims the last item of each list, pads the banners to five, and then
 * either builds the list view (page 1) or appends rows and notifies the adapter. Pull-to-refresh
 * replaces the list from the column url and resets paging to page 1. The error view's reload
 * button fetches the failed page again.
 */
package cn.evvito.solly.nmgdj.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.activity.NewsTextDetail;
import cn.evvito.solly.nmgdj.activity.SelectMsActivity;
import cn.evvito.solly.nmgdj.communicate.GetListData;
import cn.evvito.solly.nmgdj.model.NewsDetailModel;
import cn.evvito.solly.nmgdj.model.NewsListModel;
import cn.evvito.solly.nmgdj.util.CT;
import cn.evvito.solly.nmgdj.util.GetDisplayImageOptions;
import cn.evvito.solly.nmgdj.util.LocalDisplay;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * Listens for banner page changes, pull-to-refresh starts and the mode-change button click.
 */
public class MsdjFrag extends BaseFrag implements ViewPager.OnPageChangeListener,OnRefreshListener,View.OnClickListener {
	private View mView;
	private FrameLayout mPagerView;
	private Activity mActivity;
	private MyAdapter myAdapter;

	private ViewPager mViewPager;
	/**
	 * Only its length is read, by MyAdapter.getCount: five banner slots plus one copy at each end,
	 * so seven pages.
	 */
	private ImageView[] mImageViews;
	/**
	 * Its length, five, sets the number of dots and banner pages; every entry is the same default
	 * image.
	 */
	private int[] imgIdArray;

	private LinearLayout mViewGroup;
	private TextView mImgTitle;
	private RelativeLayout mTitleLayout;

	private ListView news_list;
	/**
	 * Read from the first row of currms in initData; msUrl is the base address that every page
	 * request and refresh builds on.
	 */
	private String msName,msUrl;
	
	private String columnUrl = "xwdd/qnyw/";
	private int requiredPage = 1 ;  		// 接口页数
	/**
	 * Incremented by each GetNewsDataThread before it builds its url, so it holds the page last
	 * requested; 0 means none requested yet.
	 */
	private int currentPage = 0 ;   		// 当前页
	
	/**
	 * Real banner page from 1 to 5, mapped from the pager position in onPageSelected;
	 * onPageScrollStateChanged jumps back to it.
	 */
	private int mCurrentPage = 1;  
	/**
	 * Zero-based index into bannerList of the banner on show, always mCurrentPage - 1; both banner
	 * click handlers open this story.
	 */
	private int mCurrentInex = 0;
	private int mFirstPage = 1;			// 第一页
	private int mPageLength = 5;		// banner图片总数

	/**
	 * Set when a page is selected, so the next idle scroll state snaps the pager onto the real
	 * page once.
	 */
	private boolean mIsChange = false;

	/**
	 * Shared by GetNewsDataThread and the refresh task: each writes it off the main thread and
	 * reads it back in its result handling.
	 */
	private NewsListModel newslist;
	
	/**
	 * Rows shown by NewsAdapter; each page's results are appended to it, and a successful refresh
	 * replaces it.
	 */
	private ArrayList<NewsDetailModel> list = new ArrayList<NewsDetailModel>();
	/**
	 * Banner stories; once it is non-empty, checkBannerList pads it to at least five, and
	 * positions 0 to 4 feed the titles and pager images.
	 */
	private ArrayList<NewsDetailModel> bannerList = new ArrayList<NewsDetailModel>();
	/**
	 * Guards load-more so that one scroll to the bottom starts one thread; it is cleared when that
	 * thread's result is handled.
	 */
	private boolean isLoading = false;
	
	private Context context;
	
	private LinearLayout viewContainer;
	
	
	private MsdjFrag.NewsAdapter nAdapter;
	private MsdjFrag.NewsItemHolder newsHolder;
	





	/**banner轮播*/
	private final int TIME = 3000;  
	private Timer timer;   
	/**
	 * Lets GetNewsDataThread run its result handling on the thread that created the fragment,
	 * where views may be touched.
	 */
	private Handler handler = new Handler();
	/**
	 * Moves the pager one position per timer message, wrapping modulo the seven pages; from
	 * position 5 it goes to 6, the copy of the first image, and the idle snap then moves to 1, so
	 * the loop looks seamless.
	 */
	private Handler bannerHandler = new Handler() {  
	    @Override  
	    public void handleMessage(Message msg) {  
	        if (msg.what == 1) {  
	        	int count = myAdapter.getCount();
	            // With one page or none there is nothing to cycle through.
	            if(count > 1){
	            	int index = mViewPager.getCurrentItem();
	            	index = (index + 1) % count;
	            	mViewPager.setCurrentItem(index, true);
	            }
	        }  
	        super.handleMessage(msg);  
	    }  
	};  
	/**
	 * Runs on the timer's own thread, so it only posts a message; bannerHandler moves the pager on the
	 * thread that created that handler.
	 */
	private TimerTask timerTask = new TimerTask() {  
	    @Override  
	    public void run() {  
	        Message msg = new Message();  
	        msg.what = 1;  
	        bannerHandler.sendMessage(msg);  
	    }  
	}; 
	
	private PullToRefreshLayout mPullToRefreshLayout ; /**下拉刷新控件*/
	
	
	
	// -------------------------------------------------------------------
	// 重写方法，初始化布局

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_msdj, container, false);
		// The banner is inflated on its own because initListView adds it as the list's header view
		// rather than into this layout.
		mPagerView = (FrameLayout) inflater.inflate(R.layout.banner,null, false);
		// Must run before initView, which shows msName and starts the first fetch using msUrl.
		initData();  				// 初始化数据
		initView();					// 初始化控件
		return mView;
	}


	/**
	 * Opens nmgdj.db in private mode, creating it if it does not exist.
	 */
	private void initData() {
		SQLiteDatabase database = getContext().openOrCreateDatabase("nmgdj.db",
				Context.MODE_PRIVATE, null);
		// 获取当前模式，存储于currms
		Cursor cursor = database.rawQuery("select * from currms", null);
		if (cursor != null) {
			// Only the first row of currms is read; if the table has no row, msName and msUrl keep
			// their earlier values.
			if (cursor.moveToNext()) {
				msName = cursor.getString(cursor.getColumnIndex("name"));
				msUrl = cursor.getString(cursor.getColumnIndex("url"));
			}
			cursor.close();
		}
		database.close();
	}
		
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for ActionBarPullToRefresh.from in initListView.
		mActivity = activity;
	}

	/**
	 * @Title: initView
	 * @Description: 初始化控件
	 */
	private void initView() {
		context = getActivity();
		
		mMs = (TextView) mView.findViewById(R.id.tv_ms);
		mChangeMs = (ImageView) mView.findViewById(R.id.iv_change_ms);
		mChangeMs.setOnClickListener(this);

		// Without a stored mode, the label keeps whatever text the layout gives it.
		if(msName != null){
			mMs.setText(msName);
		}
		

		

		
		mViewPager = (ViewPager) mPagerView.findViewById(R.id.view_pager);
		mViewGroup = (LinearLayout) mPagerView.findViewById(R.id.viewGroup);
		mImgTitle = (TextView) mPagerView.findViewById(R.id.img_title);
		mTitleLayout = (RelativeLayout) mPagerView.findViewById(R.id.title_layout);

		
		// 加载轮播图、小圆点
		imgIdArray = new int[] { R.drawable.default_image_big, 
				R.drawable.default_image_big, R.drawable.default_image_big,
				R.drawable.default_image_big, R.drawable.default_image_big };

		// One dot per banner slot; the first starts highlighted to match image 1, which
		// setCurrentItem(mFirstPage) selects.
		tips = new ImageView[imgIdArray.length];
		
		for (int i = 0; i < tips.length; i++) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setLayoutParams(new LinearLayout.LayoutParams(10, 10));
			tips[i] = imageView;
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.icon_dot_blue);
			} else {
				tips[i].setBackgroundResource(R.drawable.icon_dot_white);
			}

			LinearLayout.LayoutParams params = new  LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			params.leftMargin =5;
			params.rightMargin =5;
			params.width = 20;
			params.height = 20;
			mViewGroup.addView(tips[i], params);
		}

		// Two extra slots: slot 0 mirrors the last image and the final slot mirrors the first,
		// matching the wrap in MyAdapter.instantiateItem.
		mImageViews = new ImageView[imgIdArray.length + 2];

		ImageView imageView = new ImageView(getActivity());
		mImageViews[0] = imageView;
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		CT.setImageResourceSafely(imageView, imgIdArray[imgIdArray.length - 1]);

		for (int i = 1; i < imgIdArray.length + 1; i++) {
			ImageView iv = new ImageView(getActivity());
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			mImageViews[i] = iv;
			CT.setImageResourceSafely(iv, imgIdArray[i - 1]);
		}

		ImageView img = new ImageView(getActivity());
		mImageViews[imgIdArray.length + 1] = img;
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		CT.setImageResourceSafely(img, imgIdArray[0]);

		// 设置adapter
		myAdapter = new MyAdapter();
		mViewPager.setAdapter(myAdapter);
		mViewPager.setOnPageChangeListener(this);
		// Starts on position 1, the first real image, so that scrolling back to position 0 acts as
		// the wrap to image five.
		mViewPager.setCurrentItem(mFirstPage);
		
		mTitleLayout.setOnClickListener(new  View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Until banner data has come there is no story to open.
				if (bannerList.isEmpty()) {
					return;
				}
				Intent intent = new Intent(getActivity(), NewsTextDetail.class);
				Bundle bundle = new Bundle();
				// mCurrentInex follows the selected page, so the title strip opens the story
				// currently shown.
				bundle.putString("newsid", bannerList.get(mCurrentInex).getNewsid());
				bundle.putString("url", bannerList.get(mCurrentInex).getUrl());
				bundle.putString("title", bannerList.get(mCurrentInex).getTitle());
				bundle.putString("date", bannerList.get(mCurrentInex).getDate());
				bundle.putString("source", bannerList.get(mCurrentInex).getSource());
				intent.putExtras(bundle);
				context.startActivity(intent);
				getActivity().overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
			}
		});
		
		
		/**
		 * 新闻列表部分
		 */
		viewContainer = (LinearLayout) mView.findViewById(R.id.ll_container);
		
		
		/**加载新闻列表数据**/
		LocalDisplay.init(context.getApplicationContext());
		// A view built again on this fragment starts again from page 1.
		currentPage = 0;
		list.clear();
		// First fetch: the thread raises currentPage to 1 and requests msUrl itself.
		new GetNewsDataThread().start();
		
		/**轮播图片**/
		// One timer for the fragment's life: a view built again keeps it, as a task is scheduled once.
		if (timer == null) {
			timer = new Timer();
			timer.schedule(timerTask, TIME, TIME);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {}
	@Override
	public void onPageSelected(int position) {
		mIsChange = true;

		// Positions run from 0 to 6: 6, past mPageLength, is the copy of image 1 and 0 is the copy
		// of image 5, so position 6 gives mCurrentPage 1 and position 0 gives 5.
		if (position > mPageLength) {
			mCurrentPage = mFirstPage;
		} else if (position < mFirstPage) {
			mCurrentPage = mPageLength;
		} else {
			mCurrentPage = position;
		}
		
		// 设置新闻标题
		if(bannerList.size() >= 5){
			mImgTitle.setText(bannerList.get(mCurrentPage-1).getTitle());

		}
		
		mCurrentInex = mCurrentPage-1;

		setImageBackground(mCurrentPage - 1);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Snaps only after the scroll has settled, and without animation, so the move from a copy
		// page to its real page is not seen; after reaching 6, the pager silently moves to 1.
		if (state == ViewPager.SCROLL_STATE_IDLE && mIsChange) {
			mIsChange = false;
			mViewPager.setCurrentItem(mCurrentPage, false);
		}
	}

	/**
	 * @Title: setImageBackground
	 * @Description: 设置小圆点的显示效果
	 * @param selectItems
	 */
	private ImageView[] tips;
	/**
	 * selectItems is zero-based: a value from 0 to 4 highlights that dot, and any other value
	 * leaves every dot white.
	 */
	public void setImageBackground(int selectItems) {
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.icon_dot_blue);
			} else {
				tips[i].setBackgroundResource(R.drawable.icon_dot_white);
			}
		}
	}
	// -------------------------------------------------------------------

	
	/**
	 * 修改模式
	 */
	private TextView mMs;
	private ImageView mChangeMs;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_change_ms:   // 切换模式
			Intent intent = new Intent(getActivity(), SelectMsActivity.class);
			// The choice made there is not read back here; this fragment reads currms only from
			// onCreateView.
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
			break;
		default:
			break;
		}
		
	}
	
	
	// =================================================================================
	/* 初始化新闻列表
	 */

	private View view;
	
	private void initListView(){
		// Called only from the page-1 result handling; if no context is set, nothing is built.
		if (context != null) {
			
			view = LayoutInflater.from(context).inflate(R.layout.fragment_classic_header_with_list_view, null);
			// 初始化控件
			news_list = (ListView) view.findViewById(R.id.news_list);
			mPullToRefreshLayout = (PullToRefreshLayout)view.findViewById(R.id.ptr_layout);
			
			//Now setup the PullToRefreshLayout
			ActionBarPullToRefresh.from(mActivity)
			//Mark All Children as pullable
			.allChildrenArePullable() //直接获取整个页面所有的ListView 和ScrollView元素
			//Set the OnRefeshListener
			.listener(this)
			//Finally commit the setup to our PullToRefreshLayout
			.setup(mPullToRefreshLayout);
			
			
			nAdapter = new NewsAdapter();
			// 加载广告数据

			news_list.addHeaderView(mPagerView);
			news_list.setAdapter(nAdapter);
			// Replaces the loading view or error view that may be on show.
			viewContainer.removeAllViews(); // 移除掉所有 view
			viewContainer.addView(view); // 显示需要显示的view
			news_list.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// lastItem equals totalItemCount only when the final row is on screen, e.g. 3
					// first + 8 visible = 11 total; the bottom check then requires that row to be
					// fully scrolled in.
					int lastItem = firstVisibleItem + visibleItemCount;
					if (lastItem == totalItemCount) {
						View lastItemView = MsdjFrag.this.news_list.getChildAt(MsdjFrag.this.news_list.getChildCount() - 1);
						if (MsdjFrag.this.news_list.getBottom() == lastItemView.getBottom()) {
							// isLoading is set here and cleared in the posted result runnable, so
							// repeated scroll callbacks while a page is in flight start no more
							// threads.
							if (!MsdjFrag.this.isLoading) {
								MsdjFrag.this.isLoading = true;
								new GetNewsDataThread().start();
							}
						}
					}
				}
			});
		}
	}
	
	/**
	 * 删除json集合最后一条
	 */
	private ArrayList<NewsDetailModel> reduseLast(ArrayList<NewsDetailModel> oldList){
		ArrayList<NewsDetailModel> newList;

		// Zero or one item gives null, not an empty list, so callers treat a one-item page as no
		// data; 3 items give a new list of the first 2.
		if(oldList.size()<=1){
			newList = null;
		}else{
			newList = new ArrayList<NewsDetailModel>();
			//删除最后一条
			for(int i=0;i<oldList.size()-1;i++){
				newList.add(oldList.get(i));
			}
		}

		return newList;

	}
	
	/**
	 * 轮播图的列表复制1遍，拼接5条以上
	 */
	private boolean checkBannerList() {
		boolean hasBanners = false;
		if (bannerList.size() != 0) {
			if (bannerList.size() < 5) {
					// Doubles, then trims: 2 items become 4, then 8, then the first 5; 3 become 6,
					// then 5. ArrayList.addAll copies the argument's elements first, so adding the
					// list to itself works.
					while(bannerList.size()<5) {
						bannerList.addAll(bannerList);
					}	
					if (bannerList.size() > 5) {
						bannerList.subList(5, bannerList.size()).clear();
					}
				// True whenever there is at least one banner, padded or not.
				hasBanners = true;
			}else{
				hasBanners = true;
			}
		}
		return hasBanners;
	}
	
	//下拉刷新
		@Override
	    public void onRefreshStarted(View view) {
			// Fetches again only the column's first page, msUrl with no index suffix; banners are
			// left as they are.
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {

					try {
						// 获取新闻列表数据
						newslist = GetListData.getNewsListData(msUrl);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					// 如果没请求到数据就不刷新
					// 判断newslist是否为空
					if(newslist!=null){
						
						
						// 获取new列表对象，删除最后一条
						ArrayList<NewsDetailModel> refreshedList = reduseLast(newslist.getNewsList());

						//如果获取到了数据
						if (refreshedList != null && refreshedList.size()>0) {
							// Only a non-empty result replaces the list, so a failed refresh keeps
							// the current rows.
							list = refreshedList;
							// currentPage 1 makes the next load-more request index_1.html, the
							// second page.
							currentPage = 1;
							nAdapter.notifyDataSetChanged();
						}

						
					}	
					// Reached with or without data, so the refresh indicator stops either way.
					mPullToRefreshLayout.setRefreshComplete();
				}

			}.execute();
		}
	
	

	/**
	 * @Title: initNetErro
	 * @Description: 展示网络出错时的页面
	 */
	private void initNetErro() {
		//在展示网络出错页面之前,首先要添加loading_view，所以在使用之前首先要初始化loading_view
		View loadView = LayoutInflater.from(context).inflate(R.layout.loading_view, null);
		loadView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		
		// Shown when page 1 gave no rows; the loading view is prepared first so the reload button
		// can show it while it fetches again.
		View netErroView = LayoutInflater.from(context).inflate(R.layout.page_store_net_erro, null);
		final Button reloadBtn = (Button) netErroView.findViewById(R.id.reload_btn);
		reloadBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (viewContainer != null) {
					viewContainer.removeAllViews();		// 移除掉所有 view
					viewContainer.addView(loadView);	// 显示需要显示的view
					// Undoes the failed page's increment so the new thread, which increments
					// first, asks for the same page again: 1 becomes 0, then 1.
					currentPage--;
					new GetNewsDataThread().start();
				}
			}
		});
		if(viewContainer != null){
			viewContainer.removeAllViews();  // 移除掉所有 view
			viewContainer.addView(netErroView); // 显示需要显示的view
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the banner timer; a view built again before this point reuses the same timer,
		// since initView creates it only once.
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	
	// =================================================================================
	/**
	 * @ClassName: MyAdapter
	 * @Description: 广告栏适配器类
	 */
	class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Seven: five images plus a copy at each end.
			return mImageViews.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// Pages built before the banner data came are built again, with its images.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// 首尾两页分别对应最后一张和第一张图片
			int p = position - 1;
			// Maps pager position to banner index: 0 gives 4 (the last), 6 gives 0 (the first),
			// and 3 gives 2.
			if (p == -1) {
				p = mPageLength - 1;
			}
			if (p == mPageLength) {
				p = 0;
			}
			
			// 获取一个布局文件(ViewPager)
			LayoutInflater mLayoutInflater = (LayoutInflater) (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
			View view = mLayoutInflater.inflate(R.layout.pic_item, null);
			// Until five banners exist, the page keeps the layout's own image;
			// notifyDataSetChanged together with POSITION_NONE builds it again later.
			if(bannerList.size() >= 5){
				imageLoader.displayImage(bannerList.get(p).getImg(),(ImageView) view.findViewById(R.id.photoview), GetDisplayImageOptions.getDIO(), GetDisplayImageOptions.getILL());
			}
			((ViewPager) container).addView(view, ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
		
			// 给图片设置点击事件
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the story at mCurrentInex rather than at this page's p, just as the
					// title strip does.
					if (bannerList.isEmpty()) {
						return;
					}
					Intent intent = new Intent(getActivity(), NewsTextDetail.class);
					Bundle bundle = new Bundle();
					
					bundle.putString("newsid", bannerList.get(mCurrentInex).getNewsid());
					bundle.putString("url", bannerList.get(mCurrentInex).getUrl());
					bundle.putString("title", bannerList.get(mCurrentInex).getTitle());
					bundle.putString("date", bannerList.get(mCurrentInex).getDate());
					bundle.putString("source", bannerList.get(mCurrentInex).getSource());
					intent.putExtras(bundle);
					context.startActivity(intent);
					getActivity().overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
				}
			});
			
			return view;
		}
	}
	
	// =========================================================================
	class NewsAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Items are null and ids are 0; rows are reached by position through list.get in
			// getView and in the click listener.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A recycled row already carries its NewsItemHolder as its tag, so the view lookups
			// happen once per row view.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.news_common_item, null);
				newsHolder = new NewsItemHolder();
				newsHolder.title = (TextView) convertView.findViewById(R.id.tvTitle);
				newsHolder.date_text = (TextView) convertView.findViewById(R.id.tvDate);
				newsHolder.source_text = (TextView) convertView.findViewById(R.id.tvSource);
				convertView.setTag(newsHolder);
			}else{
				newsHolder = (NewsItemHolder) convertView.getTag();
			}
			newsHolder.title.setText(list.get(position).getTitle());
			newsHolder.date_text.setText(list.get(position).getDate());
			newsHolder.source_text.setText(list.get(position).getSource());
			// A new listener on each bind captures this position, so a recycled row opens its
			// current story.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), NewsTextDetail.class);
					Bundle bundle = new Bundle();
					bundle.putString("newsid", list.get(position).getNewsid());
					bundle.putString("url", list.get(position).getUrl());
					bundle.putString("title", list.get(position).getTitle());
					bundle.putString("date", list.get(position).getDate());
					bundle.putString("source", list.get(position).getSource());
					// List rows have no image, so an empty value is passed.
					bundle.putString("image", "");
					intent.putExtras(bundle);
					context.startActivity(intent);
					getActivity().overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
				}
			});
			return convertView;
		}
	}
	
	/**
	 * Cached views of one row, stored as the row view's tag.
	 */
	class NewsItemHolder{
		TextView title;
		TextView date_text;
		TextView source_text;
	}
	
	
	class GetNewsDataThread extends Thread{
		@Override
		public void run() {
			try {
				// Incremented before the url is built: page 1 uses msUrl itself and page n uses
				// msUrl + index_(n-1).html, so page 3 asks for index_2.html.
				currentPage++;
				
				// 获取数据
				newslist = null;
				
				String u = msUrl;
				
				if(currentPage>1){
					u += ("index_"+(currentPage-1)+".html");
				}
				
				// newslist is reset before this call, so a failed request, or a page that is no
				// news list, leaves it null rather than holding the previous page.
				try {
					newslist = GetListData.getNewsListData(u);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Results are handled on handler's thread because handling them touches views and
				// both adapters.
				handler.post(new Runnable() {

					@Override
					public void run() {
						// 判断newslist是否为空
						if(newslist!=null){
							
							// 获取new列表对象
							ArrayList<NewsDetailModel> newList = reduseLast(newslist.getNewsList());		// 删除最后一条
							
							// 获取banner列表对象
							ArrayList<NewsDetailModel> banneList = reduseLast(newslist.getBannerList());
							
							/**
							 * 加载banner图片
							 */
							if(banneList!=null){	// 加载数据
								// Appended on every page, so bannerList keeps growing; only
								// positions 0 to 4 are read.
								bannerList.addAll(banneList);
								if (checkBannerList()) {
									mImgTitle.setText(bannerList.get(0).getTitle());
									myAdapter.notifyDataSetChanged();
								}
							}
							
							/**
							 * 加载新闻列表
							 */
							if(newList!=null){	// 加载数据
								list.addAll(newList);
							}
							
							// Page 1 builds the list view, or the error view when there are no
							// rows; later pages only notify the existing adapter.
							if(currentPage == 1){
								//如果获取到了数据
								if (list != null && list.size()>0) {
									initListView();
								} else {
									//没获取到数据[]  显示网络错误页面
									initNetErro();
								}
							}else{
								nAdapter.notifyDataSetChanged();
							}
							
						}else{
							// newlist为空数据，作如下操作
							if(currentPage == 1){
								initNetErro();
							}
						}	
						isLoading = false;	//防止回拉时刷新两次
					}
				});
			} catch (Exception e) {
				// Covers only errors raised before the result is posted; failures in the posted
				// runnable are not caught here.
				e.printStackTrace();
			}
		}
		
	}

	

}
