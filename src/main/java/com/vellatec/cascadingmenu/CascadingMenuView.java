/*
 * Shows two equal-width lists side by side: the left one holds the given top-level areas, the
 * right one the children of the chosen area, looked up through DBhelper by that area's code.
 * Picking on the left refills the right; picking on the right passes that Area to the listener.
 * When the given list is not empty, its first area is selected during construction.
 */
package com.vellatec.cascadingmenu;

import android.content.Context;
import android.graphics.Color;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.vellatec.cascadingmenu.interfaces.CascadingMenuViewOnSelectListener;
import com.vellatec.cascadingmenu.model.Area;

import java.util.ArrayList;

/**
 * 二级联动菜单：左边盟市，右边所选盟市的旗县区，点选旗县区后回调
 */
public class CascadingMenuView extends LinearLayout {
	/**
	 * Rows of the left list in the same order, so a row position indexes this list directly.
	 */
	private ArrayList<Area> firstItems;
	/**
	 * Replaced on every left pick; its indexes match the right adapter's rows, which the right
	 * click handler relies on.
	 */
	private ArrayList<Area> secondItems = new ArrayList<Area>();
	private ArrayAdapter<String> secondAdapter;
	private DBhelper dBhelper;
	private CascadingMenuViewOnSelectListener mOnSelectListener;

	public CascadingMenuView(Context context, ArrayList<Area> menuList) {
		// a light theme gives the rows dark text on the light backgrounds set below
		super(new ContextThemeWrapper(context, android.R.style.Theme_Material_Light));
		// From here on the themed wrapper is used, so the lists and their row views take its
		// theme.
		context = getContext();
		this.firstItems = menuList;
		// Parses area.csv once for each menu view.
		dBhelper = new DBhelper(context);
		setBackgroundColor(Color.WHITE);

		final ListView firstList = new ListView(context);
		firstList.setBackgroundColor(Color.rgb(238, 238, 238));
		// Single choice with an activated row layout keeps the chosen area highlighted.
		firstList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		ArrayList<String> names = new ArrayList<String>();
		for (Area area : firstItems) {
			names.add(area.getName());
		}
		firstList.setAdapter(new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_activated_1, names));
		addView(firstList, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

		ListView secondList = new ListView(context);
		secondAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
		secondList.setAdapter(secondAdapter);
		addView(secondList, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

		firstList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showSecondItems(position);
			}
		});
		secondList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Without a listener, taps on the right list do nothing.
				if (mOnSelectListener != null) {
					mOnSelectListener.getValue(secondItems.get(position));
				}
			}
		});
		if (!firstItems.isEmpty()) {
			firstList.setItemChecked(0, true);
			showSecondItems(0);
		}
	}

	/**
	 * 显示第 position 个盟市的旗县区
	 */
	private void showSecondItems(int position) {
		// For example, a left area with code 150200 fills the right list with every row whose
		// pcode is 150200.
		secondItems = dBhelper.getChildren(firstItems.get(position).getCode());
		secondAdapter.clear();
		for (Area area : secondItems) {
			secondAdapter.add(area.getName());
		}
	}

	public void setCascadingMenuViewOnSelectListener(
			CascadingMenuViewOnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}
}
