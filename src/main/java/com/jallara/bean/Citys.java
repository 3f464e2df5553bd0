/*
 * Serializable city bean: a display name, the pinyin that Util.paixu sorts by, and a types string.
 */
package com.jallara.bean;

import java.io.Serializable;

/**
 * Citys entity.
 */

public class Citys implements Serializable {

	private String cityname;
	private String pinpin;
	/**
	 * Defaults to an empty string, so getTypes returns "" rather than null until it is set.
	 */
	private String types = "";

	public String getCityname() {
		return this.cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public String getPinpin() {
		return this.pinpin;
	}

	public void setPinpin(String pinpin) {
		this.pinpin = pinpin;
	}

	public String getTypes() {
		return this.types;
	}

	public void setTypes(String types) {
		this.types = types;
	}

}
