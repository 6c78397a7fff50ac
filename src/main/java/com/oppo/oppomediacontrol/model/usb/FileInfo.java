/*
 * Holds one entry of a device folder listing: its name and path, whether it is a folder or a file,
 * its media type, and its play and cover URLs, index, artist, album and display text. Every field
 * is plain storage with a getter and a setter, starting as null or 0 until the listing's parser
 * sets it.
 */
package com.oppo.oppomediacontrol.model.usb;

/**
 * One entry of a device folder listing, as DeviceFolderBrowserResultManager parses it.
 */
public class FileInfo {
	/**
	 * fileType: 1 is a folder, 2 is a file.
	 */
	private String fileName = null;
	private String filePath = null;
	/**
	 * Starts at 0, which is neither folder (1) nor file (2), so an entry never typed reads as
	 * neither.
	 */
	private int fileType = 0;
	private int fileMediaType = 0;
	private String playUrl = null;
	private String coverUrl = null;
	/**
	 * Kept as a String, so comparing two indexes as text orders "10" before "9".
	 */
	private String index = null;
	private String artist = null;
	private String album = null;
	private String displayInfo = null;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public int getFileMediaType() {
		return fileMediaType;
	}

	public void setFileMediaType(int fileMediaType) {
		this.fileMediaType = fileMediaType;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getDisplayInfo() {
		return displayInfo;
	}

	public void setDisplayInfo(String displayInfo) {
		this.displayInfo = displayInfo;
	}
}
