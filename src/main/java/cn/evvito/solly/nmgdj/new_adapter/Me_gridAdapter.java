/*
 * Fills a grid of navigation entries, each with a title and an icon. convert casts every element
 * to NavDrawerItem before binding, so the list must hold only that type.
 */
package cn.evvito.solly.nmgdj.new_adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.model.NavDrawerItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import com.bumptech.glide.Glide;

public class Me_gridAdapter extends BaseQuickAdapter {

    public Me_gridAdapter(@LayoutRes int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertNavItem(helper, (NavDrawerItem) item);
    }

    protected void convertNavItem(BaseViewHolder holder, NavDrawerItem item) {
        holder.setText(R.id.tv_title, item.getTitle());
        // Whatever getIcon returns is passed to Glide unchanged, scaled to fit inside the view and
        // faded in. No placeholder or error image is set for this cell.
        Glide.with(mContext).load(item.getIcon()).fitCenter().crossFade().into((ImageView) holder.getView(R.id.iv_img));
    }
}
