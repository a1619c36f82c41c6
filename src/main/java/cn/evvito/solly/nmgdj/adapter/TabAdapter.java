/*
 * Shows each TabModel as a row inflated from the given layout, putting the model's title into the
 * news_channel_tv view. The base adapter supports dragging rows, which the screen that builds this
 * adapter turns on.
 */
package cn.evvito.solly.nmgdj.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import cn.evvito.solly.nmgdj.R;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import tab.TabModel;

import java.util.List;

public class TabAdapter extends BaseItemDraggableAdapter<TabModel, BaseViewHolder>{


    public TabAdapter(int layoutResId, @Nullable List<TabModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TabModel item) {
        convertChannel(helper, item);
    }

    /**
     * The row layout must contain a view with id news_channel_tv, since the title is written into
     * it by id.
     */
    protected void convertChannel(BaseViewHolder helper,TabModel item) {
        helper.setText(R.id.news_channel_tv,item.title);
        if (helper.getAdapterPosition()<5){
            TextView textView= helper.getView(R.id.news_channel_tv);
        }
    }
}
