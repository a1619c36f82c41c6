/*
 * Fills each row of a BaseQuickAdapter list from a news item. convert casts the raw item to
 * NewsModel.NewsListBean and passes it to bindNews. bindNews puts the item's picture into
 * imageView1 and its title into tv_title.
 */
package cn.evvito.solly.nmgdj.new_frag;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.new_model.NewsModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import p.l_2;

import java.util.List;

public class PicAdapter extends BaseQuickAdapter {
    public PicAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The data list is raw, so any element that is not a NewsModel.NewsListBean throws
        // ClassCastException at this cast.
        bindNews(helper, (NewsModel.NewsListBean) item);
    }

    protected void bindNews(BaseViewHolder helper, NewsModel.NewsListBean item) {
        // Load the item's picture into the image view, using the default image as fallback
        l_2.c(mContext)
                .a(item.getImg())
                .j()
                .b(R.drawable.default_image)
                .d(R.drawable.default_image)
                .h()
                .a((ImageView) helper.getView(R.id.imageView1));
        helper.setText(R.id.tv_title, item.getTitle());
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }
}
