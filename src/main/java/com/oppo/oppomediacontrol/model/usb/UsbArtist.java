/*
 * Artist entry for USB media that holds a song list and reports album and song counts from the
 * sizes of the album and song lists.
 */
package com.oppo.oppomediacontrol.model.usb;

import com.oppo.oppomediacontrol.model.basemodel.ArtistItem;

import java.util.List;

public class UsbArtist extends ArtistItem {
	
	private List<UsbClassifyFileInfo> songList = null;
	
	public UsbArtist() {
	}

	public List<UsbClassifyFileInfo> getSongList() {
		return songList;
	}

	public void setSongList(List<UsbClassifyFileInfo> songList) {
		this.songList = songList;
	}
	
	@Override
	public int getAlbumCount() {
		// A null list counts as zero, so callers get 0 before any list is set instead of an
		// exception.
		return (getAlbumList() == null) ? (0) : (getAlbumList().size());
	}
	
	@Override
	public int getSongCount() {
		return (songList == null) ? (0) : (songList.size());
	}

}
