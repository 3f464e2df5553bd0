/*
 * Serializable tax order that links to a SubsidAccount object and also keeps the user id, trade
 * name and real name as plain Strings. Order number, type, time, amount and the pay, dispose and
 * post types are all text with no parsing. It carries a userid instead of a User reference, so it
 * is reached from User.getTaxorders through that set but cannot navigate back to the User object.
 */
package com.jallara.bean;

import java.io.Serializable;

/**
 * Taxorder entity.
 */

public class Taxorder implements Serializable {

	// Fields

	private String taxid;
	/**
	 * Object link to the account; its userid can differ from this order's own userid field, since
	 * neither setter checks the other.
	 */
	private SubsidAccount subsidAccount;
	private String orderodd;
	private String texordertype;
	private String taxtime;
	private String taxamount;
	private String taxpaytype;
	private String taxdisposetype;
	private String taxposttype;
	private String replycontent;
	/**
	 * Kept in addition to subsidAccount.getUserid(); setUserid does not touch the linked account,
	 * and the linked account does not update this field.
	 */
	private String userid;
	private String tradname;
	private String realName;

	// Constructors

	/** default constructor */
	public Taxorder() {
	}

	// Property accessors

	public SubsidAccount getSubsidAccount() {
		return subsidAccount;
	}

	public void setSubsidAccount(SubsidAccount subsidAccount) {
		this.subsidAccount = subsidAccount;
	}

	public String getTradname() {
		return tradname;
	}

	public void setTradname(String tradname) {
		this.tradname = tradname;
	}

	public String getTaxid() {
		return this.taxid;
	}

	public void setTaxid(String taxid) {
		this.taxid = taxid;
	}

	public String getOrderodd() {
		return this.orderodd;
	}

	public void setOrderodd(String orderodd) {
		this.orderodd = orderodd;
	}

	public String getTexordertype() {
		return this.texordertype;
	}

	public void setTexordertype(String texordertype) {
		this.texordertype = texordertype;
	}

	public String getTaxtime() {
		return this.taxtime;
	}

	public void setTaxtime(String taxtime) {
		this.taxtime = taxtime;
	}

	public String getTaxamount() {
		return this.taxamount;
	}

	public void setTaxamount(String taxamount) {
		this.taxamount = taxamount;
	}

	public String getTaxpaytype() {
		return this.taxpaytype;
	}

	public void setTaxpaytype(String taxpaytype) {
		this.taxpaytype = taxpaytype;
	}

	public String getTaxdisposetype() {
		return this.taxdisposetype;
	}

	public void setTaxdisposetype(String taxdisposetype) {
		this.taxdisposetype = taxdisposetype;
	}

	public String getTaxposttype() {
		return this.taxposttype;
	}

	public void setTaxposttype(String taxposttype) {
		this.taxposttype = taxposttype;
	}

	public String getReplycontent() {
		return this.replycontent;
	}

	public void setReplycontent(String replycontent) {
		this.replycontent = replycontent;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}
}
