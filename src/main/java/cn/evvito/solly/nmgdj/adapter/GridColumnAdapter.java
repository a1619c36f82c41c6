/*
 * Binds a grid of ColumnModel2 entries, each cell showing a name and a logo loaded asynchronously
 * through the shared ImageLoader. A tap replaces the single row of the currms table in nmgdj.db
 * with the tapped entry's name and url, then starts HomeActivity with frag "ms". When the context
 * is an Activity, it also fades and finishes that Activity.
 */
package cn.evvito.solly.nmgdj.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.activity.HomeActivity;
import cn.evvito.solly.nmgdj.model.ColumnModel2;
import cn.evvito.solly.nmgdj.util.GetDisplayImageOptions;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 盟市选择网格：图标 + 名称。点击后把该盟市存为当前盟市（表currms），回到首页的盟市党建
 */
public class GridColumnAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Read by position on every bind and every click, so changes to it must be followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<ColumnModel2> list;

	/** 网格所属的栏目名（SelectMsActivity传入"盟市党建"） **/
	private String title;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	public GridColumnAdapter(Context context, ArrayList<ColumnModel2> list,
			String title) {
		this.context = context;
		this.list = list;
		this.title = title;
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
		ColumnHolder holder;
		// Rows are recycled: a new row is inflated and its views cached in a ColumnHolder tag only
		// when no convertView is passed in.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_grid_column, parent, false);
			holder = new ColumnHolder();
			holder.logo = (ImageView) convertView.findViewById(R.id.iv_column_logo);
			holder.name = (TextView) convertView.findViewById(R.id.tv_column_name);
			convertView.setTag(holder);
		} else {
			holder = (ColumnHolder) convertView.getTag();
		}
		holder.name.setText(list.get(position).getName());
		imageLoader.displayImage(list.get(position).getLogo(), holder.logo,
				GetDisplayImageOptions.getDIO(),
				GetDisplayImageOptions.getILL());
		// Reattached on every bind so a recycled cell saves the entry at its current position
		// rather than the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 当前盟市只保留一条
				SQLiteDatabase database = context.openOrCreateDatabase("nmgdj.db",
						Context.MODE_PRIVATE, null);
				// Deleting all rows before the insert keeps currms at exactly one row; values go
				// in as bind arguments, so names containing quotes are stored unchanged.
				database.execSQL("delete from currms where 1=1");
				database.execSQL("insert into currms (name, url) values (?, ?)",
						new Object[] { list.get(position).getName(),
								list.get(position).getUrl() });
				database.close();
				Intent intent = new Intent(context, HomeActivity.class);
				Bundle data = new Bundle();
				data.putString("frag", "ms");
				intent.putExtras(data);
				// 清掉栈中旧的首页，新首页打开盟市党建并读取新的当前盟市
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
				// Transitions and finish need an Activity; with any other Context only the new
				// home screen is started.
				if (context instanceof Activity) {
					((Activity) context).overridePendingTransition(R.anim.abc_fade_in,
							R.anim.abc_fade_out);
					((Activity) context).finish();
				}
			}
		});
		return convertView;
	}

	class ColumnHolder {
		ImageView logo;
		TextView name;
	}
}
