/*
 * Builds command maps for the favorites page and for favorite playlists, and sends them through
 * the inherited HttpRequest helpers to one of two endpoint paths. Each public method logs, checks
 * its input and fills a fresh HashMap with connectId (local IP plus ":4360"), a msgId from
 * getRequestMsgId and a command name. It then sends the map by GET or POST, some with a
 * CallBackInterface. Private helpers turn model items into lists of plain maps for the payload.
 * The class keeps no mutable state of its own; addSongsToPlaylist reads FavoritePlaylistData to
 * enforce the per-playlist song limit before sending.
 */
package com.oppo.oppomediacontrol.net.sync;

import android.util.Log;
import android.widget.Toast;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.ApplicationManager;
import com.oppo.oppomediacontrol.data.CallBackInterface;
import com.oppo.oppomediacontrol.data.favorite.FavoritePlaylistData;
import com.oppo.oppomediacontrol.model.favorite.FavoritePlaylistItem;
import com.oppo.oppomediacontrol.model.favorite.FavoritePlaylistSong;
import com.oppo.oppomediacontrol.model.item.SyncMediaItem;
import com.oppo.oppomediacontrol.net.upnp.util.DlnaIpHelper;
import com.oppo.oppomediacontrol.util.NetHelper;
import com.oppo.oppomediacontrol.view.home.HomeActivity;
import com.oppo.oppomediacontrol.widget.MCToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * 收藏同步功能,处理fav页面相关操作。
 */
public class FavoriteControl extends HttpRequest {

    private final static String TAG = "FavoriteControl";

    /**
     * Endpoint for main favorite commands: favAddTracks, favDeleteTracks, setTrackPosition and
     * adjustFavSongPosition.
     */
    private static final String REQUEST_FAVORITE_CONTROL_COMMAND = "/favAppControlCommand";

    /**
     * Endpoint for commands on songs and playlists inside "my playlist", including
     * adjustPlaylistSongPosition.
     */
    private static final String REQUEST_FAVORITE_PLAYLIST_CONTROL_COMMAND = "/myPlaylistCmd";

    /**
     * Song limit checked by addSongsToPlaylist against existing plus new songs; for example, 950
     * existing plus 60 new is 1010 and is refused, while 940 plus 60 is exactly 1000 and is sent.
     */
    public static final int EACH_PLAYLIST_MAX_SONG_COUNT = 1000;
    
    /**
     * 收藏歌曲。
     */
    public static Future favAddTracks(List<SyncMediaItem> playlist) {
        Log.d(TAG, "FavoriteControl send: favAddTracks");
        Map<String, Object> map = new HashMap<String, Object>();
        // Each entry is rebuilt with the SyncMediaItem constructor before mapping, so the caller's
        // list is not passed to getItemMapList directly; a null playlist throws at
        // playlist.size().
        List<SyncMediaItem> list = new ArrayList<>();
        for(int i = 0; i < playlist.size();i++)
        {
            SyncMediaItem syncMediaItem = new SyncMediaItem(playlist.get(i));
            list.add(syncMediaItem);
        }
        // An empty input returns null instead of a Future, so callers must check the result before
        // using it.
        if (list.size() <= 0) {
            Log.w(TAG, "playlist is empty, return.");
            return  null;
        }

        Log.i(TAG, "favAddTracks playlist size is: " + playlist.size());
        // connectId tells the receiver where this phone listens; port 4360 is also used in the
        // cover URLs built below.
        String connectId = DlnaIpHelper.getMyLocalIP() + ":4360";

        map.put("connectId", connectId);
        map.put("msgId", getRequestMsgId());
        map.put("command", "favAddTracks");
        map.put("tracks",  getItemMapList(list));
        // This is the only public method that returns the Future from its send call; the others
        // discard it or rely on the callback.
        return sendPostCommand(REQUEST_FAVORITE_CONTROL_COMMAND, map);
    }

    /**
     * 删除收藏歌曲。
     */
    public static void favDeleteTracks(List<String> idList) {
        Log.i(TAG, "FavoriteControl send: favDeleteTracks");
        Map<String, Object> map = new HashMap<String, Object>();
        String connectId = DlnaIpHelper.getMyLocalIP() + ":4360";

        map.put("connectId", connectId);
        map.put("msgId", getRequestMsgId());
        map.put("command", "favDeleteTracks");
        // idList is sent as given, with no null or empty check, so an empty list still produces a
        // request.
        map.put("favIdList",  idList);
        sendPostCommand(REQUEST_FAVORITE_CONTROL_COMMAND, map);
    }
	
    /**
     * 调整歌曲顺序。
     */

    public static void setTrackPosition(String playlistId, SyncMediaItem track, int from, int to) {

        Log.i(TAG, "sendPlaylistControlCommand: setTrackPosition");
        Map<String, Object> map = new HashMap<String, Object>();
        String connectId = DlnaIpHelper.getMyLocalIP() + ":4360";

        map.put("connectId", connectId);
        map.put("msgId", getRequestMsgId());
        map.put("command", "setTrackPosition");
        map.put("playlistId", playlistId);
        map.put("from", from);
        map.put("to", to);
        // The SyncMediaItem object itself goes into the map, unlike favAddTracks, which converts
        // items with getItemMapList; fileType is the media type turned into a String by
        // concatenation.
        map.put("track", track);
        map.put("fileType", "" + track.getMediaType());
        sendGetCommand(REQUEST_FAVORITE_CONTROL_COMMAND, map);
    }

    /**
     * 调整主收藏页歌曲顺序。
     */

    public static void adjustFavSongPosition(int from, int to, int fav_item_source) {

        Log.i(TAG, "<adjustFavSongPosition> " + from + ", " + to + ", " + fav_item_source);
        Map<String, Object> map = new HashMap<String, Object>();
        String connectId = DlnaIpHelper.getMyLocalIP() + ":4360";

        map.put("connectId", connectId);
        map.put("msgId", getRequestMsgId());
        map.put("command", "adjustFavSongPosition");   // 主收藏interface使用的命令
        map.put("from", from);
        map.put("to", to);
        // fav_item_source is sent under the key dataType.
        map.put("dataType", fav_item_source);

        sendGetCommand(REQUEST_FAVORITE_CONTROL_COMMAND, map);       // 主收藏用GET
    }

    /**
     * 调整播放列表内歌曲顺序。
     */

    public static void adjustPlaylistSongPosition(int from, int to, String playlistId) {
        Log.i(TAG, "<adjustPlaylistSongPosition> " + from + ", " + to + ", " + playlistId);
        // A null playlistId stops here and nothing is sent.
        if (playlistId == null) {
            Log.w(TAG, "<adjustPlaylistSongPosition> playlistId is null");
            return;
        }

        Map<String, Object> map = new HashMap<String, Object>();
        String connectId = DlnaIpHelper.getMyLocalIP() + ":4360";

        map.put("connectId", connectId);
        map.put("msgId", getRequestMsgId());
        map.put("command", "adjustPlaylistSongPosition");   // 播放列表内使用的命令
        map.put("from", from);
        map.put("to", to);
        map.put("playlistId", playlistId);

        sendGetCommand(REQUEST_FAVORITE_PLAYLIST_CONTROL_COMMAND, map);  // 播放列表内调整顺序用GET
    }

    // ---------------- playlist inner interface ----------------

    /**
     * 新建播放列表
     */
    public static void createPlaylist(final String playlistName, final CallBackInterface cbkInterface) {
        Log.i(TAG, "<createPlaylist> playlistName = " + playlistName);

        // A null name returns without a request and without calling cbkInterface, so the caller
        // gets no callback.
        if (playlistName == null) {
            return;
        }

        Map<String, Object> map = new HashMap<String, Object>();
        String connectId = DlnaIpHelper.getMyLocalIP() + ":4360";

        map.put("connectId", connectId);
        map.put("msgId", getRequestMsgId());
        map.put("command", "newPlaylist");
        map.put("playlistName", playlistName);
        // A new playlist is sent with playlistNum 0.
        map.put("playlistNum", 0);

        sendGetCommand(REQUEST_FAVORITE_PLAYLIST_CONTROL_COMMAND, map, cbkInterface);
    }

    /**
     * 删除播放列表
     */
    public static void deletePlaylist(final List<FavoritePlaylistItem> playlistItems, final CallBackInterface cbkInterface) {
        Log.i(TAG, "<deletePlaylist> start");

        // Null or empty input returns without invoking cbkInterface.
        if (playlistItems == null || playlistItems.isEmpty()) {
            Log.w(TAG, "<deletePlaylist> playlistItems = null");
            return;
        }

        Map<String, Object> map = new HashMap<String, Object>();
        String connectId = DlnaIpHelper.getMyLocalIP() + ":4360";

        map.put("connectId", connectId);
        map.put("msgId", getRequestMsgId());
        map.put("command", "delPlaylistList");
        // Each playlist is reduced to name, path and id by getItemMapListForDeletePlaylist.
        map.put("delPlaylistList",  getItemMapListForDeletePlaylist(playlistItems));

        sendGetCommand(REQUEST_FAVORITE_PLAYLIST_CONTROL_COMMAND, map, cbkInterface);
    }

    /**
     * 重命名播放列表
     */
    public static void renamePlaylist(final FavoritePlaylistItem playlistItem, final String newName, final CallBackInterface cbkInterface) {
        Log.i(TAG, "<renamePlaylist> start");

        if (playlistItem == null || newName == null) {
            Log.w(TAG, "<renamePlaylist> err param");
            return;
        }

        Map<String, Object> map = new HashMap<String, Object>();
        String connectId = DlnaIpHelper.getMyLocalIP() + ":4360";

        map.put("connectId", connectId);
        map.put("msgId", getRequestMsgId());
        map.put("command", "renameMyplaylist");
        // The old name and the id are both sent alongside the new name.
        map.put("playlistNameOld", playlistItem.getPlayListName());     // 原名字
        map.put("playlistId", playlistItem.getId());
        map.put("playlistNameNew", newName);    // 新名字

        sendGetCommand(REQUEST_FAVORITE_PLAYLIST_CONTROL_COMMAND, map, cbkInterface);
    }

    /**
     * 添加歌曲到播放列表
     */
    public static void addSongsToPlaylist(final List<SyncMediaItem> favoriteItems, final FavoritePlaylistItem playlistItem, final CallBackInterface cbkInterface) {
        if (playlistItem == null) {
            Log.w(TAG, "<addSongsToPlaylist> playlistItem = null");
            return;
        }

        // Favorites are converted into playlist songs tagged with the target playlist's name; the
        // result is then checked for null or empty.
        List<FavoritePlaylistSong> playlistSongs = FavoritePlaylistData.getPlaylistSongList2(favoriteItems, playlistItem.getPlayListName());
        Log.i(TAG, "<addSongsToPlaylist> playlistName = " + playlistItem.getPlayListName());

        if (playlistSongs == null || playlistSongs.isEmpty()) {
            Log.w(TAG, "<addSongsToPlaylist> playlistSongs = null");
            return;
        }

        // The limit check counts songs already stored for this playlist id in FavoritePlaylistData
        // plus the songs about to be added.
        if (playlistSongs.size() + FavoritePlaylistData.getInstance().getPlaylistSongCount(playlistItem.getId())
                > EACH_PLAYLIST_MAX_SONG_COUNT) {
            // Toasts must be shown on the UI thread, so the message is posted through
            // HomeActivity; without an instance no message appears, but the method still returns
            // without sending.
            if (HomeActivity.getInstance() != null) {
                HomeActivity.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The playlist name fills the format placeholder of the string resource.
                        String msg = String.format(ApplicationManager.getInstance()
                                .getResources().getString(R.string.playlist_fullext), playlistItem.getPlayListName());
                        MCToast.makeText(ApplicationManager.getInstance(), msg, Toast.LENGTH_LONG).show();
                    }
                });
            }
            return;
        }

        Map<String, Object> map = new HashMap<String, Object>();
        String connectId = DlnaIpHelper.getMyLocalIP() + ":4360";

        map.put("connectId", connectId);
        map.put("msgId", getRequestMsgId());
        map.put("command", "addMusic");
        map.put("playlistName", playlistItem.getPlayListName());
        // The target playlist is identified here by name and playlistNum, not by id.
        map.put("playlistNum", playlistItem.getPlaylistNum());
        map.put("musicList", getItemMapListForAddMusic(playlistSongs));

        // Sent by POST, unlike the other playlist commands, which go by GET.
        sendPostCommand(REQUEST_FAVORITE_PLAYLIST_CONTROL_COMMAND, map, cbkInterface);
    }

    /**
     * 删除列表歌曲
     */
    public static void deletePlaylistSongs(final List<FavoritePlaylistSong> playlistSongs, final String playlistName, final CallBackInterface cbkInterface) {
        Log.i(TAG, "<deletePlaylistSongs> playlistName = " + playlistName);

        if (playlistSongs == null || playlistSongs.isEmpty()) {
            Log.w(TAG, "<deletePlaylist> playlistSongs = null");
            return;
        }

        // The name is checked only after the song list, and a null name returns without invoking
        // the callback.
        if (playlistName == null) {
            return;
        }

        Map<String, Object> map = new HashMap<String, Object>();
        String connectId = DlnaIpHelper.getMyLocalIP() + ":4360";

        map.put("connectId", connectId);
        map.put("msgId", getRequestMsgId());
        map.put("command", "deleteMusic");
        map.put("playlistName", playlistName);
        // Each song is reduced to path, deviceUnique and id by getItemMapListForDeleteMusic.
        map.put("musicList", getItemMapListForDeleteMusic(playlistSongs));

        sendGetCommand(REQUEST_FAVORITE_PLAYLIST_CONTROL_COMMAND, map, cbkInterface);
    }

    /**
     * 转换成网络接口格式。
     */
    private static List<Map<String, Object>> getItemMapList(List<SyncMediaItem> playlist) {
        List<Map<String, Object>> itemMapList = new ArrayList<>();
        // This connectId comes from NetHelper.getLocalIP, while the public methods use
        // DlnaIpHelper.getMyLocalIP; it is used only for local cover URLs.
        String connectId = NetHelper.getLocalIP() + ":4360";
        for (SyncMediaItem item : playlist) {
            Map<String, Object> map = new HashMap<String, Object>();

            map.put("uuid", item.getAppUuid());

            map.put("playUrl", item.getPlayUrl());
            map.put("coverUrl", item.getCoverUrl());
            map.put("artistId", item.getArtistId());
            map.put("albumId", item.getAlbumId());
            map.put("duration", item.getDuration());
            map.put("shareUrl", item.getShareUrl());
            map.put("canPlay", item.isCanPlay());
            map.put("canDelete", item.isCanDelete());
            if (item.isFromThisDevice()) {
                map.put("coverUrl", "http://" + connectId + "/getlocalmusiccover?uri=" + item.getCoverUrl());
            }

            map.put("fav_id", item.getId());
            map.put("fav_item_name", item.getName());
            map.put("fav_music_album", item.getAlbum());
            map.put("fav_music_artist", item.getArtist());
            map.put("fav_item_source", item.getItemType());
            map.put("fav_item_icon_type", item.getMediaType());
            // Both USB path fields are filled only when itemType is "4"; for other types the
            // helpers return empty strings, so the keys are present with empty values.
            map.put("fav_item_pathname", getUsbPathName(item.getItemType(), item.getPlayUrl(), item.getName()));
            map.put("fav_root_pathname", getUsbRootPath(item.getItemType(), item.getPlayUrl()));
            map.put("fav_partition_info", item.getUsbPartitionInfoFromId());

            // deviceName is added only when non-null, so the key is missing from the map rather
            // than mapped to null.
            if (item.getDeviceName() != null) {
                map.put("deviceName", item.getDeviceName());
            }

            itemMapList.add(map);
        }
        return itemMapList;
    }

    /**
     * 删除列表转换成网络接口格式。
     */
    private static List<Map<String, Object>> getItemMapListForDeletePlaylist(List<FavoritePlaylistItem> playlistItems) {
        List<Map<String, Object>> itemMapList = new ArrayList<>();
        for (FavoritePlaylistItem item : playlistItems) {
            Map<String, Object> map = new HashMap<String, Object>();

            map.put("playlistName", item.getPlayListName());
            map.put("playlistPath", item.getPlaylistPath());
            map.put("playlistId", item.getId());

            itemMapList.add(map);
        }
        return itemMapList;
    }

    /**
     * 添加列表歌曲转换成网络接口格式。
     */
    private static List<Map<String, Object>> getItemMapListForAddMusic(List<FavoritePlaylistSong> playlistSongs) {
        List<Map<String, Object>> itemMapList = new ArrayList<>();
        for (FavoritePlaylistSong item : playlistSongs) {
            Map<String, Object> map = new HashMap<String, Object>();

            map.put("songName", item.getName());
            // Each song carries the playlist name it is saved under, as set by
            // getPlaylistSongList2.
            map.put("saveSongPlaylistName", item.getSaveSongPlaylistName());
            map.put("songPath", item.getSongPath());
            map.put("deviceUnique", item.getDeviceUnique());
            map.put("songId", item.getId());
            map.put("itemType", item.getItemType());
            String coverUrl = item.getCoverUrl();
            // Same local cover rewrite as in getItemMapList, but the address comes from
            // DlnaIpHelper and is computed per song.
            if (item.isFromThisDevice()) {
                String connectId = DlnaIpHelper.getMyLocalIP() + ":4360";
                coverUrl = "http://" + connectId + "/getlocalmusiccover?uri=" + item.getCoverUrl();
            }
            map.put("coverUrl", coverUrl);
            map.put("artist", item.getArtist());
            map.put("album", item.getAlbum());
            // title repeats the value sent as songName.
            map.put("title", item.getName());
            if(item.getDeviceName() != null) {
                map.put("deviceName", item.getDeviceName());
            }
            itemMapList.add(map);
        }
        return itemMapList;
    }

    /**
     * 删除列表歌曲转换成网络接口格式。
     */
    private static List<Map<String, Object>> getItemMapListForDeleteMusic(List<FavoritePlaylistSong> playlistSongs) {
        List<Map<String, Object>> itemMapList = new ArrayList<>();
        for (FavoritePlaylistSong item : playlistSongs) {
            Map<String, Object> map = new HashMap<String, Object>();

            map.put("songPath", item.getSongPath());
            map.put("deviceUnique", item.getDeviceUnique());
            map.put("songId", item.getId());

            itemMapList.add(map);
        }
        return itemMapList;
    }

    // 获取文件路径
    private static String getUsbPathName(String itemType, String playUrl, String name) {
        String pathName = "";
        // A null itemType throws here; for type "4", every occurrence of name is removed from
        // playUrl, so "/usb/music/a.mp3" with name "a.mp3" gives "/usb/music/".
        if (itemType.equals("4")) {
            pathName = playUrl.replace(name, "");
        }
        return pathName;
    }

    // 获取root路径
    private static String getUsbRootPath(String itemType, String playUrl) {
        String rootPath = "";

        // Requiring length above 6 and searching from index 5 skips a slash at index 4. For
        // example, "/mnt/usb1/music/a.mp3" finds the slash at 9 and yields "/mnt/usb1"; with no
        // slash after index 4 the result stays empty.
        if (itemType.equals("4") && playUrl != null && playUrl.length() > 6) {
            int pos = playUrl.indexOf("/", 5);
            rootPath = pos >= 0 ? playUrl.substring(0, pos) : "";
        }
        return rootPath;
    }
}
