/*
 * Builds playback commands and sends each one as a GET to /playcontrolcommand through the
 * inherited sendGetCommand, without waiting for an answer. Each public method fills a parameter
 * map with connectId (this device's local IP plus the HTTP port), a new msgId and a playType
 * naming the action, then adds what that action needs. initAndPlay sends full track metadata, the
 * play variants send an id or index with the playlist and file type, and favorites and music
 * playlists send a media index and a shuffle flag. The Futures that sendGetCommand returns are
 * discarded, so callers never see a result.
 */
package com.oppo.oppomediacontrol.net.sync;

import android.util.Log;

import com.oppo.oppomediacontrol.control.sync.PlayAndSyncMusic;
import com.oppo.oppomediacontrol.model.item.SyncMediaItem;
import com.oppo.oppomediacontrol.net.upnp.util.DlnaIpHelper;
import com.oppo.oppomediacontrol.util.NetHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PlaybackControl extends HttpRequest {

	private static final String TAG = "PlaylistControl";

	private static final String REQUEST_PLAYBACK_CONTROL_COMMAND = "/playcontrolcommand";

	private static List<Map<String, Object>> getItemMapList(
			List<SyncMediaItem> playlist) {
		List<Map<String, Object>> itemMapList = new ArrayList<Map<String, Object>>();
		Iterator<SyncMediaItem> iterator = playlist.iterator();
		while (iterator.hasNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			SyncMediaItem item = iterator.next();
			map.put("playUrl", item.getPlayUrl());
			map.put("id", item.getId());
			map.put("name", item.getName());
			map.put("album", item.getAlbum());
			map.put("artist", item.getArtist());
			map.put("coverUrl", item.getCoverUrl());
			map.put("index", item.getIndex());
			map.put("artistId",item.getArtistId());
			map.put("albumId",item.getAlbumId());
			map.put("duration",item.getDuration());
			map.put("itemType",item.getItemType());
			map.put("shareUrl",item.getShareUrl());
			map.put("mediaType", item.getMediaType());
			map.put("genre", item.getGenre());
			itemMapList.add(map);
		}
		return itemMapList;
	}

	/**
	 * Starts playback of paras' item at index, sending playURL in place of the item's own URL.
	 * Item fields go out as flat keys, and fileType is sent as a string, so media type 1 becomes
	 * "1".
	 */
	public static void initAndPlay(String playURL, int index,
			PlayAndSyncMusic.PlaySyncParas paras) {
		Log.d(TAG, "sendPlaylistControlCommand: initAndPlay");
		Map paramsMap = new HashMap<String, Object>();

		SyncMediaItem item = null;
		if (paras.getItem() instanceof SyncMediaItem) {
			item = paras.getItem();
		}
		// connectId is this device's local IP followed by ":4360", the address of this device's
		// own HTTP server.
		String connectId = NetHelper.getLocalIP() + ":" + ANDROID_HTTPPORT;
		paramsMap.put("connectId", connectId);
		paramsMap.put("msgId", getRequestMsgId());

		paramsMap.put("appUuid", item.getAppUuid());
		paramsMap.put("isRandom", paras.isRandom());
		paramsMap.put("playUrl", playURL);
		paramsMap.put("playType", "initAndPlay");
		paramsMap.put("id", item.getId());
		paramsMap.put("name", item.getName());
		paramsMap.put("album", item.getAlbum());
		paramsMap.put("artist", item.getArtist());
		paramsMap.put("coverUrl", item.getCoverUrl());
		paramsMap.put("playlistId", paras.getPlaylistId());
		paramsMap.put("index", index);
		paramsMap.put("artistId",item.getArtistId());
		paramsMap.put("albumId",item.getAlbumId());
		paramsMap.put("duration",item.getDuration());
		paramsMap.put("itemType",item.getItemType());
		paramsMap.put("shareUrl",item.getShareUrl());
        paramsMap.put("genre",item.getGenre());
		paramsMap.put("fileType", "" + item.getMediaType());
		paramsMap.put("patitionInfo", item.getUsbPartitionInfoFromId());
		// For item type "4" the next track's URL is sent as well, but only when index + 1 lies
		// inside the playlist: with 3 items and index 2, no playNextUrl is added.
		if(item.getItemType().equals("4")){
			if(paras.getPlaylist().size() > index+1){
				final List playList = paras.getPlaylist();
				SyncMediaItem itemNext = (SyncMediaItem) playList.get(index+1);
				String playNextURL = itemNext.getPlayUrl();
				paramsMap.put("playNextUrl", playNextURL);
			}
		}
		if(item.getDeviceName() != null){
			paramsMap.put("deviceName", item.getDeviceName());
		}
		// Items of media type 1 also carry the playlist size and the item's picture time.
		if (item.getMediaType() == 1){
			paramsMap.put("totalCount", paras.getPlaylist().size());
			paramsMap.put("photoCreateTime", item.getPicTime());
		}

		// Replaces the coverUrl put earlier: covers from this device are served through its own
		// /getlocalmusiccover endpoint, with the original cover URL appended unencoded as the uri
		// value.
		if(item.isFromThisDevice()){
			paramsMap.put("coverUrl", "http://" + connectId + "/getlocalmusiccover?uri=" + item.getCoverUrl());
		}

		// The two-argument sendGetCommand uses command type -1, so the reply body is never parsed.
		sendGetCommand(REQUEST_PLAYBACK_CONTROL_COMMAND, paramsMap);
	}

	/**
	 * Asks for the item with this id in playlistId to play; only identifiers are sent, no
	 * metadata.
	 */
	public static void playById(String id, String playlistId, int fileType) {
		Log.d(TAG, "sendPlaylistControlCommand: play by id");
		Map paramsMap = new HashMap<String, Object>();
		String connectId = NetHelper.getLocalIP() + ":" + ANDROID_HTTPPORT;
		paramsMap.put("connectId", connectId);
		paramsMap.put("msgId", getRequestMsgId());

		paramsMap.put("playType", "play");
		paramsMap.put("id", id);
		paramsMap.put("playlistId", playlistId);
		paramsMap.put("fileType", "" + fileType);

		sendGetCommand(REQUEST_PLAYBACK_CONTROL_COMMAND, paramsMap);
	}

	/**
	 * Selects the track by position and, like playById, sends playType "play", but with index in
	 * place of id.
	 */
	public static void playByIndex(int index, String playlistId, int fileType) {
		Log.d(TAG, "sendPlaylistControlCommand: play by id");
		Map paramsMap = new HashMap<String, Object>();
		String connectId = NetHelper.getLocalIP() + ":" + ANDROID_HTTPPORT;
		paramsMap.put("connectId", connectId);
		paramsMap.put("msgId", getRequestMsgId());

		paramsMap.put("playType", "play");
		paramsMap.put("playlistId", playlistId);
		paramsMap.put("index", index);
		paramsMap.put("fileType", "" + fileType);

		sendGetCommand(REQUEST_PLAYBACK_CONTROL_COMMAND, paramsMap);
	}

	/**
	 * Sends the same keys as playByIndex, with playType "dmsPlayByIndex".
	 */
	public static void dmsPlayByIndex(int index, String playlistId, int fileType){
		Log.d(TAG, "sendPlaylistControlCommand: play by id");
		Map paramsMap = new HashMap<String, Object>();
		String connectId = NetHelper.getLocalIP() + ":" + ANDROID_HTTPPORT;
		paramsMap.put("connectId", connectId);
		paramsMap.put("msgId", getRequestMsgId());
		paramsMap.put("playType", "dmsPlayByIndex");
		paramsMap.put("playlistId", playlistId);
		paramsMap.put("index", index);
		paramsMap.put("fileType", ""+fileType);

		sendGetCommand(REQUEST_PLAYBACK_CONTROL_COMMAND, paramsMap);
	}

	/**
	 * Takes the IP for connectId from DlnaIpHelper instead of the NetHelper used by the play
	 * methods above.
	 */
	public static void playFavorite(int mediaType, int mediaIndex, boolean isRandom) {
		Log.i(TAG, "<playFavorite> " + mediaType + ", " + mediaIndex + ", " + isRandom);

		Map paramsMap = new HashMap<String, Object>();
		String connectId = DlnaIpHelper.getMyLocalIP() + ":" + ANDROID_HTTPPORT;
		paramsMap.put("connectId", connectId);
		paramsMap.put("msgId", getRequestMsgId());
		paramsMap.put("playType", "playFavorite");
		paramsMap.put("fileType", "" + mediaType);
		paramsMap.put("index", mediaIndex);
		paramsMap.put("isRandom", isRandom);

		sendGetCommand(REQUEST_PLAYBACK_CONTROL_COMMAND, paramsMap);
	}

	public static void playMusicPlaylist(String playlistId, int mediaIndex, boolean isRandom){
		Log.i(TAG, "<playMusicPlaylist> " + playlistId + ", " + mediaIndex);
		// A null playlistId sends nothing.
		if(playlistId != null){
			Map paramsMap = new HashMap<String, Object>();
			String connectId = DlnaIpHelper.getMyLocalIP() + ":" + ANDROID_HTTPPORT;
			paramsMap.put("connectId", connectId);
			paramsMap.put("msgId", getRequestMsgId());
			paramsMap.put("playType", "playMusicPlaylist");
			paramsMap.put("playlistId", playlistId);
			paramsMap.put("index", mediaIndex);
			paramsMap.put("isRandom", isRandom);

			sendGetCommand(REQUEST_PLAYBACK_CONTROL_COMMAND, paramsMap);
		}
	}
}
