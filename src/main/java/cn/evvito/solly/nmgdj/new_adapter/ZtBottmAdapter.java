/*
 * Shows the topic model's focus news entries as image-only cells. Each entry's image loads into
 * the special item view, with the default image shown while loading and after a failure.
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

public class ZtBottmAdapter extends BaseQuickAdapter {
    public ZtBottmAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertZtBottom(helper, (ZhuantiModel.NewsFocusBean) item);
    }

    protected void convertZtBottom(BaseViewHolder holder, ZhuantiModel.NewsFocusBean item) {
        // Uses the same image id as ZtTopAdapter, so one item layout can serve both adapters while
        // they bind different beans.
        Glide.with(mContext).load(item.getImg()).placeholder(R.drawable.default_image).error(R.drawable.default_image).crossFade().into((ImageView) holder.getView(R.id.iv_item_special));
    }
}
