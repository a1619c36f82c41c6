/*
 * Shows study-tab entries as image-only cells. Each bound element is cast to the study tab news
 * bean, and only its image is loaded into the cell's image view.
 */
package cn.evvito.solly.nmgdj.new_adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.new_model.StudyTabModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import com.bumptech.glide.Glide;

public class StudyVideoAdapter extends BaseQuickAdapter {

    public StudyVideoAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertStudyVideo(helper, ((StudyTabModel.NewsListBean) item));
    }

    protected void convertStudyVideo(BaseViewHolder holder, StudyTabModel.NewsListBean item) {
        // No text is set on the cell, so this adapter shows none of the bean's other fields.
        Glide.with(mContext).load(item.getImg()).placeholder(R.drawable.default_image).into((ImageView) holder.getView(R.id.iv_img));
    }
}
