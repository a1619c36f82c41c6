/*
 * Binds NewsItemModel items to grid cells showing a poster and a title. Posters load
 * asynchronously through the shared ImageLoader, with the display options and listener from
 * GetDisplayImageOptions. Taps are delegated to NewsChnldAdapter.openNews, so picture and text
 * lists open news the same way.
 */
package cn.evvito.solly.nmgdj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.modelnew.NewsItemModel;
import cn.evvito.solly.nmgdj.util.GetDisplayImageOptions;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 图片新闻网格：图片 + 标题。点击打开新闻详情
 */
public class PicChnldAdapter extends BaseAdapter {

	private Context context;

	private List<NewsItemModel> list;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	public PicChnldAdapter(Context context, List<NewsItemModel> list) {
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
		PicHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_pic_chnld, parent, false);
			holder = new PicHolder();
			holder.poster = (ImageView) convertView.findViewById(R.id.iv_poster);
			holder.title = (TextView) convertView.findViewById(R.id.tvTitle);
			convertView.setTag(holder);
		} else {
			holder = (PicHolder) convertView.getTag();
		}
		holder.title.setText(list.get(position).getDOCTITLE());
		// Requested on every bind so a recycled cell starts loading its current poster instead of
		// keeping the previous one.
		imageLoader.displayImage(list.get(position).getPOSTER(), holder.poster,
				GetDisplayImageOptions.getDIO(),
				GetDisplayImageOptions.getILL());
		// Recreated on each bind with the final position, so the tap matches the item the cell
		// currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewsChnldAdapter.openNews(context, list.get(position));
			}
		});
		return convertView;
	}

	class PicHolder {
		ImageView poster;
		TextView title;
	}
}
