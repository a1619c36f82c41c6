/*
 * Shows one news column as a pull-to-refresh list whose header is an auto-rotating banner of five
 * stories. initData reads the column path from the first row of the local "columns" table, so it
 * must run before initView starts the first page fetch. GetNewsDataThread fetches pages off the
 * main thread and posts results to the main-thread handler. Page one either builds the list or
 * shows an error view with a retry button, and reaching the list's bottom appends the next page. A
 * Timer ticks through bannerHandler to advance a ViewPager that carries one wrap-around copy at
 * each end.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.activity.LxyzActivity;
import cn.evvito.solly.nmgdj.activity.NewsTextDetail;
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
 * Is its own banner page listener (wrap-around handling and dot/title updates) and its own
 * pull-to-refresh listener (reloads page one).
 */
public class SzywFrag extends BaseFrag implements ViewPager.OnPageChangeListener ,OnRefreshListener{

	
	private View mView;
	/**
	 * Kept from onAttach because ActionBarPullToRefresh is set up with this activity in
	 * initListView.
	 */
	private Activity mActivity;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The banner header is inflated with no parent. It is added later as the ListView header
		// in initListView, once page one has items.
		mView = inflater.inflate(R.layout.fragment_szyw, container, false);
		mPagerView = (LinearLayout) inflater.inflate(R.layout.banner_zt, null,
				false);
		mLxyz = (ImageView) mPagerView.findViewById(R.id.iv_lxyz);
		mLxyz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), LxyzActivity.class));
				getActivity().overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
			}
		});
		// Order matters: initData sets columnUrl, and initView starts the fetch that builds the
		// request URL from it.
		initData();
		initView();
		return mView;
	}

	/**
	 * 读取数据库,选择栏目
	 */
	private void initData() {
		// Opens or creates the app-private database file. If the table holds no row, columnUrl
		// keeps its default "xwdd/qnyw/".
		SQLiteDatabase db = getContext().openOrCreateDatabase("nmgdj.db",
				Context.MODE_PRIVATE, null);
		Cursor c = db.rawQuery("select * from columns", null);
		if (c != null) {
			// Only the first row's "url" is used. Any further rows are ignored.
			if (c.moveToNext()) {
				columnUrl = c.getString(c.getColumnIndex("url"));
			}
			c.close();
		}
		db.close();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	private ViewPager mViewPager;

	private LinearLayout mViewGroup;

	private TextView mImgTitle;

	private RelativeLayout mTitleLayout;

	private ImageView mLxyz;

	/** 图片资源的数组 **/
	private int[] imgIdArray;

	/** 将小圆点的图片用数组表示 **/
	private ImageView[] tips;

	/** 将imageView做成数据来实现ViewPager */
	private ImageView[] mImageViews;

	/**
	 * Pager adapter for the banner. Its count comes from mImageViews.length, which is seven for
	 * five slides.
	 */
	private MyAdapter myAdapter;

	private Context context;

	/**
	 * Holder reused across getView calls. It is reassigned on each call, from a new inflate or
	 * from the recycled view's tag.
	 */
	private NewsItemHolder newsHolder;

	/**
	 * Last parsed page, written by the worker thread or the refresh task and read on the main
	 * thread.
	 */
	private NewsListModel newslist;

	/**
	 * Created with the fragment on the main thread, so runnables posted from GetNewsDataThread run
	 * there.
	 */
	private Handler handler = new Handler();

	/**
	 * Rows of the news list. Pages are appended, and a refresh replaces it.
	 */
	private ArrayList<NewsDetailModel> list = new ArrayList<NewsDetailModel>();

	private NewsAdapter nAdapter;

	private ListView news_list;

	/**
	 * Banner stories gathered from every page fetched, padded to five by checkBannerList. Clicks
	 * index into it with mCurrentInex.
	 */
	private ArrayList<NewsDetailModel> bannerList = new ArrayList<NewsDetailModel>();

	private View view;

	private PullToRefreshLayout mPullToRefreshLayout;

	private String columnUrl = "xwdd/qnyw/";

	/**
	 * Number of the last list page requested; 0 means nothing yet. GetNewsDataThread increments it
	 * before each fetch.
	 */
	private int requiredPage = 1;

	private LinearLayout mPagerView;

	private int currentPage = 0;

	/**
	 * Banner slot in 1..5, mapped from the pager position by onPageSelected.
	 */
	private int mCurrentPage = 1;

	/**
	 * Zero-based index into bannerList for the slide on screen, used by the banner click handlers.
	 */
	private int mCurrentInex = 0;

	private int mFirstPage = 1;

	/** 轮播条数默认5 **/
	private int mPageLength = 5;

	/**
	 * Set when a page is selected so the next idle scroll state can jump from a wrap-around copy
	 * to its real page.
	 */
	private boolean mIsChange = false;

	private LinearLayout viewContainer;

	/**
	 * 将小圆点的图片添加到数组 设置viewpager的点击事件 设置viewPager适配器所要显示的数据
	 */
	private void initView() {
		context = getActivity();
		// 将viewPager和其他控件找到
		mViewPager = (ViewPager) mPagerView.findViewById(R.id.view_pager);
		mViewGroup = (LinearLayout) mPagerView.findViewById(R.id.viewGroup);
		mImgTitle = (TextView) mPagerView.findViewById(R.id.img_title);
		mTitleLayout = (RelativeLayout) mPagerView
				.findViewById(R.id.title_layout);
		// 用于循环设置小圆点的图片，实现ViewPager的几张切换，小圆点就开始对应几个
		imgIdArray = new int[] { R.drawable.default_image_big,
				R.drawable.default_image_big, R.drawable.default_image_big,
				R.drawable.default_image_big, R.drawable.default_image_big }; 

		// One dot per slide, five here. The first starts blue because the pager opens on slot one.
		tips = new ImageView[imgIdArray.length];
		for (int i = 0; i < tips.length; i++) {
			// 设置小圆点的大小
			ImageView imageView = new ImageView(getActivity());
			imageView.setLayoutParams(new LinearLayout.LayoutParams(10, 10));
			tips[i] = imageView;
			// 设置背景颜色，因为默认开始的时候第0页，所以要调转为第一个小圆点设置为蓝色
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.icon_dot_blue);
			} else {
				tips[i].setBackgroundResource(R.drawable.icon_dot_white);
			}

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 5;
			layoutParams.rightMargin = 5;
			layoutParams.width = 20;
			layoutParams.height = 20;
			// addView with these params replaces the 10x10 set just above, so each dot is 20x20
			// with 5 margins.
			mViewGroup.addView(tips[i], layoutParams);
		}

		// Two extra slots for wrap-around: index 0 holds the last image, 1..5 hold the images in
		// order, and 6 holds the first again.
		mImageViews = new ImageView[imgIdArray.length + 2];
		// 循环ImageView的数组，未做成的过程中，小圆点设置图片和imageView的整个viewPager适配器
		// 第一个依然是尾数的图片
		ImageView imageView = new ImageView(getActivity());
		CT.setImageResourceSafely(imageView, imgIdArray[imgIdArray.length - 1]);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		mImageViews[0] = imageView;
		for (int i = 1; i < imgIdArray.length + 1; i++) {
			ImageView pageView = new ImageView(getActivity());
			CT.setImageResourceSafely(pageView, imgIdArray[i - 1]);
			pageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			mImageViews[i] = pageView;
		}
		// 最后一个依然是第一张图片
		ImageView firstCopy = new ImageView(getActivity());
		mImageViews[imgIdArray.length + 1] = firstCopy;
		CT.setImageResourceSafely(firstCopy, imgIdArray[0]);
		firstCopy.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// 给ViewPager设置适配器
		myAdapter = new MyAdapter();
		// The pages shown are inflated in MyAdapter.instantiateItem; these ImageViews set only the
		// adapter's count.
		mViewPager.setAdapter(myAdapter);
		// 当滑动改变时，调用的Listenner
		mViewPager.setOnPageChangeListener(this);
		// 开始的位置，这个position不是小圆点的位置，而是ViewPager的位置
		mViewPager.setCurrentItem(mFirstPage);
		mTitleLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Until banner data has come there is no story to open.
				if (bannerList.isEmpty()) {
					return;
				}
				// Sends the six fields of the current banner story, chosen by mCurrentInex, to the
				// detail screen.
				Intent intent = new Intent(getActivity(), NewsTextDetail.class);
				Bundle data = new Bundle();
				data.putString("newsid", bannerList.get(mCurrentInex).getNewsid());
				data.putString("url", bannerList.get(mCurrentInex).getUrl());
				data.putString("title", bannerList.get(mCurrentInex).getTitle());
				data.putString("date", bannerList.get(mCurrentInex).getDate());
				data.putString("source", bannerList.get(mCurrentInex)
						.getSource());
				data.putString("image", bannerList.get(mCurrentInex)
						.getImg());
				intent.putExtras(data);
				context.startActivity(intent);
				getActivity().overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
			}
		});
		viewContainer = (LinearLayout) mView.findViewById(R.id.ll_container);
		// Set up before any list rows are built.
		LocalDisplay.init(context.getApplicationContext());
		// A view built again on this fragment starts again from page 1.
		currentPage = 0;
		list.clear();
		// The thread increments currentPage to 1 and so requests the column's base page.
		new GetNewsDataThread().start();
		// The first tick comes after 3000 ms and then repeats every 3000 ms. One timer serves the
		// fragment's life: a view built again keeps it, as a task is scheduled once.
		if (timer == null) {
			timer = new Timer();
			timer.schedule(timerTask, TIME, TIME);
		}

	}

	/**
	 * 定时轮换时间
	 **/
	private final int TIME = 3000;
	/**
	 * 定时轮换图片
	 **/
	private Timer timer;
	/**
	 * Receives tick messages from timerTask and moves the pager on the main thread, where view
	 * changes must happen.
	 */
	private Handler bannerHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				int count = myAdapter.getCount();
				if (count > 1) {

					int index = mViewPager.getCurrentItem();
					// With seven pages, 5 goes to 6, the copy of slide one. onPageSelected then
					// maps 6 to slot 1, and the idle callback jumps silently to page 1, so index
					// reaches 0 only by modulo from 6.
					index = (index + 1) % count;

					mViewPager.setCurrentItem(index, true);
				}
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * 定时轮换图片,需要定义一个Timer
	 **/
	private TimerTask timerTask = new TimerTask() {
		// Runs on the Timer's own thread, so it only posts a message instead of touching views.
		public void run() {
			Message msg = new Message();
			msg.what = 1;
			bannerHandler.sendMessage(msg);
		}
	};

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// 执行onPagerSelected方法时，viewPager也改变了，所以mIsChange为true，以便执行setCurrentItem方法
		mIsChange = true;
		// 如果处于第六页，mCurrentPage为1（第一页）
		if (position > mPageLength) {
			// Position 6 is the trailing copy of slide one, and position 0 below is the leading
			// copy of slide five.
			mCurrentPage = mFirstPage;
		} else if (position < mFirstPage) {
			// 如果处于第0页，mCurrentPage为mPageLength（小圆点数组的最后一个）
			mCurrentPage = mPageLength;
		} else {
			// 一般情况，mCurrentPage和position相同;
			mCurrentPage = position;
		}


		// Titles are indexed 0..4, so they are set only once checkBannerList has filled five
		// entries.
		if (bannerList.size()>=5) {
			mImgTitle.setText(bannerList.get(mCurrentPage-1).getTitle());
		}
		mCurrentInex=(mCurrentPage - 1);
		// Highlights the dot at zero-based index mCurrentPage - 1.
		setImageBackground(mCurrentPage - 1);

	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if ((state == ViewPager.SCROLL_STATE_IDLE) && mIsChange) {
			// state==0时，即viewPager从头循环到尾或从尾循环到头时，立即执行setCurrentItem
			mIsChange = false;
			// Without animation, so the swap from a copy page to the identical real page is not
			// visible.
			mViewPager.setCurrentItem(mCurrentPage, false);
		}
	}

	public void setImageBackground(int selectItems) {
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.icon_dot_blue);
			} else {
				tips[i].setBackgroundResource(R.drawable.icon_dot_white);
			}
		}
	}

	/**
	 * Runs once page one has items. It replaces the container's content with the list, the banner
	 * header and the pull-to-refresh layout.
	 */
	private void initListView() {
		if (context != null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.fragment_classic_header_with_list_view, null);
			news_list = (ListView) view.findViewById(R.id.news_list);
			mPullToRefreshLayout = (PullToRefreshLayout) view
					.findViewById(R.id.ptr_layout);
			// 设置下拉刷新
			ActionBarPullToRefresh.from(mActivity).allChildrenArePullable()
					.listener(this).setup(mPullToRefreshLayout);
			nAdapter = new NewsAdapter();
			
		
			// The header is added before setAdapter.
			news_list.addHeaderView(mPagerView);
			news_list.setAdapter(nAdapter);
			viewContainer.removeAllViews();
			viewContainer.addView(view);
			news_list.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

					// 判断可见的Item和非可见的Item数目之和与Item总数目是否相等,然后这面就是执行可见的Item与非可见的Itme是不是最后的一个Item
					int lastItem = firstVisibleItem + visibleItemCount;

					// 如果是相等的，那么我们可以确定已经到了Item的底部，这时候我们就可以还做额外的操作了，比如加载更多的记录等。
					if (lastItem == totalItemCount) {
						// 调一个方法来获取当前可见的Item，其中的参数为ListView中Item的position下标。如果是最后一个Item，那么ListView的getBottom值与当前可见的Item的getBottom值是相等的。
						View lastItemView = news_list.getChildAt(news_list
								.getChildCount() - 1);
						// The last child's bottom equals the list's bottom only when the final row
						// is fully shown. isLoading keeps repeated scroll callbacks from starting
						// parallel fetches until the posted result clears it.
						if (news_list.getBottom() == lastItemView.getBottom()) {
							if (!isLoading) {
								isLoading = true;
								new GetNewsDataThread().start();
							}
						}
					}
				}
			});
		}
	}

	/**
	 * 检查轮播list条数,如果5条以下补全5条,多于5条截去
	 * 
	 * @return 是否有轮播数据
	 */
	private boolean checkBannerList() {
		// Returns false only for an empty list. A list of five or more is returned unchanged.
		if (bannerList.size() != 0) {
			if (bannerList.size()<5) {
				while (bannerList.size()<5) {
					// Doubles the list with its own items until it reaches five. For example, two
					// items become 4 and then 8, and the extra three are cut, giving A,B,A,B,A.
					bannerList.addAll(bannerList);
				}
				if (bannerList.size()>5) {
					bannerList.subList(5, bannerList.size()).clear();
				}
				return true;
			}else {
				return true;
			}
		}else {
			return false;
		}
		
	}

	/**
	 * 后台请求的数据,删掉最后一条
	 * 
	 * @param oldList 后台数据
	 * @return 删掉最后一条的新数据
	 */
	private ArrayList<NewsDetailModel> reduseLast(ArrayList<NewsDetailModel> oldList) {
		// Returns a copy without the last element, or null when the input has one element or none.
		// For example, four items give three.
		ArrayList<NewsDetailModel> newList = null;
		if (oldList.size() > 1) {
			newList = new ArrayList<NewsDetailModel>();
			for (int i = 0; i < oldList.size()-1; i++) {
				newList.add(oldList.get(i));
			}
		}
		return newList;
	}

	@Override
	public void onRefreshStarted(View view) {
		// Fetches the base page in the background; the result is applied in onPostExecute on the
		// main thread.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				try {
					newslist = GetListData
							.getNewsListData(getString(R.string.pub_url)// 最新新闻
									+ getString(R.string.news_directory)
									+ columnUrl);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// Replaces the rows only when the trimmed page is non-empty, and sets currentPage
				// to 1 so the next load-more requests index_1.html.
				if (newslist != null) {// 加载返回的新闻
					// Refresh re-reads only the first page and replaces the list. The banner list is
					// left as it is; loading more starts again after page 1.
					ArrayList<NewsDetailModel> newList = reduseLast(newslist.getNewsList()); //最新数据
					if (newList != null && newList.size() > 0) {
						list = newList;
						currentPage = 1;
						nAdapter.notifyDataSetChanged();
					}
				}
				// Runs whether or not the fetch succeeded, so the refresh indicator always stops.
				mPullToRefreshLayout.setRefreshComplete();
			}
		}.execute();
	}

	class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// 返回要滑动的VIew的个数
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
			// Maps pager position to banner index: 0 becomes 4, 6 becomes 0, and 1..5 become 0..4.
			int actualP = position - 1;
			if (actualP == -1) {
				actualP = mPageLength-1;	

			}
			if (actualP == mPageLength) {
				actualP = 0;
			}

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.pic_item, null);
			ImageView imageView = (ImageView) v.findViewById(R.id.photoview);
			CT.setImageResourceSafely(imageView, R.drawable.default_image_big);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The default image stays until five banner entries exist. Then the loader replaces it
			// with the story image.
			if (bannerList.size()>=5) {
				imageLoader.displayImage(bannerList.get(actualP).getImg(),
						(ImageView) v.findViewById(R.id.photoview),
						GetDisplayImageOptions.getDIO(),
						GetDisplayImageOptions.getILL());
			}
			
			((ViewPager) container).addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the story for mCurrentInex, the slide on screen, rather than for this
					// page's actualP.
					if (bannerList.isEmpty()) {
						return;
					}
					Intent intent = new Intent(getActivity(),
							NewsTextDetail.class);
					Bundle data = new Bundle();
					data.putString("newsid",
							bannerList.get(mCurrentInex).getNewsid());
					data.putString("url", bannerList.get(mCurrentInex).getUrl());
					data.putString("title", bannerList.get(mCurrentInex).getTitle());
					data.putString("date", bannerList.get(mCurrentInex).getDate());
					data.putString("source", bannerList.get(mCurrentInex)
							.getSource());
					data.putString("image", bannerList.get(mCurrentInex)
							.getImg());
					intent.putExtras(data);
					context.startActivity(intent);
					getActivity().overridePendingTransition(R.anim.abc_fade_in,
							R.anim.abc_fade_out);
				}
			});

			return v;
		}
	}

	class NewsItemHolder {
		TextView title;
		TextView date_text;
		TextView source_text;
		ImageView imgIv;
	}

	class NewsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// No item objects or ids are exposed; rows read list directly by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			boolean isImage;
			// A null or blank image URL hides the row's image view. Otherwise the default image is
			// shown until the loader fills it.
			String imageUrl = list.get(position).getImg();
			if (imageUrl == null || imageUrl.trim().length() == 0)
				isImage = false;
			else
				isImage = true;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.news_common_item_img, null);
				newsHolder = new NewsItemHolder();
				newsHolder.title = (TextView) convertView
						.findViewById(R.id.tvTitle);
				newsHolder.date_text = (TextView) convertView
						.findViewById(R.id.tvDate);
				newsHolder.source_text = (TextView) convertView
						.findViewById(R.id.tvSource);
				newsHolder.imgIv = (ImageView) convertView
						.findViewById(R.id.news_list_img);
				convertView.setTag(newsHolder);
			} else {
				newsHolder = (NewsItemHolder) convertView.getTag();
			}
			newsHolder.title.setText(list.get(position).getTitle());
			newsHolder.date_text.setText(list.get(position).getDate());
			newsHolder.source_text.setText(list.get(position).getSource());
			if (isImage) {
				newsHolder.imgIv.setVisibility(View.VISIBLE);
				CT.setImageResourceSafely(newsHolder.imgIv,
						R.drawable.default_image);
				imageLoader
						.displayImage(list.get(position).getImg(),
								newsHolder.imgIv,
								GetDisplayImageOptions.getDIO(),
								GetDisplayImageOptions.getILL());
			} else {
				newsHolder.imgIv.setVisibility(View.GONE);
			}
			// Reads list at click time by the bound position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							NewsTextDetail.class);
					Bundle data = new Bundle();
					data.putString("newsid",
							list.get(position).getNewsid());
					data.putString("url", list.get(position).getUrl());
					data.putString("title", list.get(position).getTitle());
					data.putString("date", list.get(position).getDate());
					data.putString("source", list.get(position).getSource());
					data.putString("image", list.get(position).getImg());
					intent.putExtras(data);
					context.startActivity(intent);
					getActivity().overridePendingTransition(R.anim.abc_fade_in,
							R.anim.abc_fade_out);
				}
			});

			return convertView;
		}

	}

	/** 网络异常校验 **/
	private void initNetErro() {
		// 重新加载时显示的加载View
		final View loadView = LayoutInflater.from(context).inflate(
				R.layout.loading_view, null);
		// The loading view fills the container while a retry request is in flight.
		loadView.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		View netErroView = LayoutInflater.from(context).inflate(
				R.layout.page_store_net_erro, null);
		Button reloadBtn = (Button) netErroView.findViewById(R.id.reload_btn);
		reloadBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (viewContainer != null) {
					// 显示加载界面，重新请求第一页
					viewContainer.removeAllViews();
					viewContainer.addView(loadView);
					// Undoes the coming increment so the same page is fetched again. On a page-one
					// failure, 1 becomes 0 and then 1, which is the base URL.
					currentPage--;
					new GetNewsDataThread().start();
				}
			}
		});
		// Replaces whatever the container shows with the error view and its retry button.
		if (viewContainer != null) {
			// 不显示新闻列表，显示网络异常显示界面
			viewContainer.removeAllViews();
			viewContainer.addView(netErroView);
		}
	}

	/** 加载更多 **/
	private boolean isLoading;// 是否正在加载中

	/**
	 * 加载更多新闻对象
	 */
	class GetNewsDataThread extends Thread {
		@Override
		public void run() {
			try {
				// Page 1 uses the column's base path. Page n above 1 appends "index_(n-1).html",
				// so page 3 fetches index_2.html.
				currentPage++;
				newslist = null;
				String u = getString(R.string.pub_url)
						+ getString(R.string.news_directory) + columnUrl;
				if (currentPage > 1)
					u += "index_" + (currentPage - 1) + ".html";
				// A failed request, or a page that is no news list, leaves newslist null.
				try {
					newslist = GetListData.getNewsListData(u);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The parsed result is applied on the main thread.
				handler.post(new Runnable() {
					public void run() {
						if (newslist != null) {
							ArrayList<NewsDetailModel> tempList = reduseLast(newslist
									.getNewsList());
							// Banner items get the same last-entry trim as the news rows. They are
							// added only when something remains after the trim.
							ArrayList<NewsDetailModel> bannerItems = reduseLast(newslist
									.getBannerList());
							if (bannerItems != null) {
								bannerList.addAll(bannerItems);
								if (checkBannerList()) {
									mImgTitle.setText(bannerList.get(0).getTitle());
									myAdapter.notifyDataSetChanged();
								}
							}
							if (tempList != null)
								list.addAll(tempList);
							// Page one decides between building the list and showing the error
							// view. Later pages only notify the adapter, and a failed later page
							// changes nothing on screen.
							if (currentPage == 1) {// 第一页
								if (list != null && list.size() > 0) {
									initListView();
								} else {
									initNetErro();
								}
							} else {// 其他页
								nAdapter.notifyDataSetChanged();
							}
						} else {
							if (currentPage == 1) {// 第一页
								initNetErro();
							} 
						}
						// Cleared after any result, so scrolling to the bottom can start the next
						// fetch.
						isLoading = false;
					}
				});
			} catch (Exception e) {
				e.printStackTrace();

			}
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the rotation ticks once the fragment is destroyed.
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
