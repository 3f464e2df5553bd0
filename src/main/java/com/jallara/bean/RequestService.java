/*
 * Serializable record of a service request tied to one User. Its id, number, type, time, request
 * type, facilitator and reply text are all held as Strings. No field is validated or defaulted,
 * and the reply content stays null until setReplycontent is called.
 */
package com.jallara.bean;

import java.io.Serializable;

/**
 * RequestService entity.
 */

public class RequestService implements Serializable {

	// Fields

	private String serviceid;
	/**
	 * Reference to the owning User. Assigning it leaves User.getRequestServices untouched, so
	 * callers maintain both directions of the link themselves.
	 */
	private User userTable;
	private String serviceodd;
	private String servicetype;
	private String servicetime;
	private String requestype;
	private String facilitator;
	private String replycontent;

	// Constructors

	/** default constructor */
	public RequestService() {
	}

	// Property accessors

	public String getServiceid() {
		return this.serviceid;
	}

	public void setServiceid(String serviceid) {
		this.serviceid = serviceid;
	}

	public User getUserTable() {
		return this.userTable;
	}

	public void setUserTable(User userTable) {
		this.userTable = userTable;
	}

	public String getServiceodd() {
		return this.serviceodd;
	}

	public void setServiceodd(String serviceodd) {
		this.serviceodd = serviceodd;
	}

	public String getServicetype() {
		return this.servicetype;
	}

	public void setServicetype(String servicetype) {
		this.servicetype = servicetype;
	}

	public String getServicetime() {
		return this.servicetime;
	}

	public void setServicetime(String servicetime) {
		this.servicetime = servicetime;
	}

	public String getRequestype() {
		return this.requestype;
	}

	public void setRequestype(String requestype) {
		this.requestype = requestype;
	}

	public String getFacilitator() {
		return this.facilitator;
	}

	public void setFacilitator(String facilitator) {
		this.facilitator = facilitator;
	}

	public String getReplycontent() {
		return this.replycontent;
	}

	public void setReplycontent(String replycontent) {
		this.replycontent = replycontent;
	}

}
