package com.oppo.oppomediacontrol.model.usb;

import com.oppo.oppomediacontrol.model.item.SyncMediaItem;

/**
 * A movie read from the Movie table of a USB device's database.
 */
public class UsbMovie extends SyncMediaItem {
	private String dir = null;
	private String path = null;

	public UsbMovie() {
		setItemType(TYPE_USB_ITEM);
		setMediaType(MEDIA_ITEM_VIDEO);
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
}
