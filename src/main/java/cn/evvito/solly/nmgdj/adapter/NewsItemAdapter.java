/*
 * Binds an ArrayList of NewsItemModel to simple title-and-date rows. It sets no click listener, so
 * taps go to whatever item listener the hosting list installs.
 */
package cn.evvito.solly.nmgdj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.modelnew.NewsItemModel;

import java.util.ArrayList;

/**
 * 音频列表：标题 + 日期。点击由列表所在的页面处理
 */
public class NewsItemAdapter extends BaseAdapter {

	/**
	 * Kept by reference; if the hosting screen adds items to it, it must then call
	 * notifyDataSetChanged.
	 */
	private ArrayList<NewsItemModel> list;

	private Context context;

	public NewsItemAdapter(ArrayList<NewsItemModel> list, Context context) {
		this.list = list;
		this.context = context;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
		// A row is inflated and its two TextViews cached only when nothing is recycled; otherwise
		// the holder in the tag is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_news_item, parent, false);
			holder = new ItemHolder();
			holder.title = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.date_text = (TextView) convertView.findViewById(R.id.tvDate);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		holder.title.setText(list.get(position).getDOCTITLE());
		holder.date_text.setText(list.get(position).getDOCRELTIME());
		return convertView;
	}

	class ItemHolder {
		TextView title;
		TextView date_text;
	}
}
