/*
 * Renders news list entries in one of two layouts picked by each item's type: type 0 for the grid
 * cell and type 1 for the row. Both types are bound through a single path that never branches on
 * the type.
 */
package cn.evvito.solly.nmgdj.new_adapter;

import android.widget.ImageView;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.new_model.ZXXXModel;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import com.bumptech.glide.Glide;

public class ZxxxAdapter extends BaseMultiItemQuickAdapter {

    public ZxxxAdapter(List data) {
        super(data);
        addItemType(0, R.layout.item_grid_zxxx);
        addItemType(1, R.layout.item_zxxx);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertZxxx(helper, (ZXXXModel.NewsListBean) item);
    }

    protected void convertZxxx(BaseViewHolder holder, ZXXXModel.NewsListBean item) {
        // Because nothing here switches on the view type, both registered layouts must provide
        // tv_title, tv_sourse and iv_img.
        holder.setText(R.id.tv_title, item.getTitle())
                .setText(R.id.tv_sourse, "来源：" + item.getSource());
        Glide.with(mContext).load(item.getImg()).placeholder(R.drawable.default_image).centerCrop().crossFade().into((ImageView) holder.getView(R.id.iv_img));
    }

}
