/*
 * Binds NewsItemModel items to text rows of title and date, showing the source only in mode 2.
 * Each row's tap goes through openNews, which PicChnldAdapter also calls, so text and picture
 * lists open the same detail screen with the same arguments.
 */
package cn.evvito.solly.nmgdj.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.activity.NewsTextDetail;
import cn.evvito.solly.nmgdj.modelnew.NewsItemModel;

import java.util.List;

/**
 * 栏目新闻列表：标题 + 日期（模式2即栏目列表页，另显示来源）。点击打开新闻详情
 */
public class NewsChnldAdapter extends BaseAdapter {

	private Context context;

	private List<NewsItemModel> list;

	/** 1：两学一做首页的栏目预览；2：栏目列表页 **/
	private int mode;

	/**
	 * Defaults to mode 1, which hides the source field.
	 */
	public NewsChnldAdapter(Context context, List<NewsItemModel> list) {
		this(context, list, 1);
	}

	public NewsChnldAdapter(Context context, List<NewsItemModel> list, int mode) {
		this.context = context;
		this.list = list;
		this.mode = mode;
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
		NewsItemHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_news_chnld, parent, false);
			holder = new NewsItemHolder();
			holder.title = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.date_text = (TextView) convertView.findViewById(R.id.tvDate);
			holder.source_text = (TextView) convertView.findViewById(R.id.tvSource);
			convertView.setTag(holder);
		} else {
			holder = (NewsItemHolder) convertView.getTag();
		}
		holder.title.setText(list.get(position).getDOCTITLE());
		holder.date_text.setText(list.get(position).getDOCRELTIME());
		holder.source_text.setText(list.get(position).getDOCSOURCENAME());
		// Set on every bind, not only at inflation, because recycled rows must be reset; any mode
		// other than 2 hides the source.
		holder.source_text.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
		// Rebuilt on each bind with the final position, so a recycled row opens its current item.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openNews(context, list.get(position));
			}
		});
		return convertView;
	}

	/**
	 * 打开新闻详情（PicChnldAdapter也用）
	 */
	static void openNews(Context context, NewsItemModel news) {
		// Arguments are positional: id, the _RECURL link, title, release time, source name, then
		// poster.
		context.startActivity(NewsTextDetail.newIntent(context, news.getDOCID(), news.get_RECURL(),
				news.getDOCTITLE(), news.getDOCRELTIME(), news.getDOCSOURCENAME(), news.getPOSTER()));
		// The fade override only runs when the context is an Activity, since only an Activity can
		// override transitions.
		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(R.anim.abc_fade_in,
					R.anim.abc_fade_out);
		}
	}

	class NewsItemHolder {
		TextView title;
		TextView date_text;
		TextView source_text;
	}
}
