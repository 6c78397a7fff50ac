/*
 * Wraps a device found on USB and keeps the song, artist, album, genre, movie and photo lists read
 * from the database file on it, each with its own parse state. Setting the database path through
 * setDbFileFullName starts a UsbDBParser on this device, unless the two-argument form is told not
 * to. The lists and states are filled in through the public setters. getAlbum and getArtist search
 * the stored album and artist lists by exact name.
 */
package com.oppo.oppomediacontrol.model.usb;

import android.util.Log;

import com.oppo.oppomediacontrol.data.usb.UsbDBParser;
import com.oppo.oppomediacontrol.model.McDevice;

import java.util.List;

public class UsbDevice extends McDevice {
	private static final String TAG = "UsbDevice";
	/**
	 * Values the six parse-state fields below take; every one of them starts at PARSE_STATE_READY.
	 */
	public static final int PARSE_STATE_READY  = 0;		//准备开始解析
	public static final int PARSE_STATE_WORK   = 1;		//正在解析中
	public static final int PARSE_STATE_FINISH = 2;		//解析完成
	
	private String dbFileFullName = null;				//USB中数据库文件的完整路径
	
	private int songListParseState = PARSE_STATE_READY;		//记录USB中歌曲列表的解析状态：准备开始解析、正在解析中或解析完成
	private int artistListParseState = PARSE_STATE_READY;	//记录USB中歌手列表的解析状态：准备开始解析、正在解析中或解析完成
	private int albumListParseState = PARSE_STATE_READY;	//记录USB中专辑列表的解析状态：准备开始解析、正在解析中或解析完成
	private int genreListParseState = PARSE_STATE_READY;	//记录USB中流派列表的解析状态：准备开始解析、正在解析中或解析完成
	private int movieListParseState = PARSE_STATE_READY; 	//视频列表的解析状态
	private int photoListParseState = PARSE_STATE_READY; 	//图片列表的解析状态
	/**
	 * Each list stays null until its setter is called, so null means nothing has been stored yet,
	 * while an empty list means one was stored with no entries.
	 */
	private List<UsbClassifyFileInfo> songList = null;
	private List<UsbArtist> artistList = null;
	private List<UsbAlbum> albumList = null;
	private List<UsbGenre> genreList = null;
	private List<UsbMovie> movieList = null;
	private List<UsbPhoto> photoList = null;
	
	/**
	 * Takes its base data from an existing device through the parent constructor; no database path
	 * is set here, so nothing is parsed yet.
	 */
	public UsbDevice(McDevice device) {
		super(device);
	}
	
	public String getDbFileFullName() {
		return dbFileFullName;
	}

	/**
	 * Always starts a parse right away, handing this device to the parser; use the two-argument
	 * form to store the path without parsing.
	 */
	public void setDbFileFullName(String dbFileFullName) {
		this.dbFileFullName = dbFileFullName;
		
		new UsbDBParser(this).parse(null);
	}
	
	/**
	 * Logs both arguments, stores the path, and starts a parse only when needParseDB is true.
	 */
	public void setDbFileFullName(String dbFileFullName, boolean needParseDB) {
		Log.i(TAG, "<setDbFileFullName> (" + dbFileFullName + ", " + needParseDB + ")");
		this.dbFileFullName = dbFileFullName;
		if (needParseDB) {
			new UsbDBParser(this).parse(null);
		}
	}

	public List<UsbClassifyFileInfo> getSongList() {
		return songList;
	}

	public void setSongList(List<UsbClassifyFileInfo> songList) {
		this.songList = songList;
	}

	public List<UsbArtist> getArtistList() {
		return artistList;
	}

	public void setArtistList(List<UsbArtist> artistList) {
		this.artistList = artistList;
	}

	public List<UsbAlbum> getAlbumList() {
		return albumList;
	}

	public void setAlbumList(List<UsbAlbum> albumList) {
		this.albumList = albumList;
	}

	public List<UsbGenre> getGenreList() {
		return genreList;
	}

	public void setGenreList(List<UsbGenre> genreList) {
		this.genreList = genreList;
	}
	
	public int getSongListParseState() {
		return songListParseState;
	}

	public void setSongListParseState(int songListParseState) {
		this.songListParseState = songListParseState;
	}

	public int getArtistListParseState() {
		return artistListParseState;
	}

	public void setArtistListParseState(int artistListParseState) {
		this.artistListParseState = artistListParseState;
	}

	public int getAlbumListParseState() {
		return albumListParseState;
	}

	public void setAlbumListParseState(int albumListParseState) {
		this.albumListParseState = albumListParseState;
	}

	public int getGenreListParseState() {
		return genreListParseState;
	}

	public void setGenreListParseState(int genreListParseState) {
		this.genreListParseState = genreListParseState;
	}

	public List<UsbMovie> getMovieList() {
		return movieList;
	}

	public void setMovieList(List<UsbMovie> movieList) {
		this.movieList = movieList;
	}

	public List<UsbPhoto> getPhotoList() {
		return photoList;
	}

	public void setPhotoList(List<UsbPhoto> photoList) {
		this.photoList = photoList;
	}

	public int getMovieListParseState() {
		return movieListParseState;
	}

	public void setMovieListParseState(int movieListParseState) {
		this.movieListParseState = movieListParseState;
	}

	public int getPhotoListParseState() {
		return photoListParseState;
	}

	public void setPhotoListParseState(int photoListParseState) {
		this.photoListParseState = photoListParseState;
	}

	/**
	 * 根据专辑名称取得专辑信息
	 * @param albumName 专辑名称
	 * @return 专辑信息
	 */
	public UsbAlbum getAlbum(String albumName) {
		// Stays null when the list is null, when albumName is null (equals never matches null) or
		// when no name matches.
		UsbAlbum result = null;
		if (albumList != null) {
			for (int i = 0; i < albumList.size(); i++) {
				// Entries with a null name are skipped rather than compared, and the first exact,
				// case-sensitive match wins; with names ["A", null, "B"] and "B", index 1 is
				// skipped and index 2 is returned.
				if (albumList.get(i).getName() != null) {
					if (albumList.get(i).getName().equals(albumName)) {
						result = albumList.get(i);
						break;
					}		
				}
			}
		}
		return result;
	}

	/**
	 * 根据歌手名称取得歌手信息
	 * @param artistName 歌手名称
	 * @return 歌手信息
	 */
	public UsbArtist getArtist(String artistName) {
		UsbArtist result = null;
		if (artistList != null) {
			for (int i = 0; i < artistList.size(); i++) {
				// Same search as getAlbum: entries with null names are skipped, the first
				// case-sensitive match is returned, and a null list or null artistName gives null.
				if (artistList.get(i).getName() != null) {
					if (artistList.get(i).getName().equals(artistName)) {
						result = artistList.get(i);
						break;
					}
				}
			}
		}
		return result;
	}

}
