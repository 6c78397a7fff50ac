/*
 * Keeps one in-memory copy of the favorite music playlists and their songs, and turns JSON results
 * of playlist operations into updates of that copy plus messages to the screens that show it.
 * Playlists are held in an ordered list, and each playlist's songs sit in a map keyed by playlist
 * id; the set, add and remove methods for songs also write the new list size into the matching
 * playlist item's song count. The JSON handlers (created, deleted, songs added or deleted,
 * renamed) apply changes through FavoriteDataManager and then post a message whose code is 0 on
 * success and a per-operation number on failure.
 */
package com.oppo.oppomediacontrol.data.favorite;

import android.os.Message;
import android.util.Log;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.ApplicationManager;
import com.oppo.oppomediacontrol.control.favorite.FavoriteDataManager;
import com.oppo.oppomediacontrol.data.dlna.DmsMediaScanner;
import com.oppo.oppomediacontrol.model.favorite.FavoritePlaylistItem;
import com.oppo.oppomediacontrol.model.favorite.FavoritePlaylistSong;
import com.oppo.oppomediacontrol.model.item.SyncMediaItem;
import com.oppo.oppomediacontrol.view.browser.BrowserMainFragment;
import com.oppo.oppomediacontrol.view.browser.favorite.menu.AddToFavoriteFragment;
import com.oppo.oppomediacontrol.view.browser.favorite.myplaylists.FavoriteMusicPlaylistFragment;
import com.oppo.oppomediacontrol.view.browser.favorite.myplaylists.FavoriteMusicPlaylistSongFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoritePlaylistData {
	private static final String TAG = "FavoritePlaylistData";

	/**
	 * Order matters: new playlists are inserted at index 0, and the lookups by name or id return
	 * the first match.
	 */
	private List<FavoritePlaylistItem> mFavoritePlaylists = null;	//playlist data
	/**
	 * A playlist with no entry here has not had its songs loaded; getPlaylistSongCount reports
	 * that case as -1, not 0.
	 */
	private Map<String, List<SyncMediaItem>> mFavoritePlaylistMap = null;	//key: playlist id ; value: song array
	private static FavoritePlaylistData mPlaylistData = null;
	
	/**
	 * When set, getFavoritePlaylists replaces the real list with generated test playlists.
	 */
	static boolean testData = false;

	/**
	 * method name: FavoritePlaylistData<BR>
	 * description: constructor of FavoritePlaylistData<BR>
	 */
	private FavoritePlaylistData() {
		mFavoritePlaylists = new ArrayList<FavoritePlaylistItem>();
		mFavoritePlaylistMap = new HashMap<String, List<SyncMediaItem>>();
	}

	/**
	 * Synchronized so two threads calling at once cannot create two instances; the other methods
	 * are not synchronized and work on shared lists.
	 */
	public static synchronized FavoritePlaylistData getInstance() {
		if (mPlaylistData == null) {
			mPlaylistData = new FavoritePlaylistData();
		}
		return mPlaylistData;
	}

	/**
	 * Returns the live map, so changes by the caller alter this object's state directly.
	 */
	public Map<String, List<SyncMediaItem>> getFavoritePlaylistMap() {
		return mFavoritePlaylistMap;
	}

	/**
	 * method name: setFavoritePlaylistData<BR>
	 * description: set certain playlist's data<BR>
	 * 
	 * @param playlistId
	 * @param data
	 */
	public void setFavoritePlaylistData(String playlistId, List<SyncMediaItem> data) {
		// The list is stored as given, not copied, and the song count is then set from its size so
		// the playlist item and the map agree.
		mFavoritePlaylistMap.put(playlistId, data);
		FavoritePlaylistItem playlistItem = getPlaylistItem(playlistId);
		playlistItem.setSongCount(data.size());
	}

	/**
	 * method name: getFavoritePlaylistData<BR>
	 * description: return certain playlist's data<BR>
	 * 
	 * @param playlistId
	 * @return
	 */
	public List<SyncMediaItem> getFavoritePlaylistData(String playlistId) {
		// A missing playlist yields a new empty list that is not put into the map, so anything
		// added to it is not kept.
		return mFavoritePlaylistMap.get(playlistId) != null ? mFavoritePlaylistMap.get(playlistId)
				: new ArrayList<SyncMediaItem>();
	}

	/**
	 * method name: addFavoritePlaylistData<BR>
	 * description: add data in certain playlist<BR>
	 * 
	 * @param playlistId
	 * @param data
	 */
	public void addFavoritePlaylistData(String playlistId, List<SyncMediaItem> data) {
		// New songs are prepended: existing [a, b] plus data [c, d] gives [c, d, a, b].
		List<SyncMediaItem> listData = mFavoritePlaylistMap.get(playlistId);
		if (listData == null)
			listData = new ArrayList<SyncMediaItem>();
		listData.addAll(0, data);
		// The put is needed when the list was just created above; for an existing list it stores
		// the same reference again.
		mFavoritePlaylistMap.put(playlistId, listData);
		FavoritePlaylistItem playlistItem = getPlaylistItem(playlistId);
		playlistItem.setSongCount(listData.size());
	}

	/**
	 * method name: removeFavoritePlaylistData<BR>
	 * description: remove certain data from playlist<BR>
	 * 
	 * @param playlistId
	 * @param songs
	 */
	public void removeFavoritePlaylistData(String playlistId, List<SyncMediaItem> songs) {
		// Songs are matched by id, so the given items only need their ids set.
		if (!mFavoritePlaylistMap.containsKey(playlistId) || songs == null)
			return;
		List<SyncMediaItem> listData = mFavoritePlaylistMap.get(playlistId);
		if (listData == null)
			return;
		for (int i = 0; i < songs.size(); i++) {
			// Every entry with a matching id is removed, not just the first one.
			for (int j = 0; j < listData.size(); j++) {
				if (listData.get(j).getId().equals(songs.get(i).getId())) {
					listData.remove(j);
					// Stepping back one index re-checks the element that moved into slot j; with
					// [a, a, b] and song a, both a entries go and [b] remains.
					j--;
				}
			}
		}
		FavoritePlaylistItem playlistItem = getPlaylistItem(playlistId);
		playlistItem.setSongCount(listData.size());
	}

	/**
	 * method name: getFavoritePlaylists<BR>
	 * description: return the favorite playlists<BR>
	 * 
	 * @return
	 */
	public List<FavoritePlaylistItem> getFavoritePlaylists() {
		// With test data on, each call runs getTestPlaylistData, which keeps the current list once
		// it is non-empty.
		if (testData) {
			Log.w(TAG, "<<<<<<<<<<<<<<text data>>>>>>>>>>>>");
			mFavoritePlaylists = getTestPlaylistData();
		}
		return mFavoritePlaylists;
	}

	/**
	 * method name: setFavoritePlaylists<BR>
	 * description: set the favorite playlist data<BR>
	 * 
	 * @param favoritePlaylists
	 */
	public void setFavoritePlaylists(List<FavoritePlaylistItem> favoritePlaylists) {
		// Only the list reference is replaced; song lists in the map for ids that are no longer
		// present stay until removed.
		mFavoritePlaylists = favoritePlaylists;
	}

	/**
	 * method name: addFavoritePlaylist<BR>
	 * description: add a favorite playlist<BR>
	 * 
	 * @param playlist
	 */
	public void addFavoritePlaylist(FavoritePlaylistItem playlist) {
		// A null playlist is ignored; no check is made for a playlist with the same id already in
		// the list.
		if (playlist != null)
			mFavoritePlaylists.add(0, playlist);
	}

	/**
	 * method name: removeFavoritePlaylists<BR>
	 * description: delete playlist<BR>
	 * 
	 * @param playlists
	 */
	public void removeFavoritePlaylists(List<FavoritePlaylistItem> playlists) {
		// Playlists are matched by id, and each match also has its song list dropped from the map.
		if (playlists == null)
			return;
		for (int j = 0; j < playlists.size(); j++) {
			for (int i = 0; i < mFavoritePlaylists.size(); i++) {
				if (mFavoritePlaylists.get(i).getId().equals(playlists.get(j).getId())) {
					mFavoritePlaylists.remove(i);
					mFavoritePlaylistMap.remove(playlists.get(j).getId());
					// Stepping back keeps the element that shifted into index i from being
					// skipped, so duplicate ids are all removed.
					i--;
				}
			}
		}
	}

	/**
	 * method name: isFavoritePlaylistExist<BR>
	 * description: whether this playlist is exist<BR>
	 * 
	 * @param playlistItem
	 * @return
	 */
	public boolean isFavoritePlaylistExist(FavoritePlaylistItem playlistItem) {
		// Existence is decided by id only; a null item is reported as existing.
		if (playlistItem != null) {
			FavoritePlaylistItem result = getPlaylistItem(playlistItem.getId());
			if (result == null)
				return false;
			else
				return true;
		} else {
			return true;
		}
	}

	/**
	 * method name: getPlaylistItem<BR>
	 * description: get playlist data by id<BR>
	 * 
	 * @param playlistId
	 * @return
	 */
	public FavoritePlaylistItem getPlaylistItem(String playlistId) {
		// Linear scan that returns the first playlist whose id equals the argument, or null when
		// none does or the list is null.
		if (playlistId == null)
			return null;
		if (mFavoritePlaylists != null) {
			for (int i = 0; i < mFavoritePlaylists.size(); i++) {
				if (playlistId.equals(mFavoritePlaylists.get(i).getId())) {
					return mFavoritePlaylists.get(i);
				}
			}
		}
		return null;
	}

	/**
	 * method name: getPlaylistItemByName<BR>
	 * description: get playlist data by name<BR>
	 * 
	 * @param playlistName
	 * @return
	 */
	public FavoritePlaylistItem getPlaylistItemByName(String playlistName) {
		// Names are compared exactly and case-sensitively; if two playlists share a name, the one
		// nearer the front wins.
		if (playlistName == null)
			return null;
		if (mFavoritePlaylists != null) {
			for (int i = 0; i < mFavoritePlaylists.size(); i++) {
				if (playlistName.equals(mFavoritePlaylists.get(i).getPlayListName())) {
					return mFavoritePlaylists.get(i);
				}
			}
		}
		return null;
	}

	/**
	 * method name: newPlaylistCreated<BR>
	 * description: a new playlist is created<BR>
	 * 
	 * @param newPlaylistJsonObj
	 */
	public void newPlaylistCreated(JSONObject newPlaylistJsonObj) {
		Log.i(TAG, "<newPlaylistCreated> start");
		if (newPlaylistJsonObj == null) {
			Log.w(TAG, "<newPlaylistCreated> newPlaylistJsonObj = null");
			return;
		}
		try {
			// A missing key throws JSONException, which is only printed, so no list change and no
			// message are sent in that case.
			boolean success = newPlaylistJsonObj.getBoolean("success");
			if (!success) {
				// Code 1 tells the playlist screen that creating failed.
				notifyToFavoriteMusicPlaylistFragment(1);
			} else {
				FavoritePlaylistItem playlistItem = new FavoritePlaylistItem();
				playlistItem.setPlayListName(newPlaylistJsonObj.getString("playlistName"));
				playlistItem.setPlaylistPath(newPlaylistJsonObj.getString("playlistPath"));
				playlistItem.setPlaylistNum(newPlaylistJsonObj.getInt("playlistNum"));
				playlistItem.setSongCount(newPlaylistJsonObj.getInt("playlistSongCnt"));
				playlistItem.setId(newPlaylistJsonObj.getString("playlistId"));
				// The item is built from the reply fields and handed to the data manager rather
				// than added to this list directly.
				FavoriteDataManager.getInstance().addFavoritePlaylist(playlistItem);
				notifyToFavoriteMusicPlaylistFragment(0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * method name: playlistDeleted<BR>
	 * description: playlist is deleted<BR>
	 * 
	 * @param jsonObject
	 */
	public void playlistDeleted(JSONObject jsonObject) {
		Log.i(TAG, "<playlistDeleted> start");
		if (jsonObject == null) {
			Log.w(TAG, "<playlistDeleted> jsonObject = null");
			return;
		}
		try {
			boolean success = jsonObject.getBoolean("success");
			if (!success) {
				// Code 2 tells the playlist screen that deleting failed.
				notifyToFavoriteMusicPlaylistFragment(2);
			} else {
				JSONObject playlistJsonObj = null;
				JSONArray delPlaylistListJsonArray = jsonObject.getJSONArray("delPlaylistList");
				List<FavoritePlaylistItem> playlistItems = new ArrayList<FavoritePlaylistItem>();
				for (int i = 0; i < delPlaylistListJsonArray.length(); i++) {
					playlistJsonObj = delPlaylistListJsonArray.getJSONObject(i);
					FavoritePlaylistItem playlistItem = new FavoritePlaylistItem();
					// Only the id is filled, which is all removeFavoritePlaylists in this class
					// compares.
					playlistItem.setId(playlistJsonObj.getString("playlistId"));
					playlistItems.add(playlistItem);
				}
				FavoriteDataManager.getInstance().removeFavoritePlaylists(playlistItems);
				notifyToFavoriteMusicPlaylistFragment(0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * method name: musicAdded<BR>
	 * description: music is added to playlist<BR>
	 * 
	 * @param jsonObject
	 */
	public void musicAdded(JSONObject jsonObject) {
		Log.i(TAG, "<musicAdded> start");
		if (jsonObject == null) {
			Log.w(TAG, "<musicAdded> jsonObject = null");
			return;
		}
		try {
			boolean success = jsonObject.getBoolean("success");
			if (!success) {
				// Code 1 tells the song screen that adding songs failed.
				notifyToFavoriteMusicPlaylistSongFragment(1);
			} else {
				String playlistName = jsonObject.getString("playlistName");
				JSONArray musicListJsonArray = jsonObject.getJSONArray("musicList");
				List<FavoritePlaylistSong> playlistSongs = new ArrayList<FavoritePlaylistSong>();
				for (int i = 0; i < musicListJsonArray.length(); i++) {
					JSONObject musicJsonObj = musicListJsonArray.getJSONObject(i);
					FavoritePlaylistSong song = new FavoritePlaylistSong(musicJsonObj);
					playlistSongs.add(song);
				}
				// The reply names the playlist rather than giving its id, so the id is looked up
				// by name; an unknown name yields null.
				String playlistId = getPlaylistId(playlistName);
				List<SyncMediaItem> songList = getPlaylistSongList(playlistSongs);
				// The songs are removed before they are added, so songs already in the playlist
				// are replaced rather than listed twice.
				FavoriteDataManager.getInstance().removeFavoritePlaylistSongs(playlistId, songList);
				FavoriteDataManager.getInstance().addFavoritePlaylistSongs(playlistId, songList);
				// Both the add-to-favorite screen and the song screen are told about a successful
				// add.
				notifyToAddToFavoriteFragment(0);
				notifyToFavoriteMusicPlaylistSongFragment(0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * method name: musicDeleted<BR>
	 * description: music is deleted<BR>
	 * 
	 * @param jsonObject
	 */
	public void musicDeleted(JSONObject jsonObject) {
		Log.i(TAG, "<musicDeleted> start");
		if (jsonObject == null) {
			Log.w(TAG, "<musicDeleted> jsonObject = null");
			return;
		}
		try {
			boolean success = jsonObject.getBoolean("success");
			if (!success) {
				// Code 2 tells the song screen that deleting songs failed.
				notifyToFavoriteMusicPlaylistSongFragment(2);
			} else {
				String playlistName = jsonObject.getString("playlistName");
				JSONArray musicListJsonArray = jsonObject.getJSONArray("musicList");
				List<SyncMediaItem> playlistSongs = new ArrayList<SyncMediaItem>();
				for (int i = 0; i < musicListJsonArray.length(); i++) {
					JSONObject musicJsonObj = musicListJsonArray.getJSONObject(i);
					SyncMediaItem song = new SyncMediaItem();
					// Only the song id is read, as removal matches songs by id.
					song.setId(musicJsonObj.getString("songId"));
					playlistSongs.add(song);
				}
				FavoriteDataManager.getInstance().removeFavoritePlaylistSongs(getPlaylistId(playlistName), playlistSongs);
				notifyToFavoriteMusicPlaylistSongFragment(0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * method name: playlistRenamed<BR>
	 * description: playlist is renamed<BR>
	 * 
	 * @param jsonObject
	 */
	public void playlistRenamed(JSONObject jsonObject) {
		Log.i(TAG, "<playlistRenamed> start");
		if (jsonObject == null) {
			Log.w(TAG, "<playlistRenamed> jsonObject = null");
			return;
		}
		try {
			boolean success = jsonObject.getBoolean("success");
			if (!success) {
				// Code 3 tells the playlist screen that renaming failed.
				notifyToFavoriteMusicPlaylistFragment(3);
			} else {
				String playlistNameNew = jsonObject.getString("playlistNameNew");
				String playlistId = jsonObject.getString("playlistId");
				FavoriteDataManager.getInstance().renameFavoritePlaylist(playlistId, playlistNameNew);
				notifyToFavoriteMusicPlaylistFragment(0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * method name: notifyToFavoriteMusicPlaylistFragment<BR>
	 * description: notify playlist operation<BR>
	 */
	public void notifyToFavoriteMusicPlaylistFragment(int msgType) {
		Log.i(TAG, "<notifyFavoritePlaylistUpdate> msgType = " + msgType);
		// If the screen has no current instance, the message is only logged and lost; it is not
		// queued for later.
		if (FavoriteMusicPlaylistFragment.getInstance() != null)
			FavoriteMusicPlaylistFragment.getInstance().getHandler().sendEmptyMessage(msgType);
		else
			Log.i(TAG, "<notifyToFavoriteMusicPlaylistFragment> FavoriteMusicPlaylistFragment.getInstance() = null");
	}

	/**
	 * method name: notifyToFavoriteMusicPlaylistSongFragment<BR>
	 * description: notify playlist song operation<BR>
	 */
	public void notifyToFavoriteMusicPlaylistSongFragment(int msgType) {
		Log.i(TAG, "<notifyToFavoriteMusicPlaylistSongFragment> msgType = " + msgType);
		if (FavoriteMusicPlaylistSongFragment.getInstance() != null)
			FavoriteMusicPlaylistSongFragment.getInstance().getHandler().sendEmptyMessage(msgType);
		else
			Log.i(TAG, "<notifyToFavoriteMusicPlaylistSongFragment> FavoriteMusicPlaylistSongFragment.getInstance() = null");
	}

	/**
	 * method name: notifyToAddToFavoriteFragment<BR>
	 * description: notify playlist operation<BR>
	 */
	public void notifyToAddToFavoriteFragment(int msgType) {
		Log.i(TAG, "<notifyToAddToFavoriteFragment> msgType = " + msgType);
		// When the add-to-favorite screen is not shown, msgType is not forwarded; instead message
		// 3 carrying the localized add-to-playlist text goes to the browser main screen, if it has
		// a handler.
		if (AddToFavoriteFragment.getInstance() != null)
			AddToFavoriteFragment.getInstance().getHandler().sendEmptyMessage(msgType);
		else {
			Log.i(TAG, "<notifyToAddToFavoriteFragment> AddToFavoriteFragment.getInstance() = null");
			if (BrowserMainFragment.getHandler() != null) {
				Message msg = new Message();
				msg.what = 3;
				msg.obj = ApplicationManager.getInstance().getString(R.string.add_to_playlist);
				BrowserMainFragment.getHandler().sendMessage(msg);
			} else {
				Log.i(TAG, "<notifyToAddToFavoriteFragment> BrowserMainFragment.getHandler() = null");
			}
		}
	}

	/**
	 * method name: getPlaylistSongList<BR>
	 * description: convert playlist songs to a media item list<BR>
	 * 
	 * @param playlistSongs
	 * @return
	 */
	public static List<SyncMediaItem> getPlaylistSongList(List<FavoritePlaylistSong> playlistSongs) {
		// Each FavoritePlaylistSong is a SyncMediaItem, so the songs go into the new list
		// unchanged; a null input gives null, an empty one an empty list.
		if (playlistSongs == null)
			return null;
		List<SyncMediaItem> songList = new ArrayList<SyncMediaItem>();
		for (int i = 0; i < playlistSongs.size(); i++) {
			songList.add(playlistSongs.get(i));
		}
		return songList;
	}

	/**
	 * method name: getPlaylistSongList2<BR>
	 * description: convert media items to playlist songs of the given playlist<BR>
	 * 
	 * @param playlistSongs
	 * @param saveSongPlaylistName
	 * @return
	 */
	public static List<FavoritePlaylistSong> getPlaylistSongList2(List<SyncMediaItem> playlistSongs, String saveSongPlaylistName) {
		if (playlistSongs == null || saveSongPlaylistName == null)
			return null;
		List<FavoritePlaylistSong> songList = new ArrayList<FavoritePlaylistSong>();
		for (int i = 0; i < playlistSongs.size(); i++) {
			// Each song is tagged with the target playlist name and with device information
			// derived from the item's id.
			String deviceUnique = playlistSongs.get(i).getUsbPartitionInfoFromId();
			FavoritePlaylistSong song = new FavoritePlaylistSong(playlistSongs.get(i));
			song.setSaveSongPlaylistName(saveSongPlaylistName);
			// Without device information the device field is set to an empty string and the song
			// path is left as the copy made it.
			if (deviceUnique == null || deviceUnique.length() == 0) {
				song.setDeviceUnique("");
			} else {
				song.setDeviceUnique(deviceUnique);
				int firstSlashIndex = song.getId().indexOf('/');
				// The path is the id after its first slash, so an id of part1/music/a.mp3 gives
				// music/a.mp3; an id with no slash, or ending in its only slash, keeps its path.
				if (firstSlashIndex >= 0 && firstSlashIndex < song.getId().length() - 1) {
					song.setSongPath(song.getId().substring(firstSlashIndex + 1));
				}
				Log.i(TAG, "<getPlaylistSongList2> " + song.getSongPath() + ", "
						+ song.getId());
			}
			songList.add(song);
		}
		
		return songList;
	}

	/**
	 * method name: getPlaylistId<BR>
	 * description: return the playlist id of the specified playlist name, return null if not found<BR>
	 * 
	 * @param playlistName
	 * @return
	 */
	public String getPlaylistId(String playlistName) {
		// Same first-match-by-name scan as getPlaylistItemByName, returning only the id.
		if (playlistName == null)
			return null;
		if (mFavoritePlaylists != null) {
			for (int i = 0; i < mFavoritePlaylists.size(); i++) {
				if (playlistName.equals(mFavoritePlaylists.get(i).getPlayListName())) {
					return mFavoritePlaylists.get(i).getId();
				}
			}
		}
		return null;
	}

	/**
	 * method name: getPlaylistName<BR>
	 * description: return the playlist name of the specified playlist id, return null if not found<BR>
	 * 
	 * @param playlistId
	 * @return
	 */
	public String getPlaylistName(String playlistId) {
		if (playlistId == null)
			return null;
		if (mFavoritePlaylists != null) {
			for (int i = 0; i < mFavoritePlaylists.size(); i++) {
				if (playlistId.equals(mFavoritePlaylists.get(i).getId())) {
					return mFavoritePlaylists.get(i).getPlayListName();
				}
			}
		}
		return null;
	}

	/**
	 * method name: getPlaylistSongCount<BR>
	 * description: return the song count of the playlist, -1 if unknown<BR>
	 * 
	 * @param playlistId
	 * @return
	 */
	public int getPlaylistSongCount(String playlistId) {
		// The count comes from the loaded song list, not from the playlist item's stored song
		// count.
		Log.i(TAG, "<getPlaylistSongCount> playlistId = " + playlistId);
		if (playlistId == null) {
			return -1;
		}
		if (mFavoritePlaylistMap == null) {
			Log.w(TAG, "<getPlaylistSongCount> mFavoritePlaylistMap = null");
			return -1;
		}
		List<SyncMediaItem> songList = mFavoritePlaylistMap.get(playlistId);
		return songList != null ? songList.size() : -1;
	}

	private List<FavoritePlaylistItem> getTestPlaylistData() {
		// An existing non-empty list is returned as is, so repeated calls do not rebuild the test
		// data.
		if (mFavoritePlaylists.size() > 0)
			return mFavoritePlaylists;
		List<FavoritePlaylistItem> list = new ArrayList<FavoritePlaylistItem>();
		FavoritePlaylistItem playlist = null;
		List<SyncMediaItem> syncList = null;
		SyncMediaItem item = null;
		// Builds five playlists with ids "0" to "4", each holding copies of every item in
		// DmsMediaScanner.musicList.
		for (int i = 0; i < 5; i++) {
			playlist = new FavoritePlaylistItem();
			playlist.setId("" + i);
			playlist.setPlayListName("testPlaylist_" + i);
			playlist.setSongCount(15);
			list.add(playlist);
			syncList = new ArrayList<SyncMediaItem>();
			for (int j = 0; j < DmsMediaScanner.musicList.size(); j++) {
				item = new SyncMediaItem(DmsMediaScanner.musicList.get(j));
				syncList.add(item);
			}
			mFavoritePlaylistMap.put(playlist.getId(), syncList);
			// This overwrites the placeholder count of 15 with the real number of copied items.
			playlist.setSongCount(syncList.size());
		}
		return list;
	}

	/**
	 * method name: setTrackPosition<BR>
	 * description: set song position in playlist<BR>
	 * 
	 * @param playlistId
	 * @param from
	 * @param to
	 */
	public void setTrackPosition(String playlistId, int from, int to) {
		Log.i(TAG, "<setTrackPosition> " + playlistId + ", " + from + ", " + to);
		if (playlistId == null)
			return;
		List<SyncMediaItem> listData = mFavoritePlaylistMap.get(playlistId);
		if (listData == null) {
			Log.w(TAG, "<setTrackPosition> not find playlist " + playlistId);
			return;
		}
		int listSize = listData.size();
		// Both indexes must lie inside the current list; out-of-range values leave the list
		// unchanged.
		if (from < 0 || from >= listSize || to < 0 || to >= listSize) {
			Log.w(TAG, "<setTrackPosition> param error");
			return;
		}
		// Removing first and then inserting at the target moves one song: [a, b, c, d] with from 0
		// and to 2 becomes [b, c, a, d]; with to equal to the last index the song is appended,
		// since the list is one shorter after removal.
		SyncMediaItem item = listData.get(from);
		listData.remove(from);
		listData.add(to, item);
	}
}
