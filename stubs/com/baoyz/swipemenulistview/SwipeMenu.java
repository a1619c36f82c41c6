/* Stand-in for the SwipeMenuListView library's SwipeMenu: the items of one row's menu, filled by the
 * caller's SwipeMenuCreator. */
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
    final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
