/*
 * Builds parameter maps for playlist and Tidal commands and hands each one to the inherited
 * sendGetCommand or sendPostCommand, nearly always at the single path /playlistcontrolcommand. The
 * "command" entry tells the receiver which operation to run. Most track-carrying commands also
 * send a connectId, made from the local IP plus ":4360", and a msgId from getRequestMsgId. Track
 * lists are turned into lists of plain maps: getItemMapList does this for SyncMediaItem lists and
 * getDlnaItemMapList for RemoteDlnaMediaItem lists. Every method is static and keeps no state
 * between calls.
 */
package com.oppo.oppomediacontrol.net.sync;

import android.util.Log;

import com.oppo.oppomediacontrol.control.ApplicationManager;
import com.oppo.oppomediacontrol.control.sync.ChunkCal;
import com.oppo.oppomediacontrol.control.sync.PlayAndSyncMusic.PlaySyncParas;
import com.oppo.oppomediacontrol.control.sync.PlaylistSyncManager;
import com.oppo.oppomediacontrol.model.item.SyncMediaItem;
import com.oppo.oppomediacontrol.net.upnp.RemoteDlnaMediaItem;
import com.oppo.oppomediacontrol.net.upnp.util.DlnaIpHelper;
import com.oppo.oppomediacontrol.util.NetHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * Stateless holder of static command builders; the request sending itself comes from HttpRequest.
 */
public class PlaylistControl extends HttpRequest
{
    private static final String TAG = "PlaylistControl";
    
    /**
     * Shared request path; the commands differ only by their "command" parameter and payload.
     */
    private static final String REQUEST_PLAYLIST_CONTROL_COMMAND = "/playlistcontrolcommand";
    
    /**
     * The arguments travel under keys that differ from their names: offset under "chunkId" and
     * length under "order", so the receiver reads them by those keys.
     */
    public static void requestChunk(int offset, int length) 
    {
        Log.d(TAG, "sendPlaylistControlCommand: requestChunk");  
        
        Map<String, Object> params = new HashMap<String, Object>();  
        params.put("command", "requestChunk"); 
        params.put("chunkId", offset); 
        params.put("order", length); 
        
        sendGetCommand(REQUEST_PLAYLIST_CONTROL_COMMAND, params);   
    } 
    
    public static void requestFirstChunk() 
    {
        Log.d(TAG, "sendPlaylistControlCommand: requestFirstChunk");  
        
        Map<String, Object> params = new HashMap<String, Object>();  
        params.put("command", "requestFirstChunk"); 
        
        sendGetCommand(REQUEST_PLAYLIST_CONTROL_COMMAND, params);   
    }
    
    public static void requestNowplayingPlaylist() 
    {
        Log.d(TAG, "sendPlaylistControlCommand: requestNowPlaylingPlaylist");  
        
        Map<String, Object> params = new HashMap<String, Object>();  
        params.put("command", "requestNowplayingPlaylist"); 
        
        sendGetCommand(REQUEST_PLAYLIST_CONTROL_COMMAND, params);   
    }
    
    public static void requestTidalNowplayingTrackInfo(){
    	Log.d(TAG, "sendPlaylistControlCommand: requestTidalNowplayingTrackInfo");  
        
        Map<String, Object> params = new HashMap<String, Object>();  
        params.put("command", "requestTidalNowplayingTrackInfo"); 
        
        sendGetCommand(REQUEST_PLAYLIST_CONTROL_COMMAND, params);  
    }
    
    /**
     * Returns the Future from sendPostCommand, or null when the list is empty, so callers must
     * check for null before using the result.
     */
    public static Future newTracks(List<SyncMediaItem> playlist, PlaySyncParas playSyncParas) 
    {
        Log.d(TAG, "sendPlaylistControlCommand: newTracks");  
        
        Map<String, Object> params = new HashMap<String, Object>();  
        List<SyncMediaItem> chunkPlaylist = new ArrayList<SyncMediaItem>(); 
        
        // Receiver-facing address of this device on port 4360, sent as connectId.
        String connectId = DlnaIpHelper.getMyLocalIP() + ":4360";
        
        // Each item is copied through the SyncMediaItem copy constructor, and the request is built
        // from the copies rather than the caller's list.
        for(int i = 0; i < playlist.size(); i++)
        {
            SyncMediaItem mediaItem = new SyncMediaItem(playlist.get(i));
            
            chunkPlaylist.add(mediaItem);
        }
        
        // An empty list stops here before msgId is taken or anything is sent.
        if (chunkPlaylist.size() <= 0)
        {
            Log.w(TAG, "playlist is empty, return.");  
            return null;
        }
        
        Log.i(TAG, "newTracks playlist size is: " + playlist.size());  
        params.put("connectId", connectId);
        params.put("msgId", getRequestMsgId());
        params.put("sceneMode", "none");
        params.put("appUuid", ApplicationManager.getInstance().getLocalAppUuid());
        
        playSyncParas.isGroupList();
        // groupList is always sent as a new empty list, whatever playSyncParas holds.
        List<String> groupList_tmp = new ArrayList<String>();
        params.put("groupList", groupList_tmp);
            
        params.put("command", "newTracks"); 
        params.put("playlistId", playSyncParas.getPlaylistId()); 
        params.put("position", playSyncParas.getPosition()); 
        // Appending "" turns the numeric media type into a string, so for example 1 is sent as
        // "1"; the other fileType parameters in this class follow the same form.
        params.put("fileType", playSyncParas.getItem().getMediaType() + ""); 
        // Tracks go out as maps from getItemMapList, in the same order as the input list.
        params.put("tracks", getItemMapList(chunkPlaylist)); 
        
        return sendPostCommand(REQUEST_PLAYLIST_CONTROL_COMMAND, params);   
    }
    
    /**
     * Unlike newTracks, the playlistId is not taken from playSyncParas but from the
     * PlaylistSyncManager for the first track's media type, and the parameters also include
     * "type".
     */
    public static Future addTracks(List<SyncMediaItem> playlist, PlaySyncParas playSyncParas) 
    {
        Log.d(TAG, "sendPlaylistControlCommand: addTracks");  
        
        Map<String, Object> params = new HashMap<String, Object>();  
        List<SyncMediaItem> chunkPlaylist = new ArrayList<SyncMediaItem>(); 
        
        for(int i = 0; i < playlist.size(); i++)
        {
            SyncMediaItem mediaItem = new SyncMediaItem(playlist.get(i));
            
            chunkPlaylist.add(mediaItem);
        }
        
        // This check must come before chunkPlaylist.get(0) below; without it an empty list would
        // throw IndexOutOfBoundsException instead of returning null.
        if (chunkPlaylist.size() <= 0)
        {
            Log.w(TAG, "playlist is empty, return.");  
            return null;
        }
        
        Log.i(TAG, "addTracks playlist size is: " + playlist.size());  
        
        String connectId = DlnaIpHelper.getMyLocalIP() + ":4360";
        PlaylistSyncManager playlistSyncManager = PlaylistSyncManager.getInstance(ApplicationManager.getInstance(), 
                                                                                chunkPlaylist.get(0).getMediaType());
        String playlistId = playlistSyncManager.getCurrentSyncPlaylistId();
        Log.i(TAG, "<addTracks> playlistId = " + playlistId);
        
        params.put("connectId", connectId);
        params.put("msgId", getRequestMsgId());
        params.put("command", "addTracks"); 
        params.put("tracks", getItemMapList(chunkPlaylist)); 
        params.put("playlistId", playlistId); 
        params.put("position", playSyncParas.getPosition()); 
        params.put("fileType", playSyncParas.getItem().getMediaType() + ""); 
        params.put("type", playSyncParas.getType()); 
        
        return sendPostCommand(REQUEST_PLAYLIST_CONTROL_COMMAND, params);   
    }
    
    /**
     * The order argument is sent as "startIndex", the position from which the receiver should
     * return tracks.
     */
    public static void getTracks(int mediaType, String playlistId, int order)
    {
        Log.i(TAG, "sendPlaylistControlCommand: getTracks, startIndex is: " + order);  
        
        Map<String, Object> params = new HashMap<String, Object>();  
        
        String connectId = DlnaIpHelper.getMyLocalIP() + ":4360";
        
        params.put("connectId", connectId);
        params.put("msgId", getRequestMsgId());
        params.put("command", "getTracks");
        params.put("playlistId", playlistId); 
        params.put("startIndex", order); 
        params.put("fileType", mediaType + ""); 
        
        sendGetCommand(REQUEST_PLAYLIST_CONTROL_COMMAND, params);   
    }
    
    public static void playlistEditLock(String playlistId, boolean lock)
    {
        Log.i(TAG, "sendPlaylistControlCommand: playlistEditLock: " + lock);  
        
        Map<String, Object> params = new HashMap<String, Object>();  
        
        String connectId = DlnaIpHelper.getMyLocalIP() + ":4360";
        
        params.put("connectId", connectId);
        params.put("msgId", getRequestMsgId());
        params.put("command", "playlistEditLock"); 
        params.put("playlistId", playlistId); 
        // The boolean is placed in the map as is, true to lock and false to unlock.
        params.put("isLocked", lock); 
        
        sendGetCommand(REQUEST_PLAYLIST_CONTROL_COMMAND, params);   
    }
    
    /**
     * Uses POST like the track-adding commands, but the returned Future is dropped, so callers
     * cannot wait for completion.
     */
    public static void deleteTracks(String playlistId, List<Integer> indexList, int fileType)
    {
        Log.i(TAG, "sendPlaylistControlCommand: deleteTracks " + fileType);  
        
        Map<String, Object> params = new HashMap<String, Object>();  
        
        String connectId = DlnaIpHelper.getMyLocalIP() + ":4360";
        
        params.put("connectId", connectId);
        params.put("msgId", getRequestMsgId());
        params.put("command", "deleteTracks"); 
        params.put("playlistId", playlistId); 
        params.put("indexList", indexList); 
        params.put("fileType", fileType + ""); 
        
        sendPostCommand(REQUEST_PLAYLIST_CONTROL_COMMAND, params);   
    }
    
    /**
     * This overload sends from/to together with the track and its media type; the other overload
     * further down uses different keys and leaves out connectId and msgId.
     */
    public static void setTrackPosition(String playlistId, SyncMediaItem chunkItem,  
            int from, int to)
    {
        Log.i(TAG, "sendPlaylistControlCommand: setTrackPosition");  
        
        Map<String, Object> params = new HashMap<String, Object>();  
        
        String connectId = DlnaIpHelper.getMyLocalIP() + ":4360";
        
        params.put("connectId", connectId);
        params.put("msgId", getRequestMsgId());
        params.put("command", "setTrackPosition"); 
        params.put("playlistId", playlistId); 
        params.put("from", from); 
        params.put("to", to); 
        // The SyncMediaItem object itself goes into the map, not a map made by getItemMapList,
        // unlike "tracks" elsewhere.
        params.put("track", chunkItem); 
        params.put("fileType", chunkItem.getMediaType() + ""); 
        
        sendGetCommand(REQUEST_PLAYLIST_CONTROL_COMMAND, params);   
    }
    
    /**
     * Makes one map per item, in list order, holding the item's fields under the keys the receiver
     * reads; an empty list gives an empty result.
     */
    private static List<Map<String, Object>> getItemMapList(List<SyncMediaItem> playlist)
    {
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        
        for (SyncMediaItem mediaItem : playlist) 
        {
            Map<String, Object> item = new HashMap<String, Object>();
            
            item.put("playUrl", mediaItem.getPlayUrl());
            item.put("appUuid", mediaItem.getAppUuid());
            item.put("id", mediaItem.getId());
            item.put("name", mediaItem.getName());
            item.put("album", mediaItem.getAlbum());
            item.put("artist", mediaItem.getArtist());
            item.put("coverUrl", mediaItem.getCoverUrl());
            item.put("index", mediaItem.getIndex());
            item.put("artistId", mediaItem.getArtistId());
            item.put("albumId", mediaItem.getAlbumId());
            item.put("duration", mediaItem.getDuration());
            item.put("itemType", mediaItem.getItemType());
            item.put("shareUrl", mediaItem.getShareUrl());
            item.put("mediaType", mediaItem.getMediaType());
            item.put("canPlay", mediaItem.isCanPlay());
            item.put("genre", mediaItem.getGenre());
            item.put("patitionInfo", mediaItem.getUsbPartitionInfoFromId());
            // photoCreateTime is added only for items whose media type is 1; other items have no
            // such key.
            if (mediaItem.getMediaType() == 1) item.put("photoCreateTime", mediaItem.getPicTime());
            
            // This address comes from NetHelper.getLocalIP, whereas the connectId parameters use
            // DlnaIpHelper.getMyLocalIP; both add port 4360.
            String connectId = NetHelper.getLocalIP() + ":4360";
            if (mediaItem.isFromThisDevice())
                item.put("coverUrl", "http://"+connectId+"/getlocalmusiccover?uri="+mediaItem.getCoverUrl());
            
            // deviceName is set only when present, so the receiver sees no key at all rather than
            // a null value.
            if (mediaItem.getDeviceName() != null)
            {
                item.put("deviceName", mediaItem.getDeviceName());
            }
            
            
            items.add(item);
        }
        return items;
    }
    
    
    /**
     * <br>功能简述: 设置Tidal的音质
     * @param qualityCode 音质编码
     */
    public static void setTidalQuality(int qualityCode)
    {
    	Log.d(TAG, "sendPlaylistControlCommand: setTidalQuality");
    	
    	Map<String, Object> params = new HashMap<String, Object>();    	
    	params.put("command", "setTidalQuality");
    	params.put("quality", qualityCode);    	    	
        sendGetCommand(REQUEST_PLAYLIST_CONTROL_COMMAND, params);
    }
    
    /**
     * <br>功能简述: 设置Tidal的sessionID
     * @param sessionID 字符串
     */
    public static void setTidalSessionID(String sessionID)
    {
    	Log.d(TAG, "sendPlaylistControlCommand: setTidalSessionID");
    	
    	Map<String, Object> params = new HashMap<String, Object>();    	
    	params.put("command", "setTidalSessionID");
    	params.put("sessionID", sessionID);
        sendGetCommand(REQUEST_PLAYLIST_CONTROL_COMMAND, params);
    }
    
    /**
     * <br>功能简述: 退出Tidal登录的命令
     */
    public static void setTidalSignOut()
    {
    	Log.d(TAG, "sendPlaylistControlCommand: setTidalSignOut");
    	
    	Map<String, Object> params = new HashMap<String, Object>();
    	// The command string is "tidalSignOut", not the method name.
    	params.put("command", "tidalSignOut");
    	sendGetCommand(REQUEST_PLAYLIST_CONTROL_COMMAND, params);
    }
    
    /**
     * <br>功能简述: 设置Tidal的国家编码
     * @param countryCode 国家编码
     */
    public static void setTidalCountryCode(String countryCode)
    {
    	Log.d(TAG, "sendPlaylistControlCommand: setTidalCountryCode");
    	
    	Map<String, Object> params = new HashMap<String, Object>();
    	params.put("command", "setTidalCountryCode");
    	params.put("countryCode", countryCode);
    	sendGetCommand(REQUEST_PLAYLIST_CONTROL_COMMAND, params);
    }
    
    /**
     * <br>功能简述: 设置Tidal的播放模式
     * @param playMode 播放模式
     */
    public static void setTidalPlayMode(int playMode)
    {
    	// Sends the play mode through the playlist control path; TidalPlayModeControl sends the
    	// same value to its own separate path.
    	Log.d(TAG, "sendPlaylistControlCommand: setTidalPlayMode");
    	
    	Map<String, Object> params = new HashMap<String, Object>();
    	params.put("command", "setTidalPlayMode");
    	params.put("playMode", playMode);
    	sendGetCommand(REQUEST_PLAYLIST_CONTROL_COMMAND, params);
    }
    
    /**
     * Shared body of newPlaylist and addToPlaylist. It copies the chunk, converts it with
     * getItemMapList and sends the command name, chunkId and playlistId with no connectId or
     * msgId. An empty chunk is not rejected; it is sent as an empty list.
     */
    private static Future sendPlaylistControlCommand(String command, List<SyncMediaItem> chunkPlaylist,
            int chunkId, PlaySyncParas playSyncParas) 
    {
        Log.d(TAG, "sendPlaylistControlCommand: " + command);  
        
        Map<String, Object> params = new HashMap<String, Object>();  
        List<SyncMediaItem> chunk = new ArrayList<SyncMediaItem>(); 
        
        for(int i = 0; i < chunkPlaylist.size(); i++)
        {
            SyncMediaItem mediaItem = new SyncMediaItem(chunkPlaylist.get(i));
            
            chunk.add(mediaItem);
        }
        
        params.put("command", command); 
        params.put("chunkId", chunkId); 
        params.put("chunk", getItemMapList(chunk)); 
        params.put("playlistId", playSyncParas.getPlaylistId()); 
        
        // Uses the three-argument sendPostCommand with false, unlike the other POST commands here.
        return sendPostCommand(REQUEST_PLAYLIST_CONTROL_COMMAND, params, false);   
    }
    
    public static Future newPlaylist(List<SyncMediaItem> chunkPlaylist, int chunkId, PlaySyncParas playSyncParas) 
    {
        // Returns the Future so callers can wait for the "new" chunk before sending more.
        return sendPlaylistControlCommand("new", chunkPlaylist, chunkId, playSyncParas);
    }
    
    public static void addToPlaylist(List<SyncMediaItem> chunkPlaylist, int chunkId, PlaySyncParas playSyncParas) 
    {
        // The Future is dropped, so "add" chunks cannot be awaited through this method.
        sendPlaylistControlCommand("add", chunkPlaylist, chunkId, playSyncParas);  
    }
    
    public static void deleteItem(String playlistId, List<String> indexList) 
    {
        Log.d(TAG, "sendPlaylistControlCommand: deleteItem");  
        
        Map<String, Object> params = new HashMap<String, Object>();  
        params.put("command", "deleteItem"); 
        params.put("playlistId", playlistId); 
        // The list is sent under "idList", not "indexList".
        params.put("idList", indexList); 
        
        sendGetCommand(REQUEST_PLAYLIST_CONTROL_COMMAND, params);   
    }
    
    public static void deleteTrack(String playlistId, int index) 
    {
        Log.d(TAG, "sendPlaylistControlCommand: deleteTrack");  
        
        Map<String, Object> params = new HashMap<String, Object>();  
        params.put("command", "deleteTrack"); 
        params.put("playlistId", playlistId); 
        params.put("index", index); 
        
        sendGetCommand(REQUEST_PLAYLIST_CONTROL_COMMAND, params);   
    }
    
    public static void deletePlaylist(String playlistId) 
    {
        Log.d(TAG, "sendPlaylistControlCommand: deletePlaylist");  
        
        Map<String, Object> params = new HashMap<String, Object>();  
        params.put("command", "deletePlaylist"); 
        params.put("playlistId", playlistId); 
        
        sendGetCommand(REQUEST_PLAYLIST_CONTROL_COMMAND, params);   
    }
    
    /**
     * This overload sends originalPosition/newPosition with no track, connectId, msgId or
     * fileType, so the receiver must tell the two forms apart by their keys.
     */
    public static void setTrackPosition(String playlistId,  
            int from, int to) 
    {
        Log.d(TAG, "sendPlaylistControlCommand: setTrackPosition");  
        
        Map<String, Object> params = new HashMap<String, Object>();  
        params.put("command", "setTrackPosition"); 
        params.put("playlistId", playlistId); 
        params.put("originalPosition", from); 
        params.put("newPosition", to); 
        
        sendGetCommand(REQUEST_PLAYLIST_CONTROL_COMMAND, params);   
    }
    
    /**
     * Returns null for a null or empty list without sending anything. itemChildCount is the size
     * of the full playlist in playSyncParas, not of the chunk given here, so the receiver learns
     * the total length.
     */
    public static Future dmsNewTracks(List<RemoteDlnaMediaItem> playlist, PlaySyncParas playSyncParas) 
    {
        Log.d(TAG, "sendPlaylistControlCommand: dmsNewTracks");  
        
        Map<String, Object> params = new HashMap<String, Object>(); 
        
        String connectId = DlnaIpHelper.getMyLocalIP() + ":4360";
        
        if (playlist == null || playlist.size() <= 0)
        {
            Log.w(TAG, "dmsNewTracks playlist is empty, return.");  
            return null;
        }
        
        Log.i(TAG, "dmsNewTracks playlist size is: " + playlist.size());  
        params.put("connectId", connectId);
        params.put("msgId", getRequestMsgId());
        params.put("appUuid", ApplicationManager.getInstance().getLocalAppUuid());
        params.put("command", "dmsNewTracks"); 
        params.put("playlistId", playSyncParas.getPlaylistId());
        params.put("fileType", playSyncParas.getItem().getMediaType() + ""); 
        
        // isRandom and playIndex are sent only by this command, not by dmsAddTracks.
        params.put("isRandom", playSyncParas.isRandom());
        
        params.put("playIndex", playSyncParas.getIndex()); 
        params.put("itemChildCount", playSyncParas.getPlaylist().size());
        params.put("tracks", getDlnaItemMapList(playlist, playSyncParas));
        
        return sendPostCommand(REQUEST_PLAYLIST_CONTROL_COMMAND, params);   
    }
    
    /**
     * Same as dmsNewTracks except that it sends no isRandom or playIndex; the playlistId comes
     * from playSyncParas, unlike addTracks.
     */
    public static Future dmsAddTracks(List<RemoteDlnaMediaItem> playlist, PlaySyncParas playSyncParas) 
    {
        Log.d(TAG, "sendPlaylistControlCommand: dmsAddTracks");  
        
        Map<String, Object> params = new HashMap<String, Object>();  
        
        String connectId = DlnaIpHelper.getMyLocalIP() + ":4360";
        
        if (playlist == null || playlist.size() <= 0)
        {
            Log.w(TAG, "dmsAddTracks playlist is empty, return.");  
            return null;
        }
        
        Log.i(TAG, "dmsAddTracks playlist size is: " + playlist.size()); 
        
        params.put("connectId", connectId);
        params.put("msgId", getRequestMsgId());
        params.put("appUuid", ApplicationManager.getInstance().getLocalAppUuid());
        params.put("command", "dmsAddTracks"); 
        params.put("playlistId", playSyncParas.getPlaylistId()); 
        params.put("fileType", playSyncParas.getItem().getMediaType() + "");
        
        params.put("itemChildCount", playSyncParas.getPlaylist().size());
        params.put("tracks", getDlnaItemMapList(playlist, playSyncParas));
        
        return sendPostCommand(REQUEST_PLAYLIST_CONTROL_COMMAND, params);   
    }
    
    /**
     * The chunk's first item is looked up in the full playlist, and each item is numbered from
     * that position. For example, if the first item sits at index 20, three items get currentIndex
     * 20, 21 and 22. This assumes the chunk is a contiguous run of the full list. It reads
     * playlist.get(0), so the list must not be empty; both callers check this first.
     */
    private static List<Map<String, Object>> getDlnaItemMapList(List<RemoteDlnaMediaItem> playlist, 
                   PlaySyncParas playSyncParas)
    {
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        
        int currentIndex = ChunkCal.getItemIndex(playlist.get(0), playSyncParas.getPlaylist());
        
        int i = 0;
        for (RemoteDlnaMediaItem mediaItem : playlist) 
        {
            Map<String, Object> item = new HashMap<String, Object>();
            
            // Tracks are always sent as non-folders with zero subtitles.
            item.put("itemIsFolder", 0);
            // Size is sent as a string.
            item.put("size", mediaItem.getSize() + "");
            item.put("currentIndex", currentIndex + i);
            item.put("subtitleCount", 0);
            
            item.put("appUuid", mediaItem.getAppUuid());
            item.put("containerID", mediaItem.getId());
            item.put("parentID", mediaItem.getParentID());
            item.put("itemName", mediaItem.getName());
            item.put("upnpClass", mediaItem.getObjectClass());
            item.put("url", mediaItem.getPlayUrl());
            item.put("protocolInfo", mediaItem.getprotocolInfo());
            item.put("artist", mediaItem.getArtist());
            item.put("album", mediaItem.getAlbum());
            item.put("genre", mediaItem.getGenre());
            // albumArtURI is left out when the cover URL is null or empty, so the receiver sees no
            // key rather than an empty value.
            if (mediaItem.getCoverUrl() != null && mediaItem.getCoverUrl().length() != 0)
            {
                item.put("albumArtURI", mediaItem.getCoverUrl());
            }
            item.put("date", mediaItem.getDate());
            item.put("director", mediaItem.getVideoDirector());
            item.put("duration", mediaItem.getDuration());
            item.put("resolution", mediaItem.getResolution());
            
            items.add(item);
            
            i ++;
        }
        return items;
    }
}
