/*
 * Immutable record of one CSV row; pcode is matched against another Area's code to find its
 * children.
 */
package com.vellatec.cascadingmenu.model;

/**
 * 地区：编码、名称、上级编码（盟市的上级编码为 "0"）
 */
public class Area {
	private String code;
	private String name;
	private String pcode;

	public Area(String code, String name, String pcode) {
		this.code = code;
		this.name = name;
		this.pcode = pcode;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getPcode() {
		return pcode;
	}
}
