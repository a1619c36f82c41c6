/*
 * Loads every row of area.csv into memory in the constructor and answers lookups by scanning that
 * list in file order.
 */
package com.vellatec.cascadingmenu;

import android.content.Context;

import com.vellatec.cascadingmenu.model.Area;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * 地区数据：读取 assets/area.csv（每行 code,name,pcode）
 */
public class DBhelper {
	private ArrayList<Area> areas = new ArrayList<Area>();

	public DBhelper(Context context) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getAssets().open("area.csv"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// split drops trailing empty fields, so a line such as "1,a," has two fields and,
				// like any line without exactly three, is skipped.
				String[] fields = line.split(",");
				if (fields.length == 3) {
					areas.add(new Area(fields[0], fields[1], fields[2]));
				}
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 第一级地区（盟市）
	 */
	public ArrayList<Area> getProvince() {
		return getChildren("0");
	}

	/**
	 * 上级编码为 pcode 的地区
	 */
	public ArrayList<Area> getChildren(String pcode) {
		ArrayList<Area> result = new ArrayList<Area>();
		for (Area area : areas) {
			if (area.getPcode().equals(pcode)) {
				result.add(area);
			}
		}
		return result;
	}

	/**
	 * 编码对应的地区名称，没有时返回""
	 */
	public String getCityName(String code) {
		// If the file repeats a code, the first matching row wins.
		for (Area area : areas) {
			if (area.getCode().equals(code)) {
				return area.getName();
			}
		}
		return "";
	}
}
