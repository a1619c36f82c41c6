/* Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library.adapter.base.entity.MultiItemEntity):
 * an item that tells a BaseMultiItemQuickAdapter which registered layout it takes. */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
