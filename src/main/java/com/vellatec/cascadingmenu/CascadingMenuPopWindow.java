/*
 * Shows a full-screen popup holding a CascadingMenuView built from a list of Area items, and
 * passes the area that view reports on to a listener set by the caller. The constructor stores the
 * context and list before calling init, which reads both fields. An inner listener forwards each
 * selection and then dismisses the popup.
 */
package com.vellatec.cascadingmenu;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.vellatec.cascadingmenu.interfaces.CascadingMenuViewOnSelectListener;
import com.vellatec.cascadingmenu.model.Area;

import java.util.ArrayList;

public class CascadingMenuPopWindow extends PopupWindow {
	private CascadingMenuView cascadingMenuView;
	private CascadingMenuViewOnSelectListener menuViewOnSelectListener;
	private ArrayList<Area> areas = null;
	private Context context;

	public CascadingMenuPopWindow(Context context, ArrayList<Area> menuItems) {
		super(context);
		this.context = context;
		this.areas = menuItems;
		init();
	}

	/**
	 * init reads this field, so a new list only appears in a view built by a later init call.
	 */
	public void setMenuItems(ArrayList<Area> areas) {
		this.areas = areas;
	}

	public void setMenuViewOnSelectListener(
			CascadingMenuViewOnSelectListener l) {
		this.menuViewOnSelectListener = l;
	}

	public void init() {
		cascadingMenuView = new CascadingMenuView(context, areas);
		setContentView(cascadingMenuView);
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		cascadingMenuView
				.setCascadingMenuViewOnSelectListener(new MCascadingMenuViewOnSelectListener());
	}

	class MCascadingMenuViewOnSelectListener implements
			CascadingMenuViewOnSelectListener {

		@Override
		public void getValue(Area area) {
			// Without an outer listener, the selection is dropped and the popup stays open.
			if (menuViewOnSelectListener != null) {
				menuViewOnSelectListener.getValue(area);
				dismiss();
			}
		}
	}
}
