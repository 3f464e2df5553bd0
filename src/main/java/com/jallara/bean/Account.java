/*
 * Serializable bean with four string properties for an account record: type, price, time and
 * remark. Each has a plain getter and setter with no validation or conversion.
 */
package com.jallara.bean;

import java.io.Serializable;

/**
 * Account entity.
 */

public class Account implements Serializable {

	private String accounttype;
	/**
	 * The price is kept as text; no arithmetic is done on it here.
	 */
	private String accountprice;
	private String accounttime;
	private String remark;

	public String getAccounttype() {
		return this.accounttype;
	}

	public void setAccounttype(String accounttype) {
		this.accounttype = accounttype;
	}

	public String getAccountprice() {
		return this.accountprice;
	}

	public void setAccountprice(String accountprice) {
		this.accountprice = accountprice;
	}

	public String getAccounttime() {
		return this.accounttime;
	}

	public void setAccounttime(String accounttime) {
		this.accounttime = accounttime;
	}

	public String getRemark() {
		return this.remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
