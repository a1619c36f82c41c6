/*
 * Fills grid cells from VideoModel elements. convert casts each element, and convertVideoGrid
 * writes the title, a labelled source and a center-cropped cover image.
 */
package cn.evvito.solly.nmgdj.new_adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.model.VideoModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import com.bumptech.glide.Glide;

/**
 * Grid cell for VideoModel, the same bean VideoAdapter shows, but with no click views
 * wired here.
 */
public class VideoGridAdapter extends BaseQuickAdapter {
    public VideoGridAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertVideoGrid(helper, (VideoModel) item);
    }

    protected void convertVideoGrid(BaseViewHolder holder, VideoModel item) {
        // The label is joined in front of getSource by string concatenation, so a null source
        // shows as the label followed by the text null.
        holder.setText(R.id.tv_title, item.getTitle())
                .setText(R.id.tv_sourse, "来源：" + item.getSource());
        Glide.with(mContext).load(item.getImg()).placeholder(R.drawable.default_image).centerCrop().crossFade().into((ImageView) holder.getView(R.id.iv_img));
    }
}
