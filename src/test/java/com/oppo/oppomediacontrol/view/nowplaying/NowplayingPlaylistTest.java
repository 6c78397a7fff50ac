package com.oppo.oppomediacontrol.view.nowplaying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oppo.oppomediacontrol.AppHost;
import com.oppo.oppomediacontrol.PlayerProcess;
import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.sync.PlaylistSyncManager;
import com.oppo.oppomediacontrol.data.NowplayingInfo;
import com.oppo.oppomediacontrol.data.usb.UsbDeviceListManager;
import com.oppo.oppomediacontrol.model.item.SyncMediaItem;
import com.oppo.oppomediacontrol.model.usb.UsbDevice;
import com.oppo.oppomediacontrol.net.sync.PlaylistControl;
import com.oppo.oppomediacontrol.view.browser.BrowserView;
import com.oppo.oppomediacontrol.view.browser.usb.UsbDeviceListFragment;
import com.oppo.oppomediacontrol.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The now-playing queue: a song tapped in a USB folder queues the folder's songs, the minibar's
 * playlist button lists them with the playing one marked, and in the list's edit mode a song
 * deleted is deleted on the player (DELETE_TRACKS) and a song dragged by its handle is moved there
 * (setTrackPosition): the player's getTracks no longer reports the one and lists the other where
 * it was dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class NowplayingPlaylistTest {

    @Test
    public void queueListsPlayingSongAndDeleteAndDragReachThePlayer() throws Exception {
        try (PlayerProcess player = new PlayerProcess("Living Room")) {
            for (String song : new String[] {"Blue Song.wav", "Green Song.wav", "Red Song.wav"}) {
                AppHost.wav(new File(player.mediaDir, song), 20);
            }
            AppHost host = new AppHost();
            assertNotNull("home screen not reached", host.startToHome(false));
            assertTrue("usb library not read", host.runUntil(10000, () -> {
                UsbDevice usb = UsbDeviceListManager.getUsbDevice("/mnt/sda1");
                return usb != null && usb.getSongList() != null && usb.getSongList().size() == 3;
            }));

            // Browser (music) > USB > the drive > Green Song
            AppHost.openSource(AppHost.sources(BrowserView.VIEW_MUSIC), BrowserView.DEVICE_USB);
            assertTrue(host.runUntil(5000, () -> AppHost.rowView(UsbDeviceListFragment.getInstance(), 0) != null));
            AppHost.rowView(UsbDeviceListFragment.getInstance(), 0).performClick();
            assertTrue("folder not listed", host.runUntil(10000, () -> AppHost.folder("/mnt/sda1") != null
                    && AppHost.folder("/mnt/sda1").getAdapter().getData().size() == 3
                    && AppHost.rowView(AppHost.folder("/mnt/sda1"), 1) != null));
            AppHost.rowView(AppHost.folder("/mnt/sda1"), 1).performClick();
            NowplayingInfo np = NowplayingInfo.getInstance();
            assertTrue("song not playing", host.runUntil(10000, () -> np.isAudioPlaying()
                    && "/mnt/sda1/Green Song.wav".equals(np.getFilePath())));
            // the app hands the player the queue once the song has played for a while
            assertTrue("queue not on the player", host.runUntil(5000, () -> PlayerProcess.queueSize() == 3));

            // the minibar's playlist button: the folder's songs, the playing one marked
            HomeActivity.getInstance().findViewById(R.id.nowplaying_minibar_playlist).performClick();
            assertTrue("playlist not shown: " + shownRows(), host.runUntil(5000, () -> shownRows().size() == 3));
            assertEquals("[Blue Song.wav, *Green Song.wav, Red Song.wav]", shownRows().toString());

            // Edit, check Blue Song, Delete, and confirm
            NowplayingPlaylistActivity activity = NowplayingPlaylistActivity.getInstance();
            activity.getTxtRight().performClick();
            host.run(100);
            ListView list = activity.findViewById(R.id.playlist_drag);
            int blue = list.getHeaderViewsCount();
            list.performItemClick(list.getChildAt(blue - list.getFirstVisiblePosition()), blue, list.getItemIdAtPosition(blue));
            activity.findViewById(R.id.nowplayingListDeleteBtn).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
            // the delete waits in the app's send queue behind the queue's sender, which ends ~5 s
            // after its last chunk (PlaylistSyncSendThread)
            assertTrue("song not deleted", host.runUntil(10000, () -> list.getAdapter().getCount()
                    == list.getHeaderViewsCount() + 2 + list.getFooterViewsCount()));

            // drag Green Song by its handle onto Red Song; the player's move (SET_TRACK_POSITION)
            // reaches the app's copy of the queue
            View green = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
            View handle = green.findViewById(R.id.drag_handle);
            assertNotNull("no drag handle", handle);
            int x = green.getLeft() + handle.getLeft() + handle.getWidth() / 2;
            int y = green.getTop() + handle.getTop() + handle.getHeight() / 2;
            long down = SystemClock.uptimeMillis();
            for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, green.getHeight() / 2},
                    {MotionEvent.ACTION_MOVE, green.getHeight()}, {MotionEvent.ACTION_UP, green.getHeight()}}) {
                MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), e[0], x, y + e[1], 0);
                list.dispatchTouchEvent(event);
                event.recycle();
                host.run(100);
            }
            PlaylistSyncManager sync = PlaylistSyncManager.getInstance(host.app, 0);
            assertTrue("move not on the player", host.runUntil(10000, () ->
                    "Red Song.wav".equals(sync.getSyncPlaylist().get(0).getName())));
            activity.getTxtRight().performClick();
            host.run(100);
            assertEquals("[Red Song.wav, *Green Song.wav]", shownRows().toString());

            // the player's own queue, as its answer to getTracks replaces the app's list
            SyncMediaItem before = sync.getSyncPlaylist().get(0);
            PlaylistControl.getTracks(0, sync.getCurrentSyncPlaylistId(), 0);
            assertTrue("no tracks from the player", host.runUntil(5000, () ->
                    !sync.getSyncPlaylist().isEmpty() && sync.getSyncPlaylist().get(0) != before));
            List<String> names = new ArrayList<>();
            for (SyncMediaItem item : sync.getSyncPlaylist()) {
                names.add(item.getName());
            }
            assertEquals("[Red Song.wav, Green Song.wav]", names.toString());
        }
    }

    /** Names of the playlist's shown rows, the one marked as playing with a leading "*". */
    private static List<String> shownRows() {
        List<String> rows = new ArrayList<>();
        NowplayingPlaylistActivity activity = NowplayingPlaylistActivity.getInstance();
        ListView list = activity == null ? null : activity.findViewById(R.id.playlist_drag);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.playlistMusicName);
            if (name != null && name.isShown()) {
                View mark = list.getChildAt(i).findViewById(R.id.nowplayingIndicator);
                rows.add((mark != null && mark.getVisibility() == View.VISIBLE ? "*" : "") + name.getText());
            }
        }
        return rows;
    }
}
