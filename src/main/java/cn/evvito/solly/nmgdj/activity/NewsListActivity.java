/*
 * Shows a paged list of news items for one channel, whose URL and name arrive in the launching
 * Intent. GetNewsDataThread fetches a page and posts the result to the main thread, which appends
 * it to newsList. The first successful page swaps the container to the list view, while a failed
 * or empty first page shows a retry view. Reaching the bottom of the list fetches the next page,
 * and pull-to-refresh reloads the first page and replaces the list. currentPage is shared by all
 * these paths and decides both the URL and how a result is shown.
 */
package cn.evvito.solly.nmgdj.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.adapter.NewsChnldAdapter;
import cn.evvito.solly.nmgdj.communicate.GetListData;
import cn.evvito.solly.nmgdj.modelnew.NewsChnldModel;
import cn.evvito.solly.nmgdj.modelnew.NewsItemModel;
import cn.evvito.solly.nmgdj.util.LocalDisplay;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class NewsListActivity extends Activity implements OnRefreshListener {

	private ImageView iv_back;

	private TextView tv_chnldName;

	private ListView listview;

	private LinearLayout viewContainer;

	private View listviewContainer;

	private PullToRefreshLayout pullToRefreshLayout;

	/**
	 * Number of the last page requested; 0 means nothing has been fetched yet. It is raised before
	 * each fetch and lowered when a later page fails or a retry is requested.
	 */
	private int currentPage = 0;

	private NewsChnldAdapter newsChnldAdapter;

	/**
	 * The adapter is given this same list object, so it is only changed in place.
	 */
	private List<NewsItemModel> newsList = new ArrayList<NewsItemModel>();

	private Handler handler = new Handler();

	private String mUrl;

	private String chnldName;

	private NewsChnldModel newsChnldModel;

	/**
	 * Set when a scroll-triggered fetch starts and cleared once its result is handled, so reaching
	 * the bottom once starts only one fetch at a time.
	 */
	private boolean isLoading = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_progress_container);
		LocalDisplay.init(getApplicationContext());
		initView();
		initBundle();
		if (mUrl != null && mUrl.trim().length() != 0) {
			// 从服务器上加载数据
			new GetNewsDataThread().start();
		} else {
			// 加载失败
			initNetErro();
		}
	}

	private void initView() {
		viewContainer = (LinearLayout) findViewById(R.id.ll_container);
	}

	private void initBundle() {
		Bundle bundle = getIntent().getExtras();
		mUrl = bundle.getString("url");
		chnldName = bundle.getString("chnldName");

	}

	/**
	 * Puts an error view in the container whose reload button shows a loading view and fetches
	 * again. Lowering currentPage first cancels out the increment in GetNewsDataThread, so a
	 * failure on page 1 retries page 1.
	 */
	private void initNetErro() {
		final View loadView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.loading_view, null);
		loadView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		View netErroView = LayoutInflater.from(getApplicationContext())
				.inflate(R.layout.page_store_net_erro, null);
		Button reloadBtn = (Button) netErroView.findViewById(R.id.reload_btn);
		reloadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (viewContainer != null) {
					viewContainer.removeAllViews();
					viewContainer.addView(loadView);
					currentPage--;
					new GetNewsDataThread().start();
				}
			}
		});
		if (viewContainer != null) {
			viewContainer.removeAllViews();
			viewContainer.addView(netErroView);
		}
	}

	private void initListView() {
		listviewContainer = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.activity_news_list_lxyz, null);
		listview = (ListView) listviewContainer.findViewById(R.id.news_list);
		iv_back = (ImageView) listviewContainer.findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_chnldName = (TextView) listviewContainer.findViewById(R.id.tv_chnldName);
		tv_chnldName.setText(chnldName);
		pullToRefreshLayout = (PullToRefreshLayout) listviewContainer
				.findViewById(R.id.ptr_layout);
		// Any child of the layout can start a pull, which calls onRefreshStarted.
		ActionBarPullToRefresh.from(this).allChildrenArePullable().listener(this)
				.setup(pullToRefreshLayout);

		newsChnldAdapter = new NewsChnldAdapter(this, newsList, 2);
		listview.setAdapter(newsChnldAdapter);
		viewContainer.removeAllViews();
		viewContainer.addView(listviewContainer);

		listview.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// For example, with items 10 to 19 visible out of 20, lastItem is 20 and equals
				// the total. The next check also needs the last child's bottom to meet the list's
				// bottom, so a partly shown last row does not start a fetch.
				int lastItem = firstVisibleItem + visibleItemCount;
				if (lastItem == totalItemCount) {
					View lastItemView = listview.getChildAt(listview.getChildCount() - 1);
					if (lastItemView != null && listview.getBottom() == lastItemView.getBottom() && !isLoading) {
						isLoading = true;
						// 获取新闻数据
						new GetNewsDataThread().start();
					}
				}
			}
		});
	}

	@Override
	public void onRefreshStarted(View view) {
		// Reloads the first-page URL off the main thread. On success it replaces the list contents
		// and sets currentPage to 1, so the next scroll fetch asks for page 2. The refresh
		// indicator stops whether or not the fetch worked.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					newsChnldModel = GetListData.getNewsChnldData(mUrl);
				} catch (Exception e) {
					e.printStackTrace();
					newsChnldModel = null;
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				if (newsChnldModel != null) {
					newsList.clear();
					// Keeps all but the last returned item: 21 items give 20, and an empty list
					// gives subList(0, 0) rather than a negative end.
					newsList.addAll(newsChnldModel.getNEWSLIST().subList(0,
							Math.max(0, newsChnldModel.getNEWSLIST().size() - 1)));
					currentPage = 1;
					newsChnldAdapter.notifyDataSetChanged();
				}
				pullToRefreshLayout.setRefreshComplete();
			}
		}.execute();
	}

	class GetNewsDataThread extends Thread {
		public void run() {
			try {
				currentPage++;
				// 分页地址由首页地址拼出，首页地址保持不变
				String pageUrl = mUrl;
				if (currentPage > 1) {
					// Page 1 is mUrl itself, page 2 is mUrl plus index_1.html, and page 3 is mUrl
					// plus index_2.html.
					pageUrl = mUrl + "index_" + (currentPage - 1) + ".html";
				}
				try {
					newsChnldModel = GetListData.getNewsChnldData(pageUrl);
				} catch (Exception e) {
					e.printStackTrace();
					newsChnldModel = null;
				}

				handler.post(new Runnable() {
					@Override
					public void run() {
						if (newsChnldModel != null) {
							List<NewsItemModel> tempList = newsChnldModel.getNEWSLIST().subList(0,
									Math.max(0, newsChnldModel.getNEWSLIST().size() - 1));
							if (tempList != null) {
								newsList.addAll(tempList);
							}
							// The first page decides which view to show: the list is built only if
							// at least one item arrived, otherwise the retry view appears. Later
							// pages only refresh the existing adapter.
							if (currentPage == 1) {
								if (newsList != null && newsList.size() > 0) {
									initListView();
								} else {
									initNetErro();
								}
							} else {
								newsChnldAdapter.notifyDataSetChanged();
							}
						} else {
							if (currentPage == 1) {
								initNetErro();
							} else {
								// A failed later page is undone, so the next scroll asks for the
								// same page again.
								currentPage--;
							}
						}
						isLoading = false;
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}
}
