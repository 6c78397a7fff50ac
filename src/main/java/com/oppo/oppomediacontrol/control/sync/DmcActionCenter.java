/*
 * Routes playback requests for DLNA and sync items to PlaybackControl.initAndPlay through one
 * lazily created instance that keeps a Context. The play entry points first record the index in
 * IndexCal as the now-playing index when the params belong to the current group, then store the
 * item and playlist id in the params. A local item without a play URL is browsed first, and
 * playback starts from the browse callback. For a sync item of type "2", the URL is rebuilt before
 * playing. Stop and pause go straight to DMC actions, and set-URI is chained with play.
 */
package com.oppo.oppomediacontrol.control.sync;

import android.content.Context;
import android.util.Log;

import com.oppo.oppomediacontrol.model.item.DlnaMediaItem;
import com.oppo.oppomediacontrol.model.item.LocalDlnaMediaItem;
import com.oppo.oppomediacontrol.model.item.SyncMediaItem;
import com.oppo.oppomediacontrol.net.dmc.action.DMCBrowse;
import com.oppo.oppomediacontrol.net.dmc.action.DMCPause;
import com.oppo.oppomediacontrol.net.dmc.action.DMCPlay;
import com.oppo.oppomediacontrol.net.dmc.action.DMCSetAVTransportURI;
import com.oppo.oppomediacontrol.net.dmc.action.DMCStop;
import com.oppo.oppomediacontrol.net.sync.PlaybackControl;
import com.oppo.oppomediacontrol.net.upnp.RemoteDlnaMediaItem;
import com.oppo.oppomediacontrol.net.upnp.proxy.ControlProxy;
import com.oppo.oppomediacontrol.net.upnp.util.DlnaIpHelper;

import java.util.List;

import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.UPnPStatus;

public class DmcActionCenter {
    private final static String TAG = "DmcActionCenter";
    private Context mContext;
    

    /**
     * Private, so getInstance is the only way to create the object.
     */
    private DmcActionCenter(Context context) {
        this.mContext = context;
    }

    private static DmcActionCenter dmcCenter;

    /**
     * @param context
     * @return DmcActionCenter instance
     */
    public synchronized static DmcActionCenter getInstance(Context context) {

        // The Context from the first call is kept; contexts passed on later calls are ignored.
        // getInstance is synchronized, so two first calls racing still create only one instance.
        if (null == dmcCenter) {
            dmcCenter = new DmcActionCenter(context);
        }

        return dmcCenter;
    }

    /**
     * Sync play action
     */
    private void dlnaPlay() {
        DMCPlay.syncPlay(mContext);
    }

    /**
     * Stop playback.
     */
    public void dlnaStop() {
        DMCStop.syncStop(mContext, null);
    }

    /**
     * Pause playback.
     */
    public void dlnaPause() {
        DMCPause.syncPause(mContext);
    }

    /**
     * Set transport URL action and play when it succeeds.
     */
    private void dlnaSetURIandPlay() {
        Log.i(TAG, "dlnaSetURIandPlay is invoked.");
        // Play is sent only from the callback and only if isSuccess is true, so the URI is always
        // set before play. On failure the error is not logged and nothing is played.
        DMCSetAVTransportURI.syncSetAVTransportURI(mContext,
                new DMCSetAVTransportURI.SetAVTransportURIRequestCallback() {
                    @Override
                    public void onSetAVTransportURIDone(
                            final boolean isSuccess, final UPnPStatus err) {
                        if (isSuccess) {
                            Log.i(TAG, "SetAVTransportURI successful, about to play item.");
                            dlnaPlay();
                        }
                    }
                });
    }

    /**
     * Play dlna media item.
     * 
     * @param selectedItem
     * @param paras : play paras holding the index and the playlistId.
     */
    public void playDlnaMediaItem(DlnaMediaItem selectedItem, PlayAndSyncMusic.PlaySyncParas paras) {
        // The index is written to IndexCal only for the current group, but it is still used for
        // playback in every case.
        if (PlayAndSyncMusic.isCurrentGroup(paras)) {
            IndexCal.setNpIndex(paras.getIndex());
        }
        int index =  paras.getIndex();
        String playlistId = paras.getPlaylistId();
        // Overload choice happens at compile time. Here selectedItem is still typed DlnaMediaItem,
        // so this branch and the final else both call the DlnaMediaItem overload. Only the cast in
        // the LocalDlnaMediaItem branch reaches the local overload, which can browse.
        if (selectedItem instanceof RemoteDlnaMediaItem) {
            // Play Netease/Dms/Usb Media Item.
            playItem(selectedItem, playlistId, index, paras);

        }
        else if (selectedItem instanceof LocalDlnaMediaItem) {
            // Play Dms Media Item.

            LocalDlnaMediaItem lItem = (LocalDlnaMediaItem) selectedItem;
            // The cast lItem selects the LocalDlnaMediaItem overload, which checks the play URL
            // before playing.
            playItem(lItem, playlistId, index, paras);

        }
        else {
            playItem(selectedItem, playlistId, index, paras);
        }
    }

    /**
     * Play dlna item which can be niteaseMusic musicItem,
     * DlnaDmsItem like NavItem/Breadcrumb, usbMusicItem usbNavItem/usbBreadcrumb.
     */
    private void playItem(DlnaMediaItem item, String playlistId, int index, PlayAndSyncMusic.PlaySyncParas paras) {

        Log.i(TAG, "Play Netease/Dms/Usb Media Item.");
        // initAndPlay receives the item and playlist id through paras as well as the URL and
        // index.
        paras.setItem(item);
        paras.setPlaylistId(playlistId);
        item.printInfo();
        PlaybackControl.initAndPlay(item.getPlayUrl(),index, paras);
    }

    /**
     * Play dlna local item.
     */
    private void playItem(LocalDlnaMediaItem lItem, String playlistId, int index, PlayAndSyncMusic.PlaySyncParas paras) {
        lItem.printInfo();
        // A URL that is neither null nor empty plays at once. Otherwise the item is browsed by
        // object id so the URL can be filled in first.
        if (lItem.getPlayUrl() != null && !lItem.getPlayUrl().equals("")) {
            Log.i(TAG, "Play Local Media Item with playUrl.");
            paras.setItem(lItem);
            paras.setPlaylistId(playlistId);
            PlaybackControl.initAndPlay(lItem.getPlayUrl(), index, paras);
        }
        else {
            // browse the item again to get its play url, then play it
            DMCBrowse.syncGetItems(mContext, lItem.getObjectId(), false, 0, 0,
                    new DMCBrowse.BrowseItemRequestCallback() {
                        @Override
                        public void onGetItems(boolean isSuccess, UPnPStatus error,
                                List<RemoteDlnaMediaItem> rlist, Device dev) {
                            // Only the first browsed item is used. It becomes the DMS selected
                            // item in ControlProxy, and its URL is copied into lItem so a later
                            // play of the same object skips the browse. If isSuccess is false, the
                            // request ends with no log.
                            if (isSuccess) {
                                if (rlist != null && rlist.size() > 0) {
                                    ControlProxy mControlProxy = ControlProxy.getInstance(mContext);
                                    mControlProxy.setDMSSelectedItem(rlist.get(0));

                                    RemoteDlnaMediaItem selectedItem = rlist.get(0);
                                    lItem.setPlayUrl(selectedItem.getPlayUrl());
                                    Log.i(TAG, "Play Local Media Item.");
                                    paras.setItem(lItem);
                                    paras.setPlaylistId(playlistId);
                                    PlaybackControl.initAndPlay(lItem.getPlayUrl(), index, paras);
                                }
                                else {
                                    Log.w(
                                            TAG,
                                            "dlnaPlaySelectItem->DMCBrowse.syncGetItems list == null or list.size() <= 0, return.");
                                }

                            }
                        }
                    });

        }
    }

    /**
     * Play SyncMediaItem.
     * SyncMediaItem can be netease cloud item/ remoteDms item/USB video item.
     * @param item
     * @param paras
     */
    public void playSyncMediaItem(SyncMediaItem item, PlayAndSyncMusic.PlaySyncParas paras) {
        //check whether the older local url is error 
        checkCorrectLocalUrl(item);
        // This step matches playDlnaMediaItem, and it runs after the URL rewrite.
        if (PlayAndSyncMusic.isCurrentGroup(paras)) {
            IndexCal.setNpIndex(paras.getIndex());
        }
        int index =  paras.getIndex();
        String playlistId = paras.getPlaylistId();
        Log.i(TAG, "Play Netease/Dms/Usb Media Item.");
        paras.setItem(item);
        paras.setPlaylistId(playlistId);
        // With an empty URL the params are still updated but nothing plays.
        if (item.getPlayUrl() != null && !item.getPlayUrl().equals("")) {
            item.printInfo();
            PlaybackControl.initAndPlay(item.getPlayUrl(), index, paras);
        }
        else {
            Log.w(TAG, "item.getPlayUrl() is empty.");
        }
    }
    
    /**
     * Rebuild the play url of a local item (type "2") with the current local IP and DMS port.
     * 
     * @param item
     */
    private void checkCorrectLocalUrl(SyncMediaItem item) {
        if (item.getItemType().equals("2")) {
            Log.i(TAG, "TYPE_LOCAL_ITEM checkCorrectLocalUrl");
            String localIp = DlnaIpHelper.getMyLocalIP();
            String itemUrl = item.getPlayUrl();
            if (itemUrl.contains(localIp)) {
                Log.i(TAG, "The old local url is: " + itemUrl);
                int location = itemUrl.indexOf("/dms");
                int length = itemUrl.length();
                // location > 0 skips a missing "/dms" (-1) and a URL that starts with it. A found
                // index is always less than the length.
                if (location > 0 && location < length) {
                    String result = itemUrl.subSequence(location, length).toString();
                    itemUrl = "http://" + localIp + ":" + DlnaIpHelper.getMyDmsPort() + result;
                }

            }
            Log.i(TAG, "The new local url is: " + itemUrl);
            // The URL is written back even when it was not rewritten.
            item.setPlayUrl(itemUrl);
            
        }
    }
}
