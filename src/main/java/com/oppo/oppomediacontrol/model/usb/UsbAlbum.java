/*
 * Album entry for USB media that adds a list of song records to the shared album fields; the list
 * stays null until setSongList supplies one.
 */
package com.oppo.oppomediacontrol.model.usb;

import com.oppo.oppomediacontrol.model.basemodel.AlbumItem;

import java.util.List;

public class UsbAlbum extends AlbumItem {
	
	private List<UsbClassifyFileInfo> songList = null;
	
	public UsbAlbum() {
	}
	
	public List<UsbClassifyFileInfo> getSongList() {
		return songList;
	}

	public void setSongList(List<UsbClassifyFileInfo> songList) {
		this.songList = songList;
	}
	
}
