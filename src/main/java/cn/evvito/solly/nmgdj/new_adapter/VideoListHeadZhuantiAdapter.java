/*
 * Shows topic focus videos with the same row ids as VideoAdapter but from a different model bean.
 * The title and cover are bound, the player area is a child click, and the share icon is hidden.
 */
package cn.evvito.solly.nmgdj.new_adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.model.VideoZhuantiModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import com.bumptech.glide.Glide;

public class VideoListHeadZhuantiAdapter extends BaseQuickAdapter {
    public VideoListHeadZhuantiAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertVideoHeadZhuanti(helper, (VideoZhuantiModel.NewsFocusBean) item);
    }

    protected void convertVideoHeadZhuanti(BaseViewHolder holder, VideoZhuantiModel.NewsFocusBean item) {
        // The share icon is hidden on every bind, so rows recycled within this adapter never show
        // it, and only player taps reach the child-click listener.
        holder.setText(R.id.videoname, item.getTitle())
                .addOnClickListener(R.id.videoplayer)
                .setVisible(R.id.iv_share,false);
        Glide.with(mContext).load(item.getImage()).placeholder(R.drawable.default_image_big).
                error(R.drawable.default_image_big).crossFade().into((ImageView) holder.getView(R.id.videoplayercover));
    }
}
