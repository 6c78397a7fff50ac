/*
 * Holds the contents of the folder currently shown in the device folder browser as shared static
 * state, and turns a raw binary listing into folder and file entries. setUrl (or setPath) and
 * setCurDeviceType should run before parseResult: each parsed entry takes its directory from the
 * stored path, and the device type decides whether artist and album fields are read and whether
 * the lists are sorted. parseResult hands both lists to setFileInfoList, which fills in artists
 * from the stored USB device's song list and posts the merged list to every handler registered for
 * the current path. getFileInfoList later reads the same stored lists, filtered by media type.
 */
package com.oppo.oppomediacontrol.data;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.oppo.oppomediacontrol.data.usb.UsbDeviceListManager;
import com.oppo.oppomediacontrol.model.usb.FileInfo;
import com.oppo.oppomediacontrol.model.usb.UsbClassifyFileInfo;
import com.oppo.oppomediacontrol.model.usb.UsbDevice;
import com.oppo.oppomediacontrol.util.FileManager;
import com.oppo.oppomediacontrol.util.HanziToPinyin.PinYin;
import com.oppo.oppomediacontrol.util.SortList;
import com.oppo.oppomediacontrol.view.browser.devicefolder.DeviceFolderBrowserFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceFolderBrowserResultManager {
	private static final String TAG = "DeviceFolderBrowserResultManager";
	
	private static String url = null; //当前浏览器Fragment对应的url全称
	/**
	 * Set by setUrl or setPath, and used both as the parent directory of every parsed entry and as
	 * the key for finding the handlers to notify.
	 */
	private static String path = null; //当前浏览器Fragment对应的path项值
	
	
	//当前浏览器Fragment的文件夹列表
	private static List<FileInfo> folderList = null;
	//当前浏览器Fragment的文件列表
	private static List<FileInfo> fileList = null;
	
	//当前浏览器Fragment的U盘(存储)项
	private static UsbDevice usbDevice = null;
	
	public static final boolean SUPPORT_PARSE_ARTIST_AND_ALBUM = true; //是否支持解析文件的艺术家和专辑信息
	
	public static void setCurDeviceType(int type) {
		Log.i(TAG, "<setCurDeviceType> deviceType = " + type);
		curDeviceType = type;
	}
	
	/**
	 * Stays -1 until set; the values 1 and 2 turn on artist and album parsing and turn off name
	 * sorting in parseResult.
	 */
	private static int curDeviceType = -1;
	
	/**
	 * Only this device's song list is used, by updateMusicArtistByDB; while it is null, the artist
	 * lookup is skipped.
	 */
	public static void setUsbDevice(UsbDevice curUsbDevice) {
		Log.i(TAG, "<setUsbDevice> start " + (curUsbDevice != null ? curUsbDevice.getPartitionInfo() : null));
		if (curUsbDevice != null) {
			Log.i(TAG, "<setUsbDevice> usb device name = " + curUsbDevice.getName());
		}
		usbDevice = curUsbDevice;
	}
	
	/**
	 * Derives path from the JSON in the query string: a URL-encoded {"path":"/a/b"} after '?'
	 * makes path /a/b. With no query, a decode failure or JSON without a string "path", path
	 * becomes null, so later entries get a null parent.
	 */
	public static void setUrl(String urlStr) {
		Log.i(TAG, "<setUrl> url =" + urlStr);
		url = urlStr;
		
		String paramStr = getParamString(urlStr);
		if (paramStr == null) {
			path = null;
			return;
		}
		
		try {
			paramStr = URLDecoder.decode(paramStr, "UTF-8");
			Log.i(TAG, "<setUrl> paramStr = " + paramStr);
			setPath(new JSONObject(paramStr).getString("path"));
		} catch (UnsupportedEncodingException e) {
			path = null;
			e.printStackTrace();
		} catch (JSONException e) {
			path = null;
			e.printStackTrace();
		}
	}
	
	/**
	 * Expected layout: an optional 4-byte ASCII prefix FLAG, then records of name length, UTF-8
	 * name, file type and media type, with each number 4 bytes little-endian. When FLAG is
	 * present, music records also carry artist and album as further length-prefixed strings. The
	 * last 8 bytes hold the total and returned counts. Records are read from the front until
	 * gotCount is reached or a bounds check fails, and entries parsed before a failure are still
	 * published.
	 */
	public static void parseResult(byte[] result) {

		//解析文件信息的字节数组
		byte[] file_info_byte = result;
		
		Log.i(TAG, "<parseResult> start");
		
		// These locals shadow the static fields and reach them only through setFileInfoList at the
		// end.
		List<FileInfo> folderList = new LinkedList<FileInfo>();
		List<FileInfo> fileList = new LinkedList<FileInfo>();
		
		int p = 0;
		int totalCount = 0,gotCount= 0;	
		long byte0,byte1,byte2,byte3;
		long file_len = file_info_byte.length;		
		
		long ret = 0;
		// Example: a 100-byte array holds totalCount in bytes 92..95 and gotCount in 96..99. An
		// array shorter than 4 bytes leaves gotCount at 0, so the loop does not run and empty
		// lists are published.
		long total_length_pos = file_len - 8;
		long getcontent_length_pos = file_len - 4;
		ret = total_length_pos;
		
		int fileInfo_len_a0 = 0,fileInfo_len_a1 = 0,fileInfo_len_a2 = 0,fileInfo_len_a3 = 0;
		boolean supportParseAlbumAndArtist = false;
		
		Log.i(TAG, "the skip ret is "+ ret);
		if(ret <= 0){
			Log.e(TAG, "the file info is error or null");		
		} 
		if(total_length_pos >= 0){
			//byte转int(小端)
			byte0 = (0xff & file_info_byte[(int)total_length_pos]);
			// Each shifted byte is masked so a negative Java byte adds no sign bits; for example,
			// bytes 05 01 00 00 give 5 | 256 = 261.
			byte1 = (0xff00 & (file_info_byte[(int)total_length_pos+1] << 8));
			byte2 = (0xff0000 & (file_info_byte[(int)total_length_pos+2] << 16));
			byte3 = (0xff000000 & (file_info_byte[(int)total_length_pos+3] << 24));
			totalCount = (int) (byte0 | byte1 | byte2 | byte3 | totalCount);
		}
		if(getcontent_length_pos >= 0){
			//byte转int
			byte0 = (0xff & file_info_byte[(int)getcontent_length_pos]);
			byte1 = (0xff00 & (file_info_byte[(int)getcontent_length_pos+1] << 8));
			byte2 = (0xff0000 & (file_info_byte[(int)getcontent_length_pos+2] << 16));
			byte3 = (0xff000000 & (file_info_byte[(int)getcontent_length_pos+3] << 24));		
			gotCount = (int) (byte0 | byte1 | byte2 | byte3 | gotCount);
			
			Log.i(TAG, "the total count is "+ totalCount + " the get count is "+ gotCount);
		}
		
		if (file_info_byte.length >= 4) {
			String flag = new String(file_info_byte, 0, 4);
			Log.i(TAG, "<parseResult> flag = " + flag);
			// With the prefix, records start at byte 4 and artist/album parsing is allowed;
			// without it, records start at byte 0.
			if (flag.equals("FLAG")) {
				supportParseAlbumAndArtist = true;
				p += 4;
			}
		}
	
		//保存文件信息的临时容器
		FileInfo mfile = null;
		
		for (int m = 0; m < gotCount && gotCount > 0; m++) {
			//实例化文件信息对象
			mfile = new FileInfo();
			
			// Each read is checked against the array length, so a short or corrupt buffer ends the
			// loop instead of throwing.
			if (p + 4 > file_info_byte.length) {
				Log.e(TAG, "<parseResult> file info is incomplete, m = " + m);
				break;
			}
			//-------解析文件名长度及文件名--------
			fileInfo_len_a0 = (0xff & file_info_byte[p+0]);
			fileInfo_len_a1 = (0xff00 & (file_info_byte[p+1] << 8));
			fileInfo_len_a2 = (0xff0000 & (file_info_byte[p+2] << 16));
			fileInfo_len_a3 = (0xff000000 & (file_info_byte[p+3] << 24));		
			fileInfo_len_a0 = fileInfo_len_a0 | fileInfo_len_a1 | fileInfo_len_a2 | fileInfo_len_a3 | fileInfo_len_a0;
			p+= 4;
			// A length with the top bit set reads as negative, and it stops parsing just as a
			// length longer than the remaining bytes does.
			if (fileInfo_len_a0 < 0 || fileInfo_len_a0 > file_info_byte.length - p) {
				Log.e(TAG, "<parseResult> file name length error, len = " + fileInfo_len_a0);
				break;
			}
			byte[] file_name = new byte[fileInfo_len_a0];
			for (int k=0; k< fileInfo_len_a0; k++) {
				file_name[k] = file_info_byte[p];
				p++;
			}
			try {
				String fileName = new String(file_name, 0, fileInfo_len_a0, "UTF-8");
				Log.i(TAG, "<parseResult> fileName = " + fileName);
				mfile.setFileName(fileName);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			//---------------------------------------------------------------------
			
			if (p + 8 > file_info_byte.length) {
				Log.e(TAG, "<parseResult> file type info is incomplete, m = " + m);
				break;
			}
			// These two values are summed from signed bytes without masking: 01 00 00 00 gives 1,
			// while any byte of 128 or more adds a negative amount.
			mfile.setFileType(file_info_byte[p + 0] + (file_info_byte[p + 1] * 256) + (file_info_byte[p + 2] * 256 * 256) + (file_info_byte[p + 3] * 256 * 256 * 256));
			p += 4;
			mfile.setFileMediaType(file_info_byte[p + 0] + (file_info_byte[p + 1] * 256) + (file_info_byte[p + 2] * 256 * 256) + (file_info_byte[p + 3] * 256 * 256 * 256));
			p += 4;
			
			
			// Every entry in one parse gets the directory last stored, and its play URL is that
			// path plus "/" plus the name.
			mfile.setFilePath(path);
			
			String fileFullName = null;
			
			fileFullName = mfile.getFilePath() + "/" + mfile.getFileName();
			Log.i(TAG, "<parseResult> fileFullName = " + fileFullName);
			mfile.setPlayUrl(fileFullName);
			// Incoming media codes 1 and 2 are swapped before storing (0 stays 0), and the cover
			// URL uses the swapped value. Other codes keep their value and get no cover URL. The
			// checks below and getFileInfoList compare against the swapped value.
			switch(mfile.getFileMediaType()){
			case 0:
				mfile.setCoverUrl(FileManager.getUsbCoverUrl(0, fileFullName));
				mfile.setFileMediaType(0);
				break;
			case 1:
				mfile.setCoverUrl(FileManager.getUsbCoverUrl(2, fileFullName));
				mfile.setFileMediaType(2);
				break;
			case 2:
				mfile.setCoverUrl(FileManager.getUsbCoverUrl(1, fileFullName));
				mfile.setFileMediaType(1);
				break;
			default:
				break;
			}
			
			mfile.setIndex(PinYin.getPinYin(mfile.getFileName()).toUpperCase());

			// Type 1 goes to folders and type 2 to files; any other type is parsed but dropped.
			// The entry is added before its artist and album are read, so a record cut short there
			// is still listed.
			if(mfile.getFileType() == 1){
				folderList.add(mfile);
			}else if(mfile.getFileType() == 2){
				fileList.add(mfile);
			}
			
			if (supportParseAlbumAndArtist) {
				// The parser reads artist and album only for files with stored media type 0 on
				// device types 1 or 2. Every other record is assumed to end after its media type.
				if ((curDeviceType == 2 || 
					 curDeviceType == 1) && 
				     mfile.getFileType() == 2 && 
				     mfile.getFileMediaType() == 0) { //只添加为U盘(存储)音乐文件增加解析艺术家和专辑信息
					if (p + 4 > file_info_byte.length) {
						Log.e(TAG, "<parseResult> artist info is incomplete, m = " + m);
						break;
					}
			        //--------------解析艺术家-------------------------------
					fileInfo_len_a0 = 0xff & file_info_byte[p+0];
					fileInfo_len_a1 = 0xff00 & (file_info_byte[p+1] << 8);
					fileInfo_len_a2 = 0xff0000 & (file_info_byte[p+2] << 16);
					fileInfo_len_a3 = 0xff000000 & (file_info_byte[p+3] << 24);		
					fileInfo_len_a0 = fileInfo_len_a0 | fileInfo_len_a1 | fileInfo_len_a2 | fileInfo_len_a3 | fileInfo_len_a0;
					p+= 4;
					if (fileInfo_len_a0 < 0 || fileInfo_len_a0 > file_info_byte.length - p) {
						Log.e(TAG, "<parseResult> artist length error, len = " + fileInfo_len_a0);
						break;
					}
					byte[] artist = new byte[fileInfo_len_a0];
					for (int k=0; k< fileInfo_len_a0; k++) {
						artist[k] = file_info_byte[p];
						p++;
					}
					try {
						String artistStr = new String(artist, 0, fileInfo_len_a0, "UTF-8");
						Log.i(TAG, "<parseResult> artistStr = " + artistStr);
						mfile.setArtist(artistStr);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					if (p + 4 > file_info_byte.length) {
						Log.e(TAG, "<parseResult> album info is incomplete, m = " + m);
						break;
					}
					//-----------------------------------------------------------
					
					//--------------------解析专辑-----------------------------------
					fileInfo_len_a0 = 0xff & file_info_byte[p+0];
					fileInfo_len_a1 = 0xff00 & (file_info_byte[p+1] << 8);
					fileInfo_len_a2 = 0xff0000 & (file_info_byte[p+2] << 16);
					fileInfo_len_a3 = 0xff000000 & (file_info_byte[p+3] << 24);		
					fileInfo_len_a0 = fileInfo_len_a0 | fileInfo_len_a1 | fileInfo_len_a2 | fileInfo_len_a3 | fileInfo_len_a0;
					p+= 4;
					if (fileInfo_len_a0 < 0 || fileInfo_len_a0 > file_info_byte.length - p) {
						Log.e(TAG, "<parseResult> album length error, len = " + fileInfo_len_a0);
						break;
					}
					byte[] album = new byte[fileInfo_len_a0];
					for (int k=0; k< fileInfo_len_a0; k++) {
						album[k] = file_info_byte[p];
						p++;
					}
					try {
						String albumStr = new String(album, 0, fileInfo_len_a0, "UTF-8");
						Log.i(TAG, "<parseResult> albumStr = " + albumStr);
						mfile.setAlbum(albumStr);
						// displayInfo is set only once both strings are read; artist A and album B
						// give "A - B". updateMusicArtistByDB may later overwrite it.
						mfile.setDisplayInfo(mfile.getArtist() + " - " + mfile.getAlbum());
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
                    //-----------------------------------------------------------------
				}
				
			}
		}
		
		Log.i(TAG, "<parseResult> curDeviceType = " + curDeviceType);
		// Listings from device types 1 and 2 keep the received order; all others are sorted by the
		// pinyin of their names.
		if (!(curDeviceType == 2 || 
			 curDeviceType == 1)) {
			//对folder，file按中文（英文）名称排序
			folderList = SortList.sortItems(getSortItemList(folderList));
			fileList = SortList.sortItems(getSortItemList(fileList));
		}
		
		setFileInfoList(folderList, fileList);
	}
	
	public static void setPath(String aPath) {
		Log.i(TAG, "<setPath> path = " + aPath);
		path = aPath;
	}
	
	public static String getPath() {
		return path;
	}
	
	//外部保存新的文件（夹）信息列表
	public static void setFileInfoList(List<FileInfo> folderLst, List<FileInfo> fileLst) {
		// Replaces the stored lists and lets the USB song list override artist data for music
		// files. It then sends a message with what 0 whose obj holds folders followed by files.
		// Message.obtain gives each handler its own Message copy, since one instance cannot be
		// queued twice, but all copies share one list.
		Log.i(TAG, "<setFileInfoList> start");
		
		folderList = folderLst;
		fileList = fileLst;
		
		
		
		updateMusicArtistByDB(fileList); //更新歌曲的艺术家信息(如果数据库有的话)
		
		//发送消息让UI变化
		List<FileInfo> fileInfoList = new LinkedList<FileInfo>();
		if(folderList != null){
			fileInfoList.addAll(folderList);
		}
		if(fileList != null){
			fileInfoList.addAll(fileList);
		}
		
		Message msg = new Message();
		msg.what = 0;
		msg.obj = fileInfoList;
		// Handlers are looked up by the current path, so path must already match the fragment that
		// should receive the list.
		List<Handler> handlers = DeviceFolderBrowserFragment.getHandlers(DeviceFolderBrowserResultManager.getPath());
		if (handlers != null) {
			for (int i=0, len = handlers.size(); i<len; ++i) {
				handlers.get(i).sendMessage(Message.obtain(msg));
			}
		} else {
			Log.w(TAG, "<setFileInfoList> UsbFolderBrowserFragment.getInstance() = null");
		}
	}
	
	//根据外部传递的媒体类型参数，提供与之兼容的U盘(存储)文件列表
	public static List<FileInfo> getFileInfoList(int mediaType) {
		// Folders are always returned, and files only when their stored, already swapped media
		// type equals mediaType.
		Log.i(TAG, "<getFileInfoList> mediaType = " + mediaType);
		
		
		List<FileInfo> fileInfoList = new LinkedList<FileInfo>();
		List<FileInfo> folders = folderList;
		List<FileInfo> files = fileList;
		
	
		if(folders != null){
			fileInfoList.addAll(folders);
		}
		if(files != null){
			int size = files.size();
			for(int i=0; i<size; ++i){
				//只添加与媒体类型匹配的文件
				if(mediaType == files.get(i).getFileMediaType()){
					fileInfoList.add(files.get(i));
				}
			}
		}
		
		return fileInfoList;
	}
	
	//提取源url对应的参数字符串
	private static String getParamString(String urlStr) {
		// Returns everything after the first '?', so "a?b=1" gives "b=1"; returns null when there
		// is no '?' or nothing follows it.
		if (urlStr == null) {
			Log.w(TAG, "<getParamString> url = null");
			return null;
		}
		String ret = null;
		int index = -1;
		index = urlStr.indexOf('?');
		if (-1 == index) {
			Log.w(TAG, "<getParamString> not find ? in: " + urlStr);
		} else {
			if (index + 1 >= urlStr.length()) { //防止?后不带参数字符串
				Log.w(TAG, "<getParamString> format error");
			} else {
				ret = urlStr.substring(index + 1);
			}
		}
		return ret;
	}
	
	//更新歌曲的艺术家信息(如果固件的资料库有此歌曲得对应资料)
	private static void updateMusicArtistByDB(List<FileInfo> fileList) {
		// For each music entry (media type 0), builds path/name and searches the device song list
		// for an exact path match. A match overwrites both artist and displayInfo, replacing any
		// values read from the listing. Each lookup is a linear scan, so the cost grows with
		// entries times songs.
		if (fileList == null) {
			Log.w(TAG, "<updateMusicArtistByDB> fileList = null");
			return;
		}
		
		if (usbDevice == null) { //外部没有提供U盘(存储)对象
			Log.w(TAG, "<updateMusicArtistByDB> usbDevice = null");
			return;
		}

		int size = fileList.size();
		List<UsbClassifyFileInfo> songList = usbDevice.getSongList();
		String songFullName = null; //需要添加艺术家信息的歌曲完整路径
		if (songList == null) {
			Log.w(TAG, "<updateMusicArtistByDB> songList = null");
			return;
		}
		
		for (int i=0; i<size; ++i) {
			if (fileList.get(i).getFileMediaType() == 0) {
				songFullName = fileList.get(i).getFilePath() + "/" + fileList.get(i).getFileName();
				UsbClassifyFileInfo usbClassifyFileInfo = getSongFromDB(songFullName, songList);
				if (usbClassifyFileInfo != null) {
					fileList.get(i).setArtist(usbClassifyFileInfo.getArtist());
					fileList.get(i).setDisplayInfo(usbClassifyFileInfo.getDisplayInfo());
				}
			}
		}
	}
	
	//根据输入的歌曲路径提取固件中存储的歌曲的艺术家信息
	private static String getAritstByDB(String songFullName, List<UsbClassifyFileInfo> songList) {
		// Uses the same exact-path linear search as getSongFromDB but returns only the artist, or
		// null.
		if (songFullName == null || usbDevice == null) {
			return null;
		}
		
		String ret = null;
		int size = songList.size();
		for (int i=0; i<size; ++i) {
			if (songList.get(i).getPath() != null && 
				songList.get(i).getPath().equals(songFullName)) {
				return songList.get(i).getArtist();
			}
		}
		
		return ret;
	}
	
	//根据输入的歌曲路径提取固件中存储的歌曲信息
	private static UsbClassifyFileInfo getSongFromDB(String songFullName, List<UsbClassifyFileInfo> songList) {
		// Returns the first song whose path equals songFullName exactly, or null. It returns null
		// without searching when no USB device is stored, even though songList is passed in.
		if (songFullName == null || usbDevice == null) {
			return null;
		}
		
		UsbClassifyFileInfo ret = null;
		int size = songList.size();
		for (int i=0; i<size; ++i) {
			if (songList.get(i).getPath() != null && 
				songList.get(i).getPath().equals(songFullName)) {
				return songList.get(i);
			}
		}
		
		return ret;
	}
	
	//根据输入的设备全路径提取对应的U盘(存储)对象
	private static UsbDevice getUsbDeviceByPath(String path) {
		// Returns the first device in UsbDeviceListManager's list whose path equals the argument,
		// or null; the local usbDevice shadows the static field, which stays unchanged.
		Log.i(TAG, "<getUsbDeviceByPath> path = " + path);
		if (path == null) {
			return null;
		}
		UsbDevice usbDevice = null;
		List<UsbDevice> usbDeviceList = UsbDeviceListManager.getUsbDeviceList();
		if (usbDeviceList == null) {
			Log.w(TAG, "<getUsbDeviceByPath> usbDeviceList = null");
			return null;
		}
		
		int usbDeviceListSize = usbDeviceList.size();
		for (int i=0; i<usbDeviceListSize; ++i) {
			if (usbDeviceList.get(i).getPath() != null && 
				usbDeviceList.get(i).getPath().equals(path)) {
				Log.i(TAG, "<getUsbDeviceByPath> find usb device, " + path);
				usbDevice = usbDeviceList.get(i);
				break;
			}
		}
		if (usbDevice == null) {
			Log.i(TAG, "<getUsbDeviceByPath> not find usb device, " + path);
		}
		return usbDevice;
	}
	
	//将传入的文件信息列表转化为排序列表
	private static List<SortList.SortItem> getSortItemList(List<FileInfo> fileInfoList) {
		// Wraps each entry with its file name, then replaces the sort key with that name's pinyin
		// so ordering follows pinyin rather than raw characters; a null list gives null.
		if (fileInfoList == null) {
			Log.w(TAG, "<getSortItemList> fileInfoList = null");
			return null;
		}
		
		int fileInfoListSize = fileInfoList.size();
		List<SortList.SortItem> sortItemList = new ArrayList<SortList.SortItem>();
		for (int i=0; i<fileInfoListSize; ++i) {
			SortList.SortItem sortItem = new SortList.SortItem(fileInfoList.get(i).getFileName(), fileInfoList.get(i));
			sortItem.setSortKey(PinYin.getPinYin(sortItem.getSortKey()));
			
			sortItemList.add(sortItem);
		}
		
		return sortItemList;
	}
}
