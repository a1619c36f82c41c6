/*
 * Fetches a news list from the pub_url and news_directory resources plus "msdj/", and shows it as
 * a grid where each item becomes a ColumnModel2 of title, url and image. onCreate starts a
 * GetNewsDataThread, which fetches through GetListData in the background and posts the result to
 * handler. The UI runnable drops the last item, appends the rest to list, and then either builds
 * the grid or swaps in a network-error page. viewContainer holds one child at a time (the grid,
 * the loading view or the error page), and the reload button on the error page starts the same
 * thread again.
 */
package cn.evvito.solly.nmgdj.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.adapter.GridColumnAdapter;
import cn.evvito.solly.nmgdj.communicate.GetListData;
import cn.evvito.solly.nmgdj.model.ColumnModel2;
import cn.evvito.solly.nmgdj.model.NewsDetailModel;
import cn.evvito.solly.nmgdj.model.NewsListModel;

import java.util.ArrayList;

public class SelectMsActivity extends Activity implements View.OnClickListener {
	private LinearLayout mBack;
	private ArrayList<ColumnModel2> mArrayList;
	private GridView mColumnList;
	private FrameLayout viewContainer;
	private NewsListModel newslist;
	private Handler handler = new Handler();
	/**
	 * Collects items across fetches; the shown code only adds to it.
	 */
	private ArrayList<NewsDetailModel> list = new ArrayList<NewsDetailModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_ms);
		initView();
		new GetNewsDataThread().start();
	}

	private void initData() {
		mArrayList = new ArrayList<ColumnModel2>();

		/** 获取到盟市党建网络数据 **/
		for (int i = 0; i < list.size(); i++) {
			NewsDetailModel banner = list.get(i);
			String name = banner.getTitle();
			String logo = banner.getImg();
			String url = banner.getUrl();
			ColumnModel2 columnModel = new ColumnModel2(name, url, logo);
			mArrayList.add(columnModel);
		}
		// Removes whatever is showing, such as the error or loading view, before putting the grid
		// back.
		viewContainer.removeAllViews();
		viewContainer.addView(mColumnList);
		// Every cell gets the same section label "盟市党建".
		mColumnList.setAdapter(new GridColumnAdapter(SelectMsActivity.this,
				mArrayList, "盟市党建"));
	}

	private void initView() {
		mBack = (LinearLayout) findViewById(R.id.ll_back);
		mBack.setOnClickListener(this);
		viewContainer = (FrameLayout) findViewById(R.id.ll_container);
		mColumnList = (GridView) findViewById(R.id.column_list);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void initNetErro() {
		// The loading view is prepared here but appears only when reload is tapped; the error page
		// is what shows right away.
		final View loadView = LayoutInflater.from(SelectMsActivity.this)
				.inflate(R.layout.loading_view, null);
		ViewGroup.LayoutParams loadParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		loadView.setLayoutParams(loadParams);

		View netErroView = LayoutInflater.from(SelectMsActivity.this).inflate(
				R.layout.page_store_net_erro, null);
		Button reloadBtn = (Button) netErroView.findViewById(R.id.reload_btn);
		reloadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (viewContainer != null) {
					viewContainer.removeAllViews();
					viewContainer.addView(loadView);
					// Retrying replaces the error page with the loading view and fetches again;
					// the next result then replaces the loading view through initData or
					// initNetErro.
					new GetNewsDataThread().start();
				}

			}
		});

		if (viewContainer != null) {
			viewContainer.removeAllViews();
			viewContainer.addView(netErroView);
		}
	}

	private ArrayList<NewsDetailModel> reduseLast(
			ArrayList<NewsDetailModel> oldList) {
		ArrayList<NewsDetailModel> newList = null;
		// Returns a copy without the final element, or null when there is at most one element. For
		// example, 5 banners give the first 4, and 1 banner gives null, which leads to the error
		// page if list is still empty.
		if (oldList.size() <= 1) {
			newList = null;
		} else {
			newList = new ArrayList<NewsDetailModel>();
			for (int i = 0; i < oldList.size() - 1; i++) {
				newList.add(oldList.get(i));
			}
		}
		return newList;
	}

	class GetNewsDataThread extends Thread {
		@Override
		public void run() {
			try {
				newslist = null;
				String url = getString(R.string.pub_url)
						+ getString(R.string.news_directory) + "msdj/";
				newslist = GetListData.getNewsListData(url);
				handler.post(new Runnable() {
					@Override
					public void run() {

						// The error page shows when the fetch returned null or when list is still
						// empty after the last item is dropped.
						if (newslist != null) {
							ArrayList<NewsDetailModel> tempList = reduseLast(newslist
									.getBannerList());
							if (tempList != null) {
								list.addAll(tempList);
							}
							if (list != null && list.size() > 0) {
								initData();
							} else {
								initNetErro();
							}
						} else {
							initNetErro();
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
