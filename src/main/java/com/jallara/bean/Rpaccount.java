/*
 * Serializable record keyed by rpaccountid that ties a User to a phone, money and count, plus a
 * time, all kept as Strings. Like the other records held in User's sets, it does not override
 * equals or hashCode, so two instances with the same id are distinct set members.
 */
package com.jallara.bean;

import java.io.Serializable;

/**
 * Rpaccount entity.
 */

public class Rpaccount implements Serializable {

	// Fields

	private String rpaccountid;
	private User userTable;
	private String rptime;
	private String rpphone;
	private String rpmoney;
	private String rpcount;

	// Constructors

	/** default constructor */
	public Rpaccount() {
	}

	// Property accessors

	public String getRptime() {
		return rptime;
	}

	public void setRptime(String rptime) {
		this.rptime = rptime;
	}

	public String getRpaccountid() {
		return rpaccountid;
	}

	public void setRpaccountid(String rpaccountid) {
		this.rpaccountid = rpaccountid;
	}

	public User getUserTable() {
		return this.userTable;
	}

	public void setUserTable(User userTable) {
		this.userTable = userTable;
	}

	public String getRpphone() {
		return this.rpphone;
	}

	public void setRpphone(String rpphone) {
		this.rpphone = rpphone;
	}

	public String getRpmoney() {
		return this.rpmoney;
	}

	public void setRpmoney(String rpmoney) {
		this.rpmoney = rpmoney;
	}

	public String getRpcount() {
		return this.rpcount;
	}

	public void setRpcount(String rpcount) {
		this.rpcount = rpcount;
	}

}
