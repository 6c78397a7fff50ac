/*
 * Holds an artist's name, cover, device name, path, id, counts and album list as plain stored
 * values: each field starts as null or 0, and each getter returns what its setter last stored.
 */
package com.oppo.oppomediacontrol.model.basemodel;

import com.oppo.oppomediacontrol.model.usb.UsbAlbum;

import java.util.List;

/**
 * An artist as the browsers list it. The counts are stored values here; UsbArtist reports them
 * from its lists instead.
 */
public class ArtistItem {
	private String name = null;
	private String coverUrl = null;
	private String devName = null;
	private String path = null;
	private String artistId = null;
	/**
	 * Stays 0 until setAlbumCount runs; nothing here counts albumList, so the caller must keep the
	 * two in step.
	 */
	private int albumCount = 0;
	private int songCount = 0;
	/**
	 * Null until set and held by reference, not copied, so later edits to the passed list show
	 * through getAlbumList.
	 */
	private List<UsbAlbum> albumList = null;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public void setPath(String path) {
		this.path = path;
	}

	public String getArtistId() {
		return artistId;
	}

	public void setArtistId(String artistId) {
		this.artistId = artistId;
	}

	public int getAlbumCount() {
		return albumCount;
	}

	public void setAlbumCount(int albumCount) {
		this.albumCount = albumCount;
	}

	public int getSongCount() {
		return songCount;
	}

	public void setSongCount(int songCount) {
		this.songCount = songCount;
	}

	public List<UsbAlbum> getAlbumList() {
		return albumList;
	}

	public void setAlbumList(List<UsbAlbum> albumList) {
		this.albumList = albumList;
	}
}
