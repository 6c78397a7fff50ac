/*
 * Extends the synced media item with the song's type, folder, path and search index, each a String
 * left null until set.
 */
package com.oppo.oppomediacontrol.model.usb;

import com.oppo.oppomediacontrol.model.item.SyncMediaItem;

/**
 * A song read from the Music table of a USB device's database.
 */
public class UsbClassifyFileInfo extends SyncMediaItem {
	private String type = null;
	private String dir = null;
	private String path = null;
	private String searchIndex = null;

	/**
	 * Fixes the item type and media type at construction, so every instance reports itself as a
	 * USB audio item before any setter runs.
	 */
	public UsbClassifyFileInfo() {
		setItemType(TYPE_USB_ITEM);
		setMediaType(MEDIA_ITEM_AUDIO);
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getSearchIndex() {
		return searchIndex;
	}

	public void setSearchIndex(String searchIndex) {
		this.searchIndex = searchIndex;
	}
}
