/*
 * Shows one column's news as a pull-to-refresh list that fetches the next page when scrolled to
 * the end. Pages are fetched on a worker thread, and results are posted back through handler,
 * where they are appended to list, the store shared by NewsAdapter and the item-click handler. The
 * first successful page builds the list view into viewContainer; until then the container keeps
 * the layout's own content or the retry view from showError. currentPage counts pages appended so
 * far, and isLoading keeps scrolling from starting a second fetch while one is pending.
 */
package cn.evvito.solly.nmgdj.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.activity.NewsTextDetail;
import cn.evvito.solly.nmgdj.communicate.GetListData;
import cn.evvito.solly.nmgdj.model.NewsDetailModel;
import cn.evvito.solly.nmgdj.model.NewsListModel;
import cn.evvito.solly.nmgdj.util.CT;
import cn.evvito.solly.nmgdj.util.GetDisplayImageOptions;

import java.util.ArrayList;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * 栏目新闻列表: SzywFrag的列表部分(无轮播),下拉刷新,滑到底部加载下一页
 */
public class NewsListFrag extends BaseFrag implements OnRefreshListener {

	private Context context;

	private LinearLayout viewContainer;

	private ListView news_list;

	private PullToRefreshLayout mPullToRefreshLayout;

	private NewsAdapter nAdapter;

	/**
	 * Backing store for NewsAdapter and the click handler; a list position maps directly to an
	 * index here.
	 */
	private ArrayList<NewsDetailModel> list = new ArrayList<NewsDetailModel>();

	/**
	 * Created with the fragment, so page results are posted to the thread that constructed it.
	 */
	private Handler handler = new Handler();

	/** 栏目地址: pub_url + news_directory + 栏目路径 **/
	private String columnUrl;

	/**
	 * Number of pages already appended; the next fetch asks for currentPage + 1, and a successful
	 * refresh sets it back to 1.
	 */
	private int currentPage = 0;

	/** 是否正在加载中 **/
	private boolean isLoading;

	public static NewsListFrag newInstance(String columnPath) {
		NewsListFrag frag = new NewsListFrag();
		Bundle args = new Bundle();
		args.putString("columnPath", columnPath);
		frag.setArguments(args);
		return frag;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.fragment_szyw, container, false);
		context = getActivity();
		columnUrl = getString(R.string.pub_url) + getString(R.string.news_directory)
				+ getArguments().getString("columnPath");
		viewContainer = (LinearLayout) mView.findViewById(R.id.ll_container);
		// 视图重建时从第一页重新加载
		list.clear();
		currentPage = 0;
		// Stays true until the posted page result clears it at the end of its run.
		isLoading = true;
		// When page 1 arrives it builds the list view; if it fails, the container gets the retry
		// view instead.
		new GetNewsDataThread().start();
		return mView;
	}

	private void initListView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.fragment_classic_header_with_list_view, null);
		news_list = (ListView) view.findViewById(R.id.news_list);
		mPullToRefreshLayout = (PullToRefreshLayout) view
				.findViewById(R.id.ptr_layout);
		// 设置下拉刷新
		ActionBarPullToRefresh.from(getActivity()).allChildrenArePullable()
				.listener(this).setup(mPullToRefreshLayout);
		nAdapter = new NewsAdapter();
		news_list.setAdapter(nAdapter);
		news_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				NewsDetailModel news = list.get(position);
				startActivity(NewsTextDetail.newIntent(getActivity(), news.getNewsid(), news.getUrl(),
						news.getTitle(), news.getDate(), news.getSource(), news.getImg()));
				getActivity().overridePendingTransition(R.anim.abc_fade_in,
						R.anim.abc_fade_out);
			}
		});
		news_list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 最后一条完全显示时加载下一页
				if (firstVisibleItem + visibleItemCount == totalItemCount && !isLoading) {
					View lastItemView = news_list.getChildAt(news_list.getChildCount() - 1);
					if (lastItemView != null && news_list.getBottom() == lastItemView.getBottom()) {
						// Set before the thread starts so later scroll events during the fetch are
						// ignored.
						isLoading = true;
						new GetNewsDataThread().start();
					}
				}
			}
		});
		viewContainer.removeAllViews();
		viewContainer.addView(view);
	}

	/**
	 * 后台请求的数据,删掉最后一条(空数据)
	 * 
	 * @return 删掉最后一条的新数据, 0或1条时为null
	 */
	private ArrayList<NewsDetailModel> reduseLast(ArrayList<NewsDetailModel> oldList) {
		// Example: 10 parsed items give a new list of the first 9; 1 item, 0 items or a null input
		// give null, which every caller treats as a failed load.
		ArrayList<NewsDetailModel> newList = null;
		if (oldList != null && oldList.size() > 1) {
			newList = new ArrayList<NewsDetailModel>(oldList.subList(0, oldList.size() - 1));
		}
		return newList;
	}

	@Override
	public void onRefreshStarted(View view) {
		// Refresh fetches the bare columnUrl, which is page 1, on an AsyncTask; any exception is
		// printed and becomes a null result.
		new AsyncTask<Void, Void, NewsListModel>() {

			@Override
			protected NewsListModel doInBackground(Void... params) {
				try {
					return GetListData.getNewsListData(columnUrl);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(NewsListModel newslist) {
				if (newslist != null) {
					ArrayList<NewsDetailModel> newList = reduseLast(newslist.getNewsList());
					// A failed or too-short refresh leaves the current rows and page count
					// unchanged.
					if (newList != null) {
						// 刷新后重新从第一页开始分页
						list.clear();
						list.addAll(newList);
						currentPage = 1;
						nAdapter.notifyDataSetChanged();
					}
				}
				// Runs in every case so the refresh indicator always stops.
				mPullToRefreshLayout.setRefreshComplete();
			}
		}.execute();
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
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			NewsItemHolder newsHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.news_common_item_img, null);
				newsHolder = new NewsItemHolder();
				newsHolder.title = (TextView) convertView.findViewById(R.id.tvTitle);
				newsHolder.date_text = (TextView) convertView.findViewById(R.id.tvDate);
				newsHolder.source_text = (TextView) convertView.findViewById(R.id.tvSource);
				newsHolder.imgIv = (ImageView) convertView.findViewById(R.id.news_list_img);
				convertView.setTag(newsHolder);
			} else {
				newsHolder = (NewsItemHolder) convertView.getTag();
			}
			NewsDetailModel news = list.get(position);
			newsHolder.title.setText(news.getTitle());
			newsHolder.date_text.setText(news.getDate());
			newsHolder.source_text.setText(news.getSource());
			// 有图片地址时显示缩略图
			if (news.getImg() != null && news.getImg().trim().length() != 0) {
				newsHolder.imgIv.setVisibility(View.VISIBLE);
				// The recycled ImageView is set to R.drawable.default_image through CT first, so
				// it does not show the previous row's picture while the new one loads.
				CT.setImageResourceSafely(newsHolder.imgIv, R.drawable.default_image);
				imageLoader.displayImage(news.getImg(), newsHolder.imgIv,
						GetDisplayImageOptions.getDIO(),
						GetDisplayImageOptions.getILL());
			} else {
				newsHolder.imgIv.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	/**
	 * 加载下一页: 第1页是栏目地址本身, 第n页是 index_(n-1).html
	 */
	class GetNewsDataThread extends Thread {
		@Override
		public void run() {
			// Example: with currentPage 0 the request is columnUrl itself; with currentPage 2 it
			// is page 3, columnUrl + "index_2.html".
			final int page = currentPage + 1;
			String u = columnUrl;
			if (page > 1)
				u += "index_" + (page - 1) + ".html";
			NewsListModel model = null;
			try {
				// Runs on this worker thread; any exception leaves model null and is handled as a
				// failed page.
				model = GetListData.getNewsListData(u);
			} catch (Exception e) {
				e.printStackTrace();
			}
			final NewsListModel newslist = model;
			handler.post(new Runnable() {
				public void run() {
					ArrayList<NewsDetailModel> tempList = newslist == null ? null
							: reduseLast(newslist.getNewsList());
					// currentPage only advances on success, so the next scroll to the bottom
					// requests a failed later page again.
					if (tempList != null) {
						currentPage = page;
						list.addAll(tempList);
						if (page == 1) {
							// The first page creates the list view and its adapter; later pages
							// only refresh the existing adapter.
							initListView();
						} else {
							nAdapter.notifyDataSetChanged();
						}
					} else if (page == 1) {// 第一页失败
						// The retry button restarts the same page-1 fetch; a failed later page
						// shows nothing and only clears isLoading.
						showError(viewContainer, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								isLoading = true;
								new GetNewsDataThread().start();
							}
						});
					}
					// Cleared on every outcome so scrolling or retry can fetch again.
					isLoading = false;
				}
			});
		}
	}
}
