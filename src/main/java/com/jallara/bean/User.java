/*
 * Serializable user record that holds login, phone, tax, trader and ds credentials, balance,
 * location and profile fields as Strings, plus four sets of related records. Recharge,
 * RequestService and Rpaccount each point back to a User through userTable, while Taxorder is
 * linked only by its userid String. The sets start empty and are returned by reference, so callers
 * add or remove items directly on the live collection.
 */
package com.jallara.bean;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * User entity.
 */

public class User implements Serializable {

	// Fields

	private String userid;
	private String userlogin;
	private String userpassword;
	private String mdpassword;
	private String userphone;
	private String taxaccount;
	private String taxpassword;
	private String mdtexpwd;
	private String textype;
	private String tradename;
	/**
	 * Balance is text; amounts from Recharge or Rpaccount are not summed into it here, so any
	 * change must go through setBalance by the caller.
	 */
	private String balance;
	private String joindate;
	private String traderspwd;
	private String mdtraderspwd;
	private String corpaddress;
	private String lasttime;
	/**
	 * Longitude and latitude are Strings with no range check or numeric parsing, so a value such
	 * as 200 or an empty string is stored exactly as given.
	 */
	private String longitude;
	private String latitude;
	private String usertype;
	private String rolename;
	private String userimg;
	/**
	 * Single String field named rpaccount, separate from the rpaccounts set below; setting one
	 * does not change the other.
	 */
	private String rpaccount;
	private String dsaccount;
	private String dspassword;
	private String dsmdpwd;
	/**
	 * Initial capacity 0 makes each set start empty rather than null, so the set getters return a
	 * usable collection until a setter passes null. None of the element classes override equals or
	 * hashCode, so membership is by object identity: adding two Rpaccount objects with the same id
	 * keeps both.
	 */
	private Set<Rpaccount> rpaccounts = new HashSet<Rpaccount>(0);
	private Set<Recharge> recharges = new HashSet<Recharge>(0);
	private Set<RequestService> requestServices = new HashSet<RequestService>(0);
	private Set<Taxorder> taxorders = new HashSet<Taxorder>(0);

	public String getDsmdpwd() {
		return dsmdpwd;
	}

	public void setDsmdpwd(String dsmdpwd) {
		this.dsmdpwd = dsmdpwd;
	}

	public String getDsaccount() {
		return dsaccount;
	}

	public void setDsaccount(String dsaccount) {
		this.dsaccount = dsaccount;
	}

	public String getDspassword() {
		return dspassword;
	}

	public void setDspassword(String dspassword) {
		this.dspassword = dspassword;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getUserid() {
		return this.userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUserlogin() {
		return this.userlogin;
	}

	public void setUserlogin(String userlogin) {
		this.userlogin = userlogin;
	}

	public String getUserpassword() {
		return this.userpassword;
	}

	public void setUserpassword(String userpassword) {
		this.userpassword = userpassword;
	}

	public String getMdpassword() {
		return this.mdpassword;
	}

	public void setMdpassword(String mdpassword) {
		this.mdpassword = mdpassword;
	}

	public String getUserphone() {
		return this.userphone;
	}

	public void setUserphone(String userphone) {
		this.userphone = userphone;
	}

	public String getTaxaccount() {
		return this.taxaccount;
	}

	public void setTaxaccount(String taxaccount) {
		this.taxaccount = taxaccount;
	}

	public String getTaxpassword() {
		return this.taxpassword;
	}

	public void setTaxpassword(String taxpassword) {
		this.taxpassword = taxpassword;
	}

	public String getMdtexpwd() {
		return this.mdtexpwd;
	}

	public void setMdtexpwd(String mdtexpwd) {
		this.mdtexpwd = mdtexpwd;
	}

	public String getTextype() {
		return this.textype;
	}

	public void setTextype(String textype) {
		this.textype = textype;
	}

	public String getTradename() {
		return this.tradename;
	}

	public void setTradename(String tradename) {
		this.tradename = tradename;
	}

	public String getBalance() {
		return this.balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getJoindate() {
		return this.joindate;
	}

	public void setJoindate(String joindate) {
		this.joindate = joindate;
	}

	public String getTraderspwd() {
		return this.traderspwd;
	}

	public void setTraderspwd(String traderspwd) {
		this.traderspwd = traderspwd;
	}

	public String getMdtraderspwd() {
		return this.mdtraderspwd;
	}

	public void setMdtraderspwd(String mdtraderspwd) {
		this.mdtraderspwd = mdtraderspwd;
	}

	public String getCorpaddress() {
		return this.corpaddress;
	}

	public void setCorpaddress(String corpaddress) {
		this.corpaddress = corpaddress;
	}

	public String getLasttime() {
		return this.lasttime;
	}

	public void setLasttime(String lasttime) {
		this.lasttime = lasttime;
	}

	public String getUsertype() {
		return this.usertype;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

	public String getRolename() {
		return this.rolename;
	}

	public void setRolename(String rolename) {
		this.rolename = rolename;
	}

	public String getUserimg() {
		return this.userimg;
	}

	public void setUserimg(String userimg) {
		this.userimg = userimg;
	}

	public String getRpaccount() {
		return this.rpaccount;
	}

	public void setRpaccount(String rpaccount) {
		this.rpaccount = rpaccount;
	}

	/**
	 * Returns the field itself, so adding an element here changes this User; the added Rpaccount's
	 * userTable is not set automatically.
	 */
	public Set<Rpaccount> getRpaccounts() {
		return this.rpaccounts;
	}

	/**
	 * Replaces the whole set reference rather than copying into it. Later changes to the passed
	 * set show up in this User, and the previous set is dropped.
	 */
	public void setRpaccounts(Set<Rpaccount> rpaccounts) {
		this.rpaccounts = rpaccounts;
	}

	public Set<Recharge> getRecharges() {
		return this.recharges;
	}

	public void setRecharges(Set<Recharge> recharges) {
		this.recharges = recharges;
	}

	public Set<RequestService> getRequestServices() {
		return this.requestServices;
	}

	public void setRequestServices(Set<RequestService> requestServices) {
		this.requestServices = requestServices;
	}

	public Set<Taxorder> getTaxorders() {
		return this.taxorders;
	}

	public void setTaxorders(Set<Taxorder> taxorders) {
		this.taxorders = taxorders;
	}
}
