/*
 * Turns playlist replies from the remote device into SyncMediaItem lists and feeds them page by
 * page into PlaylistSyncManager. parsePlaylistJson decides whether a reply starts a fresh sync or
 * continues the current one. A reply starts a fresh sync when it is a NEW_TRACKS message or when
 * nothing is being synced yet, and then ChunkCal, IndexCal and the stored list are reset. It then
 * appends the parsed tracks and asks PlaylistControl for the next page. Media types 0, 1 and 2
 * each get their own instance, so initPlaylistId and isAutoGetTracks are kept per type. The
 * now-playing fragment's handler is told to refresh (what 1) or to stop (what 2).
 */
package com.oppo.oppomediacontrol.control.sync;

import android.util.Log;

import com.oppo.oppomediacontrol.control.ApplicationManager;
import com.oppo.oppomediacontrol.model.item.SyncMediaItem;
import com.oppo.oppomediacontrol.net.sync.PlaylistControl;
import com.oppo.oppomediacontrol.view.nowplaying.NowplayingPlaylistFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlaylistParser {
    private final static String TAG = "PlaylistParser";
    private static PlaylistParser musicPlaylistParser;
    private static PlaylistParser photoPlaylistParser;
    private static PlaylistParser moviePlaylistParser;
    /**
     * Playlist ID taken from the first reply; follow-up pages are requested only while replies
     * carry this same ID.
     */
    private String initPlaylistId = "";
    /**
     * Starts true and is set false after an empty page or a reply for another playlist; after
     * that, an empty current sync ID no longer forces a fresh start.
     */
    private boolean isAutoGetTracks = true;

    public boolean isAutoGetTracks() {
        return isAutoGetTracks;
    }

    private PlaylistParser() {
    }

    /** 0: 音乐, 1: 图片, 2: 视频, 其他按音乐处理 */
    public synchronized static PlaylistParser getInstance(int mediaType) {
        // Instances are created lazily, and the method is synchronized so concurrent first calls
        // cannot create two parsers for one type; getInstance(5) returns the same object as
        // getInstance(0).
        switch (mediaType) {
            case 0:
                if (musicPlaylistParser == null) {
                    musicPlaylistParser = new PlaylistParser();
                }
                return musicPlaylistParser;
            case 1:
                if (photoPlaylistParser == null) {
                    photoPlaylistParser = new PlaylistParser();
                }
                return photoPlaylistParser;
            case 2:
                if (moviePlaylistParser == null) {
                    moviePlaylistParser = new PlaylistParser();
                }
                return moviePlaylistParser;
            default:
                if (musicPlaylistParser == null) {
                    musicPlaylistParser = new PlaylistParser();
                }
                return musicPlaylistParser;
        }
    }

    /**
     * 收到节目单的回复，并存入list，之后继续发送getTracks命令.
     */
    public void parsePlaylistJson(JSONObject json) {
        try {
            // msg_type, a numeric fileType string and playlistId are required; if any is missing
            // or unparsable, the catch below drops the whole reply.
            String msgType = json.getString("msg_type");
            int mediaType = Integer.parseInt(json.getString("fileType"));
            String playlistId = json.getString("playlistId");
            boolean isNew = false;
            if (msgType.contains("NEW_TRACKS")) {
                isNew = true;
            }
            // 如果当前同步的播放列表ID为空,也就是第一次进来，那么就把这个传入的歌单ID设置为初始歌单
            if (PlaylistSyncManager.getInstance(ApplicationManager.getInstance(), mediaType).getCurrentSyncPlaylistId()
                    .equals("") && isAutoGetTracks) {
                Log.i(TAG, "addTracks, first tracks, add anyway.");
                initPlaylistId = playlistId;
                isAutoGetTracks = true;
                isNew = true;
            }

            // A continuation page whose ID differs from the playlist currently being synced is
            // discarded, so pages from a previous playlist are never mixed in.
            if (!isNew) {
                if (!playlistId.equals(PlaylistSyncManager.getInstance(ApplicationManager.getInstance(), mediaType)
                        .getCurrentSyncPlaylistId())) {
                    Log.w(TAG, "addTracks, playlistId Error, drop tracks");
                    return;
                }
            } else {
                // A fresh list clears the chunk counter, send index and stored playlist before
                // adding tracks; without this, old tracks would stay in the list.
                ChunkCal.resetChunkCal();
                IndexCal.setSendIndex(0);
                PlaylistSyncManager.getInstance(ApplicationManager.getInstance(), mediaType).clearSyncPlaylist();
            }

            // position is optional and defaults to 0; it goes into PlaySyncParas as the start
            // index.
            int track_start_Index = 0;
            if (!json.isNull("position")) {
                track_start_Index = json.getInt("position");
            }
            JSONArray array = json.getJSONArray("tracks");
            if (array != null) {
                List<SyncMediaItem> list = getTrackListFromJson(array,mediaType);
                // An empty page ends loading: the done flag is set, auto-fetch is turned off and
                // the fragment is told to stop refreshing.
                if (list == null || list.size() <= 0) {
                    Log.w(TAG, "list is empty.");
                    IndexCal.setLoadingDone(true);
                    isAutoGetTracks = false;
                    postStopUpdatePlaylist();
                } else {
                    PlaylistSyncManager
                            .getInstance(ApplicationManager.getInstance(), mediaType)
                            .addSyncPlaylist(
                                    IndexCal.getNpIndex(),
                                    true,
                                    new PlayAndSyncMusic.PlaySyncParas(list, list.get(0), playlistId, track_start_Index));
                    // 设置当前同步的播放列表ID为获得到的id
                    PlaylistSyncManager.getInstance(ApplicationManager.getInstance(), mediaType)
                            .setCurrentSyncPlaylistId(playlistId);
                    postUpdatePlaylist(isNew);
                    List<SyncMediaItem> localList = PlaylistSyncManager.getInstance(
                            ApplicationManager.getInstance(), mediaType).getSyncPlaylist();
                    // The next request starts at the stored list's size; if it now holds 100
                    // tracks, getTracks asks for tracks from index 100.
                    IndexCal.setSendIndex(localList.size());
                    if (localList.size() < 10) {

                    }
                    // This loop continues until an empty page arrives, with each stored page
                    // triggering the next request. It continues only for initPlaylistId, and a
                    // reply for any other playlist switches auto-fetch off instead.
                    if (!IndexCal.isLoadingDone()) {
                        if (initPlaylistId.equals(playlistId)) {
                            Log.i(TAG, "initPlaylistId.equals(playlist)");
                            PlaylistControl.getTracks(mediaType, playlistId, IndexCal.getSendIndex());
                        } else {
                            isAutoGetTracks = false;
                            Log.w(TAG, "initPlaylistId not current playlist");
                        }
                    }
                }
            } else {
                postStopUpdatePlaylist();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将json转换为list
     */
    private List<SyncMediaItem> getTrackListFromJson(JSONArray json,int mediaType) {
        // appUuid, index, genre and deviceName are optional, and the other fields are read with
        // strict getters. If one track fails, the loop stops and the tracks parsed so far are
        // returned, so the caller can still get a partial page.
        List<SyncMediaItem> list = new ArrayList<SyncMediaItem>();
        if (json != null) {
            JSONArray array = json;
            try {
                for (int i = 0; i < array.length(); i++) {
                    SyncMediaItem item = new SyncMediaItem();
                    item.setAppUuid(array.getJSONObject(i).isNull("appUuid") ? "" : array.getJSONObject(i).getString(
                            "appUuid"));
                    item.setIndex(array.getJSONObject(i).isNull("index") ? 0 : array.getJSONObject(i).getInt("index"));
                    item.setId(array.getJSONObject(i).getString("id"));
                    item.setName(array.getJSONObject(i).getString("name"));
                    item.setAlbum(array.getJSONObject(i).getString("album"));
                    item.setArtist(array.getJSONObject(i).getString("artist"));
                    item.setPlayUrl(array.getJSONObject(i).getString("playUrl"));
                    item.setItemType(array.getJSONObject(i).getString("itemType"));
                    item.setAlbumId(array.getJSONObject(i).getLong("albumId"));
                    item.setArtistId(array.getJSONObject(i).getLong("artistId"));
                    item.setCanPlay(array.getJSONObject(i).getBoolean("canPlay"));
                    item.setMediaType(mediaType);
                    // genre有可能没有
                    if(!array.getJSONObject(i).isNull("genre")){
                        item.setGenre(array.getJSONObject(i).getString("genre"));
                    }
                    // 本机设备的封面URL只保留"?uri="之后的部分
                    String tempCoverUrl = array.getJSONObject(i).getString("coverUrl");
                    if(item.isFromThisDevice()){
                        tempCoverUrl = tempCoverUrl.substring(tempCoverUrl.contains("?uri=")?tempCoverUrl.indexOf("?uri=")+"?uri=".length():0, tempCoverUrl.length());
                        item.setCoverUrl(tempCoverUrl);
                    }else{
                        item.setCoverUrl(tempCoverUrl);
                    }
                    // 设备名字,有可能没有
                    if(!array.getJSONObject(i).isNull("deviceName")){
                        item.setDeviceName(array.getJSONObject(i).getString("deviceName"));
                    }
                    list.add(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /** 通知节目单界面停止更新 **/
    private void postStopUpdatePlaylist() {
        // The handler is a static field and is null until the fragment sets it; in that case the
        // notification is skipped.
        if (NowplayingPlaylistFragment.mHandler != null) {
            NowplayingPlaylistFragment.mHandler.sendEmptyMessage(2);
        }
    }

    /** 通知节目单界面更新 **/
    private void postUpdatePlaylist(boolean isNew) {
        if (NowplayingPlaylistFragment.mHandler != null) {
            // The message has what 1 and carries isNew boxed as obj.
            NowplayingPlaylistFragment.mHandler.sendMessage(NowplayingPlaylistFragment.mHandler.obtainMessage(1,
                    isNew));
        }
    }
}
