/*
 * Serializable holder for one management record: five String properties with getters and setters
 * and a no-argument constructor. Nothing is validated, converted or defaulted, so every property
 * stays null until its setter runs, and each setter accepts null or any text.
 */
package com.jallara.bean;

import java.io.Serializable;

/**
 * Management entity.
 */

public class Management implements Serializable {

	// Fields

	private String managementid;
	private String malogin;
	private String mapassword;
	private String mdmapwd;
	private String lastlogin;

	// Constructors

	/** default constructor */
	public Management() {
	}

	// Property accessors

	public String getManagementid() {
		return this.managementid;
	}

	public void setManagementid(String managementid) {
		this.managementid = managementid;
	}

	public String getMalogin() {
		return this.malogin;
	}

	public void setMalogin(String malogin) {
		this.malogin = malogin;
	}

	public String getMapassword() {
		return this.mapassword;
	}

	public void setMapassword(String mapassword) {
		this.mapassword = mapassword;
	}

	public String getMdmapwd() {
		return this.mdmapwd;
	}

	public void setMdmapwd(String mdmapwd) {
		this.mdmapwd = mdmapwd;
	}

	public String getLastlogin() {
		return this.lastlogin;
	}

	public void setLastlogin(String lastlogin) {
		this.lastlogin = lastlogin;
	}

}
