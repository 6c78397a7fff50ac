/*
 * Keeps one process-wide record of the current media item and tells registered listeners when it
 * changes. setNowplayingItem stores the item; when forced, onNowplayingItemChanged copies its
 * fields into the NowplayingInfo singleton according to media type. It then posts one task to
 * HomeActivity's handler, and that task calls each listener's onChanged. Setting an item also
 * resets the current time to 0 and sends message 6 to NowplayingManager's handler. Listeners run
 * later, on whatever thread that handler belongs to, not on the caller's thread.
 */
package com.oppo.oppomediacontrol.view.nowplaying;

import android.util.Log;

import com.oppo.oppomediacontrol.data.NowplayingInfo;
import com.oppo.oppomediacontrol.model.item.SyncMediaItem;
import com.oppo.oppomediacontrol.view.home.HomeActivity;

import java.util.ArrayList;
import java.util.List;

public class NowplayingNotifier {
    public static final String TAG = "NowplayingNotifier";
    /**
     * Created lazily by getInstance, which is synchronized so that concurrent first calls still
     * create only one instance.
     */
    private static NowplayingNotifier mNowplayingNotifier = null;

    /**
     * Written only by setNowplayingItem and may be null, which setNowplayingInfo treats as a
     * request to clear the playing items.
     */
    private SyncMediaItem nowplayingItem = null;

    /**
     * Registration rejects duplicates, and the notification loop prunes null entries.
     */
    private List<INowplayingChanged> notifyList = new ArrayList<INowplayingChanged>();

    private NowplayingNotifier() {
		
    }
    
    public synchronized static NowplayingNotifier getInstance() {
        if (mNowplayingNotifier == null) {
            mNowplayingNotifier = new NowplayingNotifier();
        }

        return mNowplayingNotifier;
    }
    
    public SyncMediaItem getNowplayingItem() {
        return nowplayingItem;
    }
    

    public interface INowplayingChanged {
        void onChanged();
    }

	/**
	 * A null listener is ignored, and a listener already in the list is not added a second time.
	 */
	public void registerNowplayingChanged(INowplayingChanged listener) {
		if (listener != null) {
			if (notifyList == null) {
				notifyList = new ArrayList<INowplayingChanged>();
			} else if (!notifyList.contains(listener)) {
				notifyList.add(listener);
		
				Log.i(TAG, "Add NowplayingChanged listener sucessfully, listener count: "
					+ notifyList.size());
    		}
		}
	}

	/**
	 * remove(Object) uses equals and drops only the first matching entry, which is the only entry
	 * because registration rejects duplicates.
	 */
	public void unRegisterNowplayingChanged(INowplayingChanged listener) {
		if (listener != null) {
			if (notifyList == null) {
				notifyList = new ArrayList<INowplayingChanged>();
			} else if (notifyList.contains(listener)) {
				notifyList.remove(listener);
	   	
				Log.w(TAG, "Remove NowplayingChanged listener sucessfully, listener count: "
					+ notifyList.size());
    		}
		}
	}

    /**
     * If HomeActivity's handler is null, nothing is posted and no listener hears about this
     * change.
     */
    private void notifyNowplayingChanged() {
        Log.i(TAG, "<notifyThemeChanged> start");
       	if (HomeActivity.mMsghandler != null) {
    		HomeActivity.mMsghandler.post(new Runnable() {
    			@Override
    			public void run() {
	    			for (int i = 0; i < notifyList.size(); i++) {
	    				INowplayingChanged listener = notifyList.get(i);
	    				if (listener == null) {
	    					// Removing index i shifts the next element down into i, so i is
	    					// decremented to avoid skipping it. With [A, null, B], the null at
	    					// index 1 is removed, i goes back to 0, then becomes 1 and B runs.
	    					notifyList.remove(i);
    						i--;   
	    				} else {
						    listener.onChanged();
	    				}
		    		}
    			}
    		});   			
    	}
	}

    
    /**
     * The item must be stored before onNowplayingItemChanged runs, because that method reads it
     * back through getNowplayingItem. With forceUpdate false, listeners are notified but
     * NowplayingInfo is not refreshed.
     */
    public void setNowplayingItem(SyncMediaItem mediaItem, boolean forceUpdate) {
        this.nowplayingItem = mediaItem;
        onNowplayingItemChanged(forceUpdate);
        
        //new song, set current time to 0
        postUpdateCurrentTime(0);
    }
    
    /**
     * Refreshes NowplayingInfo from the stored item and notifies listeners, but unlike
     * setNowplayingItem it leaves the current time as it is.
     */
    public void notifyListRefesh() {
    	if (getInstance() != null) {
            getInstance().onNowplayingItemChanged(true);
    	}
    }

    public void resetNowplayingInfo() {
    }


    /**
     * forceUpdate only decides whether NowplayingInfo is rewritten; listeners are notified in both
     * cases.
     */
    public void onNowplayingItemChanged(boolean forceUpdate) {
    	Log.i(TAG, "<onNowplayingItemChanged> isFromLocal = "+forceUpdate);
        if(forceUpdate) {
            SyncMediaItem wrappedMediaItem = getNowplayingItem();
            if (wrappedMediaItem != null) {
                Log.d(TAG, "Set new mediaItem: \n" 
                                + "name: " 
                                + wrappedMediaItem.getName() 
                                + "\n" 
                                + "album: "
                                + wrappedMediaItem.getAlbum() 
                                + "\n" 
                                + "aritst:"
                                + wrappedMediaItem.getArtist() 
                                + "\n" 
                                + "songId: "
                                + wrappedMediaItem.getId() 
                                + "\n" 
                                + "mediaType: "
                                + wrappedMediaItem.getMediaType() 
                                + "\n" 
                                + "itemType: "
                                + wrappedMediaItem.getItemType()
                                + "\n"
                            );
            }
            // Also runs when the item is null, so that the playing items in NowplayingInfo get
            // cleared.
            setNowplayingInfo(wrappedMediaItem);
        }
        notifyNowplayingChanged();
    }    
    
    
    private void setNowplayingInfo(SyncMediaItem wrappedMediaItem) {
        if (wrappedMediaItem == null) {
            Log.w(TAG, "Nowplaying item is set to null");
            // When audio and a picture are both playing, only the picture is cleared and the audio
            // item stays. In every other case both slots are cleared.
            if(NowplayingInfo.getInstance().isAudioPlaying() && NowplayingInfo.getInstance().isPicPlaying() ) {
                NowplayingInfo.getInstance().setPicItem(null);
            } else {
                NowplayingInfo.getInstance().setItem(null);
                NowplayingInfo.getInstance().setPicItem(null);
            }
            return;
        } else {
            // The file name is set for any non-null item, so a media type other than 0, 1 or 2
            // updates only the file name.
            NowplayingInfo.getInstance().setFileName(wrappedMediaItem.getName());
            // media type 1: picture
            if (wrappedMediaItem.getMediaType() == 1) {
                Log.d(TAG, "New pic item");
                // Media-type codes and file-type codes differ: picture 1 maps to 2, audio 0 maps
                // to 0, video 2 maps to 1.
                NowplayingInfo.getInstance().setFileType(2);
                
                NowplayingInfo.getInstance().setPicItem(wrappedMediaItem);
                
                NowplayingInfo.getInstance().setPhotoName(wrappedMediaItem.getName());
                NowplayingInfo.getInstance().setPhotoMake(wrappedMediaItem.getPicMake());
                NowplayingInfo.getInstance().setPhotoModel(wrappedMediaItem.getPicModel());
                NowplayingInfo.getInstance().setPhotoResolution(wrappedMediaItem.getPicResolution());
                NowplayingInfo.getInstance().setPhotoSize(wrappedMediaItem.getPicSize());
                NowplayingInfo.getInstance().setPhotoTime(wrappedMediaItem.getPicTime());
            // media type 0: audio
            } else if (wrappedMediaItem.getMediaType() == 0) {
                NowplayingInfo.getInstance().setFileType(0);
                NowplayingInfo.getInstance().setItem(wrappedMediaItem);
                NowplayingInfo.getInstance().setAudioId(wrappedMediaItem.getId());
                NowplayingInfo.getInstance().setMusicTitle(wrappedMediaItem.getName());
                NowplayingInfo.getInstance().setMusicAlbum(wrappedMediaItem.getAlbum());
                NowplayingInfo.getInstance().setMusicArtist(wrappedMediaItem.getArtist());
                NowplayingInfo.getInstance().setMusicGenre(wrappedMediaItem.getGenre());
                // The ids become strings through concatenation with an empty string, so an album
                // id of 42 is stored as "42".
                NowplayingInfo.getInstance().setAlbumId(wrappedMediaItem.getAlbumId() + "");
                NowplayingInfo.getInstance().setArtistId(wrappedMediaItem.getArtistId() + "");
                NowplayingInfo.getInstance().setTotalTimeInt(wrappedMediaItem.getDuration());
            // media type 2: video
            } else if (wrappedMediaItem.getMediaType() == 2) {
                NowplayingInfo.getInstance().setFileType(1);
                NowplayingInfo.getInstance().setItem(wrappedMediaItem);
                NowplayingInfo.getInstance().setMovieDirector(wrappedMediaItem.getVideoDirector());
                NowplayingInfo.getInstance().setMovieReleased(wrappedMediaItem.getVideoReleased());
                NowplayingInfo.getInstance().setMovieResolution(wrappedMediaItem.getVideoResolution());
                NowplayingInfo.getInstance().setTotalTimeInt(wrappedMediaItem.getDuration());
            }
        }
    }

    /**
     * The time is written into NowplayingInfo before the handler check, so readers see it even
     * when no message can be sent. The message carries the time as a string, so 0 becomes "0".
     */
    private void postUpdateCurrentTime(int time) {
        NowplayingInfo.getInstance().setCurrentTimeInt(time);
        String sTime = String.valueOf(time);
        if(NowplayingManager.mMsghandler != null && sTime != null) {
            // message 6: update current time
            NowplayingManager.mMsghandler.sendMessage(NowplayingManager.mMsghandler.obtainMessage(6, sTime));
        }
    }
    
    
}
