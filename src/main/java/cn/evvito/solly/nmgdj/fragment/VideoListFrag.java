/*
 * Fetches one column's video list on a worker thread when the view is created. Back on handler's
 * thread, it either fills list and builds a two-column GridView into viewContainer or shows a
 * retry view. There is no paging or refresh, and each fetch replaces the whole list. The grid's
 * adapter and click handler both read list by position, and a tap starts the player with the
 * video's id, url, image, title, date and recurl.
 */
package cn.evvito.solly.nmgdj.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.activity.VideoActivity;
import cn.evvito.solly.nmgdj.communicate.GetListData;
import cn.evvito.solly.nmgdj.model.VideoListModel;
import cn.evvito.solly.nmgdj.model.VideoModel;
import cn.evvito.solly.nmgdj.util.GetDisplayImageOptions;

import java.util.ArrayList;

/**
 * 栏目视频列表: 海报加标题的两列网格,点击播放
 */
public class VideoListFrag extends BaseFrag {

	private Context context;

	private LinearLayout viewContainer;

	/**
	 * Cleared and refilled on each completed fetch; grid positions index directly into it.
	 */
	private ArrayList<VideoModel> list = new ArrayList<VideoModel>();

	private Handler handler = new Handler();

	/**
	 * Built in onCreateView from pub_url, news_directory and the columnPath argument.
	 */
	private String columnUrl;

	public static VideoListFrag newInstance(String columnPath) {
		VideoListFrag frag = new VideoListFrag();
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
		new GetVideoDataThread().start();
		return mView;
	}

	private void initGridView() {
		// A new grid is built on each successful load and replaces whatever viewContainer held,
		// including the error view.
		GridView grid = new GridView(context);
		grid.setNumColumns(2);
		grid.setAdapter(new VideoAdapter());
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				VideoModel video = list.get(position);
				startActivity(VideoActivity.newIntent(getActivity(), video.getNewsid(), video.getUrl(),
						video.getImg(), video.getTitle(), video.getDate(), video.getRecurl()));
				getActivity().overridePendingTransition(R.anim.abc_fade_in,
						R.anim.abc_fade_out);
			}
		});
		viewContainer.removeAllViews();
		// MATCH_PARENT in both directions makes the grid fill the container.
		viewContainer.addView(grid, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	class VideoAdapter extends BaseAdapter {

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
			// No holder is used, so both child views are looked up with findViewById on every
			// bind.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_video, parent, false);
			}
			((TextView) convertView.findViewById(R.id.tv_title)).setText(list.get(position).getTitle());
			imageLoader.displayImage(list.get(position).getImg(),
					(ImageView) convertView.findViewById(R.id.iv_img),
					GetDisplayImageOptions.getDIO(),
					GetDisplayImageOptions.getILL());
			return convertView;
		}
	}

	class GetVideoDataThread extends Thread {
		@Override
		public void run() {
			VideoListModel model = null;
			try {
				// Any exception is printed and leaves model null, which the posted block treats as
				// a failure.
				model = GetListData.getVideoListData(columnUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}
			final VideoListModel videoList = model;
			handler.post(new Runnable() {
				public void run() {
					// Cleared before the check, so a failed fetch leaves list empty.
					list.clear();
					// A null result, a null video list and an empty one all count as failures.
					if (videoList != null && videoList.getVideoModels() != null
							&& videoList.getVideoModels().size() > 0) {
						list.addAll(videoList.getVideoModels());
						initGridView();
					} else {
						showError(viewContainer, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Retry reruns the same full fetch.
								new GetVideoDataThread().start();
							}
						});
					}
				}
			});
		}
	}
}
