/*
 * Shows the topic model's banner focus entries as image-only cells. convert casts each element to
 * the banner bean and loads its image, using the default image as both placeholder and error
 * image.
 */
package cn.evvito.solly.nmgdj.new_adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.new_model.ZhuantiModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import com.bumptech.glide.Glide;

public class ZtTopAdapter extends BaseQuickAdapter {
    public ZtTopAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // A list holding focus beans instead of banner beans fails this cast when the row is
        // bound.
        convertZtTop(helper, (ZhuantiModel.BannerFocusBean) item);
    }

    protected void convertZtTop(BaseViewHolder holder, ZhuantiModel.BannerFocusBean item) {
        Glide.with(mContext).load(item.getImg()).placeholder(R.drawable.default_image).error(R.drawable.default_image).crossFade().into((ImageView) holder.getView(R.id.iv_item_special));
    }
}
