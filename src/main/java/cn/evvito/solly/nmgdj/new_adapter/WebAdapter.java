/*
 * Lists web link entries as rows, each with its title and a local drawable icon chosen from the
 * title text.
 */
package cn.evvito.solly.nmgdj.new_adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.new_model.WebModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import com.bumptech.glide.Glide;

public class WebAdapter extends BaseQuickAdapter {
    public WebAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertWeb(helper, (WebModel.NewsListBean) item);
    }

    protected void convertWeb(BaseViewHolder holder, WebModel.NewsListBean item) {

        holder.setText(R.id.tv, item.getTitle());
        // An exact, case-sensitive match with this literal picks ic_wx. Any other title, even one
        // that differs only by whitespace, picks ic_dang. The title must be non-null for this
        // comparison.
        if (item.getTitle().equals("关注北疆先锋微信公众号")) {
            Glide.with(mContext).load(R.drawable.ic_wx).into((ImageView) holder.getView(R.id.iv));
        } else {
            Glide.with(mContext).load(R.drawable.ic_dang).into((ImageView) holder.getView(R.id.iv));
        }

    }
}
