package cn.evvito.solly.nmgdj.widget;

import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * Grid of 4 columns for the chosen tabs. StaggeredGridLayoutManager needs no Context, which lets
 * the caller build it with no arguments; equal-height cells make it a plain grid.
 */
public class GridAutofitLayoutManager extends StaggeredGridLayoutManager {

    public GridAutofitLayoutManager() {
        super(4, VERTICAL);
    }
}
