/*
 * Serializable account record with two parallel groups of names, passwords and contacts, one under
 * the ga/gs prefixes and one under da/ds, plus owner id, name, role, add time and state. It refers
 * to its user only through the userid String, not a User object, so loading the user is left to
 * callers. Taxorder holds a reference to this type as the account side of an order.
 */
package com.jallara.bean;

import java.io.Serializable;

/**
 * SubsidAccount entity.
 */

public class SubsidAccount implements Serializable {

	// Fields

	private String accountid;
	/**
	 * Plain id text rather than an object link; nothing here checks that it matches any
	 * User.userid.
	 */
	private String userid;
	private String subsidname;
	private String rolename;
	private String ganame;
	private String gapassword;
	private String gamdpwd;
	private String daname;
	private String dapassword;
	private String damdpwd;
	private String addtime;
	/**
	 * Held as free text with no set of allowed values enforced, so any string, including null, is
	 * accepted.
	 */
	private String state;
	/**
	 * The attache name and phone pairs are independent fields; setting a name neither requires nor
	 * updates the matching phone.
	 */
	private String gsAttacheName;
	private String dsAttacheName;
	private String gsAttachePhone;
	private String dsAttachePhone;

	// Constructors

	/** default constructor */
	public SubsidAccount() {
	}

	// Property accessors

	public String getGsAttacheName() {
		return gsAttacheName;
	}

	public void setGsAttacheName(String gsAttacheName) {
		this.gsAttacheName = gsAttacheName;
	}

	public String getDsAttacheName() {
		return dsAttacheName;
	}

	public void setDsAttacheName(String dsAttacheName) {
		this.dsAttacheName = dsAttacheName;
	}

	public String getGsAttachePhone() {
		return gsAttachePhone;
	}

	public void setGsAttachePhone(String gsAttachePhone) {
		this.gsAttachePhone = gsAttachePhone;
	}

	public String getDsAttachePhone() {
		return dsAttachePhone;
	}

	public void setDsAttachePhone(String dsAttachePhone) {
		this.dsAttachePhone = dsAttachePhone;
	}

	public String getState() {
		return this.state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getAccountid() {
		return this.accountid;
	}

	public void setAccountid(String accountid) {
		this.accountid = accountid;
	}

	public String getUserid() {
		return this.userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getSubsidname() {
		return this.subsidname;
	}

	public void setSubsidname(String subsidname) {
		this.subsidname = subsidname;
	}

	public String getRolename() {
		return this.rolename;
	}

	public void setRolename(String rolename) {
		this.rolename = rolename;
	}

	public String getGaname() {
		return this.ganame;
	}

	public void setGaname(String ganame) {
		this.ganame = ganame;
	}

	public String getGapassword() {
		return this.gapassword;
	}

	public void setGapassword(String gapassword) {
		this.gapassword = gapassword;
	}

	public String getGamdpwd() {
		return this.gamdpwd;
	}

	public void setGamdpwd(String gamdpwd) {
		this.gamdpwd = gamdpwd;
	}

	public String getDaname() {
		return this.daname;
	}

	public void setDaname(String daname) {
		this.daname = daname;
	}

	public String getDapassword() {
		return this.dapassword;
	}

	public void setDapassword(String dapassword) {
		this.dapassword = dapassword;
	}

	public String getDamdpwd() {
		return this.damdpwd;
	}

	public void setDamdpwd(String damdpwd) {
		this.damdpwd = damdpwd;
	}

	public String getAddtime() {
		return this.addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
}
