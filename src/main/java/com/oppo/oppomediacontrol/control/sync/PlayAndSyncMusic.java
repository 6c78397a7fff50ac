/*
 * Starts playback of a chosen media item and keeps the matching playlist in step with the player
 * through PlaylistSyncManager, MusicPushCenter and PlaylistControl. A start call cuts the playlist
 * to a 1000-entry window, drops unplayable items and rejects an item already playing unless
 * forced. It then lets the manager init the sync playlist, pushes the item to play and saves the
 * context and parameters in static fields. The handler restarts a 2000 ms timer on
 * GOT_URL_START_TIMER_MSG, and the sync runs when the timer fires or earlier on
 * CURRENT_TIME_IS_LESS_THEN_3S. DLNA starts skip the push and the timer and send playlist chunks
 * instead. All state is static, including mediaType, which each PlaySyncParas constructor
 * overwrites and which picks the manager instance.
 */
package com.oppo.oppomediacontrol.control.sync;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.oppo.oppomediacontrol.data.NowplayingInfo;
import com.oppo.oppomediacontrol.model.item.DlnaMediaItem;
import com.oppo.oppomediacontrol.model.item.SyncMediaItem;
import com.oppo.oppomediacontrol.net.sync.PlaylistControl;
import com.oppo.oppomediacontrol.net.upnp.RemoteDlnaMediaItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Every member here is static, so the fields below are shared by every caller and thread that uses
 * this class.
 */
public class PlayAndSyncMusic{
    
    /**
     * Message code that restarts the sync countdown. The handler cancels any running timer before
     * scheduling a new one, so repeated messages push the deadline back instead of stacking tasks.
     */
    public static final int GOT_URL_START_TIMER_MSG = 1;
    /**
     * Message code that syncs the playlist at once, but only while a countdown timer is still set.
     */
    public static final int CURRENT_TIME_IS_LESS_THEN_3S = 0;
    /**
     * Delay in milliseconds between GOT_URL_START_TIMER_MSG and the timer-driven sync.
     */
    private static final int SYNC_TIME_UP = 2000;
    /**
     * Largest playlist size handled. handlePlaylistOverLimite cuts longer lists to a window of
     * this size, and syncManualAddPlaylist refuses to add once the count reaches it.
     */
    public static final int SYNC_AMOUNT_LIMITE = 1000;

    /**
     * Created by init. The no-argument Handler constructor binds it to the Looper of the thread
     * calling init, so init must run on a thread that has one.
     */
    public static PlayAndSyncMusicHandler mHandler = null;

    /**
     * Set by startTimer and cleared by stopTimer. The handler treats a non-null timer as a sync
     * still pending.
     */
    private static Timer timer = null;
    private final static String TAG = "PlayAndSyncMusic";
    /**
     * Context of the last successful non-DLNA start, read back when the delayed sync runs.
     */
    private static Context dataContext = null;
    /**
     * Parameters of the last successful non-DLNA start. The timer task and the
     * CURRENT_TIME_IS_LESS_THEN_3S case sync this object.
     */
    private static PlaySyncParas dataParas = null;

    /**
     * Parameters of the last DLNA start for media types other than 1, read back by syncDlnaTracks.
     */
    private static PlaySyncParas dlnaDataParas = null;
    
    /**
     * Like dlnaDataParas but kept for media type 1, so a start of one type does not replace the
     * list of the other.
     */
    private static PlaySyncParas dlnaPicDataParas = null;

    /**
     * Whether the manager reported the playlist id as already current. When true,
     * startToSyncPlaylist skips the sync.
     */
    private static boolean isCurrentPlaylistId = false;
    private static boolean isReadyToPlay = false;
    private static boolean forceToSync = true;

    /**
     * Media type of the most recently built PlaySyncParas (0, 1 or 2). It selects the
     * PlaylistSyncManager instance and which DLNA parameter field is used.
     */
    private static int mediaType = 0;

    /**
     * Must run before anything is posted to mHandler, which stays null until then.
     */
    public static void init(){
        Log.i(TAG, "initial class and handler.");
        mHandler = new PlayAndSyncMusicHandler();
    }
    
    /**
     * interface:
     * setter or getter methods.
     */
    
    public synchronized static boolean isReadyToPlay() {
        return isReadyToPlay;
    }

    public synchronized static void setReadyToPlay(boolean isReadyToPlay) {
        PlayAndSyncMusic.isReadyToPlay = isReadyToPlay;
    }

    public synchronized static boolean isForceToSync() {
        return forceToSync;
    }

    public synchronized static void setForceToSync(boolean forceToSync) {
        PlayAndSyncMusic.forceToSync = forceToSync;
    }

    public static int getMediaType() {
        return mediaType;
    }

    
    public static Context getDataContext() {
        return dataContext;
    }

    public static void setDataContext(Context dataContext) {
        PlayAndSyncMusic.dataContext = dataContext;
    }

    /**
     * Null until a start succeeds or setDataParas is called. The timer task dereferences it
     * without a null check.
     */
    public static PlaySyncParas getDataParas() {
        return dataParas;
    }

    public static void setDataParas(PlaySyncParas dataParas) {
        PlayAndSyncMusic.dataParas = dataParas;
    }

    
    /**
     * inner class use to handle message back. 
     */
    public static class PlayAndSyncMusicHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
            
            case GOT_URL_START_TIMER_MSG:
                Log.i(TAG, "GOT_URL_START_TIMER_MSG, start timer.");
                // Stopping first cancels a countdown still running, so this path keeps at most one
                // pending timer task.
                stopTimer();
                startTimer();
                break;
                
            case CURRENT_TIME_IS_LESS_THEN_3S:
                // A null timer means the sync already ran or was never scheduled.
                // startToSyncPlaylist stops the timer, so whichever of the message or the timer
                // comes first syncs and the other finds nothing to do.
                if (timer != null) {
                    Log.i(TAG, "sync playlist SyncMediaItem.");
                    startToSyncPlaylist(getDataContext(), getDataParas());
                }
                else {
                    Log.w(TAG, "Timer is null, no need to sync playlist.");
                }
                break;
            
            default:
                break;
            }
            
            super.handleMessage(msg);
        }
    }

    /**
     * use to stop the timer to sync playlist right now.
     */
    private static synchronized void stopTimer() {
        if (timer != null) {
            Log.i(TAG, "stop timer.");
            timer.cancel();
        }
        timer = null;
    }
    
    
    /**
     * use to start timer. if timer is time out, we should start 
     * to sync playlist and item.
     */
    private static void startTimer(){
        // The task runs once, on the Timer's own background thread rather than on the handler's
        // thread.
        timer = new Timer();
        timer.schedule(new TimerTask(){

            @Override
            public void run() {
                Log.w(TAG, "2000ms time is up, start to sync playlist.");
                // getItem is typed SyncMediaItem, so this test fails only for a null item. In that
                // case no sync runs and the timer field stays set.
                if (getDataParas().getItem() instanceof SyncMediaItem) {
                    Log.i(TAG, "sync playlist SyncMediaItem.");
                    startToSyncPlaylist(getDataContext(), getDataParas());
                }
            }
            
        }, SYNC_TIME_UP);
    }
    
    /**
     * check if local item can play.
     * @return
     */
    private static boolean isCanPlay(SyncMediaItem item){
        return item.isCanPlay();
    }
    
    
    public static void startPlayAndSyncMusicWithNowplaying(Context context, PlaySyncParas paras) {
        // Not forced, so an item already playing returns 3 instead of restarting.
        startPlayAndSyncMusic(context,paras,false);
    }

    
    /**
     * to perform a new play action for the selected item and initialise its playlist for syncing.
     * @param context
     * @param paras
     * @return 0 on success, 1 if there is no item, 2 if the item cannot play, 3 if it is already playing.
     */
    public static int startPlayAndSyncMusic(Context context, PlaySyncParas paras, 
        boolean isForceToPlay){
        Log.w(TAG, "startPlayAndSyncMusic.");

        // Stays 1 when paras has no item.
        int errorCode = 1;
        if (paras.getItem() != null) {
            //check anything before sync
            if (!isCanPlay(paras.getItem())) {
                //cannot play movie or music.
                Log.w(TAG, "Music item can NOT play.");
                errorCode = 2;
            }
            else {
                //filter error format of songs and refresh playlist and index.
                getAllowStreamedTrackList(paras);

                // Reset first so a value left from an earlier start never carries over. It is set
                // again only inside the found branch.
                isCurrentPlaylistId = false;
                // isCurrentGroup as shown returns true for any input, so the found branch runs.
                boolean isFound = isCurrentGroup(paras);
                if (isFound) {
                    // Unless forced, an item whose id matches the now-playing entry is not
                    // restarted. Media type 1 is compared with the now-playing picture item, other
                    // types with the main item.
                    if (!isForceToPlay) {
                        if (paras.getItem().getMediaType() == 1) {
                            if (NowplayingInfo.getInstance().getPicItem() != null && 
                                paras.getItem().getId().equals(NowplayingInfo.getInstance().getPicItem().getId())) {
                                Log.w(TAG, "Photo item is playing, return.");
                                errorCode = 3;
                                return errorCode;
                            }
                        }
                        else {
                            if (NowplayingInfo.getInstance().getItem() != null && 
                                paras.getItem().getId().equals(NowplayingInfo.getInstance().getItem().getId())) {
                                Log.w(TAG, "music/movie item is playing, return.");
                                errorCode = 3;
                                return errorCode;
                            }
                        }
                    }
                    
                        // The manager is the one chosen by the static mediaType written when paras
                        // was built, and this answer decides whether the later sync is skipped.
                        isCurrentPlaylistId = PlaylistSyncManager.getInstance(context, mediaType).isCurrentPlaylist(paras.getPlaylistId());
                        preSyncAction(context, paras);
                }

                // Playback is pushed before context and paras are saved. The handler and timer use
                // the saved values when the later sync runs.
                startToPlayMusic(context, paras);
                setDataContext(context);
                setDataParas(paras);
                errorCode = 0;
            }
        }
        
        return errorCode;
    }

    /**
     * filter the playlist, set it as current sync playlist and initialise it, without playing.
     */
    public static void setNewPlaylistDataWithoutSync(Context context, PlaySyncParas paras) {
	//filter error format of songs and refresh playlist and index.
	getAllowStreamedTrackList(paras);

	// The id is made current directly. There is no now-playing check, no push to play and no
	// timer.
	PlaylistSyncManager.getInstance(context, mediaType).setCurrentSyncPlaylistId(paras.getPlaylistId());
        preSyncAction(context, paras);
    }
    
    /**
     * to perform a new play action to play all items from syncplaylist.
     * @param context
     * @param paras
     * @return
     */
    public static int startPlayAllAndSyncMusic(Context context, PlaySyncParas paras){
        Log.w(TAG, "startPlayAllAndSyncMusic.");

        // Play modes 1 and 2, or a random request, pick a random playable item and replace both
        // the item and the index in paras. Otherwise the given item is kept and only the index
        // shifts for removed entries.
        if (NowplayingInfo.getInstance().getPlayMode() == 1 ||
                NowplayingInfo.getInstance().getPlayMode() == 2 || paras.isRandom) {
            //filter error format of songs and refresh playlist and index.
            getRandomAllowStreamedTrack(paras);
        }
        else {
            //filter error format of songs and refresh playlist and index.
            getAllowStreamedTrackList(paras);
        }

        int errorCode = 1;
        if (paras.getItem() != null) {
            //check anything before sync
            if (!isCanPlay(paras.getItem())) {
                //cannot play movie or music.
                Log.w(TAG, "Music item can NOT play.");
                errorCode = 2;
            }
            else {

                isCurrentPlaylistId = false;
                boolean isFound = isCurrentGroup(paras);
                if (isFound) {
                    // There is no force flag here, so an item already playing always returns 3.
                    if (paras.getItem().getMediaType() == 1) {
                        if (NowplayingInfo.getInstance().getPicItem() != null && 
                            paras.getItem().getId().equals(NowplayingInfo.getInstance().getPicItem().getId())) {
                            Log.w(TAG, "Photo item is playing, return.");
                            errorCode = 3;
                            return errorCode;
                        }
                    }
                    else {
                        if (NowplayingInfo.getInstance().getItem() != null && 
                            paras.getItem().getId().equals(NowplayingInfo.getInstance().getItem().getId())) {
                            Log.w(TAG, "music/movie item is playing, return.");
                            errorCode = 3;
                            return errorCode;
                        }
                    }

                        isCurrentPlaylistId = PlaylistSyncManager.getInstance(context, mediaType).isCurrentPlaylist(paras.getPlaylistId());
                        preSyncAction(context, paras);
                }
                else {
                    // Reached only when isCurrentGroup is false. isItemPlaying as shown returns
                    // false, so playback then continues.
                    if (isItemPlaying(paras.getItem(), paras.getGroupList())) {
                        Log.w(TAG, "Music item is playing.");
                        return 0;
                    }
                }

                startToPlayMusic(context, paras);
                setDataContext(context);
                setDataParas(paras);
                errorCode = 0;
            }
        }
        
        return errorCode;
    }

    /**
     * start a new Dlna play action and sync its tracks.
     * @param context
     * @param paras
     * @return
     */
    public static int startPlayAndSyncDlnaMusic(Context context, PlaySyncParas paras, 
        boolean isForceToPlay){
        Log.w(TAG, "startPlayAndSyncDlnaMusic.");

        int errorCode = 1;
        // Unlike the non-DLNA start, the item itself gets no isCanPlay check. Unplayable entries
        // are still dropped from the list.
        if (paras.getItem() != null) {
            //filter error format of songs and refresh playlist and index.
            getAllowStreamedTrackList(paras);

            isCurrentPlaylistId = false;
            
            if (!isForceToPlay) {
                if (paras.getItem().getMediaType() == 1) {
                    if (NowplayingInfo.getInstance().getPicItem() != null && 
                        paras.getItem().getId().equals(NowplayingInfo.getInstance().getPicItem().getId())) {
                        Log.w(TAG, "Photo item is playing, return.");
                        errorCode = 3;
                        return errorCode;
                    }
                }
                else {
                    if (NowplayingInfo.getInstance().getItem() != null && 
                        paras.getItem().getId().equals(NowplayingInfo.getInstance().getItem().getId())) {
                        Log.w(TAG, "music/movie item is playing, return.");
                        errorCode = 3;
                        return errorCode;
                    }
                }
            }
            
                // The stored paras object is the one filtered above, so its playlist id already
                // carries any window suffix added by the filter.
                isCurrentPlaylistId = PlaylistSyncManager.getInstance(context, mediaType).isCurrentPlaylist(paras.getPlaylistId());
                preSyncAction(context, paras);

            // Only the context is stored in the shared field. dataParas is left untouched, so the
            // timer path never syncs a DLNA start.
            setDataContext(context);
            
            if (mediaType == 1){
            	dlnaPicDataParas = paras;
            } else {
            	dlnaDataParas = paras;
            }
            // The flag false asks for a fresh list around the current index. The id passed is the
            // one just stored, so the id check in syncDlnaTracks passes.
            syncDlnaTracks(paras.getIndex(), false, mediaType, paras.getPlaylistId());
            errorCode = 0;
        }
        
        return errorCode;
    }
    
   /*****
    * start a new Dlna play action for all items and sync its tracks.
    * @param context
    * @param paras
    * @return
    */
   public static int startPlayAllAndSyncDlnaMusic(Context context, PlaySyncParas paras){
       Log.w(TAG, "startPlayAllAndSyncMusic.");
 
       if (NowplayingInfo.getInstance().getPlayMode() == 1 ||
               NowplayingInfo.getInstance().getPlayMode() == 2 || paras.isRandom) {
           //filter error format of songs and refresh playlist and index.
           getRandomAllowStreamedTrack(paras);
       }
       else {
           //filter error format of songs and refresh playlist and index.
           getAllowStreamedTrackList(paras);
       }
       
       int errorCode = 1;
       if (paras.getItem() != null) {

           // Always rejects an item already playing. There is no force flag and no isCanPlay check
           // on the item.
           if (paras.getItem().getMediaType() == 1) {
               if (NowplayingInfo.getInstance().getPicItem() != null && 
                   paras.getItem().getId().equals(NowplayingInfo.getInstance().getPicItem().getId())) {
                   Log.w(TAG, "Photo item is playing, return.");
                   errorCode = 3;
                   return errorCode;
               }
           }
           else {
               if (NowplayingInfo.getInstance().getItem() != null && 
                   paras.getItem().getId().equals(NowplayingInfo.getInstance().getItem().getId())) {
                   Log.w(TAG, "music/movie item is playing, return.");
                   errorCode = 3;
                   return errorCode;
               }
           }
           
	    isCurrentPlaylistId = false;
                isCurrentPlaylistId = PlaylistSyncManager.getInstance(context, mediaType).isCurrentPlaylist(paras.getPlaylistId());
                preSyncAction(context, paras);

           setDataContext(context);

                    
          if (mediaType == 1){
          	dlnaPicDataParas = paras;
          } else {
          	dlnaDataParas = paras;
          }
          
           syncDlnaTracks(paras.getIndex(), false, mediaType, paras.getPlaylistId());
           errorCode = 0;
       }
       
       return errorCode;
   }
    
    /**
     * send a chunk of the stored Dlna playlist to the player, either added from the index or as a new list around it.
	* @param currentIndex
	* @param isDiffPlaylist true to add tracks starting at the index, false to set new tracks including the index
	* @param istype
	* @param currentPlaylistId
     */
	public static void syncDlnaTracks(int currentIndex, boolean isDiffPlaylist, int istype, String currentPlaylistId) {
		PlaySyncParas dlnaTempParas = null;
		if (istype == 1){
			dlnaTempParas = dlnaPicDataParas;
		} else {
			dlnaTempParas = dlnaDataParas;
		}
		
		// Nothing was stored for this media type yet, or its list is null, so there is nothing to
		// send.
		if (dlnaTempParas == null || dlnaTempParas.getPlaylist()==null) {
			Log.w(TAG, "Dlna dataparas is error.");
			return;
		}
		
		// A different id means the request belongs to another playlist than the last DLNA start of
		// this type, so nothing is sent.
		if (currentPlaylistId == null || !currentPlaylistId.equals(dlnaTempParas.getPlaylistId())) {
			Log.w(TAG, "Dlna playlistId is error.");
			return;
		}
		
		List<RemoteDlnaMediaItem> newSyncList;
		List<RemoteDlnaMediaItem> dlnaSyncPlaylist = dlnaTempParas.getPlaylist();
		
		if (isDiffPlaylist) {
			// ChunkCal computes the chunk from the full stored list, and PlaylistControl also
			// receives the stored parameters.
			newSyncList = ChunkCal.getChunkListByStartIndex(currentIndex, dlnaSyncPlaylist);
			PlaylistControl.dmsAddTracks(newSyncList, dlnaTempParas);
		} else {
			newSyncList = ChunkCal.getChunkListIncludeIndex(currentIndex, dlnaSyncPlaylist);
			PlaylistControl.dmsNewTracks(newSyncList,  dlnaTempParas);
		}
	}

    
    /**
     * start to play local song item through the push center.
     * @param context
     * @param paras
     */
    private static void startToPlayMusic(Context context, PlaySyncParas paras){
        
        // DLNA items are tested first because getItem is typed SyncMediaItem, so any non-null item
        // would pass the second test. DLNA items push with code 1 and all others with code 3. A
        // null item pushes nothing.
        if (paras.getItem() instanceof DlnaMediaItem){
            Log.i(TAG, "Play DlnaMediaItem.");
            DlnaMediaItem dlnaItem = (DlnaMediaItem) paras.getItem();
            Log.i(TAG, "Play music: Local or DLNA_DMS.");
            MusicPushCenter.getInstance(context).pushCenterPlayMediaItem(1, paras);
        }
        else if (paras.getItem() instanceof SyncMediaItem) {
            Log.i(TAG, "Play SyncMediaItem.");
            Log.i(TAG, "Play music: USB or Other.");
            MusicPushCenter.getInstance(context).pushCenterPlayMediaItem(3, paras);
        }
    }
    
    /**
     * check selected item and filter its playlist.
     */
    public static int startPlayFavoriteMusic(Context context, PlaySyncParas paras){
        Log.w(TAG, "startPlayFavoriteMusic.");

        // Returns 0 when the item exists and can play, 1 for a null item and 2 for an unplayable
        // one.
        int errorCode = 0;
        if (paras.getItem() == null) {
            //cannot play movie or music.
            Log.w(TAG, "Selected item is null, error code: 1");
            errorCode = 1;
            return errorCode;
        }
        else if (!isCanPlay(paras.getItem())) {
            //cannot play movie or music.
            Log.w(TAG, "Music item can NOT play.");
            Log.w(TAG, "Music item cannot play, error code: 2");
            errorCode = 2;
            return errorCode;
        }
        // Called with updateIndex false, and the returned index is not used. Unlike the start
        // methods, the list is not cut to 1000 entries and unplayable entries are not removed.
        filterUnsupportedFormatItems(paras, paras.getPlaylist(),false);
        return errorCode;
    }


    /**
     * start to sync playlist to speaker, unless it is already the current playlist.
     */
    private static void startToSyncPlaylist(Context context, PlaySyncParas paras) {

        Log.i(TAG, "Sync playlist to speaker: synchronizePlaylist.");

        // Stopped first, so the timer task cannot run another sync after this one, even when the
        // sync is skipped below.
        stopTimer();
        if (isCurrentPlaylistId == true) {
            Log.w(TAG, "Same playlistId, NO need to sync playlist, return.");
            return;
        }
        
        PlaylistSyncManager.getInstance(context, mediaType).synchronizePlaylist(paras);
    }
    
    
    /**
     * start to init local sync playlist.
     * @param context
     * @param paras
     */
    private static void preSyncAction(Context context, PlaySyncParas paras) {

        Log.i(TAG, "preSync action: initSyncPlaylist.");
        
        // Callers reach this only after filtering, so the manager builds its sync playlist from
        // the cut and filtered list.
        PlaylistSyncManager.getInstance(context, mediaType).initSyncPlaylist(paras);
    }

    public static void syncManualAddPlaylist(Context context, PlaySyncParas paras) {

        Log.i(TAG, "syncTidalPlaylist:");
        if (checkPlaylistFull(paras)) {
            Log.w(TAG, "playlist is full, return.");
            return;
        }
        //filter unavailable songs
        getAllowStreamedTrackList(paras);
        preSyncManualAddList(context, paras);
        // Stopping the timer here also drops any start sync still pending. A later
        // CURRENT_TIME_IS_LESS_THEN_3S message then finds no timer and does nothing.
        startToSyncManualAddPlaylist(context, paras);
    }
    
    private static boolean checkPlaylistFull(PlaySyncParas paras){
        // paras is not read. The limit is checked against the count IndexCal reports, and a count
        // of 1000 or more counts as full.
        return IndexCal.getPlaylistCount() >= SYNC_AMOUNT_LIMITE;
    }
    
    private static void preSyncManualAddList(Context context, PlaySyncParas paras){
        Log.i(TAG, "preSyncTidalAction.");
        PlaylistSyncManager.getInstance(context, mediaType).initSyncManualAdd(paras);
    }

    private static void startToSyncManualAddPlaylist(Context context, PlaySyncParas paras){

        stopTimer();
        PlaylistSyncManager.getInstance(context, mediaType).syncManualAddPlaylist(paras);
    }
    /**
     * get first item that can play, or the first item if none can.
     * @return SyncMediaItem
     */
    public static SyncMediaItem getFirstAllowStreamedTrack(List syncList){
        int i = 0;
        for (i = 0; i < syncList.size(); i++) {
            if (syncList.get(i) instanceof SyncMediaItem) {
                SyncMediaItem item = (SyncMediaItem) syncList.get(i);
                if (item.isCanPlay()) {
                    return item;
                }
            }
        }

        // When no entry can play, element 0 is cast and returned. This throws for an empty list or
        // for a first element that is not a SyncMediaItem.
        return (SyncMediaItem) syncList.get(0);
    }
    
    /**
     * get first item that can play, or the first item if none can.
     * @return SyncMediaItem
     */
    public static SyncMediaItem getFirstAllowStreamedTrack(String groupName, List syncList){
        // groupName is not read, so the result matches the one-argument version.
        int i = 0;
        for (i = 0; i < syncList.size(); i++) {
            if (syncList.get(i) instanceof SyncMediaItem) {
                SyncMediaItem item = (SyncMediaItem) syncList.get(i);
                if (item.isCanPlay()) {
                    return item;
                }
            }
        }
        return (SyncMediaItem) syncList.get(0);
    }

    private static SyncMediaItem getRandomAllowStreamedTrack(PlaySyncParas paras){
        Log.i(TAG, "getRandomAllowStreamedTrack.");
        // The list is cut to its 1000 window first, so the random index is relative to the list
        // that is kept.
        handlePlaylistOverLimite(paras);
        // Filters into a new list, so the list held by paras changes only at setPlaylist below.
        List<SyncMediaItem> syncList = getAllowStreamedList(paras.getPlaylist());

        filterUnsupportedFormatItems(paras, syncList);

        paras.setPlaylist(syncList);
        if (syncList != null && syncList.size() > 0) {
            Random random = new Random();
            // The choice is uniform over the filtered list: with 4 playable entries the index is 0
            // to 3. Item and index are set together so they stay aligned.
            int index = random.nextInt(syncList.size());
            paras.setIndex(index);
            paras.setItem(syncList.get(index));
            return syncList.get(index);
        }
        else {
            // The list was empty after filtering, so paras gets an empty playlist while its item
            // and index keep their old values.
            return null;
        }
    }

    /**
     * use to filter items that will not be allowed to play, and relatively update index/playlist of current playlist.
     * in some cases, playlist size is bigger than 1000, we should split it by index and update index of playlist.
     */
    public static void getAllowStreamedTrackList(PlaySyncParas paras){
        Log.i(TAG, "getAllowStreamedTrackList.");

        // The list is cut first, so the removal loop and index work on the kept window only.
        handlePlaylistOverLimite(paras);
        // This is the list held by paras, so removals below change it in place.
        List<SyncMediaItem> syncList = paras.getPlaylist();
        for (int i = 0; i < syncList.size(); i++) {
            SyncMediaItem songCanPlay = syncList.get(i);
            if (!songCanPlay.isCanPlay()) {
                Log.w(TAG, "item cannot play, remove: " + songCanPlay.getName());
                // Removing shifts later entries down by one, so the loop steps i back to test the
                // entry that moved into this slot.
                syncList.remove(songCanPlay);
                // Only removals before the index shift it. Example: list A, B, C with index 2 and
                // B unplayable: B goes at i = 1 and the index becomes 1, still pointing at C. If
                // the removed entry is at the index itself, the index stays and now names the
                // following entry.
                if (paras.getIndex() > i) {
                    paras.setIndex(paras.getIndex() - 1 <= 0? 0: paras.getIndex() - 1);
                }

                //when size was changed, i--.
                i--;
            }
        }
        filterUnsupportedFormatItems(paras, syncList);
        paras.setPlaylist(syncList);
    }

    /**
     * Keeps at most SYNC_AMOUNT_LIMITE (1000) entries, picking the 1000-wide window that holds the
     * index. If the index is below 1000, the first 1000 are kept, the index is unchanged and the
     * id gets "/0". Otherwise the window starts at the index rounded down to a multiple of
     * 1000, and the index becomes relative to it. Example: size 2500, index 1234 gives window
     * 1000..2000, index 234, id suffix "/1000". Index 2100 gives window 2000..2500 (cut at size),
     * index 100, suffix "/2000". The id suffix keeps each window a different playlist id. Lists of
     * 1000 or fewer are left as they are.
     */
    private static void handlePlaylistOverLimite(PlaySyncParas paras){
        if (paras.getPlaylist().size() > SYNC_AMOUNT_LIMITE) {
            int startIndex = 0;
            int endIndex = 0;
            int index = paras.getIndex();
            if (index < SYNC_AMOUNT_LIMITE) {
                endIndex = SYNC_AMOUNT_LIMITE;
                // subList returns a view of the list paras held, so later removals from it also
                // change that backing list.
                paras.setPlaylist(paras.getPlaylist().subList(startIndex, endIndex));
                paras.setPlaylistId(paras.getPlaylistId() + "/0");
                Log.d(TAG, "set playlist <=5000.");
            }
            else {
                startIndex = (paras.getIndex() / SYNC_AMOUNT_LIMITE) * SYNC_AMOUNT_LIMITE;
                if (startIndex + SYNC_AMOUNT_LIMITE > paras.getPlaylist().size()) {
                    endIndex = paras.getPlaylist().size();
                }
                else {
                    endIndex = startIndex + 1000;
                }

                int start = paras.getIndex() - startIndex;
                Log.d(TAG, "index: " + index + ", size: " + paras.getPlaylist().size() + ", start: " + startIndex + ", end: " + endIndex);
                paras.setIndex(start);
                paras.setPlaylist(paras.getPlaylist().subList(startIndex, endIndex));
                // index was read before setIndex above, so the suffix uses the absolute window
                // start, equal to startIndex: index 2100 gives "/2000".
                paras.setPlaylistId(paras.getPlaylistId() + "/" + 1000*(index/SYNC_AMOUNT_LIMITE));
            }
        }
    }
    
    private static int filterUnsupportedFormatItems(PlaySyncParas paras, List<SyncMediaItem> syncList) {
        return filterUnsupportedFormatItems(paras, syncList, true);
    }
    
    private static int filterUnsupportedFormatItems(PlaySyncParas paras, List<SyncMediaItem> syncList, boolean updateIndex) {
        // Returns the current index and changes neither paras nor the list, whatever updateIndex
        // is.
        return paras.getIndex();
    }

    public static List<SyncMediaItem> getAllowStreamedList (List list){
    	// Works on a copy, so the caller's list keeps its unplayable entries. Every element must
    	// be a SyncMediaItem, or the assignment from get throws ClassCastException.
    	List<SyncMediaItem> syncList = new ArrayList(list);
        for (int i = 0; i < syncList.size(); i++) {
            SyncMediaItem songCanPlay = syncList.get(i);
            if (!songCanPlay.isCanPlay()) {
                Log.w(TAG, "item cannot play, remove: " + songCanPlay.getName());
                syncList.remove(songCanPlay);
                //when size was changed, i--.
                i--;
            }
        }
        return syncList;
    }
    
    /**
     * Parameters of a play action. include item, playlist and playlistId, used to manage playlist and perform playMusic.
     */
    public static class PlaySyncParas {
        /**
         * Raw list. The non-DLNA paths treat its elements as SyncMediaItem, while syncDlnaTracks
         * reads it as RemoteDlnaMediaItem.
         */
        private List playlist;
        private SyncMediaItem item;
        private String playlistId;
        private boolean isGroupList = false;
        /**
         * Stays -1 unless a constructor or setPosition supplies one.
         */
        private int position = -1;
        private int type = 0;
        /**
         * Defaults to -1. With -1, handlePlaylistOverLimite keeps the first window and the removal
         * loop never shifts the index.
         */
        private int index = -1;
        /**
         * Set only by the group-list constructor or setGroupList, otherwise null.
         */
        private List<String> groupList = null;
        private boolean isRandom = false;

        public PlaySyncParas (){
        }

        public PlaySyncParas (List playlist, SyncMediaItem item, String playlistId){
            // The list is copied, so later changes to the caller's list are not seen here. A null
            // list makes the ArrayList constructor throw.
            this.playlist = new ArrayList(playlist);
            this.item = item;
            this.playlistId = playlistId;
            isGroupList = false;

            // Also overwrites the outer static mediaType, which switches the manager used by later
            // calls.
            setMediaType(item);

        }
        
        public PlaySyncParas (List playlist, SyncMediaItem item, String playlistId, int position){
            this.playlist = new ArrayList(playlist);
            this.item = item;
            this.playlistId = playlistId;
            isGroupList = false;
            this.position = position;
            setMediaType(item);

        }

        public PlaySyncParas (List playlist, SyncMediaItem item, String playlistId, int position, int index){
            this.playlist = new ArrayList(playlist);
            this.item = item;
            this.playlistId = playlistId;
            isGroupList = false;
            this.position = position;
            this.index = index;
            setMediaType(item);
        }

        public PlaySyncParas (List playlist, SyncMediaItem item, String playlistId, int position, int index, boolean isRandom){
            this.playlist = new ArrayList(playlist);
            this.item = item;
            this.playlistId = playlistId;
            isGroupList = false;
            this.position = position;
            this.index = index;
            this.isRandom = isRandom;
            setMediaType(item);
        }

        /**
         * The only constructor that marks the parameters as a group list. It copies the group
         * names as well as the playlist.
         */
        public PlaySyncParas (List playlist, SyncMediaItem item, String playlistId, int index, List<String> groupList) {
            this.playlist = new ArrayList(playlist);
            this.item = item;
            this.playlistId = playlistId;
            isGroupList = true;
            this.index = index;
            this.groupList = new ArrayList<String>(groupList);

            setMediaType(item);
        }

        /**
         * Writes the shared static mediaType. A media type other than 0, 1 or 2 leaves the
         * previous value in place, and a null item throws.
         */
        private void setMediaType(SyncMediaItem item){
            if (item.getMediaType() == 0) {
                mediaType = 0;
            }
            else if (item.getMediaType() == 2) {
                mediaType = 2;
            }
            else if (item.getMediaType() == 1) {
                mediaType = 1;
            }
        }
        
        public List getPlaylist() {
            return playlist;
        }
        public void setPlaylist(List playlist) {
            this.playlist = playlist;
        }
        public SyncMediaItem getItem() {
            return item;
        }
        public void setItem(SyncMediaItem item) {
            this.item = item;
        }
        public String getPlaylistId() {
            return playlistId;
        }
        public void setPlaylistId(String playlistId) {
            this.playlistId = playlistId;
        }
        public boolean isGroupList() {
            return isGroupList;
        }

        public void setGroupList(boolean isGroupList) {
            this.isGroupList = isGroupList;
        }

        public int getPosition() {
            return position;
        }
        public void setPosition(int position) {
            this.position = position;
        }
        public int getIndex() {
            return index;
        }
        public void setIndex(int index) {
            this.index = index;
        }
        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public List<String> getGroupList() {
            return groupList;
        }

        public void setGroupList(List<String> groupList) {
            this.groupList = groupList;
        }

        public boolean isRandom() {
            return isRandom;
        }

        public void setRandom(boolean isRandom) {
            this.isRandom = isRandom;
        }
    }

    public static boolean isCurrentGroup(PlaySyncParas paras){
        // Returns true for every input, so the start methods always take their found branch.
        return true;
    }

    private static boolean isItemPlaying(SyncMediaItem item, List<String> groupList){
        // Returns false for every input.
        return false;
    }
}
