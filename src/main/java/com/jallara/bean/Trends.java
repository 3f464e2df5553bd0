/*
 * Serializable bean for one community news item; the adapter shows its title and time and passes
 * its title and count to the detail screen.
 */
package com.jallara.bean;

import java.io.Serializable;

/**
 * Trends entity.
 */

public class Trends implements Serializable {

	private String title;
	private String count;
	private String time;

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCount() {
		return this.count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getTime() {
		return this.time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
