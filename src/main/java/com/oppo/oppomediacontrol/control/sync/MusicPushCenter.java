/*
 * Routes a play request for a synced media item to the shared DmcActionCenter, choosing the call
 * by source type and item class. A caller passes a type and a PlaySyncParas. The item is taken
 * from those parameters and sent to either the DLNA play call or the generic sync play call.
 * PlayAndSyncMusic's handler is then sent message 1 to say the playlist is ready. One instance is
 * shared across the process.
 */
package com.oppo.oppomediacontrol.control.sync;

import android.content.Context;
import android.util.Log;

import com.oppo.oppomediacontrol.model.item.DlnaMediaItem;
import com.oppo.oppomediacontrol.model.item.SyncMediaItem;

public class MusicPushCenter {
	
    public static final String TAG = "MusicPushCenter";

    public static final int NETEASE_SONG_BITRATE_96 = 96;
    public static final int NETEASE_SONG_BITRATE_160 = 160;
    public static final int NETEASE_SONG_BITRATE_320 = 320;
    
    public static final int TYPE_DLNA_NETEASE_SONG = 0;
    public static final int TYPE_DLNA_DMS = 1;
    public static final int TYPE_DLNA_USB = 2;
    public static final int TYPE_DLNA_GENERAL = 3;

    private static MusicPushCenter musicPushCenter;
	
	private Context mContext = null;
	private PlayAndSyncMusic.PlaySyncParas paras;
	public DmcActionCenter dmcCenter;
    private SyncMediaItem selectedTrack; 
	
	private MusicPushCenter(Context ct) {
		mContext = ct;
		dmcCenter = DmcActionCenter.getInstance(ct);
    }
	
	/**
	 * Builds the single instance on first use; only the Context from that first call is kept, and
	 * later contexts are ignored.
	 */
	public synchronized static MusicPushCenter getInstance(Context ct) {
    	if(musicPushCenter == null) {
    		musicPushCenter = new MusicPushCenter(ct);
    	}
    	return musicPushCenter;
	}
	
	public void pushCenterPlayMediaItem(int type, PlayAndSyncMusic.PlaySyncParas oParas) {
		// DMS, USB and general types are handled the same way; TYPE_DLNA_NETEASE_SONG, unknown
		// values and a null item do nothing.
		switch(type) {
	    case TYPE_DLNA_DMS: {
	    	SyncMediaItem item = oParas.getItem();
	    	if(item != null)
	    		playMediaItem(item, oParas);
	    	break;
	    }
			
		case TYPE_DLNA_USB: {
			SyncMediaItem usbItem = oParas.getItem();
			if(usbItem != null)
				playMediaItem(usbItem, oParas);
			break;
		}
			
		case TYPE_DLNA_GENERAL: {
			SyncMediaItem syncItem = oParas.getItem();
			if(syncItem != null)
				playMediaItem(syncItem, oParas);
			break;
		}
		default:
			break;
		}
	}
	
    private void playMediaItem(SyncMediaItem item, PlayAndSyncMusic.PlaySyncParas para){
    	// DlnaMediaItem is checked first because it is the more specific type; any other item goes
    	// to the generic sync call.
    	if (item instanceof DlnaMediaItem){
    		dmcCenter.playDlnaMediaItem((DlnaMediaItem) item, para);
    	}else{
	        if(item instanceof SyncMediaItem)
	        {
	        	dmcCenter.playSyncMediaItem(item, para);
	        }
	    }	
    	Log.i(TAG, "playMediaItem, sync playlist ready.");
    	// The handler is static and may be unset, so the ready message is sent only when it
    	// exists.
    	if(PlayAndSyncMusic.mHandler!=null)
        	PlayAndSyncMusic.mHandler.sendMessage(PlayAndSyncMusic.mHandler.obtainMessage
        			(1));
    }
    	
}
