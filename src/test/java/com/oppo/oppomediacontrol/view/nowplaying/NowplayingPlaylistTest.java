package com.oppo.oppomediacontrol.view.nowplaying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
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
import com.oppo.oppomediacontrol.view.browser.BrowserActivity;
import com.oppo.oppomediacontrol.view.browser.BrowserView;
import com.oppo.oppomediacontrol.view.browser.devicefolder.DeviceFolderBrowserFragment;
import com.oppo.oppomediacontrol.view.browser.usb.UsbDeviceListFragment;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewFragment;
import com.oppo.oppomediacontrol.view.home.HomeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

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
                wav(new File(player.mediaDir, song));
            }
            AppHost host = new AppHost();
            assertNotNull("home screen not reached", host.startToHome(false));
            assertTrue("usb library not read", host.runUntil(10000, () -> {
                UsbDevice usb = UsbDeviceListManager.getUsbDevice("/mnt/sda1");
                return usb != null && usb.getSongList() != null && usb.getSongList().size() == 3;
            }));

            // Browser (music) > USB > the drive > Green Song
            BrowserView sources = musicSources();
            ListView sourceList = sources.findViewById(R.id.fragment_list_content);
            for (int i = 0; i < sources.getmItemList().size(); i++) {
                if (Integer.valueOf(4).equals(sources.getmItemList().get(i).get("deviceType"))) {
                    sourceList.performItemClick(sourceList, i, i);
                }
            }
            assertTrue(host.runUntil(5000, () -> rowView(UsbDeviceListFragment.getInstance(), 0) != null));
            rowView(UsbDeviceListFragment.getInstance(), 0).performClick();
            assertTrue("folder not listed", host.runUntil(10000, () -> folder() != null
                    && folder().getAdapter().getData().size() == 3 && rowView(folder(), 1) != null));
            rowView(folder(), 1).performClick();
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
        try (InputStream in = new URL("http://127.0.0.1:" + PlayerProcess.HTTP_PORT + "/playlistcontrolcommand?" + q)
                .openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getInt("total");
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

    private static DeviceFolderBrowserFragment folder() {
        List<DeviceFolderBrowserFragment> folders = DeviceFolderBrowserFragment.getInstances("/mnt/sda1");
        return folders == null || folders.isEmpty() ? null : folders.get(0);
    }

    /** A WAV file of 20 s of silence. */
    private static void wav(File file) throws Exception {
        AudioFormat format = new AudioFormat(8000, 8, 1, false, false);
        byte[] pcm = new byte[8000 * 20];
        java.util.Arrays.fill(pcm, (byte) 0x80);
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), format, pcm.length),
                AudioFileFormat.Type.WAVE, file);
    }

    /** The music page of the browser's source list. */
    private static BrowserView musicSources() {
        List<View> views = new ArrayList<>();
        collect(BrowserActivity.getInstance().getWindow().getDecorView(), views);
        for (View v : views) {
            if (v instanceof BrowserView && ((BrowserView) v).getViewType() == BrowserView.VIEW_MUSIC) {
                return (BrowserView) v;
            }
        }
        throw new AssertionError("no music source list");
    }

    private static void collect(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The laid-out view of a list's row (its tag is the row's position), or null. */
    private static View rowView(GeneralRecyclerViewFragment fragment, int position) {
        if (fragment == null || fragment.getView() == null) {
            return null;
        }
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (Integer.valueOf(position).equals(row.getTag()) && row.isShown()) {
                return row;
            }
        }
        return null;
    }
}
