/*
 * Holds a folder's display name, path, cover URL and owning device name; the file-named accessors
 * read and write the name and path fields.
 */
package com.oppo.oppomediacontrol.model.basemodel;

public class FolderItem {
	private String name;
	private String path;
	private String coverUrl;

	/**
	 * Starts empty rather than null, unlike the other fields, which stay null until set.
	 */
	String devName = "";

	public String getFileName() {
		return name;
	}

	public void setFileName(String fileName) {
		this.name = fileName;
	}

	public String getFilePath() {
		return path;
	}

	public void setFilePath(String filePath) {
		this.path = filePath;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public String getDevName() {
		return devName;
	}

	public void setDevName(String devName) {
		this.devName = devName;
	}

}
