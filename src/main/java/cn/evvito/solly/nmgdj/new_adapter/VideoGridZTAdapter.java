/*
 * Binds the video-list entries of the video topic model into grid cells. It uses the same title,
 * source and image ids as VideoGridAdapter but reads the bean's upper-case getters, and fits the
 * poster inside the view instead of cropping it.
 */
package cn.evvito.solly.nmgdj.new_adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.new_model.VideoZhuanTiModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import com.bumptech.glide.Glide;

public class VideoGridZTAdapter extends BaseQuickAdapter {
    public VideoGridZTAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertVideoGridZt(helper, (VideoZhuanTiModel.VIDEOLISTBean) item);
    }

    protected void convertVideoGridZt(BaseViewHolder holder, VideoZhuanTiModel.VIDEOLISTBean item) {
        // EXTEND1 supplies the text after the source label, and a null value appears as null after
        // the label.
        holder.setText(R.id.tv_title, item.getDOCTITLE())
                .setText(R.id.tv_sourse, "来源：" + item.getEXTEND1());
        Glide.with(mContext).load(item.getPOSTER()).placeholder(R.drawable.default_image).fitCenter().into((ImageView) holder.getView(R.id.iv_img));

    }
}
