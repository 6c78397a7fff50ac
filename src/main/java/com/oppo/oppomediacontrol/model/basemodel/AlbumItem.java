package com.oppo.oppomediacontrol.model.basemodel;

/**
 * An album as the browsers list it: name, artist and cover.
 */
public class AlbumItem {
	private String name = null;
	private String artist = null;
	private String coverUrl = null;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}
}
