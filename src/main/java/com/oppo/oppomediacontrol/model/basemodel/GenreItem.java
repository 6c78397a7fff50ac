/*
 * Carries a genre's name, the device it was listed from and a path; each is null until its setter
 * stores a value.
 */
package com.oppo.oppomediacontrol.model.basemodel;

/**
 * A genre as the browsers list it.
 */
public class GenreItem {
	private String name = null;
	private String devName = null;
	private String path = null;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDevName() {
		return devName;
	}

	public void setDevName(String devName) {
		this.devName = devName;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
