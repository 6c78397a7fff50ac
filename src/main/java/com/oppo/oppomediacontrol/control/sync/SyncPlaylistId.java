package com.oppo.oppomediacontrol.control.sync;

import android.util.Log;

import com.oppo.oppomediacontrol.util.NetHelper;

/**
 * Obtain the sync playlistId
 */
public class SyncPlaylistId {
    private static final String TAG = "SyncPlaylistId";
    private static String playlistId = ""; // Synchronous list ID

    // Get the local IP address and add the playlistId
    public static String getPlaylistId() {
        // Built as "<local IP>/<id>". The IP is read on every call, so the result follows changes
        // in the local address.
        return NetHelper.getLocalIP() + "/" + playlistId;
    }

    /**
     * @param playlistId the set playlistId
     */
    public static void setPlaylistId(String playlistId) {
        SyncPlaylistId.playlistId = playlistId;
        Log.i(TAG, getPlaylistId());
    }
}
