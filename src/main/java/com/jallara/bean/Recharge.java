/*
 * Serializable record of one recharge, holding its id, number, time, amount, type and way as
 * unparsed Strings, plus a reference to the User it belongs to. Amount and time are kept as text,
 * so any arithmetic or date handling happens outside this class.
 */
package com.jallara.bean;

import java.io.Serializable;

/**
 * Recharge entity.
 */

public class Recharge implements Serializable {

	// Fields

	private String rechargeid;
	/**
	 * Link back to the owning User. Setting it does not add this record to that user's recharges
	 * set, so both sides must be set separately to stay consistent.
	 */
	private User userTable;
	private String rechargeodd;
	private String rechargetime;
	private String rechargeamount;
	private String rechargetype;
	private String rechargeway;

	// Constructors

	/** default constructor */
	public Recharge() {
	}

	// Property accessors

	public String getRechargeid() {
		return this.rechargeid;
	}

	public void setRechargeid(String rechargeid) {
		this.rechargeid = rechargeid;
	}

	public User getUserTable() {
		return this.userTable;
	}

	public void setUserTable(User userTable) {
		this.userTable = userTable;
	}

	public String getRechargeodd() {
		return this.rechargeodd;
	}

	public void setRechargeodd(String rechargeodd) {
		this.rechargeodd = rechargeodd;
	}

	public String getRechargetime() {
		return this.rechargetime;
	}

	public void setRechargetime(String rechargetime) {
		this.rechargetime = rechargetime;
	}

	public String getRechargeamount() {
		return this.rechargeamount;
	}

	public void setRechargeamount(String rechargeamount) {
		this.rechargeamount = rechargeamount;
	}

	public String getRechargetype() {
		return this.rechargetype;
	}

	public void setRechargetype(String rechargetype) {
		this.rechargetype = rechargetype;
	}

	public String getRechargeway() {
		return this.rechargeway;
	}

	public void setRechargeway(String rechargeway) {
		this.rechargeway = rechargeway;
	}

}
