/*
 * Represents one song of a favorite playlist, built by copying another SyncMediaItem or by reading
 * a JSON object. The JSON constructor rebuilds the play URL. For item type "4" it looks up the USB
 * device by its partition info and prefixes the device path. Otherwise it uses the stored song
 * path directly.
 */
package com.oppo.oppomediacontrol.model.favorite;

import android.util.Log;

import com.oppo.oppomediacontrol.data.usb.UsbDeviceListManager;
import com.oppo.oppomediacontrol.model.McDevice;
import com.oppo.oppomediacontrol.model.item.SyncMediaItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *<pre>
 * 存储收藏播放列表里面的歌曲
 *</pre>
 */
public class FavoritePlaylistSong extends SyncMediaItem{

    public static final int      ITEM_TYPE_USB      = 0;  // 收藏的歌曲是USB文件
    public static final int      ITEM_TYPE_LOCAL    = 1;  // 收藏的歌曲是本地music中的文件
    public static final int      ITEM_TYPE_OTHER    = 2;  // 收藏的歌曲是其他文件
    
    private static final String TAG = "FavoritePlaylistSong" ;
    
    private String saveSongPlaylistName   = null;
    private String songPath               = null;       // 歌曲的路径
    private String deviceUnique           = null;       // USB设备的唯一标识（分区信息）
    
    public FavoritePlaylistSong(){
        
    }
    
    /**
     * songPath and playUrl both take the source's play URL. The playlist name and deviceUnique are
     * not copied. A null argument leaves every field at its default.
     */
    public FavoritePlaylistSong(SyncMediaItem syncMediaItem){
        if(syncMediaItem != null){
            setName(syncMediaItem.getName()) ;//歌曲名字
            setArtist(syncMediaItem.getArtist()) ;
            setAlbum(syncMediaItem.getAlbum()) ;
            setGenre(syncMediaItem.getGenre()) ;
            setSongPath(syncMediaItem.getPlayUrl()) ;//歌曲路径
            setPlayUrl(syncMediaItem.getPlayUrl()) ;
            setCoverUrl(syncMediaItem.getCoverUrl()) ;
            setId(syncMediaItem.getId()) ;
            setItemType(syncMediaItem.getItemType());
            setDeviceName(syncMediaItem.getDeviceName());
        }
    }
    
    
    public FavoritePlaylistSong(JSONObject songJsonObject){
        // Logs a warning and returns with every field left unset.
        if(songJsonObject == null){
            Log.w(TAG, "<FavoritePlaylistSong> songJsonObject = null") ;
            return ;
        }
        
        // Each getString throws JSONException on a missing key. Fields read before the failing key
        // keep their values, and the rest stay unset.
        try {
            setName(songJsonObject.getString("songName")) ;//歌曲名字
            setSaveSongPlaylistName(songJsonObject.getString("saveSongPlaylistName")) ;
            setSongPath(songJsonObject.getString("songPath")) ;//歌曲路径
            setItemType(songJsonObject.getString("itemType")) ;
            setDeviceUnique(songJsonObject.getString("deviceUnique")) ;
            // USB songs are stored relative to the device mount path
            if(getItemType().equals("4")){
                // With device path "/mnt/usb1" and song path "Music/a.mp3" the play URL becomes
                // "/mnt/usb1/Music/a.mp3"; with no matching device the relative song path is used
                // as-is.
                McDevice mcDevice = UsbDeviceListManager.getUsbDeviceByPartitionInfo(getDeviceUnique()) ;
                if(mcDevice != null){
                    setPlayUrl(mcDevice.getPath() + "/" + getSongPath());
                }else{
                    setPlayUrl(getSongPath());
                }
                setId(songJsonObject.getString("songId")) ;
            }else{
                setPlayUrl(getSongPath());
                setId(songJsonObject.getString("songId")) ;
            }
            setArtist(songJsonObject.getString("artist"));
            setAlbum(songJsonObject.getString("album"));
            
            // isNull is true for a missing key as well as a JSON null, so coverUrl and deviceName
            // are optional while the keys read above are required.
            if(songJsonObject.isNull("coverUrl")){
                setCoverUrl("");
            }else{
                setCoverUrl(songJsonObject.getString("coverUrl")) ;
            }
            
            if(songJsonObject.isNull("deviceName")){
                setDeviceName("") ;//归属设备
            }else{
                setDeviceName(songJsonObject.getString("deviceName")) ;
            }
        } catch (JSONException e) {
            // Only prints the trace; construction still completes with a partly filled object.
            e.printStackTrace();
        }
    }
    
    public String getDeviceUnique() {
        return deviceUnique;
    }

    public void setDeviceUnique(String deviceUnique) {
        this.deviceUnique = deviceUnique;
    }

    public String getSaveSongPlaylistName() {
        return saveSongPlaylistName;
    }

    public void setSaveSongPlaylistName(String playlistName) {
        this.saveSongPlaylistName = playlistName;
    }

    public String getSongPath() {
        return songPath;
    }


    public void setSongPath(String songPath) {
        this.songPath = songPath;
    }
}
