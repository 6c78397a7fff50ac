package com.oppo.oppomediacontrol.model;

import java.util.List;

/**
 * CUE文件信息, as the player's cue track list reply gives it.
 */
public class CueInfo {
	private String artist = null;
	private String title = null;
	private String fileName = null;
	private String genre = null;
	private String year = null;
	private String fullPath = null;
	private List<CueTrack> trackList = null;

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setGenre(String genre) {
		this.genre = genre;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getFullPath() {
		return fullPath;
	}

	public void setFullPath(String fullPath) {
		this.fullPath = fullPath;
	}

	/**
	 * The folder holding the cue file: the full path up to its last "/", so "/mnt/usb/a/b.cue"
	 * gives "/mnt/usb/a" and a track id built as getPath() + "/" + show name reads like a file in
	 * that folder. A full path without "/" gives "".
	 */
	public String getPath() {
		int index = fullPath.lastIndexOf('/');
		return (index < 0) ? "" : fullPath.substring(0, index);
	}

	public List<CueTrack> getTrackList() {
		return trackList;
	}

	public void setTrackList(List<CueTrack> trackList) {
		this.trackList = trackList;
	}
}
