package com.oppo.oppomediacontrol.model.usb;

import com.oppo.oppomediacontrol.model.item.SyncMediaItem;

/**
 * A photo read from the Photo table of a USB device's database.
 */
public class UsbPhoto extends SyncMediaItem {
	private String dir = null;
	private String path = null;

	public UsbPhoto() {
		setItemType(TYPE_USB_ITEM);
		setMediaType(MEDIA_ITEM_PICTURE);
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
