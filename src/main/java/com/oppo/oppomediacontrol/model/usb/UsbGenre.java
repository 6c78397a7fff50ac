/*
 * Genre entry for USB media that adds a list of song records to the shared genre fields; the list
 * stays null until setSongList supplies one.
 */
package com.oppo.oppomediacontrol.model.usb;

import com.oppo.oppomediacontrol.model.basemodel.GenreItem;

import java.util.List;

public class UsbGenre extends GenreItem {
	
	private List<UsbClassifyFileInfo> songList = null;
	
	public UsbGenre() {
		
	}

	public List<UsbClassifyFileInfo> getSongList() {
		return songList;
	}

	public void setSongList(List<UsbClassifyFileInfo> songList) {
		this.songList = songList;
	}
	
}
