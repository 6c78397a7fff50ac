/*
 * Keeps one shared, app-wide set of playlists for music, photo and movie items and the play
 * position within them, for syncing with a remote player. getInstance both returns the single
 * instance and sets the static media type, and nearly every later call uses that type to choose
 * which list, snapshot copy or playlist id to act on. Playlists are filled either all at once
 * (initSyncPlaylist, setSyncPlaylist), by manual adds (addSyncPlaylist with PlaySyncParas), or
 * chunk by chunk through syncMLists, which is rebuilt in chunk id order. Snapshot copies are cut
 * into windows of up to 100 items for sending, and IndexCal and ChunkCal hold the now-playing
 * index, counts and chunk bookkeeping.
 */
package com.oppo.oppomediacontrol.control.sync;

import android.content.Context;
import android.util.Log;

import com.oppo.oppomediacontrol.data.NowplayingInfo;
import com.oppo.oppomediacontrol.model.item.DlnaMediaItem;
import com.oppo.oppomediacontrol.model.item.SyncMediaItem;
import com.oppo.oppomediacontrol.net.upnp.UpnpUtil;
import com.oppo.oppomediacontrol.view.nowplaying.NowplayingNotifier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlaylistSyncManager {
    public static final String TAG = "PlaylistSyncManager";
    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static PlaylistSyncManager mPlaylistSyncManager = null;

    private Context mContext = null;

    // SyncPlaylist saved the playlist.
    private List<SyncMediaItem> syncPlaylist = null;

    // SyncPlaylistCopy copy the playlist.
    private List<SyncMediaItem> syncPlaylistCopy = null;
    
    /**
     * Movie items and their snapshot; the photo pair below works the same way. Each snapshot stays
     * null until getSyncPlaylistCopy or setSyncPlaylistCopy builds it.
     */
    private List<SyncMediaItem> syncPlaylistMovie = null;
    private List<SyncMediaItem> syncPlaylistCopyMovie = null;
    
    private List<SyncMediaItem> syncPlaylistPhoto = null;
    private List<SyncMediaItem> syncPlaylistCopyPhoto = null;
    
    // 0: music, 1: photo, 2: movie; anything else is treated as music.
    private static int mediaType = 0;

    // SyncMLists used for chunks.
    private Map<Integer, List<SyncMediaItem>> syncMLists = null;
    
    
    /**
     * Playlist id for music; the two below hold the ids for movie and photo. Each starts as an
     * empty string, and resetPlaylistSyncManager sets the current type's id back to one.
     */
    private String currentSyncPlaylistId = "";
    private String currentSyncPlaylistIdMovie = "";
    private String currentSyncPlaylistIdPhoto = "";
    
    /**
     * Set when the current list was first filled from another device's data; while loading is not
     * done, addSyncPlaylist skips position -2 inserts.
     */
    private boolean isFromOtherDevice = false;

    // True when the last addSyncPlaylist call returned without adding anything.
    private boolean lastAddSkipped = false;

    /**
     * Creates the three working lists and the chunk map; the snapshot copies are left null so the
     * first getSyncPlaylistCopy builds them.
     */
    private PlaylistSyncManager(Context context) {
        mContext = context;
        syncPlaylist = new ArrayList<SyncMediaItem>();
        syncPlaylistMovie = new ArrayList<SyncMediaItem>();
        syncPlaylistPhoto = new ArrayList<SyncMediaItem>();
        syncMLists = new HashMap<Integer, List<SyncMediaItem>>();
        
    }

    /**
     * Synchronized so only one instance is created. mediaType is static and is overwritten on
     * every call, so the type passed by the most recent caller decides which list all later calls
     * use.
     */
    public static synchronized PlaylistSyncManager getInstance(Context context, int mediaType) {
        if (null == mPlaylistSyncManager) {
            mPlaylistSyncManager = new PlaylistSyncManager(context);
        }
        PlaylistSyncManager.mediaType = mediaType;
        return mPlaylistSyncManager;
    }


    /**
     * Returns the live list for the current media type, not a copy, so callers that change it
     * change the manager's state.
     */
    public List<SyncMediaItem> getSyncPlaylist() {
    	List<SyncMediaItem> syncplaylist = null;
    	switch (mediaType) {
    	case 0:
    		syncplaylist = syncPlaylist;
    		break;
    	case 1:
    		syncplaylist = syncPlaylistPhoto;
    		break;
    	case 2:
    		syncplaylist = syncPlaylistMovie;
    		break;
    	default:
    		syncplaylist = syncPlaylist;
    		break;
    	}
        return syncplaylist;
    }

    /**
     * Makes a new list from the given raw list: DlnaMediaItem entries that are not containers are
     * wrapped as SyncMediaItem, and SyncMediaItem entries are reused. Entries of any other type
     * are dropped.
     */
    public void setSyncPlaylist(List playlist) {
        Log.i(TAG, "setSyncPlaylist.");
        // Empties the old list in place and drops the current type's snapshot before the list is
        // replaced, so anyone still holding the old list sees it empty.
        clearSyncPlaylist();

        List<SyncMediaItem> syncList = new ArrayList<SyncMediaItem>();
        for (int i=0; i<playlist.size(); i++) {
            if (playlist.get(i) instanceof DlnaMediaItem) {
                DlnaMediaItem dItem = (DlnaMediaItem) playlist.get(i);
                if (!UpnpUtil.isContainer(dItem)) {
                    SyncMediaItem item = new SyncMediaItem(dItem);
                    syncList.add(item);
                }
              
            } else if (playlist.get(i) instanceof SyncMediaItem) {
                SyncMediaItem item = (SyncMediaItem) playlist.get(i);
                syncList.add(item);
            }
          
        }
        switch (mediaType) {
    	case 0:
    		syncPlaylist = syncList;
    		break;
    	case 1:
    		syncPlaylistPhoto = syncList;
    		break;
    	case 2:
    		syncPlaylistMovie = syncList;
    		break;
    	default:
    		syncPlaylist = syncList;
    		break;
    	}
        
    }

    /**
     * Builds the snapshot lazily. When the current type's copy is null, setSyncPlaylistCopy
     * rebuilds all three copies, so the copies of the other types are replaced too.
     */
    public List<SyncMediaItem> getSyncPlaylistCopy() {
    	List<SyncMediaItem> syncList = null;
    	switch (mediaType) {
    	case 0:
        	if (null == syncPlaylistCopy) {
        		setSyncPlaylistCopy();
            }
        	syncList = syncPlaylistCopy;
    		break;
    	case 1:
    		 if (null == syncPlaylistCopyPhoto) {
             	setSyncPlaylistCopy();
             }
    		syncList = syncPlaylistCopyPhoto;
    		break;
    	case 2:
    		if (null == syncPlaylistCopyMovie) {
            	setSyncPlaylistCopy();
            }
    		syncList = syncPlaylistCopyMovie;
    		break;
    	default:
    		if (syncPlaylistCopy == null) {
    			setSyncPlaylistCopy();
    		}
    		syncList = syncPlaylistCopy;
    		break;
    	}
       
        return syncList;
    }

    /**
     * Shallow copies: the lists are new, but they share their SyncMediaItem objects with the
     * working lists.
     */
    public void setSyncPlaylistCopy() {
       
       syncPlaylistCopy = new ArrayList<SyncMediaItem>(syncPlaylist);
       syncPlaylistCopyMovie = new ArrayList<SyncMediaItem>(syncPlaylistMovie);
       syncPlaylistCopyPhoto = new ArrayList<SyncMediaItem>(syncPlaylistPhoto);
        
    }

    /**
     * Clears only the current type's list, then drops that type's snapshot so the next
     * getSyncPlaylistCopy copies it again.
     */
    public void clearSyncPlaylist() {
    	switch (mediaType) {
    	case 0:
    		if (syncPlaylist != null) {
    			syncPlaylist.clear();
    		}
    		
    		break;
    	case 1:
    		if (syncPlaylistPhoto != null) {
    			syncPlaylistPhoto.clear();
    		}
    		
    		break;
    	case 2:
    		if (syncPlaylistMovie != null) {
    			syncPlaylistMovie.clear();
    		}
    		
    		break;
    	default:
    		if (syncPlaylist != null) {
    			syncPlaylist.clear();
    		}
    		break;
    	}

    	clearSyncPlaylistCopy();
        
    }
    
    /**
     * Clears all three lists and all three snapshots, whatever the current media type.
     */
    public void clearSyncPlaylistAllMedia() {
    	
    	if (syncPlaylist != null) {
    		syncPlaylist.clear();
		}
		if (syncPlaylistMovie != null) {
			syncPlaylistMovie.clear();
		}
		if (syncPlaylistPhoto != null) {
			syncPlaylistPhoto.clear();
		}
        clearSyncPlaylistCopyAllMedia();
        
        
    }

    /**
     * Clears the snapshot in place before setting it to null, so any holder of the old copy also
     * sees it emptied.
     */
    public void clearSyncPlaylistCopy() {
    	
    	
    	switch (mediaType) {
    	case 0:
    		
    		if (syncPlaylistCopy != null) {
    			syncPlaylistCopy.clear();
    		}
    		
    		syncPlaylistCopy = null;
    		break;
    	case 1:
    		if (syncPlaylistCopyPhoto != null) {
    			syncPlaylistCopyPhoto.clear();
    		}
    		
    		syncPlaylistCopyPhoto = null;
    		break;
    	case 2:
    		if (syncPlaylistCopyMovie != null) {
    			syncPlaylistCopyMovie.clear();
    		}
    		
    		syncPlaylistCopyMovie = null;
    		break;
    	default:
    		if (syncPlaylistCopy != null) {
    			syncPlaylistCopy.clear();
    		}
    		syncPlaylistCopy = null;
    		break;
    	}
        
    }
    
    public void clearSyncPlaylistCopyAllMedia() {
    	
    		
		if (syncPlaylistCopy != null) {
			syncPlaylistCopy.clear();
		}
		syncPlaylistCopy = null;
		
		if (syncPlaylistCopyMovie != null) {
			syncPlaylistCopyMovie.clear();
		}
		syncPlaylistCopyMovie = null;
		
		if (syncPlaylistCopyPhoto != null) {
			syncPlaylistCopyPhoto.clear();
		}
		syncPlaylistCopyPhoto = null;
		
 
	}

    /**
     * Merges paras' items into the current list. Position -1 (play now) changes the list around
     * the now-playing index, -2 inserts, and any other position inserts at that position. If the
     * list is empty, the items become the whole list. lastAddSkipped records an early return so
     * initSyncManualAdd does not raise the playlist count.
     */
    public void addSyncPlaylist(int index, boolean fromOtherDevice, PlayAndSyncMusic.PlaySyncParas paras) {
        lastAddSkipped = false;
        List<SyncMediaItem> sPlaylist = getSyncPlaylist();
        if (sPlaylist != null && sPlaylist.size() > 0) {
            Log.i(TAG, "syncPlaylist is NOT empyt, addSyncTidalPlaylist, index is: " + index);
            Log.i(TAG, "paras.getPosition(): " + paras.getPosition()
                   + ", paras.getType(): " + paras.getType());
            //play now AND nowplaying
            if (paras.getPosition() == -1) {
                // The now-playing index must point into the list. For example, with 5 items an
                // index of 5 is rejected.
                if (index >= sPlaylist.size()) {
                    Log.w(TAG, "nowplaying index is out of syncPlaylist's size, return.");
                    lastAddSkipped = true;
                    return;
                }
                // Type 0 leaves the now-playing index as it is. With nothing playing the new items
                // go to the front; otherwise they go right after the current item.
                if (paras.getType() == 0) {
                    IndexCal.setNpIndex(index);
                    if (NowplayingInfo.getInstance().getItem() == null) { // empty
                        getSyncPlaylist().addAll(0, paras.getPlaylist());
                    } else {
                    	   getSyncPlaylist().addAll(index + 1, paras.getPlaylist());
                    }
                } else if (paras.getType() == 1) {
                    // Type 1 makes the first new item the next one to play. First it removes
                    // deletable items after the current one; i-- re-checks the slot that moved
                    // down after each remove.
                    IndexCal.setNpIndex(index + 1);
                    for (int i=index+1; i<getSyncPlaylist().size(); i++) {
                        SyncMediaItem item = getSyncPlaylist().get(i);
                        if (item.isCanDelete()) {
                            getSyncPlaylist().remove(i);
                            i--;
                        }
                    }
                    // Add new items after the nowplaying index.
                  getSyncPlaylist().addAll(index + 1, paras.getPlaylist());
                } else if (paras.getType() == 2) {
                    // Type 2 drops paras' first item (paras must hold at least one), stores the
                    // rest back into paras, cuts everything after the current item, and appends
                    // the rest there.
                    IndexCal.setNpIndex(index);
                    
                    List<SyncMediaItem> plist = new ArrayList<SyncMediaItem>(paras.getPlaylist().subList(1, paras.getPlaylist().size()));
                    paras.setPlaylist(plist);
                    //clear play list.
                    for (int i=index+1; i<getSyncPlaylist().size(); i++) {
                        // Removing at index+1 with i-- keeps taking the element that slides into
                        // that slot, until only items 0..index are left.
                        getSyncPlaylist().remove(i);
                        i--;
                    }
                    getSyncPlaylist().addAll(index + 1, plist);
                }
            // just insert
            } else if (paras.getPosition() == -2) {
                // Skips the insert only when both hold: the list came from another device and its
                // loading is not done.
                if (isFromOtherDevice() && !IndexCal.isLoadingDone()) {
                    Log.w(TAG, "track data from other device OR loading not done.");
                    lastAddSkipped = true;
                    return;
                }
                if (paras.getType() == 0) {
                    IndexCal.setNpIndex(index);
                    // Type 0 appends at the end; type 2 below replaces the tail after the current
                    // item, as in the play-now case. Any other type adds nothing.
                    getSyncPlaylist().addAll(paras.getPlaylist());
                } else if (paras.getType() == 2) {
                    IndexCal.setNpIndex(index);
                    List<SyncMediaItem> plist = new ArrayList<SyncMediaItem>(paras.getPlaylist().subList(1, paras.getPlaylist().size()));
                    paras.setPlaylist(plist);
                    
                    //clear play list.
                    for (int i=index+1; i<getSyncPlaylist().size(); i++) {
                    	getSyncPlaylist().remove(i);
                        i--;
                    }
                    getSyncPlaylist().addAll(index + 1, plist);
                    
                }
            } else {
                // The position may equal the size, which appends; a larger one is rejected.
                if (paras.getPosition() > getSyncPlaylist().size()) {
                    Log.w(TAG, "paras.getPosition() is out of syncPlaylist's size, return.");
                    lastAddSkipped = true;
                    return;
                }
                getSyncPlaylist().addAll(paras.getPosition(), paras.getPlaylist());
            }
        } else { // sync playlist is empty
            Log.i(TAG, "syncPlaylist is empty, setSyncPlaylist.");
            // On an empty list the index is stored even when paras has no items; loading counts as
            // done only for local data.
            IndexCal.setNpIndex(index);
            if (paras.getPlaylist() != null && paras.getPlaylist().size() > 0) {
                setSyncPlaylist(paras.getPlaylist());
                setFromOtherDevice(fromOtherDevice);
                if (fromOtherDevice) {
                    IndexCal.setLoadingDone(false);
                } else {
                    IndexCal.setLoadingDone(true);
                }
            }
        }
    }

    /**
     * Removes the given indexes, working from the last entry of indexList down, and shifts npIndex
     * for each removal before it. For example, with npIndex 4 and indexList [1, 3], removing 3
     * gives npIndex 3, then removing 1 gives 2. Listing indexes in ascending order keeps the lower
     * ones valid during removal. Each removal lowers IndexCal's playlist count by one. A null list
     * leaves npIndex unchanged.
     */
    public int deleteListItemsByIndex(List list, List<Integer> indexList, int npIndex) {
        if (null == list) {
            return npIndex;
        }
        for (int i=indexList.size()-1; i>=0; i--) {
            int index = indexList.get(i);

            // The inner loop only finds j equal to index, so it removes at most one element per
            // entry, and only when index is within the list.
            for (int j=list.size()-1; j>=0; j--) {
                if (j == index) {
                    list.remove(index);
                    IndexCal.setPlaylistCount(IndexCal.getPlaylistCount() - 1);
                    if (index < npIndex) {
                        npIndex--;
                    }
                }
            }
        }
        return npIndex;
    }

    /**
     * Applies a move from index from to index to. A from past the end means a plain add at to, a
     * to past the end means a plain remove, and both in range means remove then re-insert. When
     * track is null it is read at from before these checks, so from must then be within the list.
     */
    public void configPlaylistData(int from, int to, SyncMediaItem track) {
        int size = getSyncPlaylist().size();
        if (track == null) {
            track = getSyncPlaylist().get(from);
        }
        if (from >= size && to >= size) {
            Log.w(TAG, "from >= size && to >= size, return.");
            return;
        } else if (from >= size && to <= size) {
            Log.w(TAG, "from >= size && to <= size, just add track.");
            getSyncPlaylist().add(to, track);
           
        } else if (from < size && to >= size) {
            Log.w(TAG, "from < size && to > size, just remove track.");
            SyncMediaItem item = getSyncPlaylist().get(from);
            // The remove case goes ahead only when the item at from has the same id as the given
            // track.
            if (!item.getId().equals(track.getId())) {
                Log.w(TAG, "configPlaylistData: item id NOT match, return.");
                return;
            }
            getSyncPlaylist().remove(item);
        } else if (from < size && to < size) {
            Log.w(TAG, "from < size && to <= size, remove & add.");
            SyncMediaItem item = getSyncPlaylist().get(from);
            getSyncPlaylist().remove(item);
            getSyncPlaylist().add(to, item);
        }
        
        // Keeps the now-playing index on the same item. For example, with npIndex 3, moving 5 to 2
        // gives 4; moving 1 to 4 gives 2; moving 3 itself to 6 gives 6.
        int npIndex = IndexCal.getNpIndex();
        if (from > npIndex && to <= npIndex) {
            npIndex++;
        } else if (from < npIndex && to >= npIndex) {
            npIndex--;
        } else if (from == npIndex) {
            npIndex = to;
        }
        IndexCal.setNpIndex(npIndex);

    }

    public boolean isFromOtherDevice() {
        return isFromOtherDevice;
    }

    public void setFromOtherDevice(boolean isFromOtherDevice) {
        Log.i(TAG, "Set isFromOtherDevice: " + isFromOtherDevice);
        this.isFromOtherDevice = isFromOtherDevice;
    }


    public String getCurrentSyncPlaylistId() {
    	String id = currentSyncPlaylistId;
    	switch (mediaType) {
    	case 0:
    		id = currentSyncPlaylistId;
    		break;
    	case 1:
    		id = currentSyncPlaylistIdPhoto;
    		break;
    	case 2:
    		id = currentSyncPlaylistIdMovie;
    		break;
    	default:
    		id = currentSyncPlaylistId;
    		break;
    	}
    	
    	return id;
    }

    public void setCurrentSyncPlaylistId(String currentPlaylistId) {
        Log.i(TAG, "playlistId is: " + currentPlaylistId);
        switch (mediaType) {
    	case 0:
    		currentSyncPlaylistId = currentPlaylistId;
    		break;
    	case 1:
    		currentSyncPlaylistIdPhoto = currentPlaylistId;
    		break;
    	case 2:
    		 currentSyncPlaylistIdMovie = currentPlaylistId;
    		break;
    	default:
    		currentSyncPlaylistId = currentPlaylistId;
    		break;
    	}
       
    }

    /**
     * Matches only the current type's id. A pending force-to-sync flag makes this return false
     * once and clears the flag, so the next call with the same id returns true.
     */
    public boolean isCurrentPlaylist(String playlistId) {
        boolean res = false;
        String id = getCurrentSyncPlaylistId();
        if (null != id && id.equals(playlistId)) {
            if (PlayAndSyncMusic.isForceToSync()) {
                Log.w(TAG, "isForceToSync is true");
                PlayAndSyncMusic.setForceToSync(false);
            } else {
                res = true;
            }

        }
        return res;
    }

    /**
     * Cancels the running sync before clearing the id and the list data.
     */
    public void resetPlaylistSyncManager() {
        PlaylistSyncCenter.cancelSync();
        setCurrentSyncPlaylistId("");
        resetSyncPlaylist();
    }

    /**
     * Resets only the current type's list and snapshot, but all chunk data, chunk bookkeeping and
     * indexes.
     */
    private void resetSyncPlaylist() {
        clearSyncPlaylist();
        clearSyncMlist();
        ChunkCal.resetChunkCal();
        IndexCal.resetIndex();
    }

    /**
     * Resets first so the chunk and index state from the previous playlist does not carry into the
     * new one. The playlist count is then taken from the converted list, which may be shorter than
     * paras' list.
     */
    public void initSyncPlaylist(PlayAndSyncMusic.PlaySyncParas paras) {
        Log.i(TAG, "init SyncPlay list.");
        resetSyncPlaylist();
        setSyncPlaylist(paras.getPlaylist());
        setFromOtherDevice(false);
        IndexCal.setLoadingDone(true);
        IndexCal.setPlaylistCount(getSyncPlaylist().size());
        setCurrentSyncPlaylistId(paras.getPlaylistId());
    }

    public void initSyncManualAdd(PlayAndSyncMusic.PlaySyncParas paras) {
        Log.i(TAG, "initSyncManualAdd.");
        if (getSyncPlaylist() == null || getSyncPlaylist().size() == 0) { // sync playlist is empty
            if (NowplayingNotifier.getInstance().getNowplayingItem() != null
                    && paras.getPlaylist().get(0) instanceof SyncMediaItem) {
                Log.i(TAG, "nowplaying item is empty, setNowplayingItem.");
            }
        }
        // Always inserts relative to the current now-playing index and stores paras' id as the
        // current playlist id. paras' size is read after addSyncPlaylist, which may have already
        // cut its first item for type 2.
        addSyncPlaylist(IndexCal.getNpIndex(), false, paras);
        setCurrentSyncPlaylistId(paras.getPlaylistId());
        if (!lastAddSkipped) {
            IndexCal.setPlaylistCount(IndexCal.getPlaylistCount() + paras.getPlaylist().size());
        }

    }

    /**
     * Sends the playlist starting from ChunkCal's current chunk id.
     */
    public void synchronizePlaylist(PlayAndSyncMusic.PlaySyncParas paras) {
        int chunkId = ChunkCal.getChunkId();
        PlaylistSyncCenter.startSyncPlaylist(mContext, chunkId, paras);
    }

    public void syncManualAddPlaylist(PlayAndSyncMusic.PlaySyncParas paras) {
        Log.i(TAG, "start To Synchronize ManualAdd.");
        PlaylistSyncCenter.startSyncAddPlaylist(mContext, paras);
    }

    public void clearSyncMlist() {
        if (syncMLists != null) {
            syncMLists.clear();
        }
    }

    /**
     * Stores a received chunk. The first time a chunk id is seen, it is appended if above the
     * highest id so far or put at the front if below the lowest, and then marked as sent.
     * updateSyncMLists then always rebuilds the list from every stored chunk.
     */
    public void addSyncPlaylist(List<SyncMediaItem> playlist, int chunkId) {
    	
        if (!ChunkCal.isChunkSent(chunkId)) {
            int minChunkId = ChunkCal.getMinChunkId();
            int maxChunkId = ChunkCal.getMaxChunkId();
            if (chunkId > maxChunkId) {
                getSyncPlaylist().addAll(playlist);
            } else if (chunkId < minChunkId) {
                getSyncPlaylist().addAll(0, playlist);
            }
            ChunkCal.updateMinMaxChunkId(chunkId);
            ChunkCal.saveChunkIdToSentChunksList(chunkId);
        }
        
        
        updateSyncMLists(chunkId, playlist);
    }

    public Map<Integer, List<SyncMediaItem>> getSyncMLists() {
        return syncMLists;
    }

    /**
     * A chunk id seen before keeps its stored items and only takes the play URLs from newList, by
     * position, so newList must be at least as long as the stored chunk. A new id stores newList
     * itself.
     */
    public void updateSyncMLists(int index, List<SyncMediaItem> newList) {
    	
    	
      
            if (syncMLists.containsKey(index)) {
                List<SyncMediaItem> list = syncMLists.get(index);
                for (int j=0; j<list.size(); j++) {
                    list.get(j).setPlayUrl(newList.get(j).getPlayUrl());
                }
            } else {
                syncMLists.put(index, newList);
            }

        // Rebuild the playlist from the chunks in chunk id order.
        if (!syncMLists.isEmpty()) {
        	getSyncPlaylist().clear();
            // The keys are Integer, so Arrays.sort orders them numerically. For example, chunks
            // stored as 2, 0, 1 are joined in the order 0, 1, 2.
            Object arr[] = syncMLists.keySet().toArray();
            Arrays.sort(arr);
            for (int i=0; i<arr.length; i++) {
            	
                getSyncPlaylist().addAll(syncMLists.get(arr[i]));
            }
            
        }
    }

    /**
     * Returns the next window of up to 100 items from the snapshot, building it if needed, and
     * records the window's end in IndexCal as the next send index. For example, with 250 items,
     * start 0 gives 0..100 and start 200 gives 200..250. A start at or past the end gives an empty
     * list.
     */
    public List<SyncMediaItem> getNextSyncList(int startIndex) {
        List<SyncMediaItem> resultList = new ArrayList<SyncMediaItem>();
        Log.i(TAG, "startIndex = " + startIndex);
      
        if (startIndex >= getSyncPlaylistCopy().size()) {
            Log.w(TAG, "getNextSyncList: startIndex >= syncPlaylist.size()");
            return resultList;
        }

        int endIndex = 0;
        if (startIndex + 100 < getSyncPlaylistCopy().size()) {
            endIndex = startIndex + 100;
        } else {
            endIndex = getSyncPlaylistCopy().size();
        }

        Log.i(TAG, "endIndex = " + endIndex);

        // subList is a view backed by the snapshot, not a separate list, so clearing or rebuilding
        // the snapshot affects it.
        resultList = getSyncPlaylistCopy().subList(startIndex, endIndex);
        IndexCal.setSendIndex(endIndex);

        return resultList;
    }

}
