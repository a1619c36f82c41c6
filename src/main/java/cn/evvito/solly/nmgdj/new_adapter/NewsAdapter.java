/*
 * Renders a news list with two row layouts chosen per item. The multi-item base class reads each
 * item's type, inflates the layout registered for that type in the constructor, and then convert
 * fills it. Both layouts take the title, source and date through the same ids, and only the
 * pictured layout also gets an image.
 */
package cn.evvito.solly.nmgdj.new_adapter;

import android.widget.ImageView;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.new_model.NewsModel;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import com.bumptech.glide.Glide;

public class NewsAdapter extends BaseMultiItemQuickAdapter {

    public NewsAdapter(List data) {
        super(data);
        // Type 0 maps to the text-only layout and type 1 to the layout with a photo. The switch in
        // convertNews uses these same two values, and no layout is registered here for any other
        // type.
        addItemType(0, R.layout.item_no_pic);
        addItemType(1, R.layout.item_news);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertNews(helper, (NewsModel.NewsListBean) item);
    }

    protected void convertNews(BaseViewHolder holder, NewsModel.NewsListBean item) {

        switch (holder.getItemViewType()) {//添加的时候是第几个就是第几个值
            case 0: {
                holder.setText(R.id.news_summary_title_tv, item.getTitle())
                        .setText(R.id.source, item.getSource())
                        .setText(R.id.news_summary_digest_tv, item.getDate());
                break;
            }
            case 1: {
                holder.setText(R.id.news_summary_title_tv, item.getTitle())
                        .setText(R.id.source, item.getSource())
                        .setText(R.id.news_summary_digest_tv, item.getDate());
                Glide.with(mContext).load(item.getImg()).placeholder(R.drawable.default_image).centerCrop().crossFade().into((ImageView) holder.getView(R.id.news_summary_photo_iv));
                break;
            }
            default:
                break;
        }

    }
}
