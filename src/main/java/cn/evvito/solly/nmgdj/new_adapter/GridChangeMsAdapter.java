/*
 * Shows the news model's banner entries as grid cells with a title and an image. For each bound
 * position the library calls convert, which casts the element to the banner bean and hands it to
 * convertBanner to fill the cell.
 */
package cn.evvito.solly.nmgdj.new_adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.new_model.NewsModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import com.bumptech.glide.Glide;

public class GridChangeMsAdapter extends BaseQuickAdapter {
    public GridChangeMsAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertBanner(helper, (NewsModel.BannerListBean) item);
    }

    protected void convertBanner(BaseViewHolder holder, NewsModel.BannerListBean item) {
        holder.setText(R.id.tv_title, item.getTitle());
        // Loads the image as a bitmap and shows the default image both while loading and when the
        // load fails.
        Glide.with(mContext).load(item.getImg()).asBitmap().placeholder(R.drawable.default_image).error(R.drawable.default_image).into((ImageView) holder.getView(R.id.iv_icon));
    }
}
