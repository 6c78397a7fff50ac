/*
 * Extends PlaylistItem with a song count, a number, a path and a list of FavoritePlaylistSong
 * entries for a stored favorite playlist.
 */
package com.oppo.oppomediacontrol.model.favorite;

import com.oppo.oppomediacontrol.model.basemodel.PlaylistItem;

import java.util.ArrayList;
import java.util.List;

/**
 *<pre>
 * 存储收藏的播放列表
 *</pre>
 */
public class FavoritePlaylistItem extends PlaylistItem {

    private int songCount;                            // 播放列表歌曲数量
    private int playlistNum;
    /**
     * Created on first read by getPlaylistSongList, so that getter never returns null, even after
     * null is set.
     */
    private List<FavoritePlaylistSong> playlistSongList = null;
    private String playlistPath;                      // 播放列表路径
    

    public int getSongCount() {
        return songCount;
    }

    /**
     * Stored on its own; nothing here keeps it in step with the song list size.
     */
    public void setSongCount(int songCount) {
        this.songCount = songCount;
    }

    public int getPlaylistNum() {
        return playlistNum;
    }

    public void setPlaylistNum(int playlistNum) {
        this.playlistNum = playlistNum;
    }

    public String getPlaylistPath() {
        return playlistPath;
    }

    public void setPlaylistPath(String playlistPath) {
        this.playlistPath = playlistPath;
    }

    public List<FavoritePlaylistSong> getPlaylistSongList() {
        if(playlistSongList == null){
            playlistSongList = new ArrayList<FavoritePlaylistSong>() ;
        }
        return playlistSongList;
    }

    /**
     * Keeps the given list reference itself; a null argument is replaced by a new empty list at
     * the next read.
     */
    public void setPlaylistSongList(List<FavoritePlaylistSong> songList) {
        this.playlistSongList = songList;
    }
}
