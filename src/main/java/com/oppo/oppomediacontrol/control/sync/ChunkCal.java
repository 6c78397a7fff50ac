package com.oppo.oppomediacontrol.control.sync;

import android.util.Log;

import com.oppo.oppomediacontrol.control.ApplicationManager;
import com.oppo.oppomediacontrol.model.item.MediaItem;
import com.oppo.oppomediacontrol.model.item.SyncMediaItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * @ClassName: ChunkCal
 * @Description: calculate the chunk info
 * 
 */
public class ChunkCal {

    private final static String TAG = "ChunkCal";

    /**
     * Items per chunk for the chunk map and chunk count. For example, 120 items make ceil(120/50)
     * = 3 chunks: [0,50), [50,100) and [100,120).
     */
    public final static int                      CHUNK_SIZE  = 50;

    /**
     * Window size used only by the two getChunkList* helpers, so their windows do not line up with
     * the CHUNK_SIZE chunk ids.
     */
    public final static int                      DLNA_CHUNK_SIZE  = 48;

    // The max size of playlist.
    public final static int                      MAX_PLAYLIST_SIZE  = 100000000;

    // The max chunk size.
    public final static int                      MAX_CHUNK_SIZE = 20;

    // chunk calculation loop counter
    private static int                           mLoopCount     = 0;

    // url chunk calculation loop counter
    private static int                           mUrlLoopCount     = 0;

    // next chunk id
    private static int                           mNextChunkId   = 0;

    // next url chunk id
    private static int                           mNextUrlChunkId= 0;
    
    // min chunk id
    private static int                           mMinChunkId    = -1;

    // max chunk id
    private static int                           mMaxChunkId    = -1;

    // chunk count
    private static int                           mChunkCount    = 0;

    // key is ChunkId, and value is SubPlaylist.
    private static Map<Integer, ArrayList<SyncMediaItem>> mMLists        = null;

    // sent chunks list
    private static List                          mSentChunksList     = null;

    // sent url chunks list
    private static List                          mSentUrlChunksList     = null;

    // direction of the chunk calculation once one end is reached.
    private static int                           flag1          = 0;

    // direction of the url chunk calculation once one end is reached.
    private static int                           flag2          = 0;

    /**
     * Make chunk lists from playlist.
     * 
     * @return chunk lists map
     */
    public static Map<Integer, ArrayList<SyncMediaItem>> getChunkListsMap() {
        // Returns the cached map itself, so every caller shares one instance; null only when there
        // is no playlist.
        if (calChunkLists()) {
            return mMLists;
        }
        else {
            return null;
        }
    }

    /**
     * Make mMLists to one-to-one mapping.
     * 
     * @return whether has getted chunk lists successful.
     */
    public static boolean calChunkLists() {
        List<SyncMediaItem> itemList = getPlayList();
        if (itemList == null) {
            Log.w(TAG, "getChunkLists: PlayList is null, so return.");
            return false;
        }

        // The map is built once and reused until resetChunkCal clears mMLists, so playlist changes
        // made after that are not picked up.
        if (mMLists == null || mMLists.size() == 0) {
            // Initialize chunks.
            mMLists = new HashMap<Integer, ArrayList<SyncMediaItem>>();
            
            int playlistSize = itemList.size();
            // Cached count. An empty playlist still yields 1, so chunk 0 is stored as an empty
            // list.
            int chunkSize = getChunkCount();
            for (int index = 0; index < chunkSize; index++ ) {

                int startChunkIndex = index * CHUNK_SIZE;
                int endChunkIndex = (index + 1) * CHUNK_SIZE;
                if (endChunkIndex >= playlistSize) {
                    // If the last chunk is larger than playlist size, set the
                    // end index to the playlist size.
                    endChunkIndex = playlistSize;
                }
                List<SyncMediaItem> subChunkList = itemList.subList(startChunkIndex, endChunkIndex);
                ArrayList<SyncMediaItem> subChunkList2 = new ArrayList<SyncMediaItem>();
                // Copy out of the subList view so the stored chunk no longer depends on the
                // playlist list.
                subChunkList2.addAll(subChunkList);
                mMLists.put(index, subChunkList2);
            }
        }
        else {
            Log.i(TAG, "calChunkLists: mAlist is NOT changed.");
        }

        return true;
    }

    /**
     * Get chunk list by start index.
     * 
     * @param startIndex
     * @return chunk list.
     */
    public static List getChunkListByStartIndex(int startIndex, List list) {
        Log.w(TAG, "<getChunkListByStartIndex>");
        List<SyncMediaItem>  resultList = new ArrayList<SyncMediaItem> ();
        if (list == null || list.size() <= startIndex) {
            Log.w(TAG, "list is null or list.size() <= includeIndex, resultList would be empty.");
        }
        else {
            // Window of up to 48 items from startIndex. For example, start 100 in 120 items gives
            // [100,120). The result is a subList view of the passed list, and only the empty
            // fallback is a new list.
            int playlistSize = list.size();
            int chunkSize = DLNA_CHUNK_SIZE;
            int start = startIndex;
            int end = 0;
            if ((start+chunkSize) > playlistSize) {
                end = playlistSize;
            }
            else {
                end = start + chunkSize;
            }
            if (start > end) {
                Log.w(TAG, "start > end, resultList would be empty.");
            }
            else {
                Log.i(TAG, "sublist start : " + start + ", end: " + end);
                resultList = list.subList(start, end);
            }
            
        }

        return resultList;
    }

    /**
     * Get chunk list that contains the index.
     * 
     * @param includeIndex
     * @return chunk list.
     */
    public static List getChunkListIncludeIndex(int includeIndex, List list) {
        Log.w(TAG, "<getChunkListIncludeIndex>");
        List<SyncMediaItem>  resultList = new ArrayList<SyncMediaItem> ();
        if (list == null || list.size() <= includeIndex) {
            Log.w(TAG, "list is null or list.size() <= includeIndex, resultList would be empty.");
        }
        else {
            int playlistSize = list.size();
            int chunkSize = DLNA_CHUNK_SIZE;
            // Round down to a 48-item boundary. For example, includeIndex 100 gives window 2,
            // start 96 and end min(144, size).
            int startChunk = includeIndex/chunkSize;
            int start = startChunk * chunkSize;
            int end = 0;
            if ((start+chunkSize) > playlistSize) {
                end = playlistSize;
            }
            else {
                end = start + chunkSize;
            }
            if (start > end) {
                Log.w(TAG, "start > end, resultList would be empty.");
            }
            else {
                Log.i(TAG, "sublist start : " + start + ", end: " + end);
                resultList = list.subList(start, end);
            }
            
        }

        return resultList;
    }

    /**
     * Get chunk count of playlist.
     * 
     * @return the chunk count. If playlist is null, it is 0.
     */
    public static int getChunkCount() {

        // 0 means not yet computed. The value stays cached until resetChunkCal or setChunkCount,
        // so it does not follow later size changes.
        if (mChunkCount == 0) {
            if (getPlayList() == null) {
                Log.w(TAG, "PlayList is null, so chunkCount is 0...");
                return mChunkCount;
            }
            else {
                Log.i(TAG, "PlayList.size is: " + getPlayList().size());
                
                if (getPlayList().size() <= CHUNK_SIZE) {
                    mChunkCount = 1;
                    return mChunkCount;
                }
                else {
                    // For example, 101 items give ceil(2.02) = 3.
                    mChunkCount = (int) Math.ceil(getPlayList().size() / (double) CHUNK_SIZE);
                    return mChunkCount;
                }
            }
        }
        else {
            return mChunkCount;
        }

    }

    /**
     * Reset chunk count.
     * 
     * @param count
     */
    public static void setChunkCount(int count) {

        mChunkCount = count;
    }

    /**
     * Reset next chunk id and next url chunk id.
     * 
     * @param nextChunk
     */
    public static void setChunkId(int nextChunk) {

        // Both cursors start from the same chunk. resetChunkCal zeroes the ids too, so call this
        // after the reset, not before.
        mNextChunkId = nextChunk;
        mNextUrlChunkId = nextChunk;
    }

    public static List<SyncMediaItem> getPlayList() {
        // Chunks follow the sync playlist of the current PlayAndSyncMusic media type.
        return  PlaylistSyncManager.getInstance(ApplicationManager.getInstance(), PlayAndSyncMusic.getMediaType())
        .getSyncPlaylist();
    }

    /**
     * @return The min chunk id.
     */
    public static int getMinChunkId() {
        return mMinChunkId;
    }

    /**
     * @param mMinChunkId The min chunk id to set.
     */
    public static void setMinChunkId(int mMinChunkId) {
        ChunkCal.mMinChunkId = mMinChunkId;
    }

    /**
     * @return The max chunk id.
     */
    public static int getMaxChunkId() {
        return mMaxChunkId;
    }

    /**
     * @param mMaxChunkId The max chunk id to set.
     */
    public static void setMaxChunkId(int mMaxChunkId) {
        ChunkCal.mMaxChunkId = mMaxChunkId;
    }

    /**
     * Update mMinChunkId/mMaxChunkId.
     * 
     * @param chunkId
     */
    public static void updateMinMaxChunkId(int chunkId) {

        // -1 marks unset, so the first id becomes both min and max.
        if (mMinChunkId == -1) {
            mMinChunkId = chunkId;
        }
        if (mMaxChunkId == -1) {
            mMaxChunkId = chunkId;
        }

        if (chunkId < mMinChunkId) {
            mMinChunkId = chunkId;
        }
        else if (chunkId > mMaxChunkId) {
            mMaxChunkId = chunkId;
        }
    }

    /**
     * Reset chunk calculate.
     */
    public static void resetChunkCal() {
        Log.i(TAG, "resetChunkCal");

        mLoopCount = 0;
        mUrlLoopCount = 0;
        mNextChunkId = 0;
        mNextUrlChunkId = 0;
        mMinChunkId = -1;
        mMaxChunkId = -1;
        flag1 = 0;
        flag2 = 0;
        
        // Nulling the map and zeroing the count forces both to be rebuilt from the current
        // playlist on next use.
        mMLists = null;
        mChunkCount = 0;
        // The sent lists stay null until this runs, so save/isSent calls made before it throw
        // NullPointerException.
        mSentChunksList = new ArrayList();
        mSentUrlChunksList = new ArrayList();
        PlaylistSyncCenter.cancelSync();
    }

    /**
     * Get next chunk id, alternating around the start chunk until one end is reached,
     * then continuing in the other direction.
     * 
     * @return the next chunk id, or -1 if there is no chunk left or no playlist.
     */
    public static int getNextChunkId() {

        int chunkCount = getChunkCount();
        
        if (chunkCount <= 0) {
            Log.w(TAG, "chunkCount <= 0, so return -1");
            return -1;
        }
        // the first chunk, flag1 value:0
        if (mLoopCount == 0 && mNextChunkId == chunkCount - 1) {
            flag1 = 1;
        }
        
        mLoopCount ++;
        
        // At most chunkCount - 1 ids come back per cycle, and the start chunk itself is never
        // returned.
        if (mLoopCount >= chunkCount) {
            Log.w(TAG, "mLoopCount:" + mLoopCount + " > chunkCount:" + chunkCount + ", so return -1");
            return -1;
        }
        if (flag1 == 0) {
            // Alternating walk with cumulative offsets +1, -1, +2, -2, and so on. From start 2
            // with 5 chunks the ids are 3, 1, 4, 0, then -1.
            mNextChunkId = mNextChunkId + (int) Math.pow(-1.0, mLoopCount + 1.0) * mLoopCount;
        }
        else {
            // (-1)^flag1 is the fixed step once a direction is set: flag1 1 gives -1 and flag1 2
            // gives +1.
            mNextChunkId = mNextChunkId + (int) Math.pow(-1.0, flag1);
        }

        // Passed the first chunk, continue upwards.
        if (mNextChunkId < 0) {
            // A direction already chosen is kept; only the alternating phase switches to upwards
            // here.
            if (flag1 == 0) {
                flag1 = 2;
            }
            mNextChunkId = mNextChunkId + (int) Math.pow(-1.0, flag1) * (mLoopCount + 1);
        } // Passed the last chunk, continue downwards.
        else if (mNextChunkId >= chunkCount) {
            if (flag1 == 0) {
                flag1 = 1;
            }
            mNextChunkId = mNextChunkId + (int) Math.pow(-1.0, flag1) * (mLoopCount + 1);
        }

        Log.e(TAG, "next chunk id: " + mNextChunkId);

        return mNextChunkId;
    }

    /**
     * @return The sent chunks list.
     */
    public static List getSentChunksList() {
        return mSentChunksList;
    }

    /**
     * Save chunk id to sentChunksList.
     * 
     * @param chunkId
     */
    public static void saveChunkIdToSentChunksList(int chunkId) {
        // Duplicates are kept. Ids are boxed, so the contains check in isChunkSent matches them by
        // value.
        mSentChunksList.add(Integer.valueOf(chunkId));
    }

    /**
     * Judge whether the chunk has been sent.
     * 
     * @param chunkId
     * @return whether the chunk has been sent
     */
    public static boolean isChunkSent(int chunkId) {
        if (mSentChunksList.contains(chunkId)) {
            return true;
        }
        return false;
    }
    
    public static int getItemChunkId(SyncMediaItem item) {
        // Rebuilds the map if it was reset. Keys 0..size-1 are scanned in order and the first
        // chunk holding a matching item wins.
        Map<Integer, ArrayList<SyncMediaItem>> tempChunks = getChunkListsMap();
        if (tempChunks == null) {
            Log.w(TAG, "getItemChunkId: PlayList is null, so return -1.");
            return -1;
        }
        for (int index = 0; index < tempChunks.size(); index++ ) {
            List<SyncMediaItem> tempList = (List<SyncMediaItem>) tempChunks.get(index);
            if (tempList != null) {
                for (int j = 0; j < tempList.size(); j++) {
                    if (tempList.get(j).isEqual(item)) {
                        Log.i(TAG, "getItemChunkId: chunkId is: " + index);
                        return index;
                    }
                }
            }
        }
        Log.w(TAG, "getItemChunkId: cannot find item, so return -1.");
        return -1;
    }
    
    public static int getItemChunkId(MediaItem item) {
        Map<Integer, ArrayList<SyncMediaItem>> tempChunks = getChunkListsMap();
        if (tempChunks == null) {
            Log.w(TAG, "getItemChunkId: PlayList is null, so return -1.");
            return -1;
        }
        for (int index = 0; index < tempChunks.size(); index++ ) {
            List<SyncMediaItem> tempList = (List<SyncMediaItem>) tempChunks.get(index);
            if (tempList != null) {
                for (int j = 0; j < tempList.size(); j++) {
                    // Same lookup, matched through SyncMediaItem.isEqual with a MediaItem
                    // argument.
                    if (tempList.get(j).isEqual(item)) {
                        Log.i(TAG, "getItemChunkId: chunkId is: " + index);
                        return index;
                    }
                }
            }
        }
        Log.w(TAG, "getItemChunkId: cannot find item, so return -1.");
        return -1;
    }

    public static int getItemIndex(SyncMediaItem item) {
        List<SyncMediaItem> list = getPlayList();
        if (list == null) {
            Log.w(TAG, "getItemIndex: PlayList is null, so return -1.");
            return -1;
        }
        for (int index = 0; index < list.size(); index++) {
            // Entries that are not SyncMediaItem are skipped, and the first match wins.
            if (list.get(index) instanceof SyncMediaItem) {
                SyncMediaItem remotemp = list.get(index);
                if (remotemp.isEqual(item)) {
                    return index;
                }
            }
        }
        
        Log.w(TAG, "getItemIndex: Can not find item index, so return -1.");
        return -1;
    }

    public static int getItemIndex(SyncMediaItem item, List list) {
        if (list == null) {
            Log.w(TAG, "getItemIndex: PlayList is null, so return -1.");
            return -1;
        }
        for (int index = 0; index < list.size(); index++) {
            if (list.get(index) instanceof SyncMediaItem) {
                SyncMediaItem remotemp = (SyncMediaItem) list.get(index);
                if (remotemp.isEqual(item)) {
                    return index;
                }
            }
        }
        
        Log.w(TAG, "getItemIndex: Can not find item index, so return -1.");
        return -1;
    }

    public static int getItemIndexById(String id) {
        List<SyncMediaItem> list = getPlayList();
        if (list == null) {
            Log.w(TAG, "getItemIndex: PlayList is null, so return -1.");
            return -1;
        }
        for (int index = 0; index < list.size(); index++) {
            if (list.get(index) instanceof SyncMediaItem) {
                SyncMediaItem remotemp = list.get(index);
                if (remotemp.getId().equals(id)) {
                    return index;
                }
            }
        }
        return -1;
    }

    /**
     * Get last chunk id.
     * 
     * @return the last chunk id.
     */
    public static int getChunkId() {
        // The last id handed out by getNextChunkId, or the start given to setChunkId. A -1 return
        // does not change it.
        return mNextChunkId;
    }

    /**
     * Get next url chunk id, alternating around the start chunk until one end is reached,
     * then continuing in the other direction.
     * 
     * @return the next url chunk id, or -1 if there is no chunk left or no playlist.
     */
    public static int getNextUrlChunkId() {

        // Same walk as getNextChunkId, but with its own counter, cursor and flag2, so the two
        // sequences advance independently.
        int chunkCount = getChunkCount();
        if (chunkCount <= 0) {
            Log.w(TAG, "chunkCount <= 0, so return -1");
            return -1;
        }
        // the first chunk, flag2 value:0
        if (mUrlLoopCount == 0 && mNextUrlChunkId == chunkCount - 1) {
            flag2 = 1;
        }
        mUrlLoopCount ++;
        if (mUrlLoopCount >= chunkCount) {
            Log.w(TAG, "mUrlLoopCount:" + mUrlLoopCount + " > chunkCount:" + chunkCount + ", so return -1");
            return -1;
        }
        if (flag2 == 0) {
            mNextUrlChunkId = mNextUrlChunkId + (int) Math.pow(-1.0, mUrlLoopCount + 1.0)
                    * mUrlLoopCount;
        }
        else {
            mNextUrlChunkId = mNextUrlChunkId + (int) Math.pow(-1.0, flag2);
        }

        // Passed the first chunk, continue upwards.
        if (mNextUrlChunkId < 0) {
            if (flag2 == 0) {
                flag2 = 2;
            }
            mNextUrlChunkId = mNextUrlChunkId + (int) Math.pow(-1.0, flag2) * (mUrlLoopCount + 1);
        } // Passed the last chunk, continue downwards.
        else if (mNextUrlChunkId >= chunkCount) {
            if (flag2 == 0) {
                flag2 = 1;
            }
            mNextUrlChunkId = mNextUrlChunkId + (int) Math.pow(-1.0, flag2) * (mUrlLoopCount + 1);
        }

        Log.e(TAG, "next url chunk id: " + mNextUrlChunkId);

        return mNextUrlChunkId;
    }

    /**
     * Get last url chunk id.
     * 
     * @return the last url chunk id.
     */
    public static int getUrlChunkId() {
        return mNextUrlChunkId;
    }

    /**
     * @return The sent url chunks list.
     */
    public static List getSentUrlChunksList() {
        return mSentUrlChunksList;
    }

    /**
     * Save url chunk id to sentUrlChunksList.
     * 
     * @param urlChunkId
     */
    public static void saveUrlChunkIdToSentChunksList(int urlChunkId) {
        mSentUrlChunksList.add(Integer.valueOf(urlChunkId));
    }

    /**
     * Judge whether the urlChunk has been sent.
     * 
     * @param urlChunkId
     * @return whether the chunk has been sent
     */
    public static boolean isUrlChunkSent(int urlChunkId) {
        if (mSentUrlChunksList.contains(urlChunkId)) {
            return true;
        }
        return false;
    }

}
