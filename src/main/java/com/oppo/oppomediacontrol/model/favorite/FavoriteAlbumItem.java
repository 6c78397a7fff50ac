package com.oppo.oppomediacontrol.model.favorite;

import com.oppo.oppomediacontrol.model.basemodel.AlbumItem;

/**
 * A favorite album. albumId is the favorite id, whose part before the first "/" is the USB
 * partition info.
 */
public class FavoriteAlbumItem extends AlbumItem {
	private String path = null;
	private String devName = null;
	private String albumId = null;

	public void setPath(String path) {
		this.path = path;
	}

	public String getDevName() {
		return devName;
	}

	public void setDevName(String devName) {
		this.devName = devName;
	}

	public String getAlbumId() {
		return albumId;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}
}
