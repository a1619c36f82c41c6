/*
 * Binds VideoItemModel items to grid cells of poster and title; a tap starts the player screen
 * built by VideoActivity.newIntent. Posters load asynchronously through the shared ImageLoader.
 * The player opens with a fade only when the context is an Activity.
 */
package cn.evvito.solly.nmgdj.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.activity.VideoActivity;
import cn.evvito.solly.nmgdj.modelnew.VideoItemModel;
import cn.evvito.solly.nmgdj.util.GetDisplayImageOptions;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 视频网格：封面 + 标题。点击打开视频播放页
 */
public class VideoChnldAdapter extends BaseAdapter {

	private Context context;

	private List<VideoItemModel> list;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	public VideoChnldAdapter(Context context, List<VideoItemModel> list) {
		this.context = context;
		this.list = list;
	}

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
	public View getView(final int position, View convertView, ViewGroup parent) {
		VideoHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_video_chnld, parent, false);
			holder = new VideoHolder();
			holder.poster = (ImageView) convertView.findViewById(R.id.iv_poster);
			holder.title = (TextView) convertView.findViewById(R.id.tvTitle);
			convertView.setTag(holder);
		} else {
			holder = (VideoHolder) convertView.getTag();
		}
		holder.title.setText(list.get(position).getDOCTITLE());
		// Requested on every bind so recycled cells do not keep an older poster.
		imageLoader.displayImage(list.get(position).getPOSTER(), holder.poster,
				GetDisplayImageOptions.getDIO(),
				GetDisplayImageOptions.getILL());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read from the list at click time. Arguments are positional: id, playback url,
				// poster, title, release time, then _RECURL, the same order CollectionActivity
				// uses for saved videos.
				VideoItemModel video = list.get(position);
				// getVIDEORECURL已把rtmp换成http
				context.startActivity(VideoActivity.newIntent(context, video.getDOCID(),
						video.getVIDEORECURL(), video.getPOSTER(), video.getDOCTITLE(),
						video.getDOCRELTIME(), video.get_RECURL()));
				// Only an Activity can override transitions; with other contexts the player just
				// starts.
				if (context instanceof Activity) {
					((Activity) context).overridePendingTransition(R.anim.abc_fade_in,
							R.anim.abc_fade_out);
				}
			}
		});
		return convertView;
	}

	class VideoHolder {
		ImageView poster;
		TextView title;
	}
}
