package com.oppo.oppomediacontrol.control.sync;

import android.util.Log;

import com.oppo.oppomediacontrol.control.ApplicationManager;
import com.oppo.oppomediacontrol.model.item.SyncMediaItem;
import com.oppo.oppomediacontrol.view.nowplaying.NowplayingManager;

import java.util.List;

/**
 * @ClassName: IndexCal
 * @Description: calculate the playlist loading index.
 */
public class IndexCal {
    private final static String    TAG           = "IndexCal";

    public final static int       MAX_TRACK_SIZE = 100;

    // count of the full synced playlist.
    private static int            playlistCount = 0;

    // index of currently played(nowPlaying) track in the playQueue
    private static int            npIndex     = 0;

    // index of playQueue for calculate chunkId
    private static int            sendIndex     = 0;

    // whether loading the playlist is complete.
    private static boolean        isLoadingDone = false;

    /**
     * Reset index paras.
     */
    public static void resetIndex() {
        // isLoadingDone is left as it is by this reset.
        Log.i(TAG, "resetIndex");

        // count of the full synced playlist.
        playlistCount = 0;
        // index of currently played/next track in the playQueue, mark the currently played track
        npIndex = 0;
        // index of playQueue for calculate chunkId
        sendIndex = 0;
    }

    /**
     * @return Returns the count of the full playlist.
     */
    public static int getPlaylistCount() {
        Log.i(TAG, "getPlaylistCount: " + playlistCount);
        return playlistCount;
    }

    /**
     * @param totalCount: Sets the count of the playlist. The size of the now playing list is used when it is larger.
     */
    public static void setPlaylistCount(int totalCount) {
        Log.i(TAG, "setPlaylistCount: " + totalCount);
        playlistCount = totalCount;
        List<SyncMediaItem> nowPlaylingList =  PlaylistSyncManager.getInstance(ApplicationManager.getInstance(), 
                NowplayingManager.getInstance().getPageType()).getSyncPlaylist();
        // Takes the larger of the two values: totalCount 30 with 45 items in the list gives 45.
        // The list is looked up by the now-playing page type, not by the PlayAndSyncMusic media
        // type.
        if (nowPlaylingList != null && nowPlaylingList.size() > totalCount) {
            playlistCount = nowPlaylingList.size();
        }
    }

    /**
     * @return Returns the npIndex of the currently played/next track in the playQueue.
     */
    public static int getNpIndex() {
        Log.i(TAG, "getNpIndex: " + npIndex);
        return npIndex;
    }

    /**
     * @param npIndex: the npIndex of the currently played/next track in the playQueue.
     */
    public static void setNpIndex(int npIndex) {
        Log.i(TAG, "setNpIndex: " + npIndex);
        IndexCal.npIndex = npIndex;
    }

    /**
     * @return The index of the playQueue used to calculate the chunk id.
     */
    public static int getSendIndex() {
        Log.i(TAG, "getSendIndex: " + sendIndex);
        return sendIndex;
    }

    /**
     * @param sendIndex the index of the playQueue used to calculate the chunk id; negative values become 0.
     */
    public static void setSendIndex(int sendIndex) {
        // Negative indexes are clamped to 0, so -3 becomes 0.
        if (sendIndex <= 0) {
            sendIndex = 0;
        }
        Log.i(TAG, "setSendIndex: " + sendIndex);
        IndexCal.sendIndex = sendIndex;
    }

    /**
     * @return Whether loading full play list is done.
     */
    public static boolean isLoadingDone() {
        Log.i(TAG, "isLoadingDone: " + isLoadingDone);
        return isLoadingDone;
    }

    /**
     * @param isLoadingDone whether loading full play list is done.
     */
    public static void setLoadingDone(boolean isLoadingDone) {
        Log.i(TAG, "setLoadingDone: " + isLoadingDone);
        IndexCal.isLoadingDone = isLoadingDone;
    }

}
