/*
 * Pairs a playlist's id with its display name; both start null, and each getter returns what its
 * setter last stored.
 */
package com.oppo.oppomediacontrol.model.basemodel;

/**
 * A playlist: its id and its name.
 */
public class PlaylistItem {
	private String id = null;
	private String playListName = null;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPlayListName() {
		return playListName;
	}

	public void setPlayListName(String playListName) {
		this.playListName = playListName;
	}
}
