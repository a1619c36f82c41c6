/*
 * Adapts a list of NavDrawerItem to drawer rows of icon and title, reusing recycled rows through
 * an ItemHolder cached in each row's tag.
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
import cn.evvito.solly.nmgdj.model.NavDrawerItem;
import cn.evvito.solly.nmgdj.util.CT;

import java.util.ArrayList;

/**
 * 侧边栏菜单列表：图标 + 标题
 */
public class NavDrawerListAdapterLeft extends BaseAdapter {

	private Context context;

	/**
	 * Held by reference and read on every call, so callers that change it must then call
	 * notifyDataSetChanged.
	 */
	private ArrayList<NavDrawerItem> navDrawerItems;

	public NavDrawerListAdapterLeft(Context context,
			ArrayList<NavDrawerItem> navDrawerItems) {
		this.context = context;
		this.navDrawerItems = navDrawerItems;
	}

	@Override
	public int getCount() {
		return navDrawerItems.size();
	}

	@Override
	public Object getItem(int position) {
		return navDrawerItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
		// Views are looked up only when a row is inflated; recycled rows reuse the holder stored
		// in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_nav_drawer_left, parent, false);
			holder = new ItemHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_nav_icon);
			holder.title = (TextView) convertView.findViewById(R.id.tv_nav_title);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		// Icon and title are both rebound on every call because a recycled row still shows its
		// previous item.
		CT.setImageResourceSafely(holder.icon, navDrawerItems.get(position).getIcon());
		holder.title.setText(navDrawerItems.get(position).getTitle());
		return convertView;
	}

	class ItemHolder {
		ImageView icon;
		TextView title;
	}
}
