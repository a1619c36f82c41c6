/*
 * Binds video entries to rows that register both the player area and the share icon as child
 * clicks. One child-click listener on the adapter can then tell play taps from share taps by view
 * id. The cover image loads into the player's cover view.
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
 * Video rows with a cover, a title and a share button; elements must be VideoModel.
 */
public class VideoAdapter extends BaseQuickAdapter {
    public VideoAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertVideo(helper, (VideoModel) item);
    }

    protected void convertVideo(BaseViewHolder holder, VideoModel item) {
        holder.setText(R.id.videoname, item.getTitle())
                .addOnClickListener(R.id.videoplayer)
                .addOnClickListener(R.id.iv_share);

        // The large default image covers both the loading state and the failed-load state of the
        // cover.
        Glide.with(mContext).load(item.getImg()).placeholder(R.drawable.default_image_big).
                error(R.drawable.default_image_big).crossFade().into((ImageView) holder.getView(R.id.videoplayercover));
    }
}
