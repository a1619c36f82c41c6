package drag;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import cn.evvito.solly.nmgdj.adapter.TabAdapter;

import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;

/**
 * Drag callback of the chosen-tab grid: a tab moves in all four directions, but the first four
 * tabs stay fixed (ChooseTabActivity does not let them be removed either), so they are neither
 * dragged nor displaced.
 */
public class TabDragCallback extends ItemDragAndSwipeCallback {

    private static final int FIXED_COUNT = 4;

    public TabDragCallback(TabAdapter adapter) {
        super(adapter);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder.getAdapterPosition() < FIXED_COUNT) {
            return makeMovementFlags(0, 0);
        }
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN
                | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        return target.getAdapterPosition() >= FIXED_COUNT && super.onMove(recyclerView, source, target);
    }
}
