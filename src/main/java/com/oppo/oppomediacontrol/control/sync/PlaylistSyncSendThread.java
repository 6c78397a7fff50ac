/*
 * Sends a group's playlist to the remote player in chunks of at most 100 items, with sendIndex
 * marking where the next chunk starts. run() places one task on the shared PlaylistSyncCenter work
 * queue. That task opens the remote list with PlaylistControl.newTracks, then loops calling
 * addTracks for each following chunk, and checks every reply for an HTTP 200 status line. When no
 * items remain, a one-shot timer sets cancelSync after 5 seconds, which ends the loop. On that
 * exit, on cancelSync() from another thread, or after any exception, the done callback receives
 * this thread.
 */
package com.oppo.oppomediacontrol.control.sync;

import android.content.Context;
import android.util.Log;

import com.oppo.oppomediacontrol.control.ApplicationManager;
import com.oppo.oppomediacontrol.model.item.SyncMediaItem;
import com.oppo.oppomediacontrol.net.sync.PlaylistControl;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Playlistsync Send thread
 */
public class PlaylistSyncSendThread extends Thread {
    public static final String HTTP_HEADER_V1_1 = "HTTP/1.1";
    /**
     * A reply is accepted when this status line appears anywhere in its text.
     */
    public static final String HTTP_RECEIVE_OK = HTTP_HEADER_V1_1 + " 200 OK";

    private String groupName = "";
    /**
     * Start index of the next chunk, advanced by getNextSyncList to the end of each chunk it
     * returns.
     */
    private int sendIndex = 0;
    private PlayAndSyncMusic.PlaySyncParas paras = null;
    private List<SyncMediaItem> syncList = null;
    private IPlaylistSyncSendDone sendDone = null;
    /**
     * Allows one retry of the first 'new' chunk and is cleared while that retry runs.
     */
    private boolean resendNewChunk = true;
    /**
     * One-shot timer that ends the send loop 5 seconds after the list runs out; null when none is
     * pending.
     */
    private Timer timer = null;
    private boolean cancelSync = false;
    private Context mContext = ApplicationManager.getInstance();

    /**
     * Create a sender for the playlist of the given group
     * 
     * @param groupName
     * @param paras
     * @param callback
     */
    public PlaylistSyncSendThread(String groupName, PlayAndSyncMusic.PlaySyncParas paras,
            IPlaylistSyncSendDone callback) {
        this.groupName = groupName;
        this.paras = paras;
        // A private copy, so chunk sublists are views over this list rather than over the list
        // that paras holds.
        syncList = new ArrayList<SyncMediaItem>(paras.getPlaylist());
        sendDone = callback;
    }

    /**
     * Get the group name
     * 
     * @return the group name
     */
    public String getGroupName() {
        return groupName;
    }

    /**
     * Get TAG
     * 
     * @return the log tag of this thread
     */
    private String TAG() {
        return "PSSThread:" + groupName;
    }

    /**
     * Cancel the sync music play
     */
    public void cancelSync() {
        cancelSync = true;
    }

    /**
     * Judge whether this thread belongs to the current group
     * 
     * @return always true
     */
    public boolean isCurrentGroup() {
        return true;
    }

    /**
     * Get next sync list music
     * 
     * @return the list as play list
     */
    public List<SyncMediaItem> getNextSyncList(int startIndex) {
        List<SyncMediaItem> syncSubList = new ArrayList<SyncMediaItem>();

        Log.i(TAG(), "startIndex = " + startIndex);
        // Past the end it returns an empty list and leaves sendIndex unchanged, which the send
        // loop treats as nothing left.
        if (startIndex >= syncList.size()) {
            Log.w(TAG(), "getNextSyncList: startIndex >= syncPlaylist.size()");
            return syncSubList;
        }
        int endIndex;
        // Chunks are capped at 100 items; with 250 items and start 200, 300 is not below 250, so
        // endIndex is 250 and 50 items are returned.
        if ((startIndex + 100) < syncList.size()) {
            endIndex = startIndex + 100;
        } else {
            endIndex = syncList.size();
        }
        Log.i(TAG(), "endIndex = " + endIndex);

        // A subList view of syncList, not a copy.
        syncSubList = syncList.subList(startIndex, endIndex);
        if (isCurrentGroup()) {
            IndexCal.setSendIndex(endIndex);
        }
        // Advances the cursor so the next call continues where this chunk ended.
        sendIndex = endIndex;

        return syncSubList;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Thread#run()
     */
    @Override
    public void run() {
        Runnable threadRun = new Runnable() {
            @Override
            public void run() {
                try {
                    // The first chunk creates the remote playlist; later chunks are appended with
                    // addTracks.
                    Future<?> ft = PlaylistControl.newTracks(getNextSyncList(sendIndex), paras);
                    if (ft != null) {
                        // Waits at most 5 seconds; a timeout throws and lands in the catch below.
                        String result = ft.get(5000, TimeUnit.MILLISECONDS).toString();
                        Log.i(TAG(), "Command new response is: " + result);
                        if (!result.contains(HTTP_RECEIVE_OK)) {
                            Log.e(TAG(), "Command 'new' NOT receive HTTP response OK.");
                            // On the first failure this restarts from index 0 once through a
                            // nested run(); that nested call sends the done callback itself, so
                            // this one returns without it.
                            if (resendNewChunk) {
                                resendNewChunk = false;
                                Log.e(TAG(), "Resend Command 'new'.");
                                sendIndex = 0;
                                run();
                                return;
                            } else {
                                // On a second failure the flag is re-armed and the task returns
                                // without sending the done callback.
                                resendNewChunk = true;
                                return;
                            }
                        }
                        Log.i(TAG(), "Command 'new' receive HTTP response OK.");
                        // Pauses 500 ms after the first chunk is accepted, before appending the
                        // rest.
                        Thread.sleep(500);
                    }
                    while (!cancelSync) {
                        int tempIndex = sendIndex;
                        // The position handed to the player is the index of the chunk about to be
                        // appended.
                        paras.setPosition(tempIndex);
                        List<SyncMediaItem> syncSubList = getNextSyncList(tempIndex);
                        if (0 < syncSubList.size()) {
                            // A non-empty chunk cancels any pending finish timer, so the loop does
                            // not end while items are still being sent.
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                            ft = PlaylistControl.addTracks(syncSubList, paras);
                            if (ft != null) {
                                String result = ft.get(5000, TimeUnit.MILLISECONDS).toString();
                                // A rejected append stops syncing and returns without the done
                                // callback.
                                if (!result.contains(HTTP_RECEIVE_OK)) {
                                    Log.e(TAG(), "Command 'add' NOT receive HTTP response OK, break to stop sync");
                                    return;
                                }
                                Log.i(TAG(), "Command 'add' response ok: " + result + ", position is: "
                                        + paras.getPosition());
                            }
                        } else {
                            // Only one timer is scheduled while no items remain; the loop polls
                            // every 500 ms until the timer sets cancelSync.
                            if (timer == null) {// schedule once
                                timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        Log.w(TAG(), "Auto synchronizing is finished, set copy playlsit and break.");
                                        cancelSync();
                                        timer.cancel();
                                        timer = null;
                                    }
                                }, 5000);
                            }
                            Thread.sleep(500);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached when the loop ends through cancelSync or after any exception is caught.
                sendDone.onPlaylistSyncSendDone(PlaylistSyncSendThread.this);
            }
        };

        // initialize workqueue once
        if (isCurrentGroup()) {
            // The shared queue is created lazily under its lock, so concurrent senders cannot
            // create two.
            synchronized (PlaylistSyncCenter.workQueueLock) {
                if (null == PlaylistSyncCenter.workQueue) {
                    PlaylistSyncCenter.workQueue = new WorkQueue(20);
                }
            }
            // The task runs on the shared queue, so run() returns without waiting for the send to
            // finish.
            PlaylistSyncCenter.workQueue.execute(threadRun);
        } else {
            threadRun.run();
        }
    }

    /**
     * Send a data thread callback
     */
    public interface IPlaylistSyncSendDone {
        /**
         * Complete noting the data thread
         * 
         * @param thread
         */
        public void onPlaylistSyncSendDone(PlaylistSyncSendThread thread);
    }
}
