/* Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library.adapter.base.listener.OnItemSwipeListener):
 * told when a row swipe starts, while it moves, when the row is swiped away (before it is removed
 * from the list) and when the swiped row's view is reset. */
package com.chad.library.adapter.base.listener;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;

public interface OnItemSwipeListener {
    void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int pos);

    void clearView(RecyclerView.ViewHolder viewHolder, int pos);

    void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos);

    void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive);
}
