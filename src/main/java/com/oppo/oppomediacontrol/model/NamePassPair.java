package com.oppo.oppomediacontrol.model;

/**
 * A saved user name and password, e.g. for an SMB share.
 */
public class NamePassPair {
	private String userName = null;
	private String password = null;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
