/*
 * Shows each TabModel as a row whose title_tv view holds the model's title, on a base adapter that
 * supports dragging and swiping. The choose-tab screen uses it for the tabs not yet chosen.
 */
package cn.evvito.solly.nmgdj.adapter;

import android.support.annotation.Nullable;

import cn.evvito.solly.nmgdj.R;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import tab.TabModel;

import java.util.List;

public class UnTabAdapter extends BaseItemDraggableAdapter<TabModel,BaseViewHolder> {


    public UnTabAdapter(int layoutResId, @Nullable List<TabModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TabModel item) {
        convertTitle(helper,item);
    }

    /**
     * The row layout passed to the constructor must contain a view with id title_tv.
     */
    protected void convertTitle(BaseViewHolder helper,TabModel item) {
        helper.setText(R.id.title_tv,item.title);
    }
}
