package com.oppo.oppomediacontrol.view.nowplaying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The now-playing queue: a song tapped in a USB folder queues the folder's songs, the minibar's
 * playlist button lists them with the playing one marked, and a song deleted in the list's edit
 * mode is deleted on the player (DELETE_TRACKS), which no longer reports it to getTracks.
 */
@RunWith(RobolectricTestRunner.class)
public class NowplayingPlaylistTest {

    @Test
    public void queueListsPlayingSongAndDeleteReachesThePlayer() throws Exception {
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
            assertTrue("queue not on the player", host.runUntil(5000, () -> playerQueueSize() == 3));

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
            activity.getTxtRight().performClick();
            host.run(100);
            assertEquals("[*Green Song.wav, Red Song.wav]", shownRows().toString());

            // the player's own queue, as its answer to getTracks replaces the app's list
            PlaylistSyncManager sync = PlaylistSyncManager.getInstance(host.app, 0);
            SyncMediaItem before = sync.getSyncPlaylist().get(0);
            PlaylistControl.getTracks(0, sync.getCurrentSyncPlaylistId(), 0);
            assertTrue("no tracks from the player", host.runUntil(5000, () ->
                    !sync.getSyncPlaylist().isEmpty() && sync.getSyncPlaylist().get(0) != before));
            List<String> names = new ArrayList<>();
            for (SyncMediaItem item : sync.getSyncPlaylist()) {
                names.add(item.getName());
            }
            assertEquals("[Green Song.wav, Red Song.wav]", names.toString());
        }
    }

    /** How many tracks the player's music queue holds, as it tells a phone that asks. */
    private static int playerQueueSize() {
        String q = URLEncoder.encode("{\"command\":\"requestNowplayingPlaylist\",\"fileType\":\"0\"}",
                StandardCharsets.UTF_8);
        try {
            return PlayerProcess.ask("/playlistcontrolcommand?" + q).getInt("total");
        } catch (Exception e) {
            return -1;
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
