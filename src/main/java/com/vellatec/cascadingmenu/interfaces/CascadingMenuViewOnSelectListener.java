/*
 * Callback through which a cascading menu hands the chosen Area to its caller.
 */
package com.vellatec.cascadingmenu.interfaces;

import com.vellatec.cascadingmenu.model.Area;

/**
 * 接口，用于暴露选择项给调用者
 */
public interface CascadingMenuViewOnSelectListener {
	public void getValue(Area area);
}
