/*
 * Holds one favorite entry and converts it into the media, folder, album, artist or genre models.
 * Every string field starts empty and every number starts at zero. The audio, picture and video
 * converters build a SyncMediaItem with media type 0, 1 or 2. They share the same steps for the
 * app UUID and the cover URL. The other converters copy name, path, device name and favId into
 * their own types. Converters read the fields at call time, so setters must run first.
 */
package com.oppo.oppomediacontrol.model.favorite;

import com.oppo.oppomediacontrol.model.item.SyncMediaItem;
import com.oppo.oppomediacontrol.util.FileManager;

public class FavoriteParseItem {
	String name;
	String itemPath;
	String rootPath;
	String partionInfo;
	String itemSource;
	String favId;
	String devName;
	String musicArtist;
	String musicAlbum;
	String albumAuthor;

	String playUrl;
	String coverUrl;
	public int getItemEntry() {
		return itemEntry;
	}
	public void setItemEntry(int itemEntry) {
		this.itemEntry = itemEntry;
	}
	public int getItemIcon() {
		return itemIcon;
	}
	public void setItemIcon(int itemIcon) {
		this.itemIcon = itemIcon;
	}
	int itemIcon;
	int itemEntry;
	int itemType;
	int artistSongCount;
	int artistAlbumCount;
	/**
	 * Empty-string defaults let the converters call equals and contains on itemSource, favId and
	 * coverUrl without null checks, as long as no setter stores null.
	 */
	public FavoriteParseItem(){
		this.name = "";
		this.itemPath = "";
		this.rootPath = "";
		this.partionInfo = "";
		this.itemSource = "";
		this.favId = "";
		this.devName = "";
		this.musicArtist = "";
		this.musicAlbum = "";
		this.albumAuthor = "";
		this.playUrl = "";
		this.coverUrl = "";
		this.itemIcon = 0;
		this.itemEntry = 0;
		this.itemType = 0;
		this.artistSongCount = 0;
		this.artistAlbumCount = 0;
	}
	public String getItemPath() {
		return itemPath;
	}
	public void setItemPath(String itemPath) {
		this.itemPath = itemPath;
	}
	public int getItemType() {
		return itemType;
	}
	public void setItemType(int itemType) {
		this.itemType = itemType;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPartionInfo() {
		return partionInfo;
	}
	public void setPartionInfo(String partionInfo) {
		this.partionInfo = partionInfo;
	}
	public String getRootPath() {
		return rootPath;
	}
	public void setRootPath(String rootPath) {
		this.rootPath = rootPath;
	}
	public String getItemSource() {
		return itemSource;
	}
	public void setItemSource(String itemSource) {
		this.itemSource = itemSource;
	}
	public String getFavId() {
		return favId;
	}
	public void setFavId(String favId) {
		this.favId = favId;
	}
	public String getDevName() {
		return devName;
	}
	public void setDevName(String devName) {
		this.devName = devName;
	}
	public String getMusicArtist() {
		return musicArtist;
	}
	public void setMusicArtist(String musicArtist) {
		this.musicArtist = musicArtist;
	}
	public String getMusicAlbum() {
		return musicAlbum;
	}
	public void setMusicAlbum(String musicAlbum) {
		this.musicAlbum = musicAlbum;
	}
	public String getAlbumAuthor() {
		return albumAuthor;
	}
	public void setAlbumAuthor(String albumAuthor) {
		this.albumAuthor = albumAuthor;
	}
	public int getArtistSongCount() {
		return artistSongCount;
	}
	public void setArtistSongCount(int artistSongCount) {
		this.artistSongCount = artistSongCount;
	}
	public int getArtistAlbumCount() {
		return artistAlbumCount;
	}
	public void setArtistAlbumCount(int artistAlbumCount) {
		this.artistAlbumCount = artistAlbumCount;
	}
	public String getPlayUrl() {
		return playUrl;
	}
	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}
	public String getCoverUrl() {
		return coverUrl;
	}
	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	/**
	 * Builds an audio item; only this converter also copies artist and album.
	 */
	public SyncMediaItem toAudioItem(){

		SyncMediaItem item = new SyncMediaItem();

		item.setMediaType(0);
		item.setName(name);
		item.setId(favId);
		item.setArtist(musicArtist);
		item.setAlbum(musicAlbum);
		item.setPlayUrl(playUrl) ;
		item.setItemType(itemSource);
		item.setCoverUrl(coverUrl) ;
		// For source "2", the part of favId before the first slash becomes the app UUID, so
		// "abc/123" gives "abc"; an id without a slash leaves it unset.
		if(itemSource.equals("2")){
			if(favId.contains("/")){
				item.setAppUuid(favId.substring(0, favId.indexOf("/"))) ;
			}
		}
		// For source "4" the cover set above is replaced by one from FileManager, using the icon
		// value and itemPath joined to name with no separator inserted.
		if(itemSource.equals("4")){
			item.setCoverUrl(FileManager.getUsbCoverUrl(itemIcon, itemPath+name));
		}else{
			if(item.isFromThisDevice()){
				// strip the "?uri=" prefix to get the local cover path
				coverUrl = coverUrl.substring(coverUrl.contains("?uri=")?coverUrl.indexOf("?uri=")+5:0, coverUrl.length());
				item.setCoverUrl(coverUrl);
			}else{
				item.setCoverUrl(coverUrl) ;
			}
			
		}

		if (itemIcon == 9) {
		}
		// Set last; none of the earlier steps read the device name.
		item.setDeviceName(devName);

		return item;
	}

	/**
	 * Same steps as the audio converter with media type 1, and without artist or album.
	 */
	public SyncMediaItem toPictureItem(){
		SyncMediaItem item = new SyncMediaItem();

		item.setMediaType(1);
		item.setName(name);
		item.setId(favId);
		item.setPlayUrl(playUrl) ;
		item.setItemType(itemSource);
		item.setCoverUrl(coverUrl) ;
		if(itemSource.equals("2")){
			if(favId.contains("/")){
				item.setAppUuid(favId.substring(0, favId.indexOf("/"))) ;
			}
		}
		if(itemSource.equals("4")){
			item.setCoverUrl(FileManager.getUsbCoverUrl(itemIcon, itemPath+name));
		}else{
			if(item.isFromThisDevice()){
				// As in the audio converter, this overwrites the field coverUrl, not just the
				// item's copy.
				coverUrl = coverUrl.substring(coverUrl.contains("?uri=")?coverUrl.indexOf("?uri=")+5:0, coverUrl.length());
				item.setCoverUrl(coverUrl);
			}else{
				item.setCoverUrl(coverUrl) ;
			}
		}

		item.setDeviceName(devName);

		return item;
	}

	/**
	 * Same steps as the picture converter with media type 2.
	 */
	public SyncMediaItem toVideoItem(){
		SyncMediaItem item = new SyncMediaItem();

		item.setMediaType(2);
		item.setName(name);
		item.setId(favId);
		item.setPlayUrl(playUrl) ;
		item.setItemType(itemSource);
		item.setCoverUrl(coverUrl) ;
		if(itemSource.equals("2")){
			if(favId.contains("/")){
				item.setAppUuid(favId.substring(0, favId.indexOf("/"))) ;
			}
		}
		if(itemSource.equals("4")){
			item.setCoverUrl(FileManager.getUsbCoverUrl(itemIcon, itemPath+name));
		}else{
			if(item.isFromThisDevice()){
				coverUrl = coverUrl.substring(coverUrl.contains("?uri=")?coverUrl.indexOf("?uri=")+5:0, coverUrl.length());
				item.setCoverUrl(coverUrl);
			}else{
				item.setCoverUrl(coverUrl) ;
			}
		}
		item.setDeviceName(devName);

		return item;
	}

	/**
	 * itemIcon becomes the folder's type; source, play URL and cover are not carried over.
	 */
	public FavoriteFolderItem toFolderItem() {
		FavoriteFolderItem item = new FavoriteFolderItem();
		item.setFileName(name);
		item.setType(itemIcon);
		item.setFilePath(itemPath);
		item.setId(favId);
		item.setDevName(devName);
		return item;
	}

	/**
	 * favId becomes the album id; the artist and genre converters map it to their own id field the
	 * same way.
	 */
	public FavoriteAlbumItem toAlbumItem() {
		FavoriteAlbumItem item = new FavoriteAlbumItem();
		item.setName(name);
		item.setPath(itemPath);
		item.setDevName(devName);
		item.setAlbumId(favId);
		return item;
	}
	/**
	 * The only converter that copies the artist song and album counts.
	 */
	public FavoriteArtistItem toArtistItem() {
		FavoriteArtistItem item = new FavoriteArtistItem();
		item.setName(name);
		item.setPath(itemPath);
		item.setDevName(devName);
		item.setAlbumCount(artistAlbumCount);
		item.setSongCount(artistSongCount);
		item.setArtistId(favId);
		return item;
	}
	public FavoriteGenreItem toGenreItem() {
		FavoriteGenreItem item = new FavoriteGenreItem();
		item.setName(name);
		item.setPath(itemPath);
		item.setDevName(devName);
		item.setGenreId(favId);
		return item;
	}
}
